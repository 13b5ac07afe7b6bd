/*
 * Base for list screens built on RefreshListView, with a load-more footer that can be reached by
 * scrolling or tapping. onCreate hands the arguments to bundleData before any view exists.
 * onCreateView then inflates getLayoutResId, lets the subclass bind views, adds the footer, wires
 * refresh and load-more, and starts initData, in that order. The footer moves among three states:
 * ready (resetLoadingStatus), loading (loadingMore) and no more data (setNoMoreDataStatus).
 * hasLoadMore decides whether a scroll-triggered load-more does anything.
 */
package com.talrodor.beauty.client.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.view.RefreshListView;

public abstract class ListViewFragment extends BaseFragment {

    /**
     * root view
     */
    protected View rootView;

    protected RefreshListView pullToRefreshListView;

    private View footerLayout;

    private View footerContainer;

    private ProgressBar footerProgress;

    private TextView footerText;

    /**
     * 是否能够加载更多
     */
    protected boolean hasLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), null);
        // initView must assign pullToRefreshListView, since initLoadFooter and initListener
        // dereference it right after.
        initView(rootView, savedInstanceState);
        initLoadFooter(inflater);
        initListener();
        initData();
        return rootView;
    }

    protected void initListener() {
        pullToRefreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // Scroll-triggered loads run only in the ready state; loadingMore clears the flag,
                // so repeated callbacks while a page loads start nothing new.
                if (hasLoadMore) {
                    loadingMore();
                }
            }
        });
    }

    /**
     * init view
     *
     * @param rootView
     * @param savedInstanceState
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * The default 0 is not a layout, so each subclass must override this to inflate anything.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * refresh list
     */
    protected abstract void refreshData();

    /**
     * 加载更多
     */
    protected abstract void loadMoreData();

    /**
     * init data
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleData(getArguments());
    }

    protected void initLoadFooter(LayoutInflater inflater) {
        footerLayout = inflater.inflate(R.layout.loadfooter, null);
        footerContainer = footerLayout.findViewById(R.id.loading_container);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.loading_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.loading_text);

        pullToRefreshListView.addFooterView(footerLayout);
    }

    protected void setFooterParams(int height) {
        ViewGroup.LayoutParams layoutParams = footerContainer.getLayoutParams();
        // height is a dimension resource id, such as R.dimen.load_more_height, converted to whole
        // pixels here.
        layoutParams.height = getResources().getDimensionPixelOffset(height);
        footerContainer.setLayoutParams(layoutParams);
    }

    protected void loadingMore() {
        footerText.setText(R.string.loading);
        footerProgress.setVisibility(View.VISIBLE);
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);

        // The flag is cleared after loadMoreData returns; the subclass must call
        // resetLoadingStatus or setNoMoreDataStatus once the page arrives, or the footer stays in
        // the loading state.
        loadMoreData();
        hasLoadMore = false;
    }

    /**
     * 重置 footer status
     */
    protected void resetLoadingStatus() {
        footerText.setText(R.string.loading_more);
        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(true);
        // A tap on the footer in the ready state starts a load directly, without going through
        // hasLoadMore.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingMore();
            }
        });
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);
        hasLoadMore = true;
    }

    /**
     * 设置没有更多数据状态
     */
    protected void setNoMoreDataStatus() {
        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(false);
        // The container shrinks to load_more_null and the footer hides, so no further loads are
        // requested from scroll.
        setFooterParams(R.dimen.load_more_null);
        footerLayout.setVisibility(View.GONE);
        hasLoadMore = false;
    }

    protected abstract void bundleData(Bundle arguments);

}
