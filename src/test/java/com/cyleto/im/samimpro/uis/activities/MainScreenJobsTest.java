/*
 * Robolectric tests drive the logged-in main screen and the screens it opens against a server
 * process started through StandIn. setUp makes a fresh event bus, picks the shared server, creates
 * and logs in a new user, and keeps that user's record and id. A test then calls open() to build
 * MainActivity, acts through taps, menu items or server posts, and reads results from started
 * intents, toasts, dialogs or list rows. column() and polled() lay out a RecyclerView and read one
 * text per row, with polled() first advancing the main looper's clock for the one-second poll.
 * friend() and say() play other users over their own sockets, which tearDown disconnects after
 * tearing down the activity and logging out.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.constant.Constant;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.fragments.FindFragment;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.uis.fragments.FriendFragment;
import com.cyleto.im.samimpro.uis.fragments.GroudFragment;
import com.cyleto.im.samimpro.uis.fragments.MessageFragment;
import com.cyleto.im.samimpro.uis.fragments.SetTwoFragment;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.data.safe.MD5;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.socket.client.Socket;

/**
 * The main screen, logged in against the server stand-in: each tab's job through MainActivity
 * and its fragments, the "+" menu and logging out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Chosen by StandIn.use() in setUp; the release test switches to its own server and puts this
     * one back in its finally block.
     */
    private StubServerProcess server;
    /**
     * The logged-in user's record as StandIn.newUser returns it; its "mobile" and "token" entries
     * are read later, and me holds its id.
     */
    private Map<String, Object> meUser;
    private long me;
    /**
     * Set only by open(); tests that never open the main screen leave it null, and tearDown then
     * skips the destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Sockets of the users made by friend(), keyed by user id; say() emits through them and
     * tearDown disconnects each one.
     */
    private final Map<Long, Socket> others = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // EventBus hands main-thread events to one handler; a looper reset at the end of an earlier
        // test can leave it waiting for a message that never runs: start from a fresh bus
        StandIn.freshEventBus();
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        meUser = StandIn.newUser("1388");
        StandIn.login(meUser);
        me = StandIn.id(meUser);
    }

    @After
    public void tearDown() throws Exception {
        // the last click's debouncer and the bus's main-thread deliveries are left as the next test needs them
        StandIn.freeDebouncer();
        shadowOf(Looper.getMainLooper()).idle();
        // The logout and number-type tests build their screens directly and never set controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Socket s : others.values()) {
            s.disconnect();
        }
        StandIn.logOut();
    }

    private void open() {
        // Clears intents already started on the application, so a later nextStarted() isn't handed
        // one left over from login or setup.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        // setup() runs create, start, resume and visible, so each tab's fragment has a view by the
        // time a test looks it up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Taps a view of a tab bound with ButterKnife's @OnClick. */
    private static void tap(Fragment tab, int id) throws Exception {
        // Called before every tap, so a second tap in the same test is handled like the first.
        StandIn.freeDebouncer();
        tab.getView().findViewById(id).performClick();
    }

    private String nextStarted() {
        // getNextStartedActivity removes the oldest started intent, so each call reports one start
        // in order; null means nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The texts of one view in each row of a list, laid out on a phone-sized screen (header and footer rows have none). */
    static List<String> column(RecyclerView list, int id) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind the rows that fit;
        // rows below that height are not children and don't appear in the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Rows without the view are skipped, but a hidden view still yields "", so a row whose
            // unread count is hidden reads as "" and stays aligned with the other columns.
            if (t != null) {
                texts.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
            }
        }
        return texts;
    }

    /** The conversation list reloads on a one-second poll: lets the main looper's clock run a second, then the rows. */
    static List<String> polled(RecyclerView list, int id) {
        // Callers wrap this in waitFor, so every attempt moves the clock another second and gives
        // the poll another chance to pick up what the server pushed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return column(list, id);
    }

    /** Another user, a friend of mine here, whose app is connected to the stand-in. */
    private long friend(String nick) throws Exception {
        // Each call creates a new user, stores the friendship on my side under the given nick, and
        // connects that user's socket with its token so the server can relay its messages.
        Map<String, Object> u = StandIn.newUser("1389");
        StandIn.saveFriend(me, StandIn.id(u), nick);
        others.put(StandIn.id(u), StandIn.connect(server, u.get("token"), "1", null));
        return StandIn.id(u);
    }

    private void say(long from, String nick, String text) throws Exception {
        JSONObject msg = new JSONObject();
        // nanoTime keeps message ids distinct even when two are sent in the same millisecond.
        msg.put("msgId", "m-" + System.nanoTime());
        msg.put("fromId", from);
        msg.put("fromName", nick);
        msg.put("destId", me);
        msg.put("fromType", 1);
        msg.put("messageType", 2);
        msg.put("content", text);
        msg.put("sendTime", System.currentTimeMillis());
        // Sent on the friend's own socket, so the message reaches my app through the server as
        // coming from that friend.
        others.get(from).emit("chat", msg);
    }

    // ---------------------------------------------------------------- message tab

    @Test
    public void messageTabListsConversationsAndANewMessageMovesItsOwnToTheTopWithTheBadge() throws Exception {
        long zhang = friend("张三");
        long li = friend("李四");
        open();
        // The list is looked up once; every poll lays out this same RecyclerView again.
        RecyclerView list = StandIn.tab(main, MessageFragment.class).getView().findViewById(R.id.message_list);

        say(zhang, "张三", "早上好");
        // The 30-second limit covers the relay and the poll; the list must hold exactly one row,
        // named after the sender.
        waitFor(30000, () -> polled(list, R.id.message_name).equals(Arrays.asList("张三")));
        // The 5 ms sleep makes the next message's sendTime strictly later, so the newest-first
        // order checked below can't tie.
        Thread.sleep(5);
        say(li, "李四", "在吗");
        waitFor(30000, () -> polled(list, R.id.message_name).equals(Arrays.asList("李四", "张三")));
        assertEquals(Arrays.asList("在吗", "早上好"), column(list, R.id.message_content));
        // One unread message per row, so the tab badge checked next is their sum, 1+1=2.
        assertEquals(Arrays.asList("1", "1"), column(list, R.id.message_num));
        waitFor(() -> "2".equals(main.message_num.getText().toString()));

        Thread.sleep(5);
        // A second message from the first friend moves his row back to the top with count 2, and
        // the badge rises to 2+1=3.
        say(zhang, "张三", "今晚吃饭");
        waitFor(30000, () -> polled(list, R.id.message_content).equals(Arrays.asList("今晚吃饭", "在吗")));
        assertEquals(Arrays.asList("张三", "李四"), column(list, R.id.message_name));
        assertEquals(Arrays.asList("2", "1"), column(list, R.id.message_num));
        waitFor(() -> "3".equals(main.message_num.getText().toString()));
        assertEquals(View.VISIBLE, main.message_num.getVisibility());

        // a row opens that conversation's chat, which shows its messages
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.message_name);
            // Only the row whose name matches is clicked; rows without a name view are passed
            // over.
            if (name != null && "张三".equals(name.getText().toString())) list.getChildAt(i).performClick();
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(zhang, opened.getLongExtra("destid", 0));
        // Built from the intent the row started, so the chat gets its destid extra.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        // The chat holds both of that friend's messages, oldest first, so the newest is at index
        // 1.
        waitFor(() -> chat.tblist.size() == 2);
        assertEquals("今晚吃饭", chat.tblist.get(1).getContent());
        // read: its count and its part of the tab's badge go
        waitFor(30000, () -> polled(list, R.id.message_num).equals(Arrays.asList("", "1")));
        // The badge falls from 3 to 1: the two messages just read drop out and the other friend's
        // one unread message stays.
        waitFor(() -> "1".equals(main.message_num.getText().toString()));
    }

    @Test
    public void aTransferToMeAndAPaymentByScanningAddToTheAccountRowWhichListsBoth() throws Exception {
        // Both users get the MD5 of the same password, and the same hash is kept on my user below.
        String pwd = MD5.MD532("123456");
        // The mobile is "1387" plus seven digits of the microsecond clock, zero-padded; for
        // example nanoTime/1000 = 123456789012 gives 6789012, so "13876789012". The balance of 20
        // covers the transfer of 10.
        long friend = StandIn.id(StandIn.register("1387" + String.format("%07d", System.nanoTime() / 1000 % 10000000), "pw",
                "nickName", "王五", "balance", "20"));
        StandIn.post("setPayPwd", "userId", friend + "", "payPwd", pwd);
        open();
        RecyclerView list = StandIn.tab(main, MessageFragment.class).getView().findViewById(R.id.message_list);

        // the friend pays me from his app; the stand-in tells mine
        StandIn.post("paymoney", "amount", "10", "receiptId", me + "", "userId", friend + "", "payPwd", pwd);
        // The transfer alone makes a single row with an unread count of 1.
        waitFor(30000, () -> polled(list, R.id.message_num).equals(Arrays.asList("1")));

        // I scan the friend's receipt code for 4 from the "+" menu and pay it
        StandIn.post("setPayPwd", "userId", me + "", "payPwd", pwd);
        ToolsUtils.getUser().setPayInfo(pwd); // as the pay password screen keeps it
        // The code is the JSON of the receipt data that getmoney returns, prefixed "c_"; it is
        // handed back below as the scan's result.
        String code = "c_" + StandIn.data(StandIn.post("getmoney", "money", "4", "userId", friend + "")).toJSONString();
        StandIn.click(main, R.id.plus_add);
        // popupMenu is private, so reflection reaches the menu that the "+" click built and lets
        // the test trigger its scan item.
        Field f = MainActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        // The camera permission is granted first so that triggering the scan item starts the
        // scanner.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ((PopupMenu) f.get(main)).getMenu().performIdentifierAction(R.id.scan, 0);
        // Returns the code to MainActivity as if the scanner had finished, with request code 256
        // and the destid extra; handling that result starts PayActivity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 256, new Intent().putExtra("destid", code));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the balance to show 10.00, the transfer received above, before confirming.
        waitFor(() -> pay.tvBalance.getText().toString().contains("10.00"));
        pay.btSure.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordInputView)).setText("123456");
        dialog.findViewById(R.id.pay_commit).performClick();
        waitFor(pay::isFinishing);
        // The payment adds to the same account row, so there is still one row, now with a count of
        // 2.
        waitFor(30000, () -> polled(list, R.id.message_num).equals(Arrays.asList("2")));

        // the row lists both, newest first
        list.getChildAt(0).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView notices = account.findViewById(R.id.recycler_view);
        // Newest first: my payment of 4 is above the earlier transfer of 10.
        assertEquals(Arrays.asList("付款 4元", "王五向你转账10.00元"), column(notices, R.id.txt_content));

        // read: the row and the tab's badge lose the count; the next transfer counts 1 again
        waitFor(() -> polled(list, R.id.message_num).equals(Arrays.asList("")) && main.message_num.getVisibility() == View.GONE);
        // A fresh transfer of 1 after the row was read brings its count back to exactly 1, not 3.
        StandIn.post("paymoney", "amount", "1", "receiptId", me + "", "userId", friend + "", "payPwd", pwd);
        waitFor(30000, () -> polled(list, R.id.message_num).equals(Arrays.asList("1")));
    }

    /** Two system notices the stand-in keeps, pushed as XG's service broadcasts them: one row with their count opens their list. */
    @Test
    public void pushedSystemNoticesMakeTheirRowWhichOpensTheNoticeList() throws Exception {
        open();
        RecyclerView list = StandIn.tab(main, MessageFragment.class).getView().findViewById(R.id.message_list);
        for (String content : new String[]{"开会", "交报告"}) {
            // Each notice is first stored on the server, then the broadcast delivers it as a push
            // would.
            StandIn.post("setMsgAlert", "userId", me + "", "content", content);
            // setPackage limits the broadcast to this app's own receivers.
            main.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(main.getPackageName())
                    .putExtra("title", "提醒").putExtra("content", content));
        }
        // Both notices fold into a single row, which shows the latest content and a count of 2.
        waitFor(30000, () -> polled(list, R.id.message_name).equals(Arrays.asList("系统通知")));
        assertEquals(Arrays.asList("交报告"), column(list, R.id.message_content));
        assertEquals(Arrays.asList("2"), column(list, R.id.message_num));

        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks each row that has a name view; here that is only the notices row.
            if (list.getChildAt(i).findViewById(R.id.message_name) != null) list.getChildAt(i).performClick();
        }
        SystemNoticeListActivity notices = Robolectric.buildActivity(SystemNoticeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = notices.findViewById(R.id.recycler_view);
        // The notice list loads both notices, newest first.
        waitFor(() -> column(rows, R.id.txt_content).equals(Arrays.asList("交报告", "开会")));
    }

    // ---------------------------------------------------------------- contacts and groups tabs

    @Test
    public void contactsTabListsFriendsSortedByLetter() throws Exception {
        // the list is read from the friends kept here (the friends screens keep them as the server gives them)
        long id = 900001;
        for (String nick : new String[]{"王五", "阿明", "李四"}) {
            // Gson builds each friend from JSON the way a server reply would; ids count up from
            // 900001, so each is distinct.
            ImFriendEntivity f = new Gson().fromJson("{\"id\":" + id++ + ",\"nickName\":\"" + nick + "\"}", ImFriendEntivity.class);
            f.setCurrentid(me);
            f.setIsBlack("0");
            f.save();
        }
        open();
        StandIn.click(main, R.id.friend_layout);
        // Page index 1 is the contacts tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
        // The title shows the friend count, 3 here.
        assertTrue(main.title.getText().toString().contains("3"));

        RecyclerView list = StandIn.tab(main, FriendFragment.class).getView().findViewById(R.id.list_friend);
        // The expected order is by letter, not the order the friends were saved (王五 was saved
        // first).
        waitFor(() -> column(list, R.id.name).equals(Arrays.asList("阿明", "李四", "王五")));
    }

    @Test
    public void groupsTabListsTheGroupsImIn() throws Exception {
        open();
        // the main screen may make the socket again on start: the notice goes to the connection it ends with
        waitFor(() -> App.socket != null && App.socket.connected());
        // Waits one more second and checks the socket is still connected, so a reconnect during
        // start has already happened before the group is created.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled && App.socket.connected());
        long owner = StandIn.id(StandIn.newUser("1389"));
        // another user makes a group with me in it; the stand-in tells my app, which keeps the group
        StandIn.post("createGroup", "userId", owner + "", "destIds", me + "", "name", "周末爬山");
        StandIn.click(main, R.id.group);
        // Page index 2 is the groups tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
        RecyclerView list = StandIn.tab(main, GroudFragment.class).getView().findViewById(R.id.group_list);
        // The group reaches the list only after the server's notice arrives and the app stores it,
        // hence the 30-second limit.
        waitFor(30000, () -> column(list, R.id.name).equals(Arrays.asList("周末爬山")));
    }

    // ---------------------------------------------------------------- discover tab

    @Test
    public void discoverTabOpensMomentsAndTheLiveList() throws Exception {
        open();
        FindFragment find = StandIn.tab(main, FindFragment.class);
        tap(find, R.id.circle_layout);
        // A tap starts exactly one activity, so each nextStarted() call returns that tap's target.
        assertEquals(CircleActivity.class.getName(), nextStarted());
        tap(find, R.id.layout_live);
        assertEquals(LiveMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void smallVideoOpensTheLiveAppsPageOrShowsTheRefusal() throws Exception {
        open();
        FindFragment find = StandIn.tab(main, FindFragment.class);
        // no live app installed: its download page is opened
        tap(find, R.id.layout_small_video);
        // The start doesn't happen during the tap itself, so the test waits for it before reading
        // the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData() != null);

        // a user the stand-in doesn't know gets no token
        StandIn.loginAs(987654321L);
        // Resets toasts so that only a toast from this tap can satisfy the wait.
        ShadowToast.reset();
        tap(find, R.id.layout_small_video);
        waitFor(() -> "授权失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- me tab

    @Test
    public void meTabShowsTheProfileAndOpensSettingsAndTheLiveList() throws Exception {
        open();
        StandIn.click(main, R.id.set_layout);
        // Page index 4 is the me tab.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
        SetTwoFragment set = StandIn.tab(main, SetTwoFragment.class);
        // The expected nick is "u" followed by the user's mobile.
        assertEquals("u" + meUser.get("mobile"), ((TextView) set.getView().findViewById(R.id.nick)).getText().toString());
        assertEquals("ID：" + me, ((TextView) set.getView().findViewById(R.id.user_id_text)).getText().toString());

        tap(set, R.id.privacy);
        assertEquals(SetTwoActivity.class.getName(), nextStarted());
        tap(set, R.id.layout_live);
        assertEquals(LiveMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void nextWhenTheNumberTypesFailedToLoadDoesNothing() throws Exception {
        App.loginUrl = "http://127.0.0.1:1/"; // nothing listens there: the types' request fails
        // PGNets is rebuilt after loginUrl changes, so the types request goes to the dead address.
        PGNets.newInstance();
        LiangSelecterSortActivity sort = Robolectric.buildActivity(LiangSelecterSortActivity.class).setup().get();
        waitFor(() -> "请求数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Switches back to the server; the screen's types stay unloaded because that request has
        // already failed.
        StandIn.use();
        // Drains every intent started so far, so the assertNull below reflects only the ok click.
        while (shadowOf(sort).getNextStartedActivity() != null) {
            // what the login started before
        }
        StandIn.click(sort, R.id.ok);
        // With no type loaded, ok starts nothing.
        assertNull(shadowOf(sort).getNextStartedActivity());
    }

    /** 靓号: the stand-in's types, then free numbers of the picked type with their prices; the picked number's payment ends unpaid */
    @Test
    public void prettyNumberIsPickedAndItsPaymentEndsUnpaid() throws Exception {
        open();
        // Kept so the test can check that the unpaid purchase left my number unchanged.
        String myNumber = ToolsUtils.getUser().getIMNo();
        tap(StandIn.tab(main, SetTwoFragment.class), R.id.txt_buy_im);
        LiangSelecterSortActivity sort = Robolectric.buildActivity(LiangSelecterSortActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView types = sort.findViewById(R.id.recycler_view);
        waitFor(() -> types.getAdapter().getItemCount() > 0);
        // The server's three types in its order; row 1, clicked next, is ABABA.
        assertEquals(Arrays.asList("豹子号", "ABABA", "尾号三连"), column(types, R.id.txt_name));
        types.getChildAt(1).performClick();
        StandIn.click(sort, R.id.ok);

        LiangSelecterIMActivity pick = Robolectric.buildActivity(LiangSelecterIMActivity.class,
                shadowOf(sort).getNextStartedActivity()).setup().get();
        RecyclerView numbers = pick.findViewById(R.id.recycler_view);
        waitFor(() -> numbers.getAdapter().getItemCount() > 0);
        List<String> listed = column(numbers, R.id.txt_num);
        for (String n : listed) {
            // Each number must be ABABA with two different digits: 12121 matches, while 11111
            // fails because the lookahead forbids the second digit from equalling the first.
            assertTrue(n, n.matches("(\\d)(?!\\1)(\\d)\\1\\2\\1"));
        }
        // The price of row 1, the row picked next, which the pay screen must show too.
        assertEquals("￥：288.00", column(numbers, R.id.txt_price).get(1));
        numbers.getChildAt(1).performClick();
        StandIn.click(pick, R.id.ok);

        LiangSelecterPayTypeActivity pay = Robolectric.buildActivity(LiangSelecterPayTypeActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        assertEquals("￥：288.00", ((TextView) pay.findViewById(R.id.txt_price)).getText().toString());
        pay.findViewById(R.id.radio_alipay).performClick();
        StandIn.click(pay, R.id.register);
        // The payment ends with the pay_fail text shown as a toast.
        waitFor(() -> pay.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(myNumber, ToolsUtils.getUser().getIMNo());
        // the number is still free
        assertEquals("可用", StandIn.data(StandIn.post("wmsMobile/checkNumber", "num", listed.get(1))).getString("info"));
        // the pay screen leaves its arrow to the base's onClick
        pay.findViewById(R.id.pre_v_back).performClick();
        assertTrue(pay.isFinishing());
    }

    /** A stand-in started announcing 1.1 with a file of its own: the start offers it and downloads it from there, and 检查更新 offers it too. */
    @Test
    public void aNewerReleaseIsOfferedAtTheStartAndInAbout() throws Exception {
        // A temp file with known content serves as the release; its name is part of the download
        // URL checked at the end.
        File apk = File.createTempFile("SamIM-1.1", ".apk");
        Files.write(apk.toPath(), "release 1.1".getBytes(StandardCharsets.UTF_8));
        // The server is started with version 1.1 and that file as its release file.
        StubServerProcess released = StubServerProcess.start("--version", "1.1", "--version-url", apk.getPath());
        try {
            // Both login and start-up now talk to this server; the finally block restores the
            // shared one.
            StandIn.use(released);
            StandIn.login(StandIn.newUser("1389"));
            open();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.have_usable_new_vsesion_V) + "1.1", ((TextView) update.findViewById(R.id.version)).getText().toString());
            update.findViewById(R.id.update_commit).performClick();
            // The download is saved as ChangLiao.apk under Constant.APK_URL, whatever name the
            // server gives the file.
            File got = new File(Constant.APK_URL, "ChangLiao.apk");
            // Matching the content byte for byte shows the file came from this server's temp file.
            waitFor(() -> got.isFile() && "release 1.1".equals(new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8)));

            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.layout_check_version).performClick();
            // The about screen's check must show a new AlertDialog, not the start-up dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != update);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the click, so the browser intent is started before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // The link is the server's HTTP base, then download/, then the temp file's name.
            assertEquals(released.httpUrl() + "download/" + apk.getName(), shadowOf(about).getNextStartedActivity().getDataString());
        } finally {
            // Stops the extra server even when an assertion fails, and restores the shared one so
            // tearDown logs out against it.
            released.stop();
            StandIn.use(server);
        }
    }

    // ---------------------------------------------------------------- "+" menu

    @Test
    public void plusMenuOpensCreateGroupAddContactsAndScan() throws Exception {
        open();
        StandIn.click(main, R.id.plus_add);
        Field f = MainActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        // The same menu object serves all three items, so each is triggered in turn without
        // clicking "+" again.
        android.view.Menu menu = ((PopupMenu) f.get(main)).getMenu();

        menu.performIdentifierAction(R.id.create_group, 0);
        assertEquals(SelecteGroupFriendActivity.class.getName(), nextStarted());
        // adding friends goes through the phone's contacts
        menu.performIdentifierAction(R.id.add_contacts, 0);
        assertEquals(PhoneConstantActivity.class.getName(), nextStarted());
        // The camera permission is granted before the scan item, so it starts the scanner.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        menu.performIdentifierAction(R.id.scan, 0);
        assertEquals(CommonScanActivity.class.getName(), nextStarted());
    }

    // ---------------------------------------------------------------- log out

    @Test
    public void logOutFromSettingsReturnsToLogin() throws Exception {
        // Settings are built without open(), so controller stays null for tearDown.
        SetTwoActivity settings = Robolectric.buildActivity(SetTwoActivity.class).setup().get();
        settings.findViewById(R.id.txt_logout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logging out clears App.socket.
        assertNull(App.socket);
        assertFalse(ToolsUtils.saveLoginstate(settings, false, 2));
    }
}
