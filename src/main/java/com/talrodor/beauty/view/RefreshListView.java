/*
 * Adds a pull-to-refresh header and automatic load-more to ListView. The header is a list header
 * hidden by a negative top padding equal to its own height; onTouchEvent turns a downward pull
 * into less negative padding, and on release it either starts a refresh or hides the header again.
 * The refreshing flag blocks further pulls until the owner calls setRefreshFinish. The view is its
 * own scroll listener and uses that to call onLoadMore at the end of the list.
 */
package com.talrodor.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrodor.beauty.R;

/**
 * A ListView with pull-to-refresh: pulling the top of the list down past its hidden header and
 * letting go calls onRefreshing, and setRefreshFinish hides the header again. With auto load on,
 * coming to rest on the last row calls onLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Callbacks to the owner: onRefreshing after a release with the header fully shown, onLoadMore
     * when scrolling stops with the last position visible and auto load is on.
     */
    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadMore();
    }

    /**
     * The finger moves twice as far as the header shows.
     */
    private static final int PULL_RATIO = 2;

    private OnRefreshListener onRefreshListener;
    private View headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    /**
     * -1 means no gesture start is recorded; ACTION_MOVE then takes its own Y as the start.
     */
    private float downY = -1;
    private boolean refreshing;
    private boolean needAutoLoadMore;

    public RefreshListView(Context context) {
        super(context);
        initHeader();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        headerView = View.inflate(getContext(), R.layout.refresh_list_header, null);
        headerText = (TextView) headerView.findViewById(R.id.refresh_header_tv);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.refresh_header_progress);
        // measure(0, 0) passes an unspecified spec, which gives the header's natural height before
        // any layout.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        setHeaderTop(-headerHeight);
        // The header is added as not selectable, so taps on it do not count as list item clicks.
        addHeaderView(headerView, null, false);
        // This takes ListView's single scroll-listener slot, so a listener set later with
        // setOnScrollListener would replace it and stop load-more.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setNeedAutoLoadMore(boolean needAutoLoadMore) {
        this.needAutoLoadMore = needAutoLoadMore;
    }

    /**
     * Ends a refresh or a load: the header hides and pulling works again.
     */
    public void setRefreshFinish() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh);
        setHeaderTop(-headerHeight);
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction rather than getActionMasked: a second finger's actions carry a pointer index
        // and match none of these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // A 300 px drag with a 120 px header gives pulled 150, top padding 30 and the
                // release text; a 100 px drag gives pulled 50 and padding -70.
                int pulled = (int) (ev.getY() - downY) / PULL_RATIO;
                if (!refreshing && pulled > 0 && getFirstVisiblePosition() == 0) {
                    setHeaderTop(pulled - headerHeight);
                    headerText.setText(pulled >= headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                    // Consuming the move keeps ListView from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A top padding of 0 or more means the pull reached the header's full height, the
                // same test as pulled >= headerHeight.
                if (!refreshing && headerView.getPaddingTop() >= 0) {
                    startRefresh();
                } else if (!refreshing) {
                    // A short pull springs the header back to hidden; during a refresh the header
                    // is left in place.
                    setHeaderTop(-headerHeight);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // The flag is set before the listener runs so pulls are ignored until setRefreshFinish,
        // and top 0 holds the whole header in view.
        refreshing = true;
        setHeaderTop(0);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshing();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header, so getCount() - 1 is the list's final position.
        if (scrollState == SCROLL_STATE_IDLE && needAutoLoadMore && onRefreshListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            onRefreshListener.onLoadMore();
        }
    }

    /**
     * Left empty; only scroll state changes matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
