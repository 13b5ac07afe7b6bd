/*
 * Binds featured tag groups to rows of an AdapterView. Each getView call reuses or inflates the
 * row, sets the group name, then empties the tag container and inflates one tag view per tag in
 * the group. Each tag view gets its own click listener that passes the captured Tag and the
 * adapter's context to IndexListActivity.start.
 */
package com.talrodor.beauty.client.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Discover;
import com.talrodor.beauty.apimanager.modle.Tag;
import com.talrodor.beauty.client.index.IndexListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a featured tag group: its name, then its tags (thumb and name); a tag tap opens that
 * tag's post list.
 */
public class DiscoverListViewAdapter extends BaseAdapter {

    private List<Discover.FeaturedTag> data = new ArrayList<>();
    private Context context;

    public DiscoverListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored.
     */
    public void setData(List<Discover.FeaturedTag> data) {
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Discover.FeaturedTag getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_discover, null);
        }
        Discover.FeaturedTag featuredTag = getItem(position);
        ((TextView) convertView.findViewById(R.id.discover_group_name_tv)).setText(featuredTag.name);
        LinearLayout tagsContainer = (LinearLayout) convertView.findViewById(R.id.discover_tags_container);
        // Clearing first matters because convertView may be a recycled row still holding another
        // group's tag views; without it tags from earlier rows would pile up.
        tagsContainer.removeAllViews();
        // A group whose tags list is null shows only its name over an empty container.
        if (featuredTag.tags != null) {
            // The loop variable is final so the anonymous listener below can capture it; each tag
            // view's listener holds its own Tag.
            for (final Tag tag : featuredTag.tags) {
                View tagView = View.inflate(context, R.layout.item_discover_tag, null);
                ImageLoaderManager.loadImage(context, tag.thumb, (ImageView) tagView.findViewById(R.id.tag_thumb_iv),
                        R.drawable.default_image_bg);
                ((TextView) tagView.findViewById(R.id.tag_name_tv)).setText(tag.name);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexListActivity.start(context, tag);
                    }
                });
                tagsContainer.addView(tagView);
            }
        }
        return convertView;
    }
}
