package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.testsupport.ShadowMicRecorder;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.SearchMessageBean;
import com.cyleto.im.samimpro.utils.SmileUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.yuyh.library.audiovideo.VideoRecorderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
    /**
     * The second user's socket, connected in setUp and disconnected in tearDown.
     */
    private Socket other;
    private long otherId;
    /**
     * The logged-in user's id as a string, compared with the "fromId" strings of sent messages and
     * parsed to a long where a message or friend row needs a number.
     */
    private String me;
    /**
     * Filled by the second socket's "chat" handler on the socket's own thread, so a blocking queue
     * lets the test thread poll it with a timeout.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Stays null in tests that never call open(), which is why tearDown checks it.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    /**
     * The order matters: the bus is replaced before any screen registers, use() sets App.loginUrl
     * before login posts to it, and the main screen is put on top before messages can arrive.
     */
    @Before
    public void setUp() throws Exception {
        // EventBus hands main-thread events to one handler; a looper reset at the end of an earlier
        // test can leave it waiting for a message that never runs: start from a fresh bus
        StandIn.freshEventBus();
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        // Both users get the same prefix; the remaining seven digits come from the clock, so the
        // two calls give different mobiles.
        StandIn.login(StandIn.newUser("1382"));
        me = ToolsUtils.getMyUserId();
        Map<String, Object> b = StandIn.newUser("1382");
        otherId = StandIn.id(b);
        // the second user is a friend: messages from others are dropped
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(otherId);
        // The friend row belongs to the logged-in user (currentid = me); without it, messages from
        // the second user are dropped.
        friend.setCurrentid(Long.parseLong(me));
        friend.setName("B");
        friend.save();
        // Device "1" is the chat connection, and its messages go to `received`.
        other = StandIn.connect(server, b.get("token"), "1", received);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the lifecycle down in order so the chat unregisters and releases what it holds
            // before the next test.
            controller.pause().stop().destroy();
        }
        other.disconnect();
        // Closes the app's IM socket and clears App.userEntivity, so the next setUp logs in from
        // scratch.
        StandIn.logOut();
    }

    /** Opens the chat as the conversation list does: destid of the friend */
    private void open() {
        Intent intent = new Intent(App.getInstance(), ChatActivity.class);
        // The chat reads the friend from the long extra "destid".
        intent.putExtra("destid", otherId);
        // setup() runs create, start and resume, so the views and the history load are ready when
        // it returns.
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
    }

    /** The chat's own adapter (the pull-to-refresh list shows it inside a wrapper of its own) */
    private ChatRecyclerAdapter adapter() throws Exception {
        // The private tbAdapter is read directly so that getItemViewType(i) refers to tblist index
        // i.
        java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("tbAdapter");
        f.setAccessible(true);
        return (ChatRecyclerAdapter) f.get(chat);
    }

    @Test
    public void sentTextReachesTheOtherUser() throws Exception {
        open();
        chat.mEditTextContent.setText("你好");
        chat.sendBtn.performClick();

        // Blocks up to 20 s and returns null on timeout, which the next assertion catches.
        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        // as the group chat sends text: a FaceBody of msgType "texttype", message type 34
        JSONObject body = new JSONObject(got.getString("content"));
        assertEquals("你好", body.getString("msgString"));
        assertEquals("texttype", body.getString("msgType"));
        assertEquals(me, got.getString("fromId"));
        assertEquals(34, got.getInt("messageType"));
        waitFor(30000, () -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
        assertEquals("", chat.mEditTextContent.getText().toString());
        // 21 is the view type of a text row of mine.
        assertEquals(21, adapter().getItemViewType(0));
        // rowView lays the list out first, so the bound TextView holds the shown msgString.
        assertEquals("你好", ((android.widget.TextView) rowView(R.id.content_tv)).getText().toString());
    }

    @Test
    public void typedTextIsFoundBySearch() throws Exception {
        open();
        chat.mEditTextContent.setText("周末爬山");
        chat.sendBtn.performClick();
        // Searching only after the send is confirmed makes sure the message has been stored where
        // search reads it.
        waitFor(30000, () -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));

        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();
        // A single match whose userId is the friend's id, because the conversation is with
        // otherId.
        List<SearchMessageBean> found = SearchMessageTest.search(search, "爬山");
        assertEquals(1, found.size());
        assertEquals(otherId + "", found.get(0).getUserId());
    }

    @Test
    public void messageFromTheOtherUserAppears() throws Exception {
        open();
        // Built in the same shape the chat sends: the content is itself a JSON string holding
        // msgString and msgType.
        JSONObject msg = new JSONObject();
        msg.put("msgId", "b-" + System.nanoTime());
        msg.put("fromId", otherId);
        msg.put("destId", Long.parseLong(me));
        msg.put("fromType", 1);
        msg.put("messageType", 34);
        msg.put("content", "{\"msgString\":\"来自对方\",\"msgType\":\"texttype\"}");
        msg.put("sendTime", System.currentTimeMillis());
        // Emitted without an ack callback; only the chat's list is checked.
        other.emit("chat", msg);

        waitFor(30000, () -> chat.tblist.size() == 1);
        // received text: even type, shown on the other user's side with its msgString
        assertEquals(22, adapter().getItemViewType(0));
        assertEquals("来自对方", ((android.widget.TextView) rowView(R.id.content_tv)).getText().toString());
    }

    @Test
    public void withdrawnMessageIsReplacedByATip() throws Exception {
        open();
        chat.mEditTextContent.setText("撤回我");
        chat.sendBtn.performClick();
        // Waits both for delivery and for the local row to be saved (non-null id), since the
        // withdraw works on the stored message.
        waitFor(30000, () -> received.size() == 1 && chat.tblist.get(0).getId() != null);
        // Cleared so the next poll sees only the withdraw notice, not a leftover text.
        received.clear();

        chat.onMessageMenu(R.id.menu_chat_withdraw, 0);

        JSONObject got = received.poll(20, TimeUnit.SECONDS);
        // 32 is the withdraw notice the other user gets.
        assertEquals(32, got.getInt("messageType"));
        assertEquals(1, chat.tblist.size());
        // The row stays in place but changes to type 17, shown as a tip.
        assertEquals(17, (int) chat.tblist.get(0).getType());
        // No text row (message_type 34) is left in the local store.
        assertEquals(0, ImMessage.find(ImMessage.class, "message_type=?", "34").size());
    }

    @Test
    public void translationComesFromTheStandIn() throws Exception {
        open();
        chat.mEditTextContent.setText("hello");
        chat.sendBtn.performClick();
        waitFor(30000, () -> chat.tblist.size() == 1);

        chat.onMessageMenu(R.id.menu_chat_translate, 0);

        // isShowFY "1" means the translation is shown.
        waitFor(30000, () -> "1".equals(chat.tblist.get(0).getIsShowFY()));
        // content_fy carries the translated words, not the raw JSON content with its msgString
        // key.
        assertTrue(chat.tblist.get(0).getContent_fy().contains("hello"));
        assertFalse(chat.tblist.get(0).getContent_fy().contains("msgString"));
        assertEquals(View.VISIBLE, rowView(R.id.fy_tv).getVisibility());
    }

    @Test
    public void pullLoadsOlderHistory() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty stored rows of the same conversation (me_otherId) with send times 1000..1019,
            // so "m0" is oldest and "m19" newest.
            ToolsUtils.getTbub(1, 1, 0, 1, "h" + i, Long.parseLong(me), 1, otherId, "m" + i, 2,
                    1000L + i, 1000L + i, 0, null, me + "_" + otherId, 0f, "").save();
        }
        open();
        // the last, partial page first: 20 = 15 + 5
        assertEquals(5, chat.tblist.size());
        assertEquals("m15", chat.tblist.get(0).getContent());

        // A pull-to-refresh asks for the older page.
        chat.onRefresh();
        // The older page is added through posted work, so the main looper has to run before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, chat.tblist.size());
        // The full history now starts with the oldest row.
        assertEquals("m0", chat.tblist.get(0).getContent());
    }

    @Test
    public void readDeleteMessageGoesAfterReading() throws Exception {
        ImMessage rd = ToolsUtils.getTbub(1, 1, 0, 36, "rd1", Long.parseLong(me), 1, otherId, "http://x/a.jpg", 31,
                System.currentTimeMillis(), System.currentTimeMillis(), 0, null, me + "_" + otherId, 0f, "");
        // Marked read before saving, so this read-then-delete row is already in the read state
        // when the chat opens.
        rd.setRead(true);
        rd.save();
        open();
        assertEquals(1, chat.tblist.size());

        // Called as the screen does when the read-then-delete message has been viewed.
        chat.readDeleteDone(0);

        assertEquals(0, chat.tblist.size());
        // The row is gone from the local store too, not only from the list.
        assertEquals(0, ImMessage.find(ImMessage.class, "msg_id=?", "rd1").size());
    }

    @Test
    public void chatBackgroundOfThisConversationIsShown() throws Exception {
        BGchat bg = new BGchat();
        bg.setCreatid(me);
        // The session key is "1_" plus the friend's id; the chat looks the background up by this
        // key and by creatid.
        bg.setSessionid("1_" + otherId);
        bg.setBgchat("/sdcard/bg.png");
        bg.save();
        open();
        // The chat keeps the chosen path as a tag under the view's own id, so the test checks the
        // path rather than a decoded bitmap.
        assertEquals("/sdcard/bg.png", chat.findViewById(R.id.imageView_bg).getTag(R.id.imageView_bg));
    }

    /** What the other user gets next (the main looper runs meanwhile: acks and list refreshes) */
    private JSONObject next() throws Exception {
        JSONObject got = null;
        // At most 200 rounds of 100 ms looper time and a 100 ms poll, about 20 s of wall time, so
        // the looper can run acks and list refreshes while the test waits.
        for (int i = 0; got == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            got = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the other user got nothing", got);
        // next() only accepts messages the chat sent to the friend; anything else fails here.
        assertEquals(me, got.getString("fromId"));
        assertEquals(otherId, got.getLong("destId"));
        return got;
    }

    /** Opens the more panel with its button (when closed) and taps one of its cells */
    private void more(int cell) {
        // The panel is opened only when hidden, because a click on mess_iv while it is shown could
        // close it instead.
        if (chat.tbbv.getVisibility() != View.VISIBLE) {
            chat.mess_iv.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The panel is paged, so every page is searched for the cell.
        for (View page : chat.tbbv.views) {
            if (page.findViewById(cell) != null) {
                page.findViewById(cell).performClick();
            }
        }
    }

    /** The screen the chat started for a result runs and its answer goes back to the chat */
    private void answer(ShadowActivity.IntentForResult started, Class<? extends Activity> screen) {
        // Only create() is run; the result the screen has set by then is handed to the chat with
        // the original intent, as if the screen had finished.
        Activity a = Robolectric.buildActivity(screen, started.intent).create().get();
        shadowOf(chat).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private static File file(String name, boolean png) throws Exception {
        File f = new File(App.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 8x8 PNG lets image code decode it; other files just get four bytes.
            if (png) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{1, 2, 3, 4});
            }
        }
        return f;
    }

    /** A shown row's view (the list laid out as on a phone) */
    private View rowView(int id) {
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        // Without an exact measure and layout, the RecyclerView has no child views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Only a visible view counts, because rows can hold views of other kinds that stay
            // hidden.
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        throw new AssertionError("no row shows it");
    }

    @Test
    public void emojiAndStickersReachTheOtherUser() throws Exception {
        open();
        // the emoji page the chat builds (ExpressionAdapter cells f1..f27 and delete): its first cell
        Method page = ChatBaseActivity.class.getDeclaredMethod("getGridChildView", int.class);
        page.setAccessible(true);
        GridView grid = ((View) page.invoke(chat, 1)).findViewById(R.id.gridview);
        // Position 0 is the first cell, which puts SmileUtils.f1 into the text box.
        grid.performItemClick(null, 0, 0);
        assertEquals(SmileUtils.f1, chat.mEditTextContent.getText().toString());
        chat.sendBtn.performClick();
        JSONObject got = next();
        assertEquals(34, got.getInt("messageType"));
        assertEquals(SmileUtils.f1, new JSONObject(got.getString("content")).getString("msgString"));

        // the emoji button opens the sticker keyboard; a small sticker, then a web image
        chat.emoji.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, chat.bqmmKeyboard.getVisibility());
        // A sticker goes out as text type 34 with msgType "facetype" and the sticker's code in its
        // content.
        chat.bqmmKeyboard.sendSticker(new DTStoreSticker("s01", "[笑]"));
        got = next();
        assertEquals(34, got.getInt("messageType"));
        assertEquals("facetype", new JSONObject(got.getString("content")).getString("msgType"));
        assertTrue(got.getString("content").contains("s01"));
        // A web image goes out as 34 with msgType "webtype".
        chat.bqmmKeyboard.sendImage(new DTImage("http://127.0.0.1/s.gif", "d1", 120, 120, true, "动图"));
        got = next();
        assertEquals(34, got.getInt("messageType"));
        assertEquals("webtype", new JSONObject(got.getString("content")).getString("msgType"));
        // Three rows, the last (the web image) shown with view type 19.
        waitFor(30000, () -> chat.tblist.size() == 3 && adapter().getItemViewType(2) == 19);
    }

    @Test
    @Config(shadows = ShadowMicRecorder.class)
    public void voiceIsRecordedSentAndPlayed() throws Exception {
        // Every source plays for 3000 ms, so the 4 s idled later outlasts the playback and lets it
        // complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        chat.voiceIv.performClick();
        assertEquals(View.VISIBLE, chat.voiceBtn.getVisibility());
        // The press starts the recording through ShadowMicRecorder, which writes bytes to the
        // output file on stop.
        chat.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // held for more than the shortest recording (the button times the hold by the wall clock)
        long held = System.currentTimeMillis() + 1200;
        while (System.currentTimeMillis() < held) {
            // The hold is timed by the wall clock, so real time has to pass while the looper keeps
            // running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        chat.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        JSONObject got = next();
        assertEquals(16, got.getInt("messageType"));
        JSONObject voice = new JSONObject(got.getString("content"));
        assertTrue(voice.getString("url").startsWith("http"));
        assertEquals(3, voice.getInt("time"));

        // a tap on the row plays it until the player completes
        waitFor(30000, () -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
        // The row is tapped only after the send is confirmed, so it plays the stored voice.
        rowView(R.id.voice_ll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second of looper time is enough to start playing but short of the 3000 ms length.
        assertTrue(adapter().isPlaying(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(adapter().isPlaying(0));
    }

    @Test
    public void pictureVideoAndFileGoOut() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open();
        // a picture from the gallery
        PictureSelector.give(Collections.singletonList(new LocalMedia(file("p.png", true).getPath(), "image/png")));
        more(R.id.image_bottom_group);
        // The image cell starts the picker for a result; answer() returns its pick to the chat.
        answer(shadowOf(chat).getNextStartedActivityForResult(), PictureSelectorActivity.class);
        JSONObject got = next();
        assertEquals(3, got.getInt("messageType"));
        assertTrue(got.getString("content").startsWith("http"));
        // a picture and a video picked together: both go out
        PictureSelector.give(Arrays.asList(new LocalMedia(file("q.png", true).getPath(), "image/png"),
                new LocalMedia(file("m.mp4", false).getPath(), "video/mp4")));
        more(R.id.image_bottom_group);
        answer(shadowOf(chat).getNextStartedActivityForResult(), PictureSelectorActivity.class);
        // Compared as a set because the picture (3) and the video (30) can arrive in either order.
        assertEquals(new HashSet<>(Arrays.asList(3, 30)),
                new HashSet<>(Arrays.asList(next().getInt("messageType"), next().getInt("messageType"))));

        // a short video from the recorder (the camera app hands it back)
        more(R.id.video_layout);
        ShadowActivity.IntentForResult rec = shadowOf(chat).getNextStartedActivityForResult();
        // The recorder screen starts a capture of its own; the capture is answered with a file Uri
        // so the recorder sets its result, which is then passed on to the chat.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, rec.intent).create().get();
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("c.mp4", false))));
        shadowOf(chat).receiveResult(rec.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        got = next();
        assertEquals(30, got.getInt("messageType"));
        assertTrue(new JSONObject(got.getString("content")).getString("vedioUrl").startsWith("http"));

        // a file from the file picker
        File doc = file("d.txt", false);
        more(R.id.send_file);
        // The file cell shows a FilePickerDialog rather than starting a screen.
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        picker.markFiles(Collections.singletonList(doc.getPath()));
        // The dialog's select button hands the marked path to the chat, which sends it as type 4
        // with the file's name.
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        got = next();
        assertEquals(4, got.getInt("messageType"));
        assertEquals("d.txt", new JSONObject(got.getString("content")).getString("fileName"));
    }

    /** 收藏: my text and the friend's picture are kept and listed as the chat shows them; one tapped in the list from the chat goes to the friend */
    @Test
    public void messagesAreCollectedListedAndSentFromTheList() throws Exception {
        open();
        chat.mEditTextContent.setText("记住这句");
        chat.sendBtn.performClick();
        waitFor(30000, () -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
        // A picture (type 3) from the friend, with a URL as its content.
        other.emit("chat", new JSONObject().put("msgId", "p-" + System.nanoTime()).put("fromId", otherId).put("destId", Long.parseLong(me))
                .put("fromType", 1).put("messageType", 3).put("content", "http://127.0.0.1/p.png").put("sendTime", System.currentTimeMillis()));
        waitFor(30000, () -> chat.tblist.size() == 2);
        for (int i = 0; i < 2; i++) {
            // Reset each round so the wait sees this round's toast, not the previous one.
            ShadowToast.reset();
            chat.onMessageMenu(R.id.menu_chat_collect, i);
            waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }

        // The cell starts CollectionActivity for a result.
        more(R.id.callaction_group);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, started.intent).setup().get();
        ListView rows = collection.findViewById(R.id.list_collection);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The friend's picture is listed first, prefixed with the name "B" saved in setUp and
        // shown as "[图片]".
        assertEquals("B：[图片]", rows.getAdapter().getItem(0));
        assertEquals(ToolsUtils.getNick(ToolsUtils.getUser()) + "：记住这句", rows.getAdapter().getItem(1));
        // Cleared so only messages caused by the tap are read below.
        received.clear();
        // Row 1 is my collected text; tapping it sets the screen's result, which is passed back to
        // the chat.
        rows.performItemClick(null, 1, 1);
        shadowOf(chat).receiveResult(started.intent, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        JSONObject got = next();
        while (got.getInt("messageType") == 33) {
            got = next(); // read receipts of the picture
        }
        assertEquals(34, got.getInt("messageType"));
        assertEquals("记住这句", new JSONObject(got.getString("content")).getString("msgString"));
    }

    @Test
    public void chosenLocationIsSent() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        more(R.id.location_layout);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // The location screen is started with request code 104.
        assertEquals(104, started.requestCode);

        // what LocationActivity hands back: the map's screenshot, the address parts, the position
        Intent picked = new Intent().putExtra("city", "深圳").putExtra("pro", "广东").putExtra("des", "")
                .putExtra("poi", "科技园").putExtra("dis", "南山区").putExtra("ste", "").putExtra("stenum", "")
                .putExtra("lat", 22.54).putExtra("lut", 113.95).putExtra("pic", file("map.png", true).getPath());
        // The result code 11 is what LocationActivity answers with.
        shadowOf(chat).receiveResult(started.intent, 11, picked);

        JSONObject got = next();
        assertEquals(29, got.getInt("messageType"));
        JSONObject loc = new JSONObject(got.getString("content"));
        // The address is district plus place: "南山区" + "科技园".
        assertEquals("南山区科技园", loc.getString("addr"));
        assertEquals(22.54, loc.getDouble("lat"), 0);
        assertEquals(113.95, loc.getDouble("lut"), 0);
        // The map screenshot was uploaded, so the content holds an http url.
        assertTrue(loc.getString("url").startsWith("http"));
    }

    /**
     * The adapter's choice of row: received (even) types on the other user's side, mine (odd) on
     * mine, 10/12 and 44/45 the other way round; the AA, pay and group card types get their bound
     * holders; withdrawn, opened/returned and untyped messages show as a tip.
     */
    @Test
    public void adapterViewTypeRule() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The null entry checks that an untyped message still gets a row.
        Integer[] types = {0, 1, 10, 11, 12, 30, 29, 44, 45, 17, 8, null};
        String[] rows = {"from RowHolder", "to RowHolder", "from FromAaViewHolder", "from FromAaViewHolder", "to ToAaViewHolder",
                "from FrompayforViewHolder", "to TopayforViewHolder", "from FromGroupQRcodeViewHolder",
                "to ToGroupQRcodeViewHolder", "tip RowHolder", "tip RowHolder", "tip RowHolder"};
        List<ImMessage> list = new ArrayList<>();
        for (Integer type : types) {
            ImMessage m = new ImMessage();
            m.setType(type);
            list.add(m);
        }
        // The adapter is built with null for the last two arguments, which is enough to create and
        // type rows here.
        ChatRecyclerAdapter a = new ChatRecyclerAdapter(activity, list, null, null);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < types.length; i++) {
            ChatRecyclerAdapter.RowHolder h = a.onCreateViewHolder(parent, a.getItemViewType(i));
            // The side is read from the row's views: a tip_tv means a tip, my own avatar view
            // means a row of mine ("to"), anything else a row of the other user ("from").
            String side = h.itemView.findViewById(R.id.tip_tv) != null ? "tip"
                    : h.itemView.findViewById(R.id.tb_my_user_icon) != null ? "to" : "from";
            assertEquals("type " + types[i], rows[i], side + " " + h.getClass().getSimpleName());
        }
    }

    @Test
    public void withdrawRule() {
        // The window is under 180 s: a message 179 000 ms old can still be withdrawn, one 180 000
        // ms old cannot.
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
        // A received message (type 0) cannot be withdrawn even at the moment it was sent.
        assertFalse(ChatActivity.canWithdraw(theirs, now));
    }
}
