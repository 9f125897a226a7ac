/*
 * Robolectric tests that drive a swipe-back screen and a fragment through their real lifecycles
 * and check what their base classes provide. TitleScreen swaps its layout for a hand-built title
 * bar and logs the hooks it receives into calls. The first test uses that log to check hook order,
 * title text and click routing, then the progress dialog, toasts and EventBus registration up to
 * destroy. ListFragment only notes whether init can already see its inflated view; the second test
 * adds it to a bare FragmentActivity and also checks its toast.
 */
package com.yuyh.library.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.uis.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's base opens it: layout, title bar, hooks in order, progress HUD, toasts, EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    public static class TitleScreen extends BaseSwipeBackActivity {
        /**
         * Hook names in arrival order; the test reads indexes 0 and 1, so anything logged before
         * initViews would shift them.
         */
        final List<String> calls = new ArrayList<>();
        Integer event;

        @Override
        public int getContentViewId() {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * Ignores layoutResID and builds a LinearLayout holding three TextViews with the back,
         * title and right-button ids, so the base class's lookups and the test's findViewById
         * calls find them.
         */
        @Override
        public void setContentView(int layoutResID) {
            // the title bar that screen layouts carry
            LinearLayout root = new LinearLayout(this);
            for (int id : new int[]{R.id.pre_v_back, R.id.pre_tv_title, R.id.ok}) {
                TextView view = new TextView(this);
                view.setId(id);
                root.addView(view);
            }
            // This is the View overload, so it does not call back into this method.
            setContentView(root);
        }

        @Override
        protected String getTitleText() {
            calls.add("title");
            return "Notice";
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            calls.add("initViews");
        }

        @Override
        public void onClick(View v) {
            calls.add("click " + v.getId());
        }

        @Override
        public void onBaseEvent(Integer event) {
            this.event = event;
        }
    }

    public static class ListFragment extends BaseFragment {
        boolean initWithView;

        @Override
        public int getContentViewId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void init(Bundle savedInstanceState) {
            // True only when init runs after the layout is inflated, because text1 is the TextView
            // inside simple_list_item_1.
            initWithView = getView(android.R.id.text1) != null;
        }
    }

    @Test
    public void swipeBackScreenOpensWithTitleBarHudToastAndEvents() {
        // setup() runs create, start and resume and makes the activity visible, so every creation
        // hook has fired before the checks.
        ActivityController<TitleScreen> controller = Robolectric.buildActivity(TitleScreen.class).setup();
        TitleScreen screen = controller.get();

        // the title is asked for before initViews, and shown in the title bar
        assertEquals("title", screen.calls.get(0));
        assertEquals("initViews", screen.calls.get(1));
        assertEquals("Notice", ((TextView) screen.findViewById(R.id.pre_tv_title)).getText().toString());

        // back and the right button reach the screen's onClick
        screen.findViewById(R.id.pre_v_back).performClick();
        screen.findViewById(R.id.ok).performClick();
        assertTrue(screen.calls.contains("click " + R.id.pre_v_back));
        assertTrue(screen.calls.contains("click " + R.id.ok));

        screen.showProgress("loading");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        screen.hideProgress();
        assertFalse(hud.isShowing());

        screen.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // integer events reach onBaseEvent while the screen is open, and not after
        EventBus.getDefault().post(9006);
        assertEquals(Integer.valueOf(9006), screen.event);
        // The default EventBus is shared by the whole process, so this checks that destroy
        // unregisters the screen.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void fragmentInitRunsOnItsInflatedView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        // commitNow runs the add at once, and idling the main looper then flushes any work posted
        // during it before init's result is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.initWithView);
        fragment.showToast("sent");
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment.getView());
    }
}
