/*
 * Shows the comments of one post and lets the user add one. The post id comes from the fragment
 * arguments in bundleData, which the base runs in onCreate, before initView binds the list,
 * adapter, input box and empty view. initData puts the footer in its no-more state, shows a
 * loading dialog and fetches the list; a 200 response hands the comments to the adapter. Posting
 * sends the typed text and, on success, appends the returned comment locally instead of fetching
 * the list again.
 */
package com.talrodor.beauty.client.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrodor.beauty.common.utils.Util;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.CommentApi;
import com.talrodor.beauty.apimanager.modle.Comment;
import com.talrodor.beauty.apimanager.modle.PostComments;
import com.talrodor.beauty.client.app.ListViewFragment;
import com.talrodor.beauty.client.comment.controller.CommentAdapter;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.view.RefreshListView;
import com.youxiachai.ajax.ICallback;

/**
 * Description : 评论列表
 */
public class CommentListFragment extends ListViewFragment implements View.OnClickListener {

    private EditText etContent;

    private TextView tvPost;

    /**
     * Arguments are kept as given; a bundle from CommentActivity.start carries the post id.
     */
    public static CommentListFragment newInstance(Bundle bundle) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Assigned here because the base class adds the footer and refresh listener to this view
        // right after initView.
        pullToRefreshListView = (RefreshListView) rootView.findViewById(R.id.comment_list_view);
        adapter = new CommentAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);

        etContent = (EditText) rootView.findViewById(R.id.et_comment_content);
        tvPost = (TextView) rootView.findViewById(R.id.tv_comment_post);

        TextView emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyView.setText("就是你！快来写评论(<__>)");
        // The list shows this text instead of rows while the adapter is empty.
        pullToRefreshListView.setEmptyView(emptyView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvPost.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void loadMoreData() {
        CommentApi.getCommentList(getActivity(), mPostId, new ICallback<PostComments>() {
            @Override
            public void onSuccess(PostComments postComments, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // Ends the refresh indicator before checking the status, so it stops on failure as
                // well.
                pullToRefreshListView.setRefreshFinish();
                // Any code other than 200 shows the AjaxStatus error and leaves the current rows
                // untouched.
                if (ajaxStatus.getCode() != 200) {
                    Util.toast(getActivity(), ajaxStatus.getError());
                    return;
                }
                if (postComments != null) {
                    adapter.setData(postComments.comments);
                }
            }

            @Override
            public void onError(int code, String message) {
                pullToRefreshListView.setRefreshFinish();
                Util.toast(getActivity(), message);
            }
        });
    }

    @Override
    protected void initData() {
        setNoMoreDataStatus();

        LoadingProgress.showLoading(getActivity());
        CommentApi.getCommentList(getActivity(), mPostId, new ICallback<PostComments>() {
            @Override
            public void onSuccess(PostComments postComments, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // The loading dialog is dismissed on every outcome: success, bad status or error.
                LoadingProgress.dismissLoading();
                if (ajaxStatus.getCode() != 200) {
                    Util.toast(getActivity(), ajaxStatus.getError());
                    return;
                }
                if (postComments != null) {
                    adapter.setData(postComments.comments);
                }
            }

            @Override
            public void onError(int code, String message) {
                LoadingProgress.dismissLoading();
                Util.toast(getActivity(), message);
            }
        });
    }

    /**
     * Stays 0 when there are no arguments, and getInt also returns 0 if the key is absent;
     * start(context, 42) yields 42.
     */
    private int mPostId;

    @Override
    protected void bundleData(Bundle arguments) {
        if (arguments != null) {
            mPostId = arguments.getInt(CommentActivity.KEY_POST_ID);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comment;
    }

    // 发布评论
    private void postComment() {
        String postContent = etContent.getText().toString();
        // isEmpty only rejects null or zero-length text, so a comment of just spaces is still
        // sent.
        if (TextUtils.isEmpty(postContent)) {
            Util.toast(getActivity(), "评论不能为空");
        } else {
            CommentApi.postComment(getActivity(), mPostId, postContent, new ICallback<Comment>() {
                @Override
                public void onSuccess(Comment comment, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                    if (ajaxStatus.getCode() != 200) {
                        Util.toast(getActivity(), ajaxStatus.getError());
                        return;
                    }
                    if (comment != null) {
                        // The input is cleared only after a 200 response that returns a comment,
                        // so failed posts keep the typed text.
                        etContent.setText("");
                        updateCommentView(comment);
                        Util.toast(getActivity(), "评论成功");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Util.toast(getActivity(), message);
                }
            });
        }
    }

    private void updateCommentView(Comment comment) {
        adapter.addData(comment);
    }

    private CommentAdapter adapter;

    @Override
    public void onClick(View v) {
        // Only the post button has this listener, but the id check keeps other views from posting.
        if (v.getId() == R.id.tv_comment_post) {
            postComment();
        }
    }
}
