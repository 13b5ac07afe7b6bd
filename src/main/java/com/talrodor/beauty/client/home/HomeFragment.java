/*
 * Home feed: a pull-to-refresh list of posts with a header that hosts the banner. initView hides
 * the root view, adds the header, places a BannerFragment child in the header's banner_container
 * and attaches a BaseIndexAdapter. initData loads the index once, fills the posts and slides, and
 * only then shows the view. refreshData asks for posts relative to the adapter's first timestamp
 * and loadMoreData for posts relative to its last. Each response's has_more flag decides whether
 * load-more stays enabled.
 */
package com.talrodor.beauty.client.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.apimanager.modle.Slider;
import com.talrodor.beauty.client.app.ListViewFragment;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.common.controller.BaseIndexAdapter;
import com.talrodor.beauty.common.utils.Util;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeFragment extends ListViewFragment {

    BaseIndexAdapter indexAdapter;
    /**
     * This fixed category id is sent unchanged with every refresh and load-more request.
     */
    private String categoryId = "0";

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        //等到数据加载完成再展示
        rootView.setVisibility(View.GONE);
        pullToRefreshListView = (RefreshListView) rootView.findViewById(R.id.home_listView);
        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        pullToRefreshListView.addHeaderView(getHeadView());
        initBannerFragment(savedInstanceState);
        indexAdapter = new BaseIndexAdapter(getActivity());
        pullToRefreshListView.setAdapter(indexAdapter);
        pullToRefreshListView.setOnItemClickListener(onItemClickListener);
        pullToRefreshListView.setNeedAutoLoadMore(true);
    }

    private void initBannerFragment(Bundle savedInstanceState) {
        // On a restore the child fragment manager re-creates the earlier BannerFragment, so adding
        // again would stack a second banner.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.banner_container, BannerFragment.newInstance()).commit();
        }
    }

    private BannerFragment getBannerFragment(){
        // The banner is looked up by container id rather than kept in a field, so a restored
        // instance is found as well.
        BannerFragment fragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_container);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void bundleData(Bundle arguments) {

    }

    @Override
    protected void refreshData() {
        IndexApi.getPullRefreshIndex(getActivity(), categoryId, indexAdapter.getFirstTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> source, AjaxStatus ajaxStatus) {
                pullToRefreshListView.setRefreshFinish();
                // Responses with any status other than 200 are ignored without a message; only the
                // refresh indicator is cleared.
                if (200 == ajaxStatus.getCode()) {
                    if (result == null) {
                        return;
                    }
                    // has_more 0 replaces the rows and marks the end of data; otherwise setData
                    // runs and load-more is re-armed.
                    if (result.has_more == 0) {
                        indexAdapter.setDataRefreshNoMoreData(result.posts);
                    } else {
                        indexAdapter.setData(result.posts);
                        resetLoadingStatus();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pullToRefreshListView.setRefreshFinish();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    @Override
    protected void loadMoreData() {
        IndexApi.getLoadMoreIndex(getActivity(), categoryId, indexAdapter.getLastTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> source, AjaxStatus ajaxStatus) {
                pullToRefreshListView.setRefreshFinish();
                if (200 == ajaxStatus.getCode()) {
                    // A 200 response with a null result leaves the loading status as it was.
                    if(result != null){
                        indexAdapter.setDataLoadMore(result.posts);
                        if (result.has_more ==  0) {
                            setNoMoreDataStatus();
                        } else {
                            resetLoadingStatus();
                        }
                    }
                } else {
                    // Resetting the status after a failed page lets a later scroll retry the same
                    // request.
                    resetLoadingStatus();
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pullToRefreshListView.setRefreshFinish();
                resetLoadingStatus();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });

    }


    @Override
    protected void initData() {
        // Load-more starts disabled and is enabled only when the first response reports has_more
        // 1.
        setNoMoreDataStatus();
        LoadingProgress.showLoading(getActivity());
        IndexApi.getIndex(getActivity(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> source,AjaxStatus status) {
                LoadingProgress.dismissLoading();
                if (200 == status.getCode() && result != null) {
                    if(result.has_more == 1){
                        resetLoadingStatus();
                    }
                    indexAdapter.setData(result.posts);
                    // The slides come in the same response as the posts, so the banner fills at
                    // the same time as the list.
                    updateBannerData(result.sliders);
                    // This reveals the view hidden in initView; after a failed load it stays
                    // hidden.
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LoadingProgress.dismissLoading();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    private void updateBannerData(ArrayList<Slider> sliders){
        BannerFragment fragment = getBannerFragment();
        // The child fragment may not be attached yet, in which case these slides are dropped.
        if(fragment != null)
            fragment.setBannerData(sliders);
    }

    public View getHeadView(){
        // Inflated without a parent, so the list supplies the header's layout params.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.index_head_view,null);

        return headView;
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // parent.getAdapter() is the header-wrapping adapter, so positions count the header,
            // and the header's item is null, which the check below skips.
            Post post = (Post) parent.getAdapter().getItem(position);
            if (post != null) {
                IndexDetailActivity.start(getActivity(), post);
            }
        }
    };
}
