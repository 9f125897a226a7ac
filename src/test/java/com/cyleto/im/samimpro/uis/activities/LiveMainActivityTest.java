/*
 * Checks the live list screen without a server. A plain host activity calls
 * LiveMainActivity.start, and the intent that call starts is captured and used to build the
 * screen. The test then drives the tab row and reads the ViewPager and its FragmentPagerAdapter.
 * Tab children and pager pages share indexes, so tapping tab i is expected to show page i and mark
 * only that tab selected.
 */
package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.fragments.MainOneFragment;
import com.cyleto.im.samimpro.uis.fragments.MainThreeFragment;
import com.cyleto.im.samimpro.uis.fragments.MainTwoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live list: LiveMainActivity.start (how the discover and me tabs open it) shows the list with
 * its three tabs, and a tap on a tab shows that tab's page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    @Test
    public void startOpensLiveListAndTabsSwitchPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveMainActivity.start(host);
        // start does not run the screen; the intent is taken from the host's list of started
        // activities.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveMainActivity.class.getName(), started.getComponent().getClassName());

        LiveMainActivity live = Robolectric.buildActivity(LiveMainActivity.class, started).setup().get();
        assertEquals(live.getString(R.string.live_list), ((TextView) live.findViewById(R.id.pre_tv_title)).getText().toString());

        ViewGroup tabs = live.findViewById(R.id.top_table);
        ViewPager pager = live.findViewById(R.id.main_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getChildCount());
        assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("同城", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(adapter.getItem(0) instanceof MainOneFragment);
        assertTrue(adapter.getItem(1) instanceof MainTwoFragment);

        // The third page's fragment is not attached until its tab is picked.
        assertTrue(!adapter.getItem(2).isAdded());
        tabs.getChildAt(2).performClick();
        // The tab click posts work to the main thread; idling runs it before the pager is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertTrue(adapter.getItem(2) instanceof MainThreeFragment);
        assertTrue(adapter.getItem(2).isResumed());

        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // Switching back clears the third tab's selection.
        assertTrue(!tabs.getChildAt(2).isSelected());
    }
}
