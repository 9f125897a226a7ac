package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Group screens that wait for MainActivity, FriendAdpter (#8, #11) and QRcode to compile (test-excluded until then):
 * create a group by picking a friend, the owner/member rules of the group information screen, add a member,
 * transfer the owner, my nickname in the group, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersScreensTest {

    private static int seq;
    private StubServerProcess server;
    private long me;
    private long member;
    private long group;

    @Before
    public void setUp() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        me = register();
        member = register();
        group = data(post("createGroup", "name", "G" + me, "destIds", member + "", "userId", me + "")).getLongValue("id");
        login(me);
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
        App.userEntivity = null;
    }

    private void login(long id) {
        UserEntivity user = new UserEntivity();
        user.setId(id);
        App.userEntivity = user;
    }

    private void saveMember(long uid, String role) {
        GroupFriendEntivity m = new GroupFriendEntivity();
        m.setUid(uid);
        m.setBelongGroupId(group);
        m.setRole(role);
        m.save();
    }

    private String post(String call, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + call).post(form.build())
                .build()).execute().body().string();
    }

    private static JSONObject data(String body) {
        return JSON.parseObject(body).getJSONObject("data");
    }

    private long register() throws Exception {
        return data(post("register", "mobile", "1390012" + String.format("%04d", ++seq) + System.nanoTime() % 10, "password", "pw"))
                .getLongValue("id");
    }

    private JSONObject serverGroup(long viewer) throws Exception {
        return data(post("getGroupById", "groupId", group + "", "userId", viewer + ""));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * ButterKnife's debouncer keeps one static "enabled" flag that a post to the clicked view sets again;
     * a post left over from an activity of an earlier test never runs, so it is set here before a bound click.
     */
    private static void click(Activity activity, int id) throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity.findViewById(id).performClick();
    }

    @Test
    public void groupIsCreatedFromPickedFriends() throws Exception {
        long friend = register();
        ImFriendEntivity f = new ImFriendEntivity();
        f.setId(friend);
        f.setCurrentid(me);
        f.setName("Bob");
        f.setIsBlack("0");
        f.save();
        final SelecteGroupFriendActivity pick = Robolectric.buildActivity(SelecteGroupFriendActivity.class).setup().get();
        laidOut(pick, R.id.list_friend).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        click(pick, R.id.ok);
        waitFor(pick::isFinishing);

        List<ImGroupEntivity> mine = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=? and id!=?", me + "", group + "");
        assertEquals(1, mine.size());
        assertEquals(1, ToolsUtils.getGroupRole(mine.get(0).getId() + ""));
        assertTrue(post("getGroupMember", "groupId", mine.get(0).getId() + "", "userId", me + "").contains("\"uid\":" + friend));
    }

    @Test
    public void ownerAndMemberSeeTheirEntries() {
        Intent intent = new Intent().putExtra("groupid", group);
        ChatGroupMgrActivity owner = Robolectric.buildActivity(ChatGroupMgrActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, owner.findViewById(R.id.ll_group_manage).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.add_set).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.assignment_group).getVisibility());
        assertEquals(owner.getString(R.string.delete_group), ((Button) owner.findViewById(R.id.exit_group)).getText().toString());

        login(member);
        ChatGroupMgrActivity other = Robolectric.buildActivity(ChatGroupMgrActivity.class, intent).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.ll_group_manage).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.add_set).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.assignment_group).getVisibility());
        assertEquals(other.getString(R.string.exit_group), ((Button) other.findViewById(R.id.exit_group)).getText().toString());
    }

    @Test
    public void memberIsAddedAndOwnerIsTransferredAndNicknameSet() throws Exception {
        long friend = register();
        ImFriendEntivity f = new ImFriendEntivity();
        f.setId(friend);
        f.setCurrentid(me);
        f.setName("Carol");
        f.setIsBlack("0");
        f.save();
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.add);
        Intent pick = shadowOf(mgr).getNextStartedActivity();
        assertEquals(SelecteGroupFriendActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(mgr).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("uids", friend + ""));
        waitFor(() -> GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=? and uid=?", new String[]{group + "", friend + ""}) == 1);
        assertTrue(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + friend));

        GroupUsersActivity users = Robolectric.buildActivity(GroupUsersActivity.class, new Intent().putExtra("type", 2)
                .putExtra("role", 1).putExtra("groupId", group + "")).setup().get();
        RecyclerView rows = laidOut(users, R.id.list_friend);
        for (int i = 1; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent chosen = shadowOf(users).getResultIntent();
        String newOwner = chosen.getStringExtra("id");
        ShadowLooper.idleMainLooper();
        click(mgr, R.id.assignment_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(mgr).receiveResult(shadowOf(mgr).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        waitFor(() -> newOwner.equals(serverGroup(me).getString("createrId")));

        ShadowLooper.idleMainLooper();
        click(mgr, R.id.linear_group_nick);
        shadowOf(mgr).receiveResult(shadowOf(mgr).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("resultStr", "老大"));
        waitFor(() -> "老大".equals(serverGroup(me).getString("markName")));
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        login(member);
        ImGroupEntivity g = ImGroupEntivity.findById(ImGroupEntivity.class, group);
        g.setCurrentid(member);
        g.save();
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.exit_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ImGroupEntivity.findById(ImGroupEntivity.class, group) == null);
        assertFalse(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + member));
    }
}
