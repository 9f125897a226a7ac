/*
 * Runs the friend features end to end through the app's screens. Each test logs in a new user,
 * "me", and when it needs to, befriends a second user or connects that user's socket. It drives
 * the real screens with clicks and key events, then checks the local ImFriendEntivity and
 * MessageEntivity rows and the server's getUserById answer. Screens are chained by taking the
 * intent one activity started (next) and building the target activity from it. The second user's
 * socket fills a queue, and otherGets filters that queue by messageType to see what the server
 * pushed to that user.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.fragments.FriendFragment;
import com.cyleto.im.samimpro.uis.fragments.SetTwoFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * Friends and contacts from the start through the app's screens, logged in against the
 * stand-in with a second user: search and request, see and accept a request, a friend's detail
 * from the contacts tab, the black list, deleting, the phone's contacts, my QR card and scanning.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    private StubServerProcess server;
    private Map<String, Object> meUser;
    /**
     * My user id, read once from meUser. It keys the local queries and the server calls below.
     */
    private long me;
    private Map<String, Object> other;
    /**
     * Stays null unless connectOther ran, so tearDown checks it before disconnecting.
     */
    private Socket otherApp;
    /**
     * An unbounded queue that the other socket fills. otherGets takes messages from it and
     * discards every message of another type that it passes.
     */
    private final BlockingQueue<JSONObject> toOther = new LinkedBlockingQueue<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // a fresh bus, as MainScreenJobsTest: screens of earlier tests stay registered on the old one
        StandIn.freshEventBus();
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        // Only "me" logs in. The other user never logs in here, and only connects a socket when a
        // test needs it.
        meUser = StandIn.newUser("1386");
        me = StandIn.id(meUser);
        other = StandIn.newUser("1387");
        StandIn.login(meUser);
        shadowOf(App.getInstance()).clearNextStartedActivities(); // the main screen the login opened
    }

    @After
    public void tearDown() throws Exception {
        StandIn.freeDebouncer(); // left free for the next test, as MainScreenJobsTest does
        // Drains pending main-looper work before the main screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (otherApp != null) {
            otherApp.disconnect();
        }
        StandIn.logOut();
    }

    private long otherId() {
        return StandIn.id(other);
    }

    /**
     * The nickname the screens show for the other user: "u" followed by the mobile.
     */
    private String otherNick() {
        return "u" + other.get("mobile");
    }

    /** The other user's app, connected to the stand-in; what it is sent goes to toOther. */
    private void connectOther() throws Exception {
        // Unlike a null queue, passing toOther records each message the server pushes to the other
        // user.
        otherApp = StandIn.connect(server, other.get("token"), "1", toOther);
    }

    /** The next message of that type the other user's app gets (within 20 s). */
    private JSONObject otherGets(int messageType) throws Exception {
        // Polls for 20 s in steps of 100 ms. Messages of other types are consumed and lost, so a
        // test that waits for two types must ask for them in the order they arrive.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JSONObject m = toOther.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && m.optInt("messageType") == messageType) {
                return m;
            }
        }
        // Throwing here, instead of returning null, makes the test fail at the push that never
        // came.
        throw new AssertionError("no message " + messageType);
    }

    private void befriendOther() throws Exception {
        // The friendship is made on the server and then recorded for me under the other user's
        // nickname. The tests that call this read it both from the screens and from the server.
        StandIn.befriend(me, otherId());
        StandIn.saveFriend(me, otherId(), otherNick());
    }

    private void openMain() {
        // Clears the intents queued earlier (such as the main screen that the login opened), so
        // next(main, ...) sees only what this main screen starts.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The screen the activity started last, started from that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Waits, because a click may start its screen only after asynchronous work. peek leaves
        // the intent queued, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the component catches a click that opened a different screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A list laid out on a phone-sized screen. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates its row views only when laid out. Measuring it and laying it out
        // at 1080x1920 turns the rows that fit into children that can be read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts of one view in each row (rows without it are left out). */
    private static List<String> column(RecyclerView list, int id) {
        // Lays the list out again on each call, so rows added since the previous call are seen.
        laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Rows without the view are skipped, so an index into the result can differ from the
            // child index by the number of skipped rows.
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ImFriendEntivity myFriend(long id) {
        // Looks up my local friend row by my id and the friend's id, and returns null when there
        // is none.
        List<ImFriendEntivity> l = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and id=?", me + "", id + "");
        return l.isEmpty() ? null : l.get(0);
    }

    /** 1 when the other user is on my black list here. */
    private int blacked() {
        // Counts the local rows for the other user with is_black set to "1". The test expects 1
        // after blacking and 0 after removal.
        return ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and id=? and is_black=?", me + "", otherId() + "", "1").size();
    }

    /** The stand-in's view of the other user, seen by me. */
    private String standInView() throws Exception {
        // Returns the raw JSON text of the server's answer. Tests check fields in it by substring,
        // such as "isFriend":"1".
        return StandIn.post("getUserById", "userId", me + "", "destId", otherId() + "");
    }

    // ---------------------------------------------------------------- search, request, accept

    @Test
    public void searchByNumberSendsTheRequestAndTheirAcceptMakesThemMyFriend() throws Exception {
        // Connected first, so the request the server pushes lands in toOther.
        connectOther();
        // new friends → "+" → search by the other's number → their detail → add
        NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        // R.id.right (the "+") starts the search screen, and next builds that screen from its
        // intent.
        StandIn.click(newFriends, R.id.right);
        SeachFriendsActivity search = next(newFriends, SeachFriendsActivity.class);
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText((String) other.get("mobile"));
        // An Enter key-down in the field starts the search, and a match opens the detail screen.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        FriendDetailActivity detail = next(search, FriendDetailActivity.class);
        // The nickname comes from the server asynchronously, so the test waits for it.
        waitFor(() -> otherNick().equals(text(detail, R.id.name)));
        // The user is not a friend yet, so the button offers add_friend.
        assertEquals(detail.getString(R.string.add_friend), text(detail, R.id.sure));
        StandIn.click(detail, R.id.sure);
        // The detail screen finishes once the request has been sent.
        waitFor(detail::isFinishing);

        // the other user's app is told (添加好友验证, a system message) and accepts there
        JSONObject request = otherGets(11);
        assertEquals(3, request.getInt("fromType"));
        assertEquals(me, request.getLong("fromId"));
        // The accept is made directly on the server on the other user's behalf, as their app would
        // make it.
        StandIn.post("acceptRequest", "destId", me + "", "destType", "1", "userId", otherId() + "");

        // the accept reaches my app, which keeps them as my friend
        waitFor(30000, () -> myFriend(otherId()) != null);
        assertEquals(otherNick(), myFriend(otherId()).getName());
        assertTrue(standInView().contains("\"isFriend\":\"1\""));
    }

    @Test
    public void requestIsSeenInNewFriendsAcceptedAndTheFriendOpensFromTheContactsTab() throws Exception {
        connectOther();
        // the other user's app asks me
        StandIn.post("requestFriend", "destType", "1", "destId", me + "", "userId", otherId() + "");
        // Exactly one stored row is required, so a duplicated push would fail here.
        waitFor(30000, () -> MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", me + "", "11").size() == 1);

        openMain();
        StandIn.click(main, R.id.friend_layout);
        RecyclerView contacts = StandIn.tab(main, FriendFragment.class).getView().findViewById(R.id.list_friend);
        // The first row of the contacts list holds the new-friends entry.
        laidOut(contacts).getChildAt(0).findViewById(R.id.new_friends).performClick();
        NewFriendsActivity newFriends = next(main, NewFriendsActivity.class);
        RecyclerView requests = newFriends.findViewById(R.id.new_friends_list);
        // The request list must show only the other user's nickname.
        assertEquals(Collections.singletonList(otherNick()), column(requests, R.id.nick));
        requests.getChildAt(0).findViewById(R.id.agree).performClick();

        FriendDetailActivity detail = next(newFriends, FriendDetailActivity.class);
        // For a pending request, the detail button reads agree_ instead of add_friend.
        assertEquals(detail.getString(R.string.agree_), text(detail, R.id.sure));
        StandIn.click(detail, R.id.sure);
        waitFor(detail::isFinishing);

        // both sides are friends: my contacts tab lists them, the other's app is told (3/12)
        waitFor(() -> column(contacts, R.id.name).contains(otherNick()));
        JSONObject accepted = otherGets(12);
        assertEquals(me, accepted.getLong("fromId"));
        assertTrue(standInView().contains("\"isFriend\":\"1\""));

        // a friend's row opens their detail
        int row = column(contacts, R.id.name).indexOf(otherNick());
        // column skips the first child, the new-friends entry, which has no name view, so the
        // child index is row + 1.
        contacts.getChildAt(row + 1).performClick();
        FriendDetailActivity opened = next(main, FriendDetailActivity.class);
        assertEquals(otherNick(), text(opened, R.id.name));
        assertEquals(opened.getString(R.string.send_message), text(opened, R.id.sure));
        // and its send-message button opens our chat
        StandIn.click(opened, R.id.sure);
        // The chat's destid must be the friend's id.
        assertEquals(otherId(), next(opened, ChatActivity.class).destid);
    }

    // ---------------------------------------------------------------- black list and delete

    private FriendDetailActivity friendDetail() {
        // as the contacts tab opens it
        Intent intent = new Intent().putExtra("id", otherId()).putExtra("type", 1);
        return Robolectric.buildActivity(FriendDetailActivity.class, intent).setup().get();
    }

    @Test
    public void blackListFromTheDetailsMenuAndOffAgainInTheBlackList() throws Exception {
        befriendOther();
        FriendDetailActivity detail = friendDetail();
        // R.id.right opens a popup window whose first item is the black-list entry.
        StandIn.click(detail, R.id.right);
        ViewGroup menu = (ViewGroup) shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        assertEquals(detail.getString(R.string.add_black_list), ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // Choosing the item finishes the detail screen once the change is saved.
        waitFor(detail::isFinishing);
        assertEquals(1, blacked());
        // The block must show both locally (blacked) and in the server's answer.
        assertTrue(standInView().contains("\"isBlack\":\"1\""));

        BlackFriendActivity black = Robolectric.buildActivity(BlackFriendActivity.class).setup().get();
        RecyclerView list = black.findViewById(R.id.list_friend);
        assertEquals(Collections.singletonList(otherNick()), column(list, R.id.name));
        // Removing the block finishes the black-list screen.
        list.getChildAt(0).findViewById(R.id.remove_black).performClick();
        waitFor(black::isFinishing);
        // Both sides must be cleared again: the local row and the server's "isBlack".
        assertEquals(0, blacked());
        assertTrue(standInView().contains("\"isBlack\":\"0\""));
    }

    @Test
    public void deleteFromTheDetailsRemovesTheFriendHereAndOnTheServer() throws Exception {
        befriendOther();
        FriendDetailActivity detail = friendDetail();
        // Deleting asks for confirmation, which the positive button gives.
        StandIn.click(detail, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        // The friend row must be gone locally, and the server must report them as no longer
        // friends.
        assertNull(myFriend(otherId()));
        assertTrue(standInView().contains("\"isFriend\":\"0\""));
    }

    // ---------------------------------------------------------------- phone contacts

    /** The phone book: the rows put in, read back with the columns asked for. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows are kept in insertion order, and query returns all of them without regard to
         * selection or sort order.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the requested columns are copied, by name. A column missing from a row comes
            // back as null, because ContentValues.get returns null for an absent key.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends a row number that starts at 1, so the third insert returns the uri followed
            // by "/3".
            return Uri.withAppendedPath(uri, rows.size() + "");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void phoneBookRow(String name, String number) {
        ContentValues row = new ContentValues();
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        // Inserts through the app's resolver, so the row reaches the provider registered for the
        // contacts authority. setupContentProvider must run before this.
        App.getInstance().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    @Test
    public void phoneContactsShowWhoIsAUserAndWhoAFriend() throws Exception {
        // Three rows cover the three states: the friend, whose number has a space in it, a user
        // who is not a friend, and a number that no user here has.
        befriendOther();
        Map<String, Object> user = StandIn.newUser("1385");
        // Registers PhoneBook under the contacts authority before any row is inserted.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        String otherMobile = (String) other.get("mobile");
        phoneBookRow("老王", otherMobile.substring(0, 3) + " " + otherMobile.substring(3));
        phoneBookRow("小李", (String) user.get("mobile"));
        phoneBookRow("房东", "13999999999");

        // the main screen's "+" menu opens it as 添加朋友
        PhoneConstantActivity contacts = Robolectric.buildActivity(PhoneConstantActivity.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.list_phone_user);
        // Loading is asynchronous, so the test waits until all three rows are in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("老王", "小李", "房东"), column(list, R.id.name));
        // The states must follow the inserted order, which PhoneBook keeps.
        assertEquals(Arrays.asList(contacts.getString(R.string.already_friend),
                contacts.getString(R.string.add_friend), contacts.getString(R.string.yaoqing)), column(list, R.id.state));
    }

    // ---------------------------------------------------------------- my QR card and scanning

    @Test
    public void myQrCardFromTheMeTabDecodesToMyUserText() throws Exception {
        openMain();
        StandIn.click(main, R.id.set_layout);
        // Released again between the tab click and the QR-code click, which follow each other at
        // once.
        StandIn.freeDebouncer();
        StandIn.tab(main, SetTwoFragment.class).getView().findViewById(R.id.two_dimension_code).performClick();
        QRcode card = next(main, QRcode.class);

        // Reads the pixels of the bitmap on screen and decodes them with ZXing's QR reader, so the
        // check covers what is drawn and not only the text handed to the encoder.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The card's text is "a_" followed by my id; for id 42 it would be "a_42".
        assertEquals("a_" + me, text);
    }

    @Test
    public void scanningAUsersCodeOpensTheirDetail() throws Exception {
        openMain();
        StandIn.click(main, R.id.plus_add);
        // popupMenu is private in MainActivity, so it is read by reflection. CAMERA is granted
        // before the scan item is chosen, and choosing it starts the scanner for a result.
        Field f = MainActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ((PopupMenu) f.get(main)).getMenu().performIdentifierAction(R.id.scan, 0);
        ShadowActivity.IntentForResult forScan = shadowOf(main).getNextStartedActivityForResult();
        // Clears the queue, so next(main, ...) below sees only the detail screen.
        shadowOf(App.getInstance()).clearNextStartedActivities();

        // the camera's stand-in: the scanned text is handed in and confirmed
        CommonScanActivity scan = Robolectric.buildActivity(CommonScanActivity.class, forScan.intent).setup().get();
        ((EditText) scan.findViewById(R.id.scan_text)).setText("a_" + otherId());
        scan.findViewById(R.id.scan_ok).performClick();
        // Confirming the text finishes the scan screen with its result set.
        assertTrue(scan.isFinishing());
        // The finished screen's result code and intent are passed back to main by hand, which
        // makes main run its result handling.
        shadowOf(main).receiveResult(forScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        FriendDetailActivity detail = next(main, FriendDetailActivity.class);
        waitFor(() -> otherNick().equals(text(detail, R.id.name)));
        // The scanned user is not a friend, so add_friend is shown.
        assertEquals(detail.getString(R.string.add_friend), text(detail, R.id.sure));
    }
}
