/*
 * A concrete title bar that adds id-based setters for background color and visibility on top of
 * the base helpers.
 */
package com.talrodor.beauty.client.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class TitleBar extends AbsTitleBar{

    public TitleBar(FragmentActivity act, int layoutId) {
        super(act, layoutId);
    }

    /**
     * color is a color value, not a resource id.
     */
    public void setBackgroundColor(int id, int color){
        this.mContentView.findViewById(id).setBackgroundColor(color);
    }

    /**
     * set has back image to show or hide
     */
    @Override
    public void hasBack(int id, boolean isShow) {
        View backView = mContentView.findViewById(id);
        if (isShow) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
            // Hiding also clears the click listener, so setBackListener has to be called again
            // after showing the view if it should act as back.
            backView.setOnClickListener(null);
        }
    }

    /**
     * set span in actiontitle bar visibility or not
     */
    public void setActionSplitVisibility(int id, boolean isShow){
        // GONE frees the view's space in the bar, unlike INVISIBLE.
        if (isShow){
            mContentView.findViewById(id).setVisibility(View.VISIBLE);
        } else {
            mContentView.findViewById(id).setVisibility(View.GONE);
        }
    }

    public void setActionSplitColor(int id, int color){
        mContentView.findViewById(id).setBackgroundColor(color);
    }
}
