/*
 * Activity base that builds a main-style title bar from title_bar_main in onCreate and exposes it
 * through getTitleBar. MainTitleBar finds the right button once in its constructor and offers
 * setters for the title text and for that button's listener and visibility.
 */
package com.talrodor.beauty.client.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talrodor.beauty.R;
import com.talrodor.beauty.client.widget.TitleBar;

public class MainBarActivity extends BaseActivity {

    private MainTitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Built right after super.onCreate, so getTitleBar returns null if called before onCreate.
        titleBar = new MainTitleBar(this);
    }

    public MainTitleBar getTitleBar() {
        return titleBar;
    }

    public static class MainTitleBar extends TitleBar {

        private View rightBtn;
        public MainTitleBar(FragmentActivity act) {
            super(act, R.layout.title_bar_main);
            rightBtn = getBarView().findViewById(R.id.bar_right_btn);
        }

        public void setTitle(String title) {
            setText(R.id.bar_title_tv, title);
        }

        public View getRightBtn() {
            return rightBtn;
        }

        public void setRightBtnListener(View.OnClickListener onClickListener) {
            // If the layout has no bar_right_btn, setting a listener does nothing.
            if (rightBtn != null) {
                rightBtn.setOnClickListener(onClickListener);
            }
        }

        public void setRightBtnVisible(int visible) {
            rightBtn.setVisibility(visible);
        }
    }
}
