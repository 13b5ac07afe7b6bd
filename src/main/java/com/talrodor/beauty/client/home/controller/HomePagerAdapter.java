/*
 * Supplies the fragments for a three-page pager. Position 1 gives DiscoverFragment, 2 gives
 * PersonFragment, and 0 or any other position falls to the default HomeFragment. getCount fixes
 * the page count at 3, so the pager only asks for positions 0 to 2.
 */
package com.talrodor.beauty.client.home.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrodor.beauty.client.discover.DiscoverFragment;
import com.talrodor.beauty.client.home.HomeFragment;
import com.talrodor.beauty.client.person.PersonFragment;

/**
 * The main screen's three pages: Home, Discover and Personal, in the tab order.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return DiscoverFragment.newInstance();
            case 2:
                return PersonFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
