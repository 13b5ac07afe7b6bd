/*
 * Inflates a custom title-bar layout and installs it into the activity window in place of the
 * platform title area. Subclasses get helpers that set text, visibility and click handlers on
 * views inside the bar by id. The constructor inflates mContentView and only then calls init. init
 * chooses one of three install paths from what the decor view holds, and sets mContainerView to
 * the RelativeLayout that hosts the bar. Every id-based helper searches mContentView.
 */
package com.talrodor.beauty.client.widget;

import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbsTitleBar {
    /**
     * Bar height in dp, used whenever init resizes or creates the container; at density 2.0, 48 dp
     * becomes 96 px.
     */
    private static int titleBarHeight = 48;

    protected ViewGroup mContentView;
    protected ViewGroup mContainerView;
    protected FragmentActivity mActivity;

    public AbsTitleBar(FragmentActivity activity, int layoutId) {
        mActivity = activity;
        // Inflated with no parent, so the layout root's own layout params are dropped; each
        // install path in init supplies params when it adds the view.
        mContentView = (ViewGroup) activity.getLayoutInflater().inflate(layoutId, null);
        init();
    }


    public ViewGroup getBarView() {
        return mContentView;
    }

    /**
     * set back listener
     */
    public void setBackListener(int id, View.OnClickListener listener) {
        // An id that is not found in the bar is ignored and no listener is set.
        View backContainer = mContentView.findViewById(id);
        if (backContainer != null) {
            backContainer.setOnClickListener(listener);
        }
    }


    public void setText(int id, String text) {
        TextView textView = (TextView) mContentView.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * set has back image to show or hide
     */
    public void hasBack(int id, boolean isShow) {
        // GONE hides the view and also removes its space from the layout.
        View backView = mContentView.findViewById(id);
        if (isShow) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }


    private void init() {
        View titleView = getAppTitleView();
        // A RelativeLayout with the title id is what the second branch creates, so the bar is
        // taken as already installed. mContentView is switched to that container's first child,
        // and the helpers then act on the existing bar.
        if (titleView instanceof RelativeLayout) {
            mContainerView = (ViewGroup) titleView;
            mContentView = (ViewGroup) mContainerView.getChildAt(0);
        } else if (titleView != null) {
            // replace the contents of the title's parent with our own bar
            ViewGroup supportEmbeddedTabs = (ViewGroup) titleView.getParent();
            // The title's parent is resized to titleBarHeight dp before it is emptied and
            // refilled.
            ViewGroup.LayoutParams params = supportEmbeddedTabs.getLayoutParams();
            params.height = this.dipToPx(titleBarHeight);
            supportEmbeddedTabs.setLayoutParams(params);

            supportEmbeddedTabs.removeAllViews();
            mContainerView = new RelativeLayout(mActivity);
            // Giving the container the platform title id lets a later title bar on the same window
            // find it through getAppTitleView and take the first branch.
            mContainerView.setId(android.R.id.title);
            mContainerView.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            supportEmbeddedTabs.addView(mContainerView, 0);
        } else {
            View actionBarView = getAppTitleGroup();
            if (actionBarView != null) {
                getAppTitleGroup().removeViewInLayout(actionBarView);

                // With no title view, the bar is inserted as the first child of the decor view's
                // first child, at a fixed height of titleBarHeight dp.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dipToPx(titleBarHeight));
                mContainerView = new RelativeLayout(mActivity);
                mContainerView.setLayoutParams(params);

                mContainerView.addView(mContentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                getAppTitleGroup().addView(mContainerView, 0);
            }
        }
    }

    private int dipToPx(int dpValue) {
        // The cast truncates toward zero; for example, 48 dp at density 1.33 is 63.84 and becomes
        // 63 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mActivity.getResources().getDisplayMetrics());
    }

    private View getAppTitleView() {
        return getWindowView().findViewById(android.R.id.title);
    }


    private ViewGroup getWindowView() {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    private ViewGroup getAppTitleGroup() {
        return (ViewGroup) getWindowView().getChildAt(0);
    }
}
