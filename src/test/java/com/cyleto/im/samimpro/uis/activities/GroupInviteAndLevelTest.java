/*
 * Drives the group's invite and level screens end to end under Robolectric: each test builds
 * activities, clicks views, then waits until the local database and the server, reached through
 * post, agree. openQRcode reaches the QR screen the way a user does, through the management
 * screen, and both invite tests start there. The QR test decodes the shown bitmap with ZXing and
 * feeds the text to ScanResultManager as a new user. The card test plants a received card message
 * and follows it to the join screen. Level tests pay through the pay dialog; the removal and role
 * tests rely on long-click menus and on whether a click starts an activity.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.click;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static com.cyleto.im.samimpro.testsupport.StandIn.saveFriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.utils.ScanResultManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The group's QR invite (the code, a scan of it, the invite card in a chat), the level upgrade paid
 * from the wallet, removing a member, and the management screen's rules for an admin and a member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteAndLevelTest extends GroupScreensTestBase {

    /**
     * Reaches QRcode only through the management screen's group_ewm click, replaying the Intent
     * that click started, so QRcode gets exactly the extras the management screen puts in.
     */
    private QRcode openQRcode() throws Exception {
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.group_ewm);
        return Robolectric.buildActivity(QRcode.class, shadowOf(mgr).getNextStartedActivity()).setup().get();
    }

    @Test
    public void qrCodeCarriesTheGroupAndAScanJoinsIt() throws Exception {
        QRcode code = openQRcode();
        // The cast holds only while qr_code's drawable is a BitmapDrawable; the bitmap read here
        // is the one the user sees.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // getPixels fills one packed ARGB int per pixel, row by row, with the width as stride,
        // which is the layout RGBLuminanceSource takes; a 300 by 300 code gives 90000 ints.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // For group 42 the decoded text must be exactly b_42, and that same decoded text, not a
        // literal, is what the scan below receives.
        assertEquals("b_" + group, text);

        // a stranger scans it: MainActivity hands the scanned text to ScanResultManager
        long stranger = register();
        // Scanning as a freshly registered user makes the join below a new membership rather than
        // me joining my own group.
        loginAs(stranger);
        // code is passed as the Context, so the details screen started from the scan is recorded
        // on code's shadow, which is why the wait and the read below use shadowOf(code).
        ScanResultManager.ScanResultLogic(code, text);
        // peek rather than get, so the wait does not consume the Intent the next line takes.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent details = shadowOf(code).getNextStartedActivity();
        assertEquals(group, details.getLongExtra("groupid", 0));
        GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
        detail.findViewById(R.id.tv_add).performClick();
        // The join is proven on the server's member list, matched as the raw JSON fragment
        // "uid":<id> without parsing.
        waitFor(() -> post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + stranger));
    }

    @Test
    public void inviteCardLetsAFriendJoin() throws Exception {
        QRcode code = openQRcode();
        // The invite button opens a dialog whose send-to-friend item has no id to find it by, so
        // clickText finds it by its label.
        click(code, R.id.tv_butn_yaoqing);
        clickText(ShadowDialog.getLatestDialog(), "发送给朋友");
        Intent pick = shadowOf(code).getNextStartedActivity();
        // The friend picker receives the card inside msgData; the first ImMessage's content is the
        // text planted on the friend's side below.
        assertEquals(SelecteLocalFriendActivity.class.getName(), pick.getComponent().getClassName());
        String card = ((List<ImMessage>) pick.getSerializableExtra("msgData")).get(0).getContent();

        // the friend's app keeps the card (89) as type 44 and shows it in the chat with me
        long friend = register();
        loginAs(friend);
        saveFriend(friend, me, "Owner");
        // Removed so that the group row counted after the join, with currentid set to the friend,
        // can only be written by the join itself.
        ImGroupEntivity.findById(ImGroupEntivity.class, group).delete();
        long now = System.currentTimeMillis();
        // Saved straight to the database before ChatActivity is built, so the chat finds the card
        // among stored messages when it loads.
        ToolsUtils.getTbub(1, 1, 0, 44, "qr-" + now, me, 1, friend, card, 89, now, now, 0, null, friend + "_" + me, 0f, "").save();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("destid", me)).setup().get();
        // ll_content exists only once a message row is bound, so this waits for the card to be
        // shown.
        waitFor(() -> chat.findViewById(R.id.ll_content) != null);
        chat.findViewById(R.id.ll_content).performClick();
        Intent invite = shadowOf(chat).getNextStartedActivity();
        // The default is true, so the assert fails when isMySend is missing as well as when it is
        // true.
        assertFalse(invite.getBooleanExtra("isMySend", true));

        GroupQRcodeYQDetailActivity detail = Robolectric.buildActivity(GroupQRcodeYQDetailActivity.class, invite).setup().get();
        final TextView add = (TextView) detail.findViewById(R.id.tv_add);
        // the label is the layout's until the group's join rules arrive; a tap before them only fetches them again
        Field rules = GroupQRcodeYQDetailActivity.class.getDeclaredField("mImGroupEntivity");
        rules.setAccessible(true);
        waitFor(() -> rules.get(detail) != null && add.getText().toString().equals(detail.getString(R.string.group_details_apply_add)));
        click(detail, R.id.tv_add);
        // Joining is shown twice: a local group row now held by the friend, and the friend's uid
        // in the server list.
        waitFor(() -> ImGroupEntivity.count(ImGroupEntivity.class, "id=? and currentid=?", new String[]{group + "", friend + ""}) == 1);
        assertTrue(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + friend));
    }

    @Test
    public void levelIsPaidFromTheWallet() throws Exception {
        // The same MD5 digest goes to the server and to App.userEntivity, so both hold the pay
        // password the dialog is given.
        post("setPayPwd", "userId", me + "", "payPwd", MD5.MD532("123456"));
        App.userEntivity.setPayInfo(MD5.MD532("123456"));
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.group_up);
        Intent intent = shadowOf(mgr).getNextStartedActivity();
        final GroupLevelSelectActivity levels = Robolectric.buildActivity(GroupLevelSelectActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) levels.findViewById(R.id.recycler_view);
        // Three level rows must be loaded before a row can be tapped.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        for (String pwd : new String[]{"654321", "123456"}) { // a wrong pay password first: nothing changes
            // Row index 1 is the level that the asserts expect to be stored as "2" once paid.
            laidOut(levels, R.id.recycler_view).getChildAt(1).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            ((EditText) pay.findViewById(R.id.passwordInputView)).setText(pwd);
            pay.findViewById(R.id.pay_commit).performClick();
            // The wrong password waits for the wrong-password toast and expects no level stored
            // (null); the right one waits for the screen to finish and expects "2". The first pass
            // thus shows a refused payment leaves the group unchanged.
            waitFor(() -> pwd.equals("123456") ? levels.isFinishing() : "支付密码不正确！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(pwd.equals("123456") ? "2" : null, ImGroupEntivity.findById(ImGroupEntivity.class, group).getLevel());
        }

        assertEquals("2", serverGroup(me).getString("level"));
        // The balance is read after both passes, so 80.00 is the wallet after the one accepted
        // payment.
        assertEquals("80.00", JSON.parseObject(post("getBalance", "userId", me + "")).getString("data"));
        // A new screen from the same Intent shows the bought row as group_level_had, so the state
        // is read back from stored data, not from the old activity.
        GroupLevelSelectActivity again = Robolectric.buildActivity(GroupLevelSelectActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        View bought = laidOut(again, R.id.recycler_view).getChildAt(1);
        assertEquals(again.getString(R.string.group_level_had), ((TextView) bought.findViewById(R.id.txt_state)).getText().toString());
    }

    @Test
    public void levelTheWalletCannotPayForShowsTheServersReason() throws Exception {
        post("setPayPwd", "userId", me + "", "payPwd", MD5.MD532("123456"));
        App.userEntivity.setPayInfo(MD5.MD532("123456"));
        // Paying 95 to the member first draws the wallet down, so paying for the first level row
        // is refused by the server.
        post("paymoney", "userId", me + "", "receiptId", member + "", "amount", "95", "payPwd", MD5.MD532("123456"));
        final GroupLevelSelectActivity levels = Robolectric.buildActivity(GroupLevelSelectActivity.class,
                new Intent().putExtra("groupid", group + "")).setup().get();
        waitFor(() -> ((RecyclerView) levels.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        laidOut(levels, R.id.recycler_view).getChildAt(0).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.passwordInputView)).setText("123456");
        pay.findViewById(R.id.pay_commit).performClick();
        // The toast carries the server's refusal text, and no level is stored locally.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ImGroupEntivity.findById(ImGroupEntivity.class, group).getLevel());
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        ChatGroupMgrActivity mgr = Robolectric.buildActivity(ChatGroupMgrActivity.class, new Intent().putExtra("groupid", group)).setup().get();
        click(mgr, R.id.txt_look_users);
        final GroupUsersActivity users = Robolectric.buildActivity(GroupUsersActivity.class, shadowOf(mgr).getNextStartedActivity()).setup().get();
        // Three rows are the group as set up; tapping rows before the adapter fills would miss
        // them.
        waitFor(() -> ((RecyclerView) users.findViewById(R.id.list_friend)).getAdapter().getItemCount() == 3);
        // Lets pending main-thread work settle before the rows are laid out and long-clicked.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = laidOut(users, R.id.list_friend);
        int dialogs = 0;
        // Starts from index 1, so row 0 is never long-clicked.
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).performLongClick()) { // only a row below my role offers the menu
                dialogs++;
            }
        }
        // Exactly one long-click returned true, so the latest dialog is that one row's menu.
        assertEquals(1, dialogs);
        clickText(ShadowDialog.getLatestDialog(), users.getString(R.string.group_remove_member));
        // The member's local row goes first; the server list is then checked for the same removal.
        waitFor(() -> GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=? and uid=?", new String[]{group + "", member + ""}) == 0);
        assertFalse(post("getGroupMember", "groupId", group + "", "userId", me + "").contains("\"uid\":" + member));
    }

    @Test
    public void adminAndMemberRulesOfTheManagementScreen() throws Exception {
        // As the plain member, the upgrade entry is hidden and neither the brief row nor the name
        // row starts anything.
        loginAs(member);
        Intent intent = new Intent().putExtra("groupid", group);
        ChatGroupMgrActivity plain = Robolectric.buildActivity(ChatGroupMgrActivity.class, intent).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.group_up).getVisibility());
        click(plain, R.id.linear_group_brife);
        // Idling lets ButterKnife's debounce take the next click; without it the name click would
        // be dropped and the null check below would pass for the wrong reason.
        ShadowLooper.idleMainLooper();
        click(plain, R.id.linear_group_name);
        // getNextStartedActivity pops the oldest started Intent, so null shows that neither click
        // started an activity.
        assertNull(shadowOf(plain).getNextStartedActivity());

        // Writing role 2 only to the member's local group-member row changes what the next screen
        // shows, so the screen takes the role from this table.
        GroupFriendEntivity m = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid=?", member + "").get(0);
        m.setRole("2");
        m.save();
        ChatGroupMgrActivity admin = Robolectric.buildActivity(ChatGroupMgrActivity.class, intent).setup().get();
        // With role 2 the join setting entry appears while the manage row and the upgrade stay
        // hidden.
        assertEquals(View.VISIBLE, admin.findViewById(R.id.add_set).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.ll_group_manage).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.group_up).getVisibility());
        click(admin, R.id.linear_group_brife);
        // Unlike the plain member, this role opens the brief editor.
        assertEquals(GroupBrifeEditActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        click(admin, R.id.linear_group_name); // renaming stays the creator's
        assertNull(shadowOf(admin).getNextStartedActivity());
    }

    /** Clicks the TextView with that text in the dialog's views. */
    private static void clickText(Dialog dialog, String text) {
        // Searches from the decor view, so items in any nested layout of the dialog are found; the
        // message names the missing text.
        assertTrue("no " + text, clickText(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first: a TextView whose text equals the label is clicked and performClick's result
     * returned; a ViewGroup's children are tried in order and the first success stops the walk.
     * Buttons match too, being TextViews, and a match that handles no click returns false, so the
     * search goes on with the siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
