package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is offered and picks the height that keeps its bitmap's aspect ratio. Views
 * without a BitmapDrawable measure as a plain ImageView.
 */
public class AutoScaleImageView extends ImageView {

    private Context mContext;

    public AutoScaleImageView(Context context) {
        super(context);
        mContext = context;
    }

    public AutoScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A drawable that is not a BitmapDrawable, for example a shape or vector, is measured as
        // usual.
        BitmapDrawable mDrawable = getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) getDrawable() : null;
        if (mDrawable != null) {
            int bmpWidth = mDrawable.getBitmap().getWidth();
            int bmpHeigth = mDrawable.getBitmap().getHeight();

            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is bitmap height times width divided by bitmap width. For a 400x200 bitmap
            // and a 1080 px width spec, 200 / 400f * 1080 gives 540. The float cast avoids integer
            // division, which would give 0 here.
            int height = (int) (bmpHeigth / (float) bmpWidth * width);
            System.out.println(bmpWidth + "|" + bmpHeigth + "|" + width + "|" + height);
            setMeasuredDimension(width, height); // 控件的宽高
        } else {
            // With no bitmap, fall back to normal measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
