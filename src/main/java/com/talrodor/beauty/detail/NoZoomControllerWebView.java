/*
 * A web view that blocks double-tap zoom: it timestamps each finger lift and swallows any lift
 * arriving within the system double-tap timeout of the previous one. The page never sees that
 * second tap; the constructors only pass through.
 */
package com.talrodor.beauty.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talrodor.beauty.web.VideoEnabledWebView;

public class NoZoomControllerWebView extends VideoEnabledWebView {

	public NoZoomControllerWebView(Context context) {
		super(context);
	}

	public NoZoomControllerWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoZoomControllerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Time of the last lift, in epoch milliseconds; 0 means none yet.
	 */
	long preTouchTime = 0;

	// Swallows the second tap of a double tap so the page cannot be zoomed.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			long currentTouchTime = System.currentTimeMillis();
			// With a 300 ms timeout, lifts at 1000 and 1200 make the second one swallowed; the
			// timestamp still moves, so a lift at 1400 is swallowed too.
			if (currentTouchTime - preTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
				preTouchTime = currentTouchTime;
				return true;
			}
			preTouchTime = currentTouchTime;
		}
		return super.dispatchTouchEvent(ev);
	}

}
