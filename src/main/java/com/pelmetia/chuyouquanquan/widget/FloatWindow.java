/*
 * Keeps one floating button above other apps as an overlay window: the user drags it, on release
 * it slides toward the nearer side, and a tap opens DialogActivity as a new task. addBtn and
 * removeBtn attach and detach it through WindowManager, with mState recording whether it is
 * attached, sliding or detached. downloadAnimation adds a second overlay image that copies the
 * button's window parameters and flies, shrinking, toward the right of the screen over one second.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.DialogActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.ui.DisplayUtil;

public class FloatWindow implements View.OnTouchListener, View.OnClickListener {
	public static final int STATE_CLOSE = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_MOVING = 2;
	public static final int STATE_HIDE = 4;
	/**
	 * Read and written by addBtn, removeBtn, snapToEdge and onClick; while it is STATE_MOVING,
	 * removeBtn does nothing and taps are ignored.
	 */
	public int mState = STATE_CLOSE;
	private Context mContext;
	private ImageView mBtn;
	private WindowManager.LayoutParams mBtnLp;
	private ViewGroup mPanel;
	private WindowManager.LayoutParams mPanelLp;
	private LayoutInflater mInflater;
	private WindowManager mWManager;
	/**
	 * Touch point inside the button at ACTION_DOWN, subtracted from raw positions while dragging
	 * so the button stays under the finger at the same spot.
	 */
	private int x;
	private int y;
	private float lastX;
	private float lastY;
	private float startX;
	private float startY;
	private int mStateBarHeight;
	private int mCenterX;
	private int mWidth;
	private int mHeight;
	private ImageView icon;
	private LP iconLp;

	private static FloatWindow mFloatWindow = null;

	private FloatWindow(Context context) {
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mWManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		mStateBarHeight = DisplayUtil.getStatusBarHeight(mContext);

		DisplayMetrics outMetrics = new DisplayMetrics();
		mWManager.getDefaultDisplay().getMetrics(outMetrics);

		// Button x at which its centre sits on the screen centre, given the 60 dp width set below;
		// snapToEdge compares against it to choose a side.
		mCenterX = (outMetrics.widthPixels / 2)
				- DisplayUtil.dip2px(mContext, 30.0F);
		mWidth = outMetrics.widthPixels;
		mHeight = outMetrics.heightPixels;

		// 创建按钮ImageView，并添加触摸和点击事件
		mBtn = new ImageView(mContext);
		mBtn.setImageResource(R.drawable.syz_ic_kf);
		mBtn.setOnTouchListener(this);
		mBtn.setOnClickListener(this);

		mBtnLp = new WindowManager.LayoutParams();
		mBtnLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		mBtnLp.format = PixelFormat.RGBA_8888;
		// 不能抢占聚焦点
		mBtnLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		// 窗口外的触摸交给其它窗口
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mBtnLp.width = DisplayUtil.dip2px(mContext, 60.0F);
		mBtnLp.height = DisplayUtil.dip2px(mContext, 60.0F);

		mBtnLp.gravity = Gravity.LEFT | Gravity.TOP;

		mBtnLp.x = 0;
		mBtnLp.y = mHeight * 5 / 8;

		iconLp = new LP();
		// The animated icon starts with the button's overlay type, flags, size, gravity and
		// position.
		iconLp.copyFrom(mBtnLp);
	}

	/**
	 * Only the first call creates the window, using the context it is given; later calls return
	 * that window and ignore their argument.
	 */
	public static synchronized FloatWindow getInstance(Context context) {
		if (null == mFloatWindow) {
			synchronized (FloatWindow.class) {
				mFloatWindow = new FloatWindow(context);
			}
		}
		return mFloatWindow;
	}

	public synchronized void removeBtn() {
		if (mState == STATE_OPEN) {
			mState = STATE_CLOSE;
			mWManager.removeView(mBtn);
		}
	}

	public synchronized void addBtn() {
		if (mState == STATE_CLOSE) {
			mState = STATE_OPEN;
			mWManager.addView(mBtn, mBtnLp);
		}
	}

	public synchronized void showBtn() {
		if (null != mBtn) {
			mBtn.setVisibility(ImageView.VISIBLE);
		}
	}

	public synchronized void hideBtn() {
		if (null != mBtn) {
			mBtn.setVisibility(ImageView.GONE);
		}
	}

	// 移动到边界
	private void snapToEdge() {
		mState = STATE_MOVING;
		// Moves 50 px per posted frame toward the edge on the button's side of mCenterX, then
		// returns to STATE_OPEN. With mCenterX 450, an x of 320 steps through 270 ... 20 to -30
		// and stops there because x is no longer above 0.
		mBtn.post(new Runnable() {
			@Override
			public void run() {
				if (mBtnLp.x <= mCenterX && mBtnLp.x > 0) {
					mBtnLp.x -= 50;
					mWManager.updateViewLayout(mBtn, mBtnLp);
					mBtn.post(this);
				} else if (mBtnLp.x > mCenterX
						&& mBtnLp.x < mWidth - mBtnLp.width) {
					mBtnLp.x += 50;
					mWManager.updateViewLayout(mBtn, mBtnLp);
					mBtn.post(this);
				} else {
					mState = STATE_OPEN;
				}
			}
		});
	}

	/**
	 * 拖动按钮的OnTouch事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			startX = event.getRawX();
			startY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			lastX = event.getRawX();
			lastY = event.getRawY();

			snapToEdge();
			// A raw distance above 15 px between down and up counts as a drag: the event is
			// consumed and no click is performed.
			if (15 < Math.sqrt((lastX - startX) * (lastX - startX)
					+ (lastY - startY) * (lastY - startY))) {
				return true;
			}

			v.performClick();
			break;
		case MotionEvent.ACTION_MOVE:
			mBtnLp.x = (int) event.getRawX() - x;
			mBtnLp.y = (int) event.getRawY() - y - mStateBarHeight;
			mWManager.updateViewLayout(mBtn, mBtnLp);
			break;
		}

		// 否则不消费事件
		return false;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while a slide is in progress, because snapToEdge holds STATE_MOVING
		// until the button reaches an edge.
		if (mState != STATE_MOVING) {
			if (v.equals(mBtn)) {
				Intent intent=new Intent(mContext,DialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * The setter names let ObjectAnimator drive the properties "x", "y", "scaleX" and "scaleY" by
	 * reflection. The scale setters turn a factor into a width or height of iconLp relative to the
	 * button's size, so 0.5 gives 30 dp.
	 */
	class LP extends WindowManager.LayoutParams {

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public void setAlpha(float alpha) {
			this.alpha = alpha;
		}

		public void setScaleX(float scaleX) {
			iconLp.width = (int) (mBtnLp.width * scaleX);
		}

		public void setScaleY(float scaleY) {
			iconLp.height = (int) (mBtnLp.height * scaleY);
		}
	}

	public synchronized void downloadAnimation(String url, int startX,
			int startY, int endX, int endY) {
		iconLp.x=startX;
		iconLp.y=startY;
		// The icon view is added to the window manager once and reused by later calls; when an
		// animation ends it is hidden, not removed.
		if (null == this.icon) {
			this.icon = new ImageView(mContext);
			mWManager.addView(this.icon, iconLp);
		}
		ImageLoader.getInstance().displayImage(url, this.icon);

		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(iconLp,
				"scaleX", 1, 0);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(iconLp,
				"scaleY", 1, 0);
		
		// The horizontal end is three quarters of the screen width (810 px on a 1080 px screen),
		// while the vertical end is endY.
		ObjectAnimator animatorX = ObjectAnimator.ofInt(iconLp,
				"x", startX, mWidth*3/4);
		ObjectAnimator animatorY = ObjectAnimator.ofInt(iconLp,
				"y", startY, endY);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(1000);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(animatorScaleX, animatorScaleY,
				animatorX,animatorY);
		animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				FloatWindow.this.icon.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				FloatWindow.this.icon.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		// All four animators share the set's duration and linear interpolator, so one update
		// listener on the x animator pushes the changed iconLp to the window every frame.
		animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWManager.updateViewLayout(FloatWindow.this.icon, iconLp);
			}
		});
		animatorSet.start();
	}
}
