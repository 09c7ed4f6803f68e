/*
 * A LinearLayout subclass whose one- and two-argument constructors chain to the three-argument
 * one, passing null attributes and a zero default style.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

public class SwipeExitLinearLayout extends LinearLayout {

	private VelocityTracker vTracker;
	private float x;

	public SwipeExitLinearLayout(Context context) {
		this(context, null);
	}

	public SwipeExitLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeExitLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
