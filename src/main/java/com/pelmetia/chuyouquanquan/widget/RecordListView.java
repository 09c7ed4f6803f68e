package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pelmetia.chuyouquanquan.utils.ContextUtils;

/**
 * Drops list dividers and, before drawing its rows, fills every other fixed-height slot from the
 * top with a band, giving alternating backgrounds. Bands sit in view coordinates, so they stay put
 * while rows scroll.
 */
public class RecordListView extends ListView {
    private Context mContext;

    public RecordListView(Context context) {
        this(context, null);
    }

    public RecordListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setDividerHeight(0);
        setDivider(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int itemHeigth = ContextUtils.dip2px(mContext, 50);
        // For example, a 400 px height with 100 px slots gives 4, so i = 0, 2, 4 fills 0–100,
        // 200–300 and 400–500. The <= bound covers a partly shown last slot.
        int maxVisiableCount = getHeight() / itemHeigth;
        Paint paint = new Paint();
        paint.setColor(0xfff1f1f1);
        paint.setStyle(Paint.Style.FILL);
        // Shade every other row band behind the list items
        for (int i = 0; i <= maxVisiableCount; i += 2) {
            canvas.drawRect(0, i * itemHeigth, getWidth(), (i + 1) * itemHeigth, paint);
        }
        super.dispatchDraw(canvas);
    }
}
