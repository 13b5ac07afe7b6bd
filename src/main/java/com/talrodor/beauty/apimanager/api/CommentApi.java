/*
 * Posts a comment and fetches a post's comments. Each method builds a NetCallback for a fixed
 * endpoint, adds parameters, and runs it through a new AQuery with ApiTransFormer. Only posting
 * attaches UserAuthHandle.
 */
package com.talrodor.beauty.apimanager.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.Comment;
import com.talrodor.beauty.apimanager.modle.PostComments;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

public class CommentApi extends BaseApi {

    static String postUrl=HOST + "/comment.json?v=2";
    /**
     * post_id is appended raw to the end of the query string, so id 7 gives
     * .../get_comments.json?v=2&post_id=7.
     */
    static String obtainUrl=HOST + "/get_comments.json?v=2&post_id=";

    public static void postComment(Context ctx,int post_id,String content,ICallback<Comment> callback){
        NetCallback<Comment> response=new NetCallback<Comment>(Comment.class, new NetOption(
                postUrl), callback);

        response.param("post_id", post_id);
        response.param("content", content);

        AQuery aq=new AQuery(ctx);
        aq.auth(new UserAuthHandle(ctx)).transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getCommentList(Context ctx,int post_id,ICallback<PostComments> callback){
        NetCallback<PostComments> response = new NetCallback<PostComments>(PostComments.class,
                new NetOption(obtainUrl + post_id), callback);
        // Passes -1 instead of the shared expire value that the discover and index reads use.
        response.expire(-1);
        AQuery aq = new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }
}
