package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * One-to-one chat against the server stand-in: logged in as one user, a second user connected
 * with a socket of its own; ChatActivity is opened with the bundle the conversation list passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private StubServerProcess server;
    private Socket other;
    private long otherId;
    private String me;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        // EventBus hands main-thread events to one handler; a looper reset at the end of an earlier
        // test can leave it waiting for a message that never runs: start from a fresh bus
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        StandIn.login(StandIn.newUser("1382"));
        me = ToolsUtils.getMyUserId();
        Map<String, Object> b = StandIn.newUser("1382");
        otherId = StandIn.id(b);
        // the second user is a friend: messages from others are dropped
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(otherId);
        friend.setCurrentid(Long.parseLong(me));
        friend.setName("B");
        friend.save();
        other = StandIn.connect(server, b.get("token"), "1", received);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        other.disconnect();
        App.socket.off();
        App.socket.disconnect();
        App.socket = null;
        App.userEntivity = null;
    }

    /** Opens the chat as the conversation list does: destid of the friend */
    private void open() {
        Intent intent = new Intent(App.getInstance(), ChatActivity.class);
        intent.putExtra("destid", otherId);
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
    }

    /** The chat's own adapter (the pull-to-refresh list shows it inside a wrapper of its own) */
    private ChatRecyclerAdapter adapter() throws Exception {
        java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("tbAdapter");
        f.setAccessible(true);
        return (ChatRecyclerAdapter) f.get(chat);
    }

    @Test
    public void sentTextReachesTheOtherUser() throws Exception {
        open();
        chat.mEditTextContent.setText("你好");
        chat.sendBtn.performClick();

        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("你好", got.getString("content"));
        assertEquals(me, got.getString("fromId"));
        assertEquals(2, got.getInt("messageType"));
        waitFor(30000, () -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
        assertEquals("", chat.mEditTextContent.getText().toString());
    }

    @Test
    public void messageFromTheOtherUserAppears() throws Exception {
        open();
        JSONObject msg = new JSONObject();
        msg.put("msgId", "b-" + System.nanoTime());
        msg.put("fromId", otherId);
        msg.put("destId", Long.parseLong(me));
        msg.put("fromType", 1);
        msg.put("messageType", 2);
        msg.put("content", "来自对方");
        msg.put("sendTime", System.currentTimeMillis());
        other.emit("chat", msg);

        waitFor(30000, () -> chat.tblist.size() == 1);
        assertEquals("来自对方", chat.tblist.get(0).getContent());
        // received text: even type, shown on the other user's side
        assertEquals(0, adapter().getItemViewType(0));
    }

    @Test
    public void withdrawnMessageIsReplacedByATip() throws Exception {
        open();
        chat.mEditTextContent.setText("撤回我");
        chat.sendBtn.performClick();
        waitFor(30000, () -> received.size() == 1 && chat.tblist.get(0).getId() != null);
        received.clear();

        chat.onMessageMenu(R.id.menu_chat_withdraw, 0);

        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        assertEquals(32, got.getInt("messageType"));
        assertEquals(1, chat.tblist.size());
        assertEquals(17, (int) chat.tblist.get(0).getType());
        assertEquals(0, ImMessage.find(ImMessage.class, "content=?", "撤回我").size());
    }

    @Test
    public void translationComesFromTheStandIn() throws Exception {
        open();
        chat.mEditTextContent.setText("hello");
        chat.sendBtn.performClick();
        waitFor(30000, () -> chat.tblist.size() == 1);

        chat.onMessageMenu(R.id.menu_chat_translate, 0);

        waitFor(30000, () -> "1".equals(chat.tblist.get(0).getIsShowFY()));
        assertNotNull(chat.tblist.get(0).getContent_fy());
    }

    @Test
    public void pullLoadsOlderHistory() throws Exception {
        for (int i = 0; i < 20; i++) {
            ToolsUtils.getTbub(1, 1, 0, 1, "h" + i, Long.parseLong(me), 1, otherId, "m" + i, 2,
                    1000L + i, 1000L + i, 0, null, me + "_" + otherId, 0f, "").save();
        }
        open();
        // the last, partial page first: 20 = 15 + 5
        assertEquals(5, chat.tblist.size());
        assertEquals("m15", chat.tblist.get(0).getContent());

        chat.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, chat.tblist.size());
        assertEquals("m0", chat.tblist.get(0).getContent());
    }

    @Test
    public void readDeleteMessageGoesAfterReading() throws Exception {
        ImMessage rd = ToolsUtils.getTbub(1, 1, 0, 36, "rd1", Long.parseLong(me), 1, otherId, "http://x/a.jpg", 31,
                System.currentTimeMillis(), System.currentTimeMillis(), 0, null, me + "_" + otherId, 0f, "");
        rd.setRead(true);
        rd.save();
        open();
        assertEquals(1, chat.tblist.size());

        chat.readDeleteDone(0);

        assertEquals(0, chat.tblist.size());
        assertEquals(0, ImMessage.find(ImMessage.class, "msg_id=?", "rd1").size());
    }

    @Test
    public void chatBackgroundOfThisConversationIsShown() throws Exception {
        BGchat bg = new BGchat();
        bg.setCreatid(me);
        bg.setSessionid("1_" + otherId);
        bg.setBgchat("/sdcard/bg.png");
        bg.save();
        open();
        assertEquals("/sdcard/bg.png", chat.findViewById(R.id.imageView_bg).getTag(R.id.imageView_bg));
    }

    @Test
    public void withdrawRule() {
        long now = 10_000_000L;
        ImMessage mine = new ImMessage();
        mine.setType(1);
        mine.setSendTime(now - 179_000);
        assertTrue(ChatActivity.canWithdraw(mine, now));
        mine.setSendTime(now - 180_000);
        assertFalse(ChatActivity.canWithdraw(mine, now));
        ImMessage theirs = new ImMessage();
        theirs.setType(0);
        theirs.setSendTime(now);
        assertFalse(ChatActivity.canWithdraw(theirs, now));
    }
}
