/*
 * Shows one message row in the message list and handles its taps. setDatas keeps the row's
 * MessageBean and shows its title with a read or unread icon. A tap marks the message read in
 * MessageDao and in the bean, asks the owning MyMessageActivity to refresh, and shows the HTML
 * content in a dialog. A long press asks for confirmation and removes the row only if the DAO
 * delete succeeds. The activity is read from the item view's tag in init.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.MaterialUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.activity.MyMessageActivity;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;
import com.pelmetia.chuyouquanquan.widget.HTML5WebView;

import java.util.List;

public class MessageHolder extends BaseHolder<MessageBean> {
    MyMessageActivity activity;
    @Bind(R.id.msgTitle)
    TextView msgTitle;
    @Bind(R.id.msgIcon)
    ImageView msgIcon;
    MessageBean messageBean;
    HTML5WebView html5WebView;
    CommonDialog dialog;

    @OnClick(R.id.root)
    public void click(){
        // Taps before setDatas has supplied a bean do nothing.
        if(messageBean!=null){
            MessageDao.getInstance().readMsg(messageBean.getMid());
            // The in-memory bean is updated too, so the row picks the read icon when it is bound
            // again.
            messageBean.setRead(true);
            if(activity!=null){
                activity.refreshRecyclerView();
            }
            showDialog(messageBean.getContent());
        }

    }

    @OnLongClick(R.id.root)
    public boolean longClick() {
        MaterialUtils.showMateialDialog(mContext,
                "提示", "是否删除？",
                "是", "否",
                null, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if(messageBean!=null){
                            // The DAO takes the id as a string, so the mid is converted with
                            // String.valueOf.
                            boolean isSucess = MessageDao.getInstance().deleteMsg(String.valueOf(messageBean.getMid()));
                            if(isSucess){
                                activity.removeItem(position);
                                UIHelper.showToast("删除成功");
                            }else{
                                UIHelper.showToast("删除失败");
                            }
                        }
                    }
                });
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }


    public MessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        activity = (MyMessageActivity) mView.getTag(R.id.tag_first);
    }

    @Override
    public void setDatas(List<MessageBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        messageBean = mDatas.get(position);
        msgTitle.setText(messageBean.getTitle());
        msgIcon.setImageResource(messageBean.isRead()?(R.drawable.sy_a_message_read):
                (R.drawable.sy_a_message_unread));
    }

    // Shows the message HTML in a centered dialog, reusing the web view and dialog
    private void showDialog(String content){
        // The web view and dialog are created once per holder on the first tap and reused by later
        // taps.
        if(html5WebView==null){
            html5WebView=new HTML5WebView(mContext);
        }
        if(dialog==null){
            // Width is the screen width minus 80dp. For example, 1080px minus 240px at a density
            // of 3 gives 840px.
            dialog = new CommonDialog(mContext, html5WebView, ContextUtils.getSreenWidth(mContext) - ContextUtils.dip2px(mContext, 80),  ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        // Loading into the shared web view replaces whatever an earlier tap showed.
        html5WebView.loadData(content, "text/html;charset=utf-8", "UTF-8");
        dialog.show();
    }
}
