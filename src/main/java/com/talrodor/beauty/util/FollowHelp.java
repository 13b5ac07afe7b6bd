/*
 * Keeps a list of posts in shared preferences as one JSON string, wrapped in PostFollow so Gson
 * has a typed field for the list. Each call reads and decodes the whole string again: follow and
 * unFollow load the list, change it and write it all back through save and saveFollowData. Posts
 * are matched by their id fields, not by object identity.
 */
package com.talrodor.beauty.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.common.utils.PreferenceDef;
import com.talrodor.beauty.common.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import beauty.fenxingqiu.util.GsonUtil;

/**
 * The signed-in user's liked posts, kept as JSON in the PREFERENCE_FOLLOW file under FOLLOWED.
 */
public class FollowHelp {

    /**
     * Wrapper whose field name, data, becomes the key of the list in the stored JSON.
     */
    public static class PostFollow {
        public List<Post> data;
    }

    /**
     * Made lazily under the class lock in newInstance, which returns this same object on every
     * call.
     */
    private static FollowHelp instance;

    public static synchronized FollowHelp newInstance() {
        if (instance == null) {
            instance = new FollowHelp();
        }
        return instance;
    }

    public boolean isFollowed(Post post) {
        for (Post followed : getFollowData()) {
            if (followed.id == post.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the post in front, once.
     */
    public void follow(Post post) {
        if (!isFollowed(post)) {
            List<Post> data = getFollowData();
            data.add(0, post);
            save(data);
        }
    }

    public void unFollow(Post post) {
        List<Post> data = getFollowData();
        Iterator<Post> iterator = data.iterator();
        while (iterator.hasNext()) {
            // Removes every entry with that id, so duplicates in the saved data all go, and the
            // list is saved even when nothing was removed.
            if (iterator.next().id == post.id) {
                iterator.remove();
            }
        }
        save(data);
    }

    /**
     * Never null: no saved data gives an empty list.
     */
    public List<Post> getFollowData() {
        String json = getPreferences().getString(PreferenceDef.FOLLOWED, "");
        if (!TextUtils.isEmpty(json)) {
            PostFollow postFollow = GsonUtil.getGson().fromJson(json, PostFollow.class);
            if (postFollow != null && postFollow.data != null) {
                return postFollow.data;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Null clears the saved data.
     */
    public void saveFollowData(PostFollow postFollow) {
        if (postFollow == null) {
            // commit writes synchronously, so the calling thread waits until the preferences are
            // on disk.
            getPreferences().edit().remove(PreferenceDef.FOLLOWED).commit();
        } else {
            getPreferences().edit().putString(PreferenceDef.FOLLOWED, GsonUtil.getGson().toJson(postFollow)).commit();
        }
    }

    private void save(List<Post> data) {
        PostFollow postFollow = new PostFollow();
        postFollow.data = data;
        saveFollowData(postFollow);
    }

    private SharedPreferences getPreferences() {
        return ResourceHelper.getPreferences(PreferenceDef.PREFERENCE_FOLLOW);
    }
}
