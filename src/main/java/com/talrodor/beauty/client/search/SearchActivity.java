/*
 * Opens the search screen: start launches this activity from any context, and onCreate sets the
 * bar title, then puts a new SearchFragment into android.R.id.content.
 */
package com.talrodor.beauty.client.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrodor.beauty.client.app.SimpleBarActivity;

/**
 * Holds SearchFragment under the simple title bar.
 */
public class SearchActivity extends SimpleBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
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
                .replace(android.R.id.content, SearchFragment.newInstance())
                .commit();
    }

    private void initBar() {
        // The title is the Chinese word for search, set on the bar that SimpleBarActivity
        // provides.
        getTitleBar().setTitle("搜索");
    }
}
