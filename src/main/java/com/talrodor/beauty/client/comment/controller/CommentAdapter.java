/*
 * Binds a list of Comment objects to rows of an AdapterView. setData swaps in a whole list and
 * addData appends one comment, and both call notifyDataSetChanged so the list redraws. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag, and the position doubles as
 * the item id.
 */
package com.talrodor.beauty.client.comment.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Comment;
import com.talrodor.beauty.common.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows: the writer's avatar and name, the text and how long ago it was written.
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setData; after setData this field is the caller's own
     * list, so addData appends to that same list.
     */
    private List<Comment> data = new ArrayList<>();
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored.
     */
    public void setData(List<Comment> data) {
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * The new comment goes last.
     */
    public void addData(Comment comment) {
        data.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Comment getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a brand-new row is inflated and searched with findViewById; its holder is stored as
        // the tag so a recycled row skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_comment, null);
            holder.avatarIv = (ImageView) convertView.findViewById(R.id.comment_avatar_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comment_name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = getItem(position);
        // The avatar and name are set only when the comment carries a user; the text and time are
        // set for every row.
        if (comment.user != null) {
            ImageLoaderManager.loadImage(context, comment.user.avatar, holder.avatarIv, R.drawable.avatar_default);
            holder.nameTv.setText(comment.user.username);
        }
        holder.contentTv.setText(comment.content);
        // The shown time is whatever TimeUtil.formatIntervalTime makes of the comment's date
        // field.
        holder.timeTv.setText(TimeUtil.formatIntervalTime(comment.date));
        return convertView;
    }

    class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
    }
}
