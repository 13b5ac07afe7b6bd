/*
 * Activity base with a simple title bar from title_bar_simple: a back area holding a back image
 * and left text, a title, and a right text button. init points the back area at onBackPressed by
 * default, and the SimpleTitleBar setters later change what each part shows and does. The back
 * area, back image and both text buttons are looked up once in the constructor and reused by the
 * setters.
 */
package com.talrodor.beauty.client.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.client.widget.TitleBar;

public class SimpleBarActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        titleBar = new SimpleTitleBar(this);
        // This is the default back behavior; the showBackButton overloads that take a listener set
        // their own listener on the back_area view, which takes over from this one.
        titleBar.setBackListener(R.id.back_area, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public SimpleTitleBar getTitleBar() {
        return titleBar;
    }

    public static class SimpleTitleBar extends TitleBar {

        private LinearLayout layout_back_area;

        private ImageView backImage;

        private TextView  leftButton;

        private TextView rightButton;

        public SimpleTitleBar(FragmentActivity act) {
            super(act, R.layout.title_bar_simple);
            // The casts require these ids to have these widget types in title_bar_simple, or
            // construction throws ClassCastException.
            layout_back_area = (LinearLayout) getBarView().findViewById(R.id.back_area);
            backImage = (ImageView) getBarView().findViewById(R.id.btn_back);
            leftButton = (TextView) getBarView().findViewById(R.id.title_bar_location);
            rightButton = (TextView) getBarView().findViewById(R.id.bar_right_btn);
        }

        public void showBackButton(boolean isShow) {
            hasBack(R.id.btn_back, isShow);
            // INVISIBLE hides the left text while keeping its space in the layout.
            leftButton.setVisibility(View.INVISIBLE);
        }

        public void showBackButton(View.OnClickListener onClickListener) {
            hasBack(R.id.btn_back, true);
            layout_back_area.setOnClickListener(onClickListener);
            leftButton.setVisibility(View.VISIBLE);
        }

        /**
         * add Back Btn and Text
         * @param text     leftButton String
         * @param backGroundRes  leftButton background
         * @param clickListener  onclick Listener
         */
        public void showBackButton(String text, int backGroundRes, View.OnClickListener clickListener) {
            // This overload makes btn_back visible directly instead of through hasBack, and swaps
            // its background for backGroundRes.
            layout_back_area.setOnClickListener(clickListener);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
            backImage.setVisibility(View.VISIBLE);
            backImage.setBackgroundResource(backGroundRes);
        }

        public void setTitle(String title) {
            setText(R.id.bar_title_tv, title);
        }

        /**
         * add right button and add OnClick Listener
         * @param text String
         * @param clickListener OnClick Listener
         */
        public void addRightButton(String text, View.OnClickListener clickListener) {
            rightButton.setText(text);
            rightButton.setOnClickListener(clickListener);
        }

        public void addRightButton(String text, int backGroundRes, View.OnClickListener clickListener) {
            // The two-argument overload sets the text and listener; only the background is added
            // here.
            addRightButton(text, clickListener);
            rightButton.setBackgroundResource(backGroundRes);
        }

        public void hideRightButton() {
            // Resource id 0 removes the background; the view's visibility is left unchanged, so it
            // keeps its place in the bar.
            rightButton.setText("");
            rightButton.setOnClickListener(null);
            rightButton.setBackgroundResource(0);
        }

        public TextView getRightButton() {
            return rightButton;
        }

    }
}
