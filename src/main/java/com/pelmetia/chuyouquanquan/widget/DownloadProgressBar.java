/*
 * A ProgressBar whose progress and secondary progress accessors are swapped, so a value set as
 * progress is drawn by the base class as the secondary bar and the reverse. run, driven by
 * repeated posts, sweeps the other bar up to max while isRunning is set.
 */
package com.pelmetia.chuyouquanquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgressBar extends ProgressBar implements Runnable {
	private boolean isRunning=false;
	public DownloadProgressBar(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public DownloadProgressBar(Context context) {
		this(context, null);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public synchronized void startRun() {
	}
	
	public synchronized void stopRun() {
	}
	
	public synchronized boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * Each pass adds max/50 (2 for a max of 100) every 50 ms, about 2.5 s per sweep. At max the
	 * swept bar restarts from the current progress value and the runnable posts itself at once.
	 */
	@Override
	public synchronized void run() {
		if (isRunning) {
			setSecondaryProgress(getSecondaryProgress()+getMax()/50);
			if (getSecondaryProgress()<getMax()) {
				postDelayed(this, 50);
			}else {
				setSecondaryProgress(getProgress());
				post(this);
			}
		}
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setSecondaryProgress(progress);
	}
	
	@Override
	public synchronized int getProgress() {
		return super.getSecondaryProgress();
	}
	
	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		super.setProgress(secondaryProgress);
	}
	
	@Override
	public synchronized int getSecondaryProgress() {
		return super.getProgress();
	}
}
