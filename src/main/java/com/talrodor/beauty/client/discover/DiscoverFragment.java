/*
 * Shows the discover screen, a pull-to-refresh list of featured tags with a search entry above it.
 * onCreateView inflates the layout and then calls initView, initListener and initData in that
 * order. initView creates the adapter and attaches it to the list, and initListener hooks the
 * list's refresh gesture and the search container's click. initData and refreshData both fetch a
 * Discover object and give its featured_tags to the same adapter. refreshData also ends the list's
 * refreshing state on success and on error.
 */
package com.talrodor.beauty.client.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.DiscoverApi;
import com.talrodor.beauty.apimanager.modle.Discover;
import com.talrodor.beauty.client.app.BaseFragment;
import com.talrodor.beauty.client.discover.adapter.DiscoverListViewAdapter;
import com.talrodor.beauty.client.search.SearchActivity;
import com.talrodor.beauty.common.utils.Util;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

/**
 * 探索模块
 */
public class DiscoverFragment extends BaseFragment {
    private View rootView;
    private RefreshListView mDiscoverListView;
    private View searchContainer;

    private DiscoverListViewAdapter mListViewAdapter;
    private static final String TAG = "DiscoverFragment";

    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        // initView must run first, because initListener and initData both use the list view,
        // search container and adapter that it assigns.
        initView(rootView);
        initListener();
        initData();
        return rootView;
    }

    protected void initView(View rootView) {
        searchContainer = rootView.findViewById(R.id.search_container);

        mDiscoverListView = (RefreshListView) rootView.findViewById(R.id.discover_listview);
        mListViewAdapter = new DiscoverListViewAdapter(getActivity());
        mDiscoverListView.setAdapter(mListViewAdapter);

    }

    private void initData() {

        DiscoverApi.getDiscoverInfo(getActivity(), new ICallback<Discover>() {
            @Override
            public void onSuccess(Discover discover, Enum<?> source, AjaxStatus ajaxStatus) {
                // A null result leaves the adapter's current rows in place and shows no message;
                // only onError shows the failure toast.
                if (null != discover) {
                    mListViewAdapter.setData(discover.featured_tags);

                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    private void initListener() {

        mDiscoverListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                refreshData();
            }

            // Pulling up to load more does nothing here, so only pull-to-refresh ever reloads the
            // tags.
            @Override
            public void onLoadMore() {

            }
        });
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });
    }

    private void refreshData(){
        DiscoverApi.refreshDiscoverInfo(getActivity(), 0, new ICallback<Discover>() {
            @Override
            public void onSuccess(Discover object, Enum<?> source, AjaxStatus ajaxStatus) {
                // setRefreshFinish runs before the null check and in onError too, so the list
                // leaves its refreshing state whatever the server returns.
                mDiscoverListView.setRefreshFinish();
                if (null != object) {
                    mListViewAdapter.setData(object.featured_tags);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                mDiscoverListView.setRefreshFinish();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }
}
