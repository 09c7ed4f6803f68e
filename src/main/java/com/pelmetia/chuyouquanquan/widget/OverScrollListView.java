/*
 * A ListView that turns a pull past the top into a refresh request. While the finger is down,
 * over-scroll moves the list by half the drag and arms a flag once it is more than 150 px above
 * the top. The first later over-scroll that is not from touch calls the registered
 * OnRefreshListener once.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class OverScrollListView extends ListView {
	/**
	 * 实现刷新监听接口
	 */
	public interface OnRefreshListener {
		/**
		 * 刷新事件
		 */
		void onRefresh();
	}

	private boolean isRefreshActive = false;
	/**
	 * 刷新监视器
	 */
	private OnRefreshListener mRefreshListener = null;

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OverScrollListView(Context context) {
		this(context, null);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param refreshListener
	 *            监听器
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Halving deltaY damps the pull, so a 40 px drag moves the content 20 px. scrollY is the
		// value before this step, and returning false here skips the base over-scroll handling.
		if (isTouchEvent) {
			scrollBy(0, deltaY / 2);
			if (scrollY < -150) {
				isRefreshActive = true;
			} else {
				isRefreshActive = false;
			}

			return false;
		}

		// The flag is cleared before the callback so that one pull refreshes only once; with no
		// listener set, the flag stays armed.
		if (null != mRefreshListener && isRefreshActive) {
			isRefreshActive = false;
			mRefreshListener.onRefresh();
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
					isTouchEvent);
		}

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
