/*
 * Covers creating a group, the information screen's role-dependent entries, adding a member,
 * handing over ownership, setting my group nickname, leaving, and the order of the member row.
 * Picker screens are bypassed by handing results back with receiveResult, so each step is checked
 * on its own. Changes are confirmed in the local tables and in the server's answers through post
 * and serverGroup. ShadowLooper is idled between clicks so ButterKnife's debounce lets the next
 * click through.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.click;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.saveFriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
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

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.uis.adapters.GroupMemberAdpter;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Group screens through the group information screen and its pickers:
 * create a group by picking a friend, the owner/member rules of the group information screen, add a member,
 * transfer the owner, my nickname in the group, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersScreensTest extends GroupScreensTestBase {

    @Test
    public void groupIsCreatedFromPickedFriends() throws Exception {
        long friend = register();
        saveFriend(me, friend, "Bob");
        final SelecteGroupFriendActivity pick = Robolectric.buildActivity(SelecteGroupFriendActivity.class).setup().get();
        // The idle after picking lets the debounced ok click be taken.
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
        assertEquals(View.VISIBLE, owner.findViewById(R.id.group_up).getVisibility());
        assertEquals(owner.getString(R.string.delete_group), ((Button) owner.findViewById(R.id.exit_group)).getText().toString());

        // The same Intent as the member hides the manage, join setting and transfer entries, and
        // the exit button shows the exit label instead of the delete label.
        loginAs(member);
        ChatGroupMgrActivity other = Robolectric.buildActivity(ChatGroupMgrActivity.class, intent).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.ll_group_manage).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.add_set).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.assignment_group).getVisibility());
        assertEquals(other.getString(R.string.exit_group), ((Button) other.findViewById(R.id.exit_group)).getText().toString());
    }

    @Test
    public void memberIsAddedAndOwnerIsTransferredAndNicknameSet() throws Exception {
        long friend = register();
        saveFriend(me, friend, "Carol");
        // The friend already has a local row in group + 1000, so the add must write a new row for
        // this group and leave that one in place.
        GroupFriendEntivity inAnotherGroup = new GroupFriendEntivity();
        inAnotherGroup.setUid(friend);
        inAnotherGroup.setBelongGroupId(group + 1000);
        inAnotherGroup.save();
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.add);
        Intent pick = shadowOf(mgr).getNextStartedActivity();
        assertEquals(SelecteGroupFriendActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's answer is handed back as the ids String under uids.
        shadowOf(mgr).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("uids", friend + ""));
        waitFor(() -> GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=? and uid=?", new String[]{group + "", friend + ""}) == 1);
        assertEquals(1, GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=? and uid=?", new String[]{(group + 1000) + "", friend + ""}));
        assertTrue(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + friend));

        // Opened directly with type 2 and role 1, the member list acts as a picker whose row
        // clicks set a result.
        GroupUsersActivity users = Robolectric.buildActivity(GroupUsersActivity.class, new Intent().putExtra("type", 2)
                .putExtra("role", 1).putExtra("groupId", group + "")).setup().get();
        RecyclerView rows = laidOut(users, R.id.list_friend);
        // Every row after the first is clicked; getResultIntent gives the last setResult, so the
        // last clicked row becomes the new owner.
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
        // The nickname arrives as resultStr and must show on the server as markName and as the
        // update toast.
        shadowOf(mgr).receiveResult(shadowOf(mgr).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("resultStr", "老大"));
        waitFor(() -> "老大".equals(serverGroup(me).getString("markName")));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void infoScreenOfAGroupNotStoredHereListsTheMembersAndCloses() throws Exception {
        // Without the local group row the screen still opens the member list and closes on back.
        ImGroupEntivity.findById(ImGroupEntivity.class, group).delete();
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();

        click(mgr, R.id.txt_look_users);
        assertEquals(group + "", shadowOf(mgr).getNextStartedActivity().getStringExtra("groupId"));
        ShadowLooper.idleMainLooper();
        click(mgr, R.id.pre_v_back);
        assertTrue(mgr.isFinishing());
        ShadowLooper.idleMainLooper(); // re-enables ButterKnife's debounced clicks
    }

    /** The info screen's member row starts with the member who joined last: as the stand-in sends them, then as they are kept here */
    @Test
    public void memberRowStartsWithTheLastJoined() throws Exception {
        long later = register();
        // The sleep makes the later user's join time strictly later than the setup members'.
        Thread.sleep(5);
        post("addGroupMember", "groupId", group + "", "destIds", later + "", "userId", me + "");
        // Local member rows are wiped so the first open shows the server's order and the second
        // the order stored by that open.
        GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=?", group + "");
        // mList is private and read by reflection to see the order the adapter holds.
        Field shown = GroupMemberAdpter.class.getDeclaredField("mList");
        shown.setAccessible(true);
        for (int open = 0; open < 2; open++) {
            ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
            RecyclerView.Adapter<?> row = ((RecyclerView) mgr.findViewById(R.id.group_member)).getAdapter();
            // The two members from setup plus the later user.
            waitFor(() -> row.getItemCount() == 3);
            assertEquals(Long.valueOf(later), ((List<ImFriendEntivity>) shown.get(row)).get(0).getId());
        }
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        loginAs(member);
        ImGroupEntivity g = ImGroupEntivity.findById(ImGroupEntivity.class, group);
        // currentid is set to the member so the leave is seen by this row being deleted.
        g.setCurrentid(member);
        g.save();
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.exit_group);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ImGroupEntivity.findById(ImGroupEntivity.class, group) == null);
        assertFalse(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + member));
    }
}
