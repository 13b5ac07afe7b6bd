/*
 * Draws the Follow page's image list. It reuses BaseIndexAdapter's post list and first and last
 * times, but each row shows only a picture and a title from its own layout. The picture is loaded
 * through ImageLoaderManager.
 */
package com.talrodor.beauty.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Post;

/**
 * 关注页面的图片列表
 */
public class FollowAdapter extends BaseIndexAdapter {

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_follow_list, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Post item = getItem(position);
        // item.thumb is passed as it is, with no file-name encoding, and the same drawable is used
        // as placeholder and error image.
        ImageLoaderManager.loadImage(context, item.thumb, holder.imageView, R.drawable.default_image_bg, R.drawable.default_image_bg);
        holder.titleTv.setText(item.title);

        return convertView;
    }

    /**
     * Hides the base class's ViewHolder, so the holder stored on these rows only has the two views
     * this layout uses.
     */
    class ViewHolder {
        ImageView imageView;
        TextView titleTv;
    }
}
