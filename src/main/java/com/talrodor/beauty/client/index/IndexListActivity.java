/*
 * Opens a post list for one tag. start puts the tag's id (as a string) and name into the Intent.
 * onCreate then uses the name as the title-bar text and puts an IndexListFragment, built from
 * those same extras, into the content view.
 */
package com.talrodor.beauty.client.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrodor.beauty.apimanager.modle.Tag;
import com.talrodor.beauty.client.app.SimpleBarActivity;

public class IndexListActivity extends SimpleBarActivity {


    public static void start(Context context, Tag tag) {
        Intent intent = new Intent(context, IndexListActivity.class);
        // The id is sent as a String because IndexListFragment reads it with getString, and an int
        // extra would come back as null there.
        intent.putExtra("tagId", "" + tag.id);
        intent.putExtra("tagName", tag.name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar();
        setContentFragment();
    }

    private void setContentFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, IndexListFragment.newInstance(getIntent().getExtras()))
                .commit();
    }

    private void initBar() {
        String tagName = getIntent().getStringExtra("tagName");
        getTitleBar().setTitle(tagName);
    }
}
