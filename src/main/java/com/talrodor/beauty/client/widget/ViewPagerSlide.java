/*
 * A ViewPager whose swipe paging can be switched on and off through setSlide; both constructors
 * start with swiping enabled.
 */
package com.talrodor.beauty.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {
    boolean slide;

    public ViewPagerSlide(Context context) {
        super(context);
        init();
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        slide = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When slide is false, the && short-circuits, so the pager never sees the touch and
        // reports it unhandled.
        return slide && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while slide is false lets child views keep every touch. Paging through
        // setCurrentItem still works, because only touch handling is gated.
        return slide && super.onInterceptTouchEvent(ev);
    }

    /**
     * set whether to slide in view page
     */
    public void setSlide(boolean slide) {
        this.slide = slide;
    }
}
