/*
 * Shows an auto-advancing image banner with dot indicators and opens a post's detail when a slide
 * is tapped. The parent fragment hands slides to setBannerData, which fills the pager adapter,
 * rebuilds the dots and restarts auto-scroll if the fragment is already resumed. Every
 * TIME_TO_CHANGE_PAGE ms a Runnable posted on BannerHandler advances mCurrentPage and sends it as
 * a message, and the handler moves the ViewPager to that page. onPause, onDestroy and a touch-down
 * cancel the Runnable, while onResume and touch-up restart it. With more than one slide the
 * adapter reports twice the slide count, and its finishUpdate silently jumps away from both ends
 * so scrolling seems endless.
 */
package com.talrodor.beauty.client.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Slider;
import com.talrodor.beauty.client.app.BaseFragment;
import com.talrodor.beauty.common.utils.ScreenUtils;
import com.talrodor.beauty.detail.IndexDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment {
    private static final String IMAGE_PARAM = "";
    private static final String TAG = BannerFragment.class.getSimpleName();

    private View rootView;
    private ViewPager viewPager;
    private ActivityBannerPagerAdapter pagerAdapter;
    /**
     * Number of real slides, 0 when the data is null; it gates auto-scroll and decides how many
     * dots are drawn.
     */
    private int bannerCount;
    private LinearLayout cursorContainer;
    /**
     * Page index in the adapter's doubled range, written by onPageSelected and by the auto-scroll
     * Runnable.
     */
    private int mCurrentPage;
    private BannerHandler mHandler;


    /**
     * banner 切换时间
     */
    private final int TIME_TO_CHANGE_PAGE = 5000;

    public static BannerFragment newInstance() {
        BannerFragment fragment = new BannerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_advertise, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_advertise_view_pager);
        FrameLayout bannerPanel = (FrameLayout) rootView.findViewById(R.id.banner_pager_panel);
        int imageW = ScreenUtils.getDisplayWidth(getActivity());
        // The banner keeps a 2:1 ratio, e.g. a 1080 px wide screen gives a 540 px tall panel.
        int imageH = imageW / 2;
        bannerPanel.setLayoutParams(new FrameLayout.LayoutParams(imageW, imageH));
        cursorContainer = (LinearLayout) rootView.findViewById(R.id.home_advertise_cursor_container);
        pagerAdapter = new ActivityBannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setOnTouchListener(onTouchListener);
        // The handler is created only here, so the lifecycle methods that stop or start scrolling
        // rely on onCreateView having run.
        mHandler = new BannerHandler(viewPager);
        return rootView;
    }

    public void setBannerData(List<Slider> data) {
        pagerAdapter.setData(data);
        // A null list counts as zero slides, matching the adapter, which also treats null as
        // empty.
        bannerCount = null == data ? 0 : data.size();
        viewPager.setOffscreenPageLimit(bannerCount);
        // With two or more slides, the adapter's finishUpdate moves this position 0 on to
        // dataSize, the first page of the second copy.
        viewPager.setCurrentItem(0);
        initCursorLayout();
        // With no slides the whole banner is hidden rather than shown empty.
        rootView.setVisibility(bannerCount == 0 ? View.GONE : View.VISIBLE);
        // The slides usually arrive after onResume, which found none to scroll.
        if (isResumed()) {
            startBannerAutoScrollIfNeed();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        startBannerAutoScrollIfNeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBannerAutoScroll();
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With 3 slides getCount is 6, so page 5 wraps to 0, and finishUpdate then shifts page
            // 0 to 3, which shows the same slide.
            mCurrentPage = (mCurrentPage + 1) % pagerAdapter.getCount();
            // The target page travels as the message's what field, which
            // BannerHandler.handleMessage reads.
            Message message = mHandler.obtainMessage(mCurrentPage);
            mHandler.sendMessage(message);
            // Reposting itself keeps the cycle running until stopBannerAutoScroll removes it.
            mHandler.postDelayed(this, TIME_TO_CHANGE_PAGE);
        }
    };

    private void stopBannerAutoScroll(){
        // Only pending runs of the Runnable are removed; a page message already queued on the
        // handler is still delivered.
        mHandler.removeCallbacks(runnable);
    }

    private void startBannerAutoScrollIfNeed() {
        if (bannerCount >= 1) {
            // onResume, touch-up and setBannerData all call this method, so clearing first leaves
            // at most one pending run.
            stopBannerAutoScroll();//防止重复
            mHandler.postDelayed(runnable, TIME_TO_CHANGE_PAGE);
        }
    }


    private void initCursorLayout() {
        cursorContainer.removeAllViews();
        if (1 != bannerCount) {//如果只有一张图 不显示cursor
            for (int i = 0; i < bannerCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The same margin on both sides spaces the dots evenly.
                layoutParams.leftMargin = getCursorIconMargin();
                layoutParams.rightMargin = getCursorIconMargin();
                layoutParams.gravity = Gravity.TOP;
                cursorContainer.addView(imageView, layoutParams);
            }
            // Highlights the dot for the current page straight away, before any page change
            // happens.
            updateCursorLayout();
        }
    }

    private void updateCursorLayout() {
        if (bannerCount != 0) {
            for (int i = 0; i < cursorContainer.getChildCount(); i++) {
                ImageView view = (ImageView) cursorContainer.getChildAt(i);
                // mCurrentPage lies in the doubled range, so the modulo maps it to a real slide:
                // with 3 slides, page 4 lights dot 1.
                if (i == mCurrentPage % bannerCount) {
                    view.setImageResource(R.drawable.point_ed);
                } else {
                    view.setImageResource(R.drawable.point);
                }
            }
        }
    }

    public int getCursorIconMargin() {
        return getResources().getDimensionPixelOffset(R.dimen.menu_cursor_padding);
    }

    //点击 暂停 滚动
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Down and move pause scrolling while the user drags; up and cancel restart it with a full
        // fresh delay.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    startBannerAutoScrollIfNeed();
                }
                break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    stopBannerAutoScroll();
                }
                break;
            }
            // Returning false leaves the event to the ViewPager, so manual swiping still works.
            return false;
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps auto-scroll continuing from the page the user swiped to, not from the old
            // index.
            mCurrentPage = position;
            updateCursorLayout();
            Log.d(TAG, "banner- onPageSelected" + position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Supplies the banner pages and duplicates the slide list so the pager can wrap around.
     */
    class ActivityBannerPagerAdapter extends PagerAdapter {
        private List<Slider> data = new ArrayList<>();
        private int dataSize;//记录数据源大小
        private int fakeSize;//装载数据源复制填充后的vp view 大小

        public void setData(List<Slider> dataList) {
            data.clear();
            if (dataList != null) {
                data.addAll(dataList);
            }
            dataSize = data.size();
            // One slide or none needs no wrapping; for example 3 slides give fakeSize 6, and
            // positions 0 to 5 map to slides 0,1,2,0,1,2.
            if (dataSize <= 1) {
                fakeSize = dataSize;
            } else {
                fakeSize = dataSize * 2;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fakeSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page after
            // notifyDataSetChanged, so new slides replace the old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getCount is 0 when dataSize is 0, so this modulo only runs when at least one slide
            // exists.
            int realPosition = position % dataSize;//重新计算真实位置数

            final Slider slider = data.get(realPosition);
            ImageLoaderManager.loadImage(container.getContext(), "" + slider.thumb, imageView, R.drawable.default_image_bg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the detail screen with the id of the slide captured for this
                    // page.
                    IndexDetailActivity.start(getActivity(), slider.id);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            container.addView(imageView, params);
            return imageView;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // With dataSize 3 and fakeSize 6, landing on page 0 jumps to 3 and landing on 5 jumps
            // to 2, each showing the same slide with no animation.
            if (dataSize > 1) {
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    position = dataSize;
                    viewPager.setCurrentItem(position, false);
                } else if (position == fakeSize - 1) {
                    position = dataSize - 1;
                    viewPager.setCurrentItem(position, false);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }



    /**
     * A static class that holds the ViewPager weakly keeps queued messages from keeping the
     * fragment or its views in memory.
     */
    private static class BannerHandler extends Handler {
        private final WeakReference<ViewPager> viewPagerWeakReference;

        private BannerHandler(ViewPager viewPager) {
            viewPagerWeakReference = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the ViewPager has already been collected, the message is dropped.
            if (null != viewPagerWeakReference.get()) {
                int position = msg.what;
                viewPagerWeakReference.get().setCurrentItem(position);
            }
        }
    }

}
