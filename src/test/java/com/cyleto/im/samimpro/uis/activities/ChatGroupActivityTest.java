package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.audiovideo.AudioVideoContentBean;
import com.cyleto.im.samimpro.audiovideo.StartSelectUserActivity;
import com.cyleto.im.samimpro.audiovideo.my.MyAVchatActivity;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * Group chat against the server stand-in: a group of three (me, the owner; B, connected with a
 * socket of its own; C, not connected). ChatGroupActivity is opened as the groups tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {

    private StubServerProcess server;
    private Socket b;
    private long bId, cId, groupId;
    private String me;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private ActivityController<ChatGroupActivity> controller;
    private ChatGroupActivity chat;

    @Before
    public void setUp() throws Exception {
        // EventBus hands main-thread events to one handler; a looper reset at the end of an earlier
        // test can leave it waiting for a message that never runs: start from a fresh bus
        StandIn.freshEventBus();
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        Map<String, Object> a = StandIn.newUser("1383");
        StandIn.login(a);
        me = ToolsUtils.getMyUserId();
        Map<String, Object> bu = StandIn.newUser("1384");
        bId = StandIn.id(bu);
        cId = StandIn.id(StandIn.newUser("1385"));
        Map<String, Object> group = StandIn.answer("createGroup", "userId", me, "destIds", bId + "," + cId, "name", "三人群");
        groupId = ((Number) ((Map<?, ?>) group.get("data")).get("id")).longValue();
        // MainActivity keeps the group when the server announces it; here it is kept directly
        ImGroupEntivity g = new ImGroupEntivity();
        g.setId(groupId);
        g.setCurrentid(Long.parseLong(me));
        g.setName("三人群");
        g.setCreaterId(Long.parseLong(me));
        g.save();
        b = StandIn.connect(server, bu.get("token"), "1", received);
    }

    @After
    public void tearDown() {
        b.disconnect();
        App.socket.off();
        App.socket.disconnect();
        // EventBus delivers to the main thread through one handler: let it finish before the
        // looper is reset, or the next test's deliveries wait behind a message that never runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App.socket = null;
        App.userEntivity = null;
    }

    /** As the groups tab opens a group (the conversation list passes groupid and notLineNum) */
    private void open() {
        Intent intent = new Intent(App.getInstance(), ChatGroupActivity.class);
        intent.putExtra("groupSeri", ImGroupEntivity.findById(ImGroupEntivity.class, groupId));
        intent.putExtra("groupid", groupId);
        controller = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup();
        chat = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member's message to the group, as the server relays it */
    private void fromB(int messageType, String content) throws Exception {
        JSONObject msg = new JSONObject();
        msg.put("msgId", "b-" + System.nanoTime());
        msg.put("fromId", bId);
        msg.put("destId", groupId);
        msg.put("fromType", 2);
        msg.put("messageType", messageType);
        msg.put("content", content);
        msg.put("sendTime", System.currentTimeMillis());
        b.emit("chat", msg);
    }

    private JSONObject nextToB() throws Exception {
        JSONObject got = null;
        for (int i = 0; got == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            got = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("B got nothing", got);
        assertEquals(groupId, got.getLong("destId"));
        assertEquals(2, got.getInt("fromType"));
        return got;
    }

    @Test
    public void opensTheGroup() {
        open();
        assertTrue(((android.widget.TextView) chat.findViewById(R.id.pre_tv_title)).getText().toString().startsWith("三人群"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tongbao_utils).getVisibility());
    }

    @Test
    public void sentTextReachesTheOtherMembers() throws Exception {
        open();
        chat.mEditTextContent.setText("大家好");
        chat.sendBtn.performClick();

        JSONObject got = nextToB();
        assertEquals(34, got.getInt("messageType"));
        assertEquals("大家好", new JSONObject(got.getString("content")).getString("msgString"));
        waitFor(() -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
    }

    @Test
    public void memberMessageAppears() throws Exception {
        open();
        fromB(2, "来自B");
        waitFor(() -> shown("来自B") != null);
        // received text: shown on the member's side
        assertEquals(0, (int) shown("来自B").getType());
    }

    /** A member's text: translate, from the row's long-press menu, asks the stand-in and the row shows the translation */
    @Test
    public void memberTextIsTranslatedFromItsMenu() throws Exception {
        menuOfAMembersText().getMenu().performIdentifierAction(R.id.menu_chat_translate, 0);
        RecyclerView rows = chat.findViewById(R.id.pulltorefreshrecyclerview);

        waitFor(() -> "1".equals(chat.tblist.get(0).getIsShowFY()));
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        TextView fy = rows.getChildAt(1).findViewById(R.id.fy_tv);
        assertEquals(View.VISIBLE, fy.getVisibility());
        assertEquals("[zh] hello", fy.getText().toString());
    }

    /** 提醒 on a member's text: the date picker's choice is sent as a reminder and its answer toasted */
    @Test
    public void reminderIsSetFromATextsMenu() throws Exception {
        menuOfAMembersText().getMenu().performIdentifierAction(R.id.tip, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A member's text, opened in the chat and long-pressed: the row's popup menu */
    private PopupMenu menuOfAMembersText() throws Exception {
        open();
        fromB(34, "{\"msgString\":\"hello\",\"msgType\":\"texttype\"}");
        waitFor(() -> chat.tblist.size() == 1);
        RecyclerView rows = chat.findViewById(R.id.pulltorefreshrecyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        // the row comes after the pull-to-refresh header
        rows.getChildAt(1).findViewById(R.id.content_tv).performLongClick();
        Field f = ChatGroupActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        return (PopupMenu) f.get(chat);
    }

    /** Mention: @me is flagged for me, @C is not; a long press on a member's head @s him and the text carries his id */
    @Test
    public void mentionRules() throws Exception {
        fromB(34, "{\"msgString\":\"@C\",\"msgType\":\"texttype\",\"aiteId\":[" + cId + "]}");
        fromB(34, "{\"msgString\":\"@我\",\"msgType\":\"texttype\",\"aiteId\":[" + me + "]}");
        waitFor(() -> ImMessage.count(ImMessage.class, "uniqueness=?", new String[]{me + "__" + groupId}) == 2);
        java.util.List<AiteEntivity> flagged = AiteEntivity.listAll(AiteEntivity.class);
        assertEquals(1, flagged.size());
        ImMessage aiteMe = ImMessage.find(ImMessage.class, "msg_id=?", flagged.get(0).getMsgId()).get(0);
        assertTrue(aiteMe.getContent().contains("@我"));

        open();
        waitFor(() -> shown(aiteMe.getContent()) != null);
        chat.headImageLongClick(chat.tblist.indexOf(shown(aiteMe.getContent())), 0);
        assertTrue(chat.mEditTextContent.getText().toString().startsWith("@"));
        chat.sendBtn.performClick();
        JSONArray aite = new JSONObject(nextToB().getString("content")).getJSONArray("aiteId");
        assertEquals(bId, aite.getLong(0));
    }

    @Test
    public void voicePictureAndFileGoOut() throws Exception {
        open();
        File dir = App.getInstance().getCacheDir();
        File voice = write(new File(dir, "v.amr"));
        File pic = write(new File(dir, "p.jpg"));
        File doc = write(new File(dir, "d.txt"));
        chat.sendVoice(3f, voice.getPath());
        assertEquals(16, nextToB().getInt("messageType"));
        chat.sendImage(pic);
        assertEquals(3, nextToB().getInt("messageType"));
        chat.sendFile(doc.getPath());
        assertEquals(4, nextToB().getInt("messageType"));
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        ImMessage failed = ToolsUtils.getTbub(0, 1, 0, 1, "2-" + groupId + "-" + me + "-1", Long.parseLong(me), 2, groupId,
                "重发我", 2, System.currentTimeMillis(), System.currentTimeMillis(), 2, null, me + "__" + groupId, 0f, "");
        failed.setSendState(2);
        failed.save();
        open();
        waitFor(() -> chat.tblist.size() == 1);
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View fail = null;
        for (int i = 0; fail == null && i < list.getChildCount(); i++) {
            fail = list.getChildAt(i).findViewById(R.id.mysend_fail_img);
        }
        assertEquals(View.VISIBLE, fail.getVisibility());
        fail.performClick();

        assertEquals("重发我", nextToB().getString("content"));
    }

    /** A voice whose upload fails stays here, marked failed; a forwarded voice already carries its address and goes out */
    @Test
    public void voiceWhoseUploadFailsIsMarkedFailedAndAForwardedOneGoesOut() throws Exception {
        open();
        chat.sendVoice(3f, new File(App.getInstance().getCacheDir(), "never-recorded.amr").getPath());
        waitFor(() -> Integer.valueOf(2).equals(chat.tblist.get(0).getSendState()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, received.poll(1, TimeUnit.SECONDS));
        controller.pause().stop().destroy();

        ImMessage voice = new ImMessage();
        voice.setMsgId("fwd-" + System.nanoTime());
        voice.setMessageType(16);
        voice.setType(5);
        voice.setUserVoiceTime(3f);
        voice.setContent("{\"url\":\"" + server.httpUrl() + "v.amr\",\"time\":3.0}");
        Intent intent = new Intent(App.getInstance(), ChatGroupActivity.class)
                .putExtra("groupSeri", ImGroupEntivity.findById(ImGroupEntivity.class, groupId))
                .putExtra("groupid", groupId).putExtra("msg", voice);
        controller = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup();
        chat = controller.get();
        assertEquals(16, nextToB().getInt("messageType"));
    }

    /** The owner's messages, opened from the bar under the title, list only what the owner (me) sent */
    @Test
    public void ownerMessagesPanel() throws Exception {
        String uniq = me + "__" + groupId;
        ToolsUtils.getTbub(0, 1, 0, 1, "o1", Long.parseLong(me), 2, groupId, "群主说", 2, 1000L, 1000L, 0, null, uniq, 0f, "").save();
        ToolsUtils.getTbub(0, 1, 0, 0, "m1", groupId, 2, bId, "成员说", 2, 2000L, 2000L, 0, null, uniq, 0f, "").save();
        open();
        chat.findViewById(R.id.rl_down).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_top).getVisibility());
        RecyclerView top = chat.findViewById(R.id.pulltorefreshrecyclerview_top);
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == 1);
    }

    /** Silenced until a time to come: the input gives way to the notice and nothing goes out; once past, sending works */
    @Test
    public void silenceRules() throws Exception {
        ImGroupEntivity g = ImGroupEntivity.findById(ImGroupEntivity.class, groupId);
        g.setSilence(String.valueOf(System.currentTimeMillis() + 600_000));
        g.save();
        open();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.txt_nospick).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tongbao_utils).getVisibility());
        chat.sendZhen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, received.poll(1, TimeUnit.SECONDS));

        controller.pause().stop().destroy();
        g.setSilence(String.valueOf(System.currentTimeMillis() - 1000));
        g.save();
        open();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tongbao_utils).getVisibility());
        chat.sendZhen();
        assertEquals(76, nextToB().getInt("messageType"));
    }

    @Test
    public void shakeReachesTheMembers() throws Exception {
        open();
        chat.sendZhen();
        assertEquals(76, nextToB().getInt("messageType"));
    }

    /** A member's shake rings on the full screen; going in opens the group */
    @Test
    public void shakeScreenOpensTheGroup() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(App.getInstance(), GroupZhenZhenActivity.class);
        intent.putExtra("groupid", groupId + "");
        intent.putExtra("fromName", "B");
        GroupZhenZhenActivity zhen = Robolectric.buildActivity(GroupZhenZhenActivity.class, intent).setup().get();
        assertEquals("B", ((android.widget.TextView) zhen.findViewById(R.id.tv_name)).getText().toString());

        StandIn.click(zhen, R.id.ll_go);

        Intent next = shadowOf(zhen).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getLongExtra("groupid", 0));
        assertTrue(zhen.isFinishing());
    }

    /** The group call: with none going on it opens the pick-users screen; a member's call is joined on the call screen */
    @Test
    public void groupCallPicksUsersOrJoinsAMembersCall() throws Exception {
        open();
        shadowOf(App.getInstance()).clearNextStartedActivities(); // the login's main screen, the chat's permission request
        groupCall();
        assertEquals(StartSelectUserActivity.class.getName(), nextScreen());

        String call = new Gson().toJson(new AudioVideoContentBean(groupId + "", "[]"));
        fromB(163, call);
        waitFor(() -> shown(call) != null);
        groupCall();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent join = shadowOf(chat).getNextStartedActivity();
        assertEquals(MyAVchatActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(171, nextToB().getInt("messageType"));
        // B is still in the call: hanging up leaves it (0) rather than ending it for all (1)
        MyAVchatActivity room = Robolectric.buildActivity(MyAVchatActivity.class, join).setup().get();
        room.findViewById(R.id.btn_hang_up).performClick();
        assertEquals(0, shadowOf(room).getResultIntent().getIntExtra("endCode", -1));
    }

    /** The group call cell of the more panel (opened with its button when closed) */
    private void groupCall() {
        if (chat.tbbv.getVisibility() != View.VISIBLE) {
            chat.mess_iv.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        chat.tbbv.findViewById(R.id.group_audiovideo).performClick();
    }

    private String nextScreen() throws Exception {
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return shadowOf(chat).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pullLoadsTheCloudHistory() throws Exception {
        // B wrote while the group screen was closed; the server keeps it
        fromB(2, "早先的话");
        // the app's socket stores it as it comes; it is then taken out of the phone's store
        waitFor(() -> ImMessage.count(ImMessage.class, "content = ?", new String[]{"早先的话"}) > 0);
        ImMessage.deleteAll(ImMessage.class);
        open();
        chat.getCloudMessage("");
        waitFor(() -> shown("早先的话") != null);
    }

    /** A text typed here and a member's plain text: both in the group's history (as its management screen opens it); the typed one in the search */
    @Test
    public void typedTextIsInTheHistoryAndTheSearch() throws Exception {
        open();
        chat.mEditTextContent.setText("周末爬山");
        chat.sendBtn.performClick();
        nextToB();
        fromB(2, "爬山去哪");
        waitFor(() -> shown("爬山去哪") != null);

        Intent intent = new Intent().putExtra("uid", groupId + "").putExtra("startMsgId", "").putExtra("isGroup", 2);
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("周末爬山", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.txt_content)).getText().toString());

        // the search reads msgString: the typed text (a plain one is no message JSON to it)
        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();
        assertEquals(1, SearchMessageTest.search(search, "爬山").get(0).getNum());
    }

    private ImMessage shown(String content) {
        for (ImMessage m : chat.tblist) if (content.equals(m.getContent())) return m;
        return null;
    }

    private static File write(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the list refreshes through a delayed runnable: let the main looper's clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
