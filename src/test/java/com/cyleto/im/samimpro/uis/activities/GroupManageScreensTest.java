/*
 * Drives the group management screens as the owner, checking each change in the local database
 * and, through post, on the server; some steps switch to the member or a new user with loginAs.
 * Most tests build their screen from an Intent with the group id as a String under groupId, click
 * or flip switches, then wait for the screen to finish, a toast or a stored value. The apply test
 * writes the owner's pending request straight into MessageEntivity and accepts it on
 * GroupTransActivity; the history test saves messages before opening the history screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Group management screens against the stand-in: the owner (me) holds a group with a member;
 * notice, brief, join setting, silence and top, search and apply with the owner agreeing, history.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageScreensTest extends GroupScreensTestBase {

    @Test
    public void noticeIsPublishedEditedAndAMemberSeesIt() throws Exception {
        Intent intent = new Intent().putExtra("groupId", group + "");
        final GroupNoticeEditActivity edit = Robolectric.buildActivity(GroupNoticeEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_title)).setText("群规");
        ((EditText) edit.findViewById(R.id.edit_content)).setText("周四聚餐");
        edit.findViewById(R.id.ok).performClick();
        // The edit screen finishing shows the notice was accepted; the list is read only after it.
        waitFor(edit::isFinishing);

        // the owner opens it from the list and edits it
        final GroupNoticeListActivity mine = Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) mine.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // Tapping the owner's row opens the edit screen again with that notice.
        laidOut(mine, R.id.recycler_view).getChildAt(0).performClick();
        final GroupNoticeEditActivity change = Robolectric.buildActivity(GroupNoticeEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.edit_content)).setText("周五聚餐");
        change.findViewById(R.id.ok).performClick();
        waitFor(change::isFinishing);
        // The update toast, and the member's list still holding one row below, show the edit
        // replaced the notice instead of adding a second.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        loginAs(member);
        final GroupNoticeListActivity list = Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // As the member, the ok entry is hidden and tapping a notice opens it with type 2.
        assertEquals(View.GONE, list.findViewById(R.id.ok).getVisibility());
        laidOut(list, R.id.recycler_view).getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("type", 0));
        // The member sees the edited content, so the edit reached the server.
        assertEquals("周五聚餐", ((com.cyleto.im.samimpro.uis.beans.NoticeBean) opened.getSerializableExtra("noticeBean")).getContent());
    }

    @Test
    public void briefIsSavedOnServerAndLocally() throws Exception {
        Intent intent = new Intent().putExtra("groupId", group + "").putExtra("brife", "");
        final GroupBrifeEditActivity edit = Robolectric.buildActivity(GroupBrifeEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_brife)).setText("读书会");
        edit.findViewById(R.id.ok).performClick();
        waitFor(edit::isFinishing);

        // Read locally and from the server as the member, so the brief is visible to a user other
        // than the one who set it.
        assertEquals("读书会", ImGroupEntivity.findById(ImGroupEntivity.class, group).getDescriptions());
        assertEquals("读书会", serverGroup(member).getString("descriptions"));
    }

    @Test
    public void joinSettingIsSent() throws Exception {
        Intent intent = new Intent().putExtra("type", 0).putExtra("groupId", group + "");
        final AddGroupSetActivity set = Robolectric.buildActivity(AddGroupSetActivity.class, intent).setup().get();
        // relative_5 selects the join option that the asserts expect stored as "4" both locally
        // and on the server.
        set.findViewById(R.id.relative_5).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's debouncing takes the next click only after this
        set.findViewById(R.id.ok).performClick();
        waitFor(set::isFinishing);

        assertEquals("4", ImGroupEntivity.findById(ImGroupEntivity.class, group).getJoinStatus());
        assertEquals("4", serverGroup(me).getString("joinStatus"));
    }

    @Test
    public void silenceAndTopAreSet() throws Exception {
        Intent intent = new Intent().putExtra("groupId", group + "");
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, intent).setup().get();
        ((Switch) manage.findViewById(R.id.sh_all_jy)).setChecked(true);
        // Waiting after each switch keeps the two saves in order, so each wait checks only its own
        // flag.
        waitFor(() -> "1".equals(ImGroupEntivity.findById(ImGroupEntivity.class, group).getIsSilence()));
        ((Switch) manage.findViewById(R.id.sh_gu_top)).setChecked(true);
        waitFor(() -> "1".equals(ImGroupEntivity.findById(ImGroupEntivity.class, group).getMsgTop()));

        // Both flags read back from the server as "1".
        JSONObject g = serverGroup(me);
        assertEquals("1", g.getString("isSilence"));
        assertEquals("1", g.getString("msgTop"));
    }

    /** The info screen's message tip and chat top switches: each answer is toasted, the tip is kept here */
    @Test
    public void infoScreenSwitchesToastTheirAnswers() throws Exception {
        // This screen takes the group id as a long under groupid, not as a String under groupId.
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        mgr.findViewById(R.id.is_not_disturb).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After one tap the tip is stored as 0 locally.
        assertEquals(Integer.valueOf(0), ImGroupEntivity.findById(ImGroupEntivity.class, group).getReceiveTip());
        // The top switch is tapped twice, and the two waits expect the set toast then the cancel
        // toast, so each tap toggles it.
        mgr.findViewById(R.id.is_top_chat).performClick();
        waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        mgr.findViewById(R.id.is_top_chat).performClick();
        waitFor(() -> "已取消置顶".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchedGroupIsAppliedForAndTheOwnerAgrees() throws Exception {
        // With joinStatus 1 set on the server first, the details screen's add opens the question
        // screen with type 3, as the assert below shows.
        post("updateJoinstatus", "answer", "", "groupId", group + "", "question", "", "joinStatus", "1", "userId", me + "", "fee", "");
        long stranger = register();
        loginAs(stranger);
        final SeachGroupActivity search = Robolectric.buildActivity(SeachGroupActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        // G plus my id is the group's name, the same one the request below carries.
        key.setText("G" + me);
        // The search runs on the Enter key event, so setting the text alone finds nothing.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.friends_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        laidOut(search, R.id.friends_list).getChildAt(0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(group, details.getLongExtra("groupid", 0));

        GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
        detail.findViewById(R.id.tv_add).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, ask.getIntExtra("type", -1));
        // The question screen's answer is handed back as the yzinfo result, which the details
        // screen sends as the application.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("yzinfo", "我是同学"));
        waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));

        // the owner's group notices: the request as ServiceDataAnalyse keeps system message 59
        loginAs(me);
        // Saved directly so GroupTransActivity has a request row; the JSON carries the group, the
        // applicant and the answer.
        MessageEntivity request = new MessageEntivity();
        request.setFromid(me);
        request.setDestid(me);
        request.setType(59);
        request.setContent("{\"groupId\":\"" + group + "\",\"groupName\":\"G" + me + "\",\"userId\":\"" + stranger
                + "\",\"name\":\"S\",\"answer\":\"我是同学\"}");
        request.save();
        final GroupTransActivity trans = Robolectric.buildActivity(GroupTransActivity.class).setup().get();
        laidOut(trans, R.id.recycler_view).getChildAt(0).findViewById(R.id.tv_agree).performClick();
        // Agreeing on the only row removes the request, so an empty message table shows the agree
        // has finished.
        waitFor(() -> MessageEntivity.count(MessageEntivity.class) == 0);

        assertTrue(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + stranger));
    }

    @Test
    public void historyListsTheGroupsTextMessages() {
        for (String text : new String[]{"早上好", "开会了"}) {
            ImMessage m = new ImMessage();
            m.setContent(text);
            m.setMessageType(2);
            // Both messages share the uniqueness key me__group, which the history screen is opened
            // for through uid and isGroup 2.
            m.setUniqueness(me + "__" + group);
            m.setSendTime(System.currentTimeMillis());
            m.save();
        }
        Intent intent = new Intent().putExtra("uid", group + "").putExtra("startMsgId", "").putExtra("isGroup", 2);
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        RecyclerView rows = laidOut(history, R.id.recycler_view);
        // No wait is needed: both messages are listed once setup has run.
        assertEquals(2, rows.getAdapter().getItemCount());
        EditText key = (EditText) history.findViewById(R.id.search_edit);
        key.setText("开会");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter filters to the one message whose text contains the key.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(((TextView) laidOut(history, R.id.recycler_view).getChildAt(0).findViewById(R.id.txt_content)).getText());
    }
}
