package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.call;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置朋友圈权限 (SetCircleComplaintActivity, from a friend's detail menu): each switch, turned on
 * and off on the screen, takes the moments out of and back into the friend's or my own feed
 * (getcircle through PGService), and the screen shows the state it saved when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePermissionTest {

    @After
    public void tearDown() {
        App.userEntivity = null;
    }

    /** The contents of the moments userId's feed shows. */
    private static List<String> feed(String userId) {
        List<String> out = new ArrayList<>();
        for (CircleEntivity c : call(PGService.getInstance().getcircle(userId, "1")).value) {
            out.add(c.getContent());
        }
        return out;
    }

    private static void waitForFeed(String userId, String content, boolean shown) throws Exception {
        waitFor(() -> feed(userId).contains(content) == shown);
    }

    /** Opens the screen and waits until it has read the saved state back (the switches turn on). */
    private static SetCircleComplaintActivity open(String friend) throws Exception {
        Intent intent = new Intent().putExtra("destId", friend);
        final SetCircleComplaintActivity screen = Robolectric.buildActivity(SetCircleComplaintActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.switch_hide_mine).isEnabled());
        return screen;
    }

    @Test
    public void eachSwitchTakesTheMomentsOutOfTheFeedAndBack() throws Exception {
        StandIn.use();
        String me = StandIn.id(StandIn.newUser("1360027")) + "";
        String friend = StandIn.id(StandIn.newUser("1360028")) + "";
        StandIn.befriend(me, friend);
        post("postcircle", "userId", me, "content", "mine" + me, "lookType", "0");
        post("postcircle", "userId", friend, "content", "his" + friend, "lookType", "0");
        StandIn.loginAs(Long.parseLong(me));
        assertTrue(feed(friend).contains("mine" + me));
        assertTrue(feed(me).contains("his" + friend));

        SetCircleComplaintActivity screen = open(friend);
        Switch hideMine = (Switch) screen.findViewById(R.id.switch_hide_mine);
        Switch notSeeHis = (Switch) screen.findViewById(R.id.switch_not_see_his);
        hideMine.performClick();
        waitForFeed(friend, "mine" + me, false);
        assertTrue(feed(me).contains("his" + friend));
        notSeeHis.performClick();
        waitForFeed(me, "his" + friend, false);
        assertTrue(feed(me).contains("mine" + me));

        // opened again, the screen shows both switches on
        final SetCircleComplaintActivity again = open(friend);
        waitFor(() -> ((Switch) again.findViewById(R.id.switch_hide_mine)).isChecked()
                && ((Switch) again.findViewById(R.id.switch_not_see_his)).isChecked());

        hideMine.performClick();
        waitForFeed(friend, "mine" + me, true);
        notSeeHis.performClick();
        waitForFeed(me, "his" + friend, true);
        assertFalse(hideMine.isChecked() || notSeeHis.isChecked());
    }
}
