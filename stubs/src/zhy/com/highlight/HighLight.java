/*
 * Stand-in for zhy.com.highlight.HighLight (a guide-overlay library that is not served). show()
 * lays a translucent mask over the anchor's root view with a clear hole at each highlighted view,
 * and inflates each tip layout at the margins its OnPosCallback chose; remove() takes the mask
 * away again and forgets the highlights, so the next addHighLight starts a new step.
 */
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    /**
     * Where the tip goes: margins from the root's edges. A right margin places the tip from the
     * right edge, a bottom margin from the bottom edge; otherwise left and top are used.
     */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin  distance from the highlighted view's right edge to the root's right edge
         * @param bottomMargin distance from the highlighted view's bottom edge to the root's bottom edge
         * @param rectF        the highlighted view's bounds within the root
         * @param marginInfo   to be filled with the tip's margins
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    private static class Spot {
        View view;
        int layoutId;
        OnPosCallback onPosCallback;
    }

    private static final int SHADE = 0xA0202020;

    private Context mContext;
    private View mAnchor;
    private boolean intercept = true;
    private List<Spot> spots = new ArrayList<>();
    private Overlay overlay;

    public HighLight(Context context) {
        mContext = context;
    }

    /**
     * true: the mask takes every touch; false: touches outside the tips reach the views below.
     */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback) {
        Spot info = new Spot();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        spots.add(info);
        return this;
    }

    public void show() {
        ViewGroup root = (ViewGroup) mAnchor.getRootView();
        int[] rootLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        overlay = new Overlay(mContext);
        overlay.setClickable(intercept);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Spot info : spots) {
            int[] location = new int[2];
            info.view.getLocationInWindow(location);
            float left = location[0] - rootLocation[0];
            float top = location[1] - rootLocation[1];
            RectF rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            overlay.holes.add(rectF);

            MarginInfo marginInfo = new MarginInfo();
            info.onPosCallback.getPos(root.getWidth() - rectF.right, root.getHeight() - rectF.bottom, rectF, marginInfo);

            View tip = inflater.inflate(info.layoutId, overlay, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tip.getLayoutParams();
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            lp.rightMargin = (int) marginInfo.rightMargin;
            lp.bottomMargin = (int) marginInfo.bottomMargin;
            lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            overlay.addView(tip, lp);
        }
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
        spots.clear();
    }

    /**
     * The overlay: a mask with clear holes, holding the tip views.
     */
    private static class Overlay extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            for (RectF hole : holes) {
                canvas.clipRect(hole, Region.Op.DIFFERENCE);
            }
            canvas.drawColor(SHADE);
            canvas.restore();
        }
    }
}
