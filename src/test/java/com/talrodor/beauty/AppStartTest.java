/*
 * Checks the first screen after launch: the application singleton is the Robolectric application,
 * the main pager holds three pages with the first one showing, and the home title is in the bar.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talrodor.beauty.application.BeautyApp;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.widget.ViewPagerSlide;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsWithThreeTabsAndHomeSelected() {
        MainActivity main = startApp();

        assertSame(RuntimeEnvironment.getApplication(), BeautyApp.getInstance());
        ViewPagerSlide pager = (ViewPagerSlide) main.findViewById(R.id.main_view_pager);
        // Three pages, one per tab label checked below; item 0 is the home page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        TextView home = (TextView) main.findViewById(R.id.home_tv);
        // The selected tab is marked by enabled state, so exactly one label is enabled: home here,
        // the other two not.
        assertTrue(home.isEnabled());
        assertFalse(main.findViewById(R.id.baby_tv).isEnabled());
        assertFalse(main.findViewById(R.id.personal_tv).isEnabled());
        // The tab icons are set when the tab view is built.
        assertNotNull(home.getCompoundDrawables()[1]);
        // The bar title comes from the selected page, so it must match the home string right after
        // setup.
        assertEquals(main.getString(R.string.home), ((TextView) main.findViewById(R.id.bar_title_tv)).getText().toString());
    }
}
