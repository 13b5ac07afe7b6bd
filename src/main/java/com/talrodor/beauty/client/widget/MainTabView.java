/*
 * A three-tab bar (home, baby, personal) inflated from a layout. Each tab container carries its
 * index 0, 1 or 2 as a tag. A click reads that tag, marks the tab as selected by enabling only its
 * text view, and then passes the index to an optional listener. Selecting index 2 also opens the
 * login screen when no user is logged in, using the context given through setContext. Only the
 * attribute constructors build the child views; the one-argument constructor does not inflate the
 * layout.
 */
package com.talrodor.beauty.client.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.client.login.LoginActivity;

public class MainTabView extends LinearLayout implements View.OnClickListener {

    private TextView homeTv;

    private TextView babyTv;

    private TextView personTv;

    private View homeContainer;

    private View babyContainer;

    private View personContainer;

    private OnTabClickListener onTabClickListener;

    /**
     * Kept apart from the view's own context and handed to LoginActivity.start; it must be set
     * through setContext before tab 2 is chosen while logged out.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public MainTabView(Context context) {
        super(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * TAB点击事件回调接口
     */
    public interface OnTabClickListener {
        void onClick(int position);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    private void initView() {
        // In the layout editor preview, inflation and view lookups are skipped.
        if (isInEditMode()) {
            return;
        }
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_tab, this);
        homeContainer = findViewById(R.id.home_container);
        babyContainer = findViewById(R.id.baby_container);
        personContainer = findViewById(R.id.personal_container);
        // These tags are the positions that onClick reads back and passes on.
        homeContainer.setTag(0);
        babyContainer.setTag(1);
        personContainer.setTag(2);

        homeTv = (TextView) findViewById(R.id.home_tv);
        babyTv = (TextView) findViewById(R.id.baby_tv);
        personTv = (TextView) findViewById(R.id.personal_tv);
        setTabBackgroundSelector();

        initListener();
    }

    private void setTabBackgroundSelector() {
        Drawable homeIconSelector = getResources().getDrawable(R.drawable.tab_home_selector);
        // setCompoundDrawables draws nothing unless bounds are set, so each icon gets its minimum
        // size here. Passing the icon in the top slot places it above the label.
        homeIconSelector.setBounds(0, 0, homeIconSelector.getMinimumWidth(), homeIconSelector.getMinimumHeight());
        homeTv.setCompoundDrawables(null, homeIconSelector, null, null);

        Drawable babyIconSelector = getResources().getDrawable(R.drawable.tab_explore_selector);
        babyIconSelector.setBounds(0, 0, babyIconSelector.getMinimumWidth(), babyIconSelector.getMinimumHeight());
        babyTv.setCompoundDrawables(null, babyIconSelector, null, null);

        Drawable personIconSelector = getResources().getDrawable(R.drawable.tab_person_selector);
        personIconSelector.setBounds(0, 0, personIconSelector.getMinimumWidth(), personIconSelector.getMinimumHeight());
        personTv.setCompoundDrawables(null, personIconSelector, null, null);
    }

    private void initListener() {
        homeContainer.setOnClickListener(this);
        babyContainer.setOnClickListener(this);
        personContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewTag = (Integer) v.getTag();
        // Selection is updated before the listener runs, so the listener already sees the new tab
        // state.
        setChosePosition(viewTag);
        if (onTabClickListener != null) {
            onTabClickListener.onClick(viewTag);
        }
    }

    /**
     * 更新TAB选中状态
     *
     * @param position 选中的TAB位置
     */
    public void setChosePosition(int position) {
        // All three are disabled and then only the chosen one is enabled; a position outside 0 to
        // 2, such as 3, leaves all three disabled.
        homeTv.setEnabled(false);
        babyTv.setEnabled(false);
        personTv.setEnabled(false);

        switch (position) {
            case 0:
                homeTv.setEnabled(true);
                break;
            case 1:
                babyTv.setEnabled(true);
                break;
            case 2:
                personTv.setEnabled(true);
                // The login check runs on every selection of tab 2, including direct calls to
                // setChosePosition(2), not only clicks.
                checkLoginStatus();
                break;
        }
    }

    private void checkLoginStatus() {
        if (!UserAuthHandle.isLogin()) {
            LoginActivity.start(context);
        }
    }


}
