/*
 * Bottom-of-screen share dialog built in code. A four-column grid shows one cell per platform, an
 * icon above its name, and a cancel button sits below the grid. Clicking a cell or the button only
 * calls the listeners set through the two setters; the dialog does not close by itself. The list
 * is shown as given, so the position passed to the item listener is the index into the caller's
 * list.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.model.bean.PlatformModel;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;

import java.util.List;

/**
 * 分享对话框：屏幕底部，一格一个平台（图标和名称），下面是取消按钮。
 * 列表里可以是 model.bean.PlatformModel，也可以是旧的 beans.PlatformModel（两者成员相同）；
 * 点击第 position 格即列表里第 position 个平台。
 */
public class ShareDialog extends Dialog {

    private GridView mGridView;
    private Button mCancelBtn;

    public ShareDialog(Context context, List<?> platformModels) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 10dp in pixels, used for the root padding, the grid's row spacing and the cancel
        // button's top margin.
        int padding = ContextUtils.dip2px(context, 10);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST and that
        // size the grid measures all of its rows at their real height, so every row shows instead
        // of one scrolling row.
        mGridView = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measured at full height, so every row shows instead of one scrolling row.
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        // Cells fill rows of four; for example, six platforms make two rows, the second with two
        // cells.
        mGridView.setNumColumns(4);
        mGridView.setVerticalSpacing(padding);
        // The adapter keeps the caller's list, not a copy.
        mGridView.setAdapter(new PlatformAdapter(context, platformModels));
        root.addView(mGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCancelBtn = new Button(context);
        mCancelBtn.setText("取消");
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = padding;
        root.addView(mCancelBtn, cancelLp);

        setContentView(root);
        Window window = getWindow();
        // The transparent window background removes the theme's frame, so only the white root
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen width, with the height wrapping the grid and the button.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        // Nothing else handles the cancel click, so the listener has to dismiss the dialog itself.
        mCancelBtn.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The position passed to the listener is the index in the list given to the constructor,
        // and the id equals that position.
        mGridView.setOnItemClickListener(listener);
    }

    private static class PlatformAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<?> mModels;

        PlatformAdapter(Context context, List<?> models) {
            mContext = context;
            mModels = models;
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = mModels.get(position);
            int resId;
            String text;
            // Any item that is not the model.bean type is cast to beans.PlatformModel, so a list
            // holding some other type throws ClassCastException here.
            if (item instanceof PlatformModel) {
                resId = ((PlatformModel) item).getResId();
                text = ((PlatformModel) item).getText();
            } else {
                resId = ((com.pelmetia.chuyouquanquan.beans.PlatformModel) item).getResId();
                text = ((com.pelmetia.chuyouquanquan.beans.PlatformModel) item).getText();
            }

            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(resId);
            // Icons are shown at 48dp square.
            int size = ContextUtils.dip2px(mContext, 48);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(mContext);
            name.setText(text);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.DKGRAY);
            name.setGravity(Gravity.CENTER);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return cell;
        }
    }
}
