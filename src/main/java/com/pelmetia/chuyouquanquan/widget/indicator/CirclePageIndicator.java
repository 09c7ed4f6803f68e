/*
 * Draws one small dot per page of an attached ViewPager, with the current page filled and the rest
 * outlined, centred as a single row. The dot count is read live from the pager's adapter, so
 * measuring and drawing always use the current page count. Once attached, the indicator becomes
 * the pager's page-change listener: it tracks the selected page, redraws, and forwards every
 * callback to the listener set on the indicator itself.
 */
package com.pelmetia.chuyouquanquan.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小圆点指示器：每页一个圆，当前页实心，其余空心，横向居中排成一行。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Sizes are in pixels, derived from screen density. At density 2, the radius is 6px, the
     * spacing is 12px and the stroke is 2px.
     */
    private final float mRadius;
    private final float mSpacing;
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(0xFFFFFFFF);
    }

    private int getCount() {
        // Returns 0 when there is no pager or no adapter. Measuring then covers only the padding,
        // and onDraw draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The stroke is centred on the circle's edge, so it adds half its width on each side. At
        // density 2 this gives 12 + 2 = 14px.
        float diameter = 2 * mRadius + mPaintStroke.getStrokeWidth();
        // For 3 pages at density 2: 3 * 14 + 2 * 12 = 66px, plus padding. The trailing +1 makes up
        // for the truncation by the int cast.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * diameter
                + Math.max(0, count - 1) * mSpacing) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + diameter) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float diameter = 2 * mRadius + mPaintStroke.getStrokeWidth();
        float step = diameter + mSpacing;
        float rowWidth = count * diameter + (count - 1) * mSpacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centre of the first circle, with the row centred in the content area.
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2 + diameter / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // If mCurrentPage is outside 0..count-1, no dot is filled.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener already on the pager. Other code must register through
        // setOnPageChangeListener on the indicator so that it still gets the pager's events.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        // The page count may have changed, and with it the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires setViewPager to have been called first; otherwise mViewPager is null. Setting
        // mCurrentPage here as well keeps the dot right even if no selection callback arrives.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is read from the adapter on each pass, so a relayout and a redraw are all that
        // is needed after the data changes.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
