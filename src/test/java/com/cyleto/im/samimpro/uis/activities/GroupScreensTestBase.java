/*
 * Shared setup for group-screen tests in which the logged-in user owns the group. setUp registers
 * two fresh accounts, creates the group on the server with the second as member, logs in as the
 * first and copies the group and both memberships into the local store. Subclasses read me, member
 * and group, query the server's view of the group with serverGroup, and use laidOut to make a
 * RecyclerView bind its rows.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.data;
import static com.cyleto.im.samimpro.testsupport.StandIn.id;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;

/** The owner (me) holds a group with a member on the stand-in and here; the app logged in as the owner. */
public abstract class GroupScreensTestBase {

    /**
     * Counter shared by all subclasses in the run, so each registration gets a distinct mobile.
     */
    private static int seq;
    long me;
    long member;
    long group;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        member = register();
        group = data(post("createGroup", "name", "G" + me, "destIds", member + "", "userId", me + "")).getLongValue("id");
        loginAs(me);
        ImGroupEntivity g = new ImGroupEntivity();
        g.setId(group);
        g.setName("G" + me);
        g.setCreaterId(me);
        g.setCurrentid(me);
        g.save();
        saveMember(me, "1");
        saveMember(member, "3");
    }

    @After
    public void tearDown() {
        // Clears the in-memory login so the next test starts without a current user.
        App.userEntivity = null;
    }

    private void saveMember(long uid, String role) {
        GroupFriendEntivity m = new GroupFriendEntivity();
        m.setUid(uid);
        m.setBelongGroupId(group);
        m.setRole(role);
        m.save();
    }

    static long register() throws Exception {
        // The mobile is "1390012", then the counter zero-padded to four digits, then one digit
        // from nanoTime; the first call gives "13900120001" plus that digit.
        return id(StandIn.register("1390012" + String.format("%04d", ++seq) + System.nanoTime() % 10, "pw", "balance", "100"));
    }

    JSONObject serverGroup(long viewer) throws Exception {
        return data(post("getGroupById", "groupId", group + "", "userId", viewer + ""));
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 480 by 800 layout then gives the list
        // a size, so it creates and binds its visible rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }
}
