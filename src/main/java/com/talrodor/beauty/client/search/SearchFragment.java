/*
 * Lets the user type a keyword, fetches matching posts into a list, and opens a tapped post in a
 * detail screen. initView finds the list, edit text and button, and initListener depends on those
 * views already being set. The button and the keyboard search action both lead to search(), which
 * requests page 1 from IndexApi while the shared loading dialog is shown. On a 200 response with a
 * body, it passes the posts to the adapter. The base fragment's refresh, load-more, init and
 * argument hooks are empty here, so search is the only way the list gets data.
 */
package com.talrodor.beauty.client.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrodor.beauty.common.utils.Util;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.app.ListViewFragment;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.common.controller.BaseIndexAdapter;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

public class SearchFragment extends ListViewFragment {

    /**
     * Created in initView and set on the list view; search results reach it only through setData.
     */
    protected BaseIndexAdapter indexAdapter;
    private EditText searchTt;
    private Button searchBtn;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        pullToRefreshListView = (RefreshListView) rootView.findViewById(R.id.index_listView);
        indexAdapter = new BaseIndexAdapter(getActivity());
        pullToRefreshListView.setAdapter(indexAdapter);
        pullToRefreshListView.setOnItemClickListener(onItemClickListener);
        pullToRefreshListView.setNeedAutoLoadMore(true);
        searchTt = (EditText) rootView.findViewById(R.id.search_et);
        searchBtn = (Button) rootView.findViewById(R.id.search_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Returns true only for the search IME action, so every other editor action keeps its
        // default handling.
        searchTt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bundleData(Bundle arguments) {
    }

    /**
     * The text is trimmed first, so blank input such as "   " becomes empty and nothing happens:
     * no request is sent and no dialog is shown.
     */
    private void search() {
        String key = searchTt.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // The list is put into its no-more-data state before the request, which fits search
            // only ever asking for page 1.
            setNoMoreDataStatus();
            LoadingProgress.showLoading(getActivity());
            IndexApi.search(getActivity(), key, 1, new ICallback<Index.SearchList>() {
                @Override
                public void onSuccess(Index.SearchList indexList, Enum<?> type, AjaxStatus ajaxStatus) {
                    LoadingProgress.dismissLoading();
                    // onSuccess can still carry a failing status; for example, code 500 shows the
                    // status error as a toast and the adapter keeps its previous posts.
                    if (200 != ajaxStatus.getCode()) {
                        Util.toast(getActivity(), ajaxStatus.getError());
                    } else {
                        // A 200 response with a null body leaves the list as it was and shows
                        // nothing.
                        if (indexList != null) {
                            LoadingProgress.dismissLoading();
                            indexAdapter.setData(indexList.posts);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // On a transport error the dialog is closed and the message is shown as a
                    // toast; the list is not touched.
                    LoadingProgress.dismissLoading();
                    Util.toast(getActivity(), message);
                }
            });
        }
    }
    /**
     * Reads the item through parent.getAdapter() rather than indexAdapter, so the position and the
     * item lookup use the same adapter the list view holds, even if the list wraps its adapter
     * with header rows. A null item is ignored.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post indexInfo = (Post) parent.getAdapter().getItem(position);
            if (indexInfo != null) {
                IndexDetailActivity.start(getActivity(), indexInfo);
            }
        }
    };

    @Override
    public int getLayoutResId() {
        // This layout must contain index_listView, search_et and search_btn, because initView
        // looks up each of them.
        return R.layout.fragment_search;
    }
}
