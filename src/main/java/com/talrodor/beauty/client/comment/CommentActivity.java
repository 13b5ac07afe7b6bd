/*
 * Screen listing one post's comments: start sends the post id under KEY_POST_ID. onCreate titles
 * the bar and fills the content area with a CommentListFragment that receives the intent extras as
 * its arguments.
 */
package com.talrodor.beauty.client.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrodor.beauty.client.app.SimpleBarActivity;

/**
 * Description : 评论列表
 */
public class CommentActivity extends SimpleBarActivity {

    public static final String KEY_POST_ID = "comment_post_id";

    public static void start(Context context, int postId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBarTitle();
        setContentFragment();
    }

    private void setContentFragment() {
        // Runs on every onCreate, so a re-created activity swaps any restored fragment for a fresh
        // one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, CommentListFragment.newInstance(getIntent().getExtras())).commit();
    }

    private void initBarTitle() {
        getTitleBar().setTitle("评论");
    }

}
