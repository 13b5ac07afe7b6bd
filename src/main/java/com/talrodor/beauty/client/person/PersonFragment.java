/*
 * Shows the user's avatar, name and followed posts. The list is filled from two sources. When
 * logged in, onActivityCreated requests the like list from IndexApi, shows it and caches it
 * through FollowHelp. Every onResume then reloads the cached follow data and the stored user info
 * into the views. Tapping a post opens IndexDetailActivity.
 */
package com.talrodor.beauty.client.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.app.BaseFragment;
import com.talrodor.beauty.client.widget.RoundedImageView;
import com.talrodor.beauty.common.controller.FollowAdapter;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.util.FollowHelp;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

import java.util.List;

public class PersonFragment extends BaseFragment {

    private View rootView;
    RefreshListView refreshListView;
    FollowAdapter followAdapter;
    RoundedImageView avatarImageView;
    TextView nameTv;

    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_persion, container, false);
        avatarImageView = (RoundedImageView) rootView.findViewById(R.id.user_avatar_iv);
        nameTv = (TextView) rootView.findViewById(R.id.user_name_tv);

        refreshListView = (RefreshListView) rootView.findViewById(R.id.follow_list_view);
        followAdapter = new FollowAdapter(getActivity());
        refreshListView.setAdapter(followAdapter);
        refreshListView.setOnItemClickListener(onItemClickListener);
        return rootView;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post post = (Post) parent.getAdapter().getItem(position);
            if (post != null) {
                IndexDetailActivity.start(getActivity(), post);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs once per activity creation, while refreshData runs on every resume, so the
        // network list is fetched less often than the cache is read.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        // Reads whatever was last saved, either by initData or as null by the logout in
        // PersonDetailActivity.
        List<Post> data = FollowHelp.newInstance().getFollowData();
        followAdapter.setData(data);
        fillViewData();
    }

    private void fillViewData() {
        UserInfo user = UserAuthHandle.getUserInfo(getActivity());
        if (user != null) {
            ImageLoaderManager.loadImage(getActivity(), user.avatar, avatarImageView, R.drawable.avatar_default, R.drawable.default_image_bg);
            nameTv.setText(user.username);
        }
    }

    private void initData() {
        // When not logged in, no request is sent and the list shows only cached data.
        if (UserAuthHandle.isLogin()) {
            IndexApi.getLikeList(getActivity(), new ICallback<Index.FollowList>() {
                @Override
                public void onSuccess(Index.FollowList followList, Enum<?> enumType, AjaxStatus ajaxStatus) {
                    // Both the list and its posts must be non-null. Otherwise the adapter and
                    // cache keep their previous data.
                    if (followList != null && followList.posts != null) {
                        FollowHelp.PostFollow postFollow = new FollowHelp.PostFollow();
                        // The adapter is updated at once and the same list is cached, so the next
                        // onResume shows these posts again.
                        followAdapter.setData(followList.posts);
                        postFollow.data = followList.posts;
                        FollowHelp.newInstance().saveFollowData(postFollow);
                    }
                }

                // Errors are ignored, and the cached list loaded in onResume stays on screen.
                @Override
                public void onError(int errorCode, String message) {
                }
            });
        }
    }
}
