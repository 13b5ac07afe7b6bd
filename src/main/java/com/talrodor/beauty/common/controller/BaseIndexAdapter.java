/*
 * Supplies the rows of an image list of posts, where each row shows a thumbnail, a title, a view
 * count and up to three tag labels. The list is replaced by setData, grown at the front by
 * setDataRefreshNoMoreData or grown at the back by setDataLoadMore. Each of these then rereads the
 * first and last post times and asks the list view to redraw. getView inflates a row only when no
 * recycled view is given and keeps its child views in a ViewHolder stored as the row's tag.
 * FollowAdapter reuses the data and time handling while drawing its own rows.
 */
package com.talrodor.beauty.common.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.modle.Post;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的Adapter
 */

public class BaseIndexAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount is 0 and no row is drawn before any data arrives.
     */
    protected List<Post> data = new ArrayList<>();
    protected Context context;
    /**
     * Each list keeps its own time line: a tag list or search must not move Home's refresh point.
     */
    private long last_time;
    /**
     * Both times stay 0 until a non-empty list arrives, and they keep their last values if the
     * list later becomes empty.
     */
    private long first_time;

    public BaseIndexAdapter(Context context) {
        this.context = context;
    }

    public long getFirstTime() {
        return first_time;
    }

    public long getLastTime() {
        return last_time;
    }

    /**
     * Keeps the given list itself, so later prepends and appends write into that same list object;
     * null is ignored and the old data stays.
     */
    public void setData(List<Post> data) {
        if (data != null) {
            this.data = data;
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes the times at index 0 and at the last index, so the getters follow whatever order the
     * list holds; returning early on an empty list avoids an index error.
     */
    private void updateTimeLine() {
        if (data.isEmpty()) {
            return;
        }
        first_time = data.get(0).time;
        last_time = data.get(data.size() - 1).time;
    }

    /**
     * 下拉刷新
     *
     * @param data data
     */
    public void setDataRefreshNoMoreData(List<Post> data) {
        if (data != null) {
            // Inserting at index 0 puts the new posts ahead of the ones already shown, which moves
            // first_time to the first new post.
            this.data.addAll(0,data);
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    /**
     * 加载更多时用
     *
     * @param data data
     */
    public void setDataLoadMore(ArrayList<Post> data) {
        if (data != null) {
            // Appending at the end moves last_time to the last post just loaded.
            this.data.addAll(data);
            updateTimeLine();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Post getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it shifts whenever posts are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and finding views happens once per row view; a recycled view gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_home, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.postViewTv = (TextView) convertView.findViewById(R.id.tv_post_view);
            holder.tagsContainer = (LinearLayout) convertView.findViewById(R.id.ll_tags_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Post item = getItem(position);
        if (item != null) {
            String thumbUrl = "";
            // Only the file name, the last path segment, is encoded. URLEncoder writes a space as
            // "+", which is turned into "%20" for a path, so ".../a b.jpg" becomes
            // ".../a%20b.jpg". replace swaps every place the name appears in the whole URL.
            try {
                URL url = new URL(item.thumb);
                String path = url.getPath();
                String imageName = path.substring(path.lastIndexOf("/") + 1);
                String imageNameEncode = URLEncoder.encode(imageName, "UTF-8").replace("+", "%20");
                thumbUrl = item.thumb.replace(imageName, imageNameEncode);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If the thumb is not a valid URL, thumbUrl is still empty here and the raw value is
            // loaded.
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = item.thumb;
            }
            // Tagging the request with the context groups it with other Picasso requests made from
            // that screen; the same drawable serves as placeholder and error image.
            Picasso.with(context).load(thumbUrl).
                    placeholder(R.drawable.default_image_bg).error(R.drawable.default_image_bg).
                    fit().tag(context).into(holder.imageView);
            holder.titleTv.setText(item.title);
            holder.postViewTv.setText(String.valueOf(item.views));
            // A recycled row still holds the previous post's tag labels, so they are cleared
            // before any new ones are added.
            holder.tagsContainer.removeAllViews();
            if (item.tags == null || item.tags.isEmpty()) {
                return convertView;
            }
            // One LayoutParams object with a 10-pixel right margin is shared by all labels in the
            // row.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0, 0, 10, 0);
            int tagsSize = item.tags.size();
            // Caps the labels at three: 5 tags give 3 labels, 2 tags give 2.
            if (tagsSize > 2) {
                tagsSize = 3;
            }
            for (int i = 0; i < tagsSize; i++) {
                TextView textView = new TextView(context);
                textView.setText(item.tags.get(i).name);
                textView.setTextSize(11);
                textView.setPadding(5, 0, 5, 0);
                textView.setTextColor(context.getResources().getColor(R.color.gray_1));
                textView.setBackgroundColor(context.getResources().getColor(R.color.bg_deep_black));
                holder.tagsContainer.addView(textView, ll);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleTv;
        TextView postViewTv;
        LinearLayout tagsContainer;
    }
}
