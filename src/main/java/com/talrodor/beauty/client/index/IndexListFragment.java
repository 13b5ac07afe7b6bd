/*
 * Loads a tag's posts into a RefreshListView through a BaseIndexAdapter and pages through them.
 * bundleData sets tagId and initView creates indexAdapter. The three load methods read both, so
 * they need those two steps to have run first. In each response, the has_more flag decides whether
 * the list's load-more state is reset or set to no more data.
 */
package com.talrodor.beauty.client.index;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.app.ListViewFragment;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.common.controller.BaseIndexAdapter;
import com.talrodor.beauty.common.utils.Util;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

/**
 * Post list for one tag. All three loads call the same endpoint and differ only in the time
 * cursor: last_time 0 for the first page, first_time the adapter's first time for refresh (newer
 * posts), and last_time its last time for more.
 */
public class IndexListFragment extends ListViewFragment {
    /**
     * Set from the "tagId" argument. It stays null when no arguments were given and is then passed
     * unchanged to every IndexApi call.
     */
    private String tagId;
    protected BaseIndexAdapter indexAdapter;

    public static IndexListFragment newInstance(Bundle bundle) {
        IndexListFragment fragment = new IndexListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bundleData(Bundle arguments) {
        if (arguments != null) {
            tagId = arguments.getString("tagId");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_index_list;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        pullToRefreshListView = (RefreshListView) rootView.findViewById(R.id.index_listView);
        indexAdapter = new BaseIndexAdapter(getActivity());
        pullToRefreshListView.setAdapter(indexAdapter);
        pullToRefreshListView.setOnItemClickListener(onItemClickListener);
        // Auto load-more is switched on here, but initData sets the no-more-data status before its
        // request. That status is reset only when a response allows it.
        pullToRefreshListView.setNeedAutoLoadMore(true);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item is cast to Post. A null item opens nothing.
            Post post = (Post) parent.getAdapter().getItem(position);
            if (post != null) {
                IndexDetailActivity.start(getActivity(), post);
            }
        }
    };

    @Override
    protected void refreshData() {
        // Asks for posts newer than the adapter's first time, so the list grows at the top.
        IndexApi.getRefreshIndexListByTag(getActivity(), tagId, indexAdapter.getFirstTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> enumType, AjaxStatus ajaxStatus) {
                pullToRefreshListView.setRefreshFinish();
                if (200 == ajaxStatus.getCode()) {
                    // When has_more is 0 the posts go to setDataRefreshNoMoreData. Otherwise they
                    // go to setData and the loading status is reset so that more pages can load.
                    if (result.has_more == 0) {
                        indexAdapter.setDataRefreshNoMoreData(result.posts);
                    } else {
                        indexAdapter.setData(result.posts);
                        resetLoadingStatus();
                    }
                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                pullToRefreshListView.setRefreshFinish();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    @Override
    protected void loadMoreData() {
        IndexApi.getIndexListByTag(getActivity(), tagId, indexAdapter.getLastTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> enumType, AjaxStatus ajaxStatus) {

                // The refresh indicator is closed before the status code is checked, so it closes
                // on both success and failure.
                pullToRefreshListView.setRefreshFinish();
                if (200 == ajaxStatus.getCode()) {
                    // Posts are passed to setDataLoadMore before has_more is checked, so the last
                    // page is still shown. The flag only picks the footer state afterwards.
                    indexAdapter.setDataLoadMore(result.posts);
                    if (result.has_more == 0) {
                        setNoMoreDataStatus();
                    } else {
                        resetLoadingStatus();
                    }
                } else {
                    // A non-200 code resets the loading status, so the user can try load-more
                    // again.
                    resetLoadingStatus();
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                pullToRefreshListView.setRefreshFinish();
                resetLoadingStatus();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    @Override
    protected void initData() {
        // Load-more starts off and is turned on only by a first response with has_more 1, so a
        // failed first load leaves it off.
        setNoMoreDataStatus();
        LoadingProgress.showLoading(getActivity());
        IndexApi.getIndexListByTag(getActivity(), tagId, 0L, new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> enumType, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                if (200 == ajaxStatus.getCode()) {
                    // Only has_more exactly 1 enables load-more. Any other value leaves the
                    // no-more-data status set earlier.
                    if (result.has_more == 1)
                        resetLoadingStatus();
                    indexAdapter.setData(result.posts);
                    // The root view is shown only after a 200 response. On failure it keeps the
                    // visibility the layout gave it.
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors only dismiss the loading dialog and show a toast. No retry is started
                // here.
                LoadingProgress.dismissLoading();

                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }
}
