/*
 * Main screen that hosts the app's pages in a ViewPagerSlide, with a tab bar and title bar kept in
 * step with it. A tab click moves the pager without animation. A page change updates the
 * highlighted tab and the title, and shows the title bar's right button only on page 2, where it
 * opens PersonDetailActivity. Relaunching through start reuses this instance and returns it to the
 * first page, and Back moves the task to the background instead of closing the screen.
 */
package com.talrodor.beauty.client.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrodor.beauty.R;
import com.talrodor.beauty.client.app.MainBarActivity;
import com.talrodor.beauty.client.home.controller.HomePagerAdapter;
import com.talrodor.beauty.client.person.PersonDetailActivity;
import com.talrodor.beauty.client.widget.MainTabView;
import com.talrodor.beauty.client.widget.ViewPagerSlide;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends MainBarActivity {

    private MainTitleBar mTitleBar;
    private ViewPagerSlide mViewPager;
    private HomePagerAdapter mPagerAdapter;
    private MainTabView tabView;

    private String TAG = MainActivity.class.getSimpleName();

    public static void start(Context activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK lets any Context start this screen; CLEAR_TOP with SINGLE_TOP reuses the
        // running instance, which then receives onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs the Umeng update check each time the activity is created.
        UmengUpdateAgent.update(this);
        // initBar must precede initView, since page-change callbacks registered there write to
        // mTitleBar.
        initBar();
        initView();
    }

    private void bundleIntentData() {
        if (getIntent() != null) {
            int postId = getIntent().getExtras().getInt("p");
            if (postId != 0)
                IndexDetailActivity.start(this, postId, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent, and the pager goes back to the
        // first page.
        setIntent(intent);
        mViewPager.setCurrentItem(0);
    }

    private void initBar() {
        mTitleBar = getTitleBar();
        mTitleBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailActivity.start(MainActivity.this);
            }
        });
    }

    private void initView() {
        mViewPager = (ViewPagerSlide) findViewById(R.id.main_view_pager);
        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side alive, so switching tabs does not rebuild their
        // views.
        mViewPager.setOffscreenPageLimit(3);
        tabView = (MainTabView) findViewById(R.id.main_tab_view);
        tabView.setContext(this);
        tabView.setChosePosition(0);
        initListener();
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        tabView.setOnTabClickListener(onTabClickListener);
    }

    MainTabView.OnTabClickListener onTabClickListener = new MainTabView.OnTabClickListener() {
        @Override
        public void onClick(int position) {
            // false switches pages instantly, without the sliding animation.
            mViewPager.setCurrentItem(position, false);
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updatePageView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updatePageView(int position) {
        tabView.setChosePosition(position);
        mTitleBar.setTitle(getTitleText(position));
        // Index 2 is the personal page according to getTitleText, the only page that shows the
        // right button.
        mTitleBar.setRightBtnVisible(position == 2 ? View.VISIBLE : View.GONE);
    }

    private String getTitleText(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = getString(R.string.home);
                break;
            case 1:
                title = getString(R.string.discover);
                break;
            case 2:
                title = getString(R.string.personal);
                break;
            // Any other position yields an empty title.
            default:
                break;
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(true) sends the whole task to the background, so the activity and its
        // pages stay alive.
        moveTaskToBack(true);
    }
}
