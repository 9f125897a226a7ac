/*
 * Each test starts from setUp, which registers a fresh mobile on the shared stub server, logs in
 * through ToolsUtils.doLogin, waits for the socket and creates a new account with the MENU
 * functions. tearDown closes every activity opened through open and logs out. Server state is
 * changed both through the app's screens and directly with post, which sends form fields to the
 * stub's HTTP paths. waitFor polls a condition while running the main looper, so work handed back
 * to it can finish. Started intents and popups are read from the application shadow, and chat
 * drains those its opening queues.
 */
package com.cyleto.im.samimpro.publicCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.publicnumber.PublicNumberListActivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Public accounts against the server stand-in, logged in: search, follow and the followed list,
 * the chat with its menu (funcReturn) and a text, the details screen, unfollow; the menu's
 * parent/child rule.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {

    /**
     * Two top-level entries: the first has one child with funcType 1 and a URL, the second has no
     * children and carries its own URL. Tests click entry 0 to get the children popup and entry 1
     * to open its page at once.
     */
    private static final String MENU = "[{\"funcName\":\"服务\",\"children\":[{\"funcName\":\"官网\",\"funcType\":\"1\",\"content\":\"http://127.0.0.1/site\"}]},"
            + "{\"funcName\":\"简介\",\"funcType\":\"1\",\"content\":\"http://127.0.0.1/intro\"}]";

    /**
     * Shared across tests, so every test uses unique mobiles and account names instead of relying
     * on an empty server.
     */
    private StubServerProcess server;
    private String me;
    private PublicCodeBean pub;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServerProcess.shared();
        // The login URL is set before PGNets.newInstance, so a client built there can see the
        // shared server's address.
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
        // Eleven digits unique per run: nanoTime 123456789012345 gives 123456789012 after dividing
        // by 1000, 6789012 after mod 10^7, so the mobile is 13836789012. Zero padding keeps a
        // short remainder at seven digits.
        String mobile = "1383" + String.format("%07d", (System.nanoTime() / 1000) % 10000000);
        post("register", "mobile", mobile, "password", "pw123456", "nickName", "u" + mobile);
        // A plain activity serves only as the context doLogin needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsUtils.doLogin(PGService.getInstance(), "86", activity, mobile, "pw123456");
        // Tests that chat or follow need a live socket, so setUp doesn't return until it connects.
        waitFor(() -> App.socket != null && App.socket.connected());
        me = ToolsUtils.getMyUserId();
        String name = "资讯" + System.nanoTime();
        // post returns the "data" member as a Gson Map, and the round trip through JSON turns it
        // into a PublicCodeBean with the server's id.
        pub = new Gson().fromJson(new Gson().toJson(post("createPublic", "name", name, "logo", "", "description", "每日新闻", "funcList", MENU)), PublicCodeBean.class);
        pub.setIsAdded("0"); // as the search lists it before following
    }

    @After
    public void tearDown() {
        // lets ButterKnife's debounced clicks re-enable before the next test
        shadowOf(Looper.getMainLooper()).idle();
        // Activities are walked through pause, stop and destroy in lifecycle order, so none
        // outlive the test that opened them.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Logging out leaves the next test's setUp to log in a new user from scratch.
        StandIn.logOut();
    }

    /**
     * fields are name/value pairs taken two at a time, e.g. ("userId", me, "publicId", id) gives
     * the form userId=me&publicId=id. The JSON answer's "data" member comes back as Gson builds
     * it: a Map for an object, a List for an array.
     */
    private Object post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.httpUrl() + path).post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class).get("data");
        }
    }

    /**
     * setup drives the activity to resumed; recording the controller lets tearDown destroy it.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * The bean goes in under "PublicCodeBean", the same key chat uses.
     */
    private PublicDetailsActivity details(PublicCodeBean bean) {
        return open(PublicDetailsActivity.class, new Intent(App.getInstance(), PublicDetailsActivity.class).putExtra("PublicCodeBean", bean));
    }

    private ChatPublicActivity chat() {
        // destid is the account id as a long; a non-numeric id would throw NumberFormatException
        // here.
        Intent intent = new Intent(App.getInstance(), ChatPublicActivity.class)
                .putExtra("PublicCodeBean", pub).putExtra("destid", Long.parseLong(pub.getId()));
        ChatPublicActivity chat = open(ChatPublicActivity.class, intent);
        // Drains every intent queued so far, so later nextStarted calls see only what the test
        // itself triggers.
        while (nextStarted() != null) {
            // the permission requests the chat makes on opening
        }
        return chat;
    }

    /** Opens the chat's menu once getInfo has answered; returns its entries. */
    private RecyclerView menu(ChatPublicActivity chat) throws Exception {
        // Clicks again on each poll, because a click before the menu is ready leaves linear_menu
        // hidden.
        waitFor(() -> {
            chat.menu_public.performClick();
            return chat.linear_menu.getVisibility() == View.VISIBLE;
        });
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks
        // Without a measure and layout pass the RecyclerView has no child rows, and getChildAt
        // would return null.
        chat.recycler_menu.measure(0, 0);
        chat.recycler_menu.layout(0, 0, 480, 100);
        return chat.recycler_menu;
    }

    /**
     * Pops the oldest intent the application was asked to start, or null when none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    /**
     * The most recent popup shown anywhere in the app, or null if none was shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(App.getInstance()).getLatestPopupWindow();
    }

    /**
     * The condition is checked first, so one that already holds returns without idling. Each
     * failing pass checks the 30-second deadline, runs the main looper and sleeps 50 ms to give
     * other threads time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void searchFindsTheAccountByName() throws Exception {
        PublicCodeSearchActivity search = open(PublicCodeSearchActivity.class, new Intent(App.getInstance(), PublicCodeSearchActivity.class));
        search.search_edit.setText(pub.getName());
        // The Enter key on the edit field starts the search.
        search.search_edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The name holds nanoTime, so exactly one account matches.
        waitFor(() -> search.datas.size() == 1);
        assertEquals(pub.getId(), search.datas.get(0).getId());
        // "0": the user has not followed it yet.
        assertEquals("0", search.datas.get(0).getIsAdded());
        search.recycler_view.measure(0, 0);
        search.recycler_view.layout(0, 0, 480, 800);
        assertEquals(pub.getName(), ((TextView) search.recycler_view.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void followedAccountShowsInTheFollowedList() throws Exception {
        PublicDetailsActivity details = details(pub);
        // "关注" is shown while not followed; after the click it becomes "进入公众号" and the right
        // button appears.
        assertEquals("关注", details.go_public.getText().toString());
        details.go_public.performClick();
        waitFor(() -> "进入公众号".equals(details.go_public.getText().toString()));
        assertEquals(View.VISIBLE, details.right.getVisibility());

        // PublicNumberListActivity is used as a PublicCodeLocalListActivity here, so it has that
        // type's datas list.
        PublicCodeLocalListActivity list = open(PublicNumberListActivity.class, new Intent(App.getInstance(), PublicNumberListActivity.class));
        waitFor(() -> list.datas.size() == 1);
        assertEquals(pub.getId(), list.datas.get(0).getId());
        // "1": the list marks the account as followed.
        assertEquals("1", list.datas.get(0).getIsAdded());
    }

    @Test
    public void menuItemGetsTheAccountsAnswer() throws Exception {
        // Follows on the server directly, so the test starts from a followed account without the
        // details screen.
        post("addPublic", "userId", me, "publicId", pub.getId());
        ChatPublicActivity chat = chat();
        RecyclerView menu = menu(chat);
        // Two rows, one per top-level entry in MENU.
        assertEquals(2, menu.getAdapter().getItemCount());

        menu.getChildAt(0).performClick();
        // Entry 0 has children, so its click shows a popup listing them in lvRiskArea.
        ListView children = (ListView) latestPopup().getContentView().findViewById(R.id.lvRiskArea);
        // getView builds the child row and its click goes through the same path the list would
        // use.
        children.getAdapter().getView(0, null, children).performClick();

        // The child's page opens in MyWebViewManageActivity with the child's URL.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && MyWebViewManageActivity.class.getName().equals(next.getComponent().getClassName())
                    && "http://127.0.0.1/site".equals(next.getStringExtra("url"));
        });
    }

    @Test
    public void menuEntryWithChildrenOpensThemAndOneWithoutAnswersAtOnce() throws Exception {
        // No follow here: the menu still comes from the account itself.
        ChatPublicActivity chat = chat();
        RecyclerView menu = menu(chat);

        menu.getChildAt(0).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView children = (ListView) popup.getContentView().findViewById(R.id.lvRiskArea);
        // One child, the single entry under the first MENU item.
        assertEquals(1, children.getAdapter().getCount());
        View row = children.getAdapter().getView(0, null, children);
        assertEquals("官网", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        // Showing the children starts nothing; only choosing one would.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        // Entry 1 has no children, so its URL opens at once and no new popup replaces the first
        // one.
        menu.getChildAt(1).performClick();
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && "http://127.0.0.1/intro".equals(next.getStringExtra("url"));
        });
        assertTrue(latestPopup() == popup);
    }

    @Test
    public void textIsSentToTheAccount() throws Exception {
        post("addPublic", "userId", me, "publicId", pub.getId());
        ChatPublicActivity chat = chat();
        // Enter sends the text.
        chat.mEditTextContent.setText("你好");
        chat.mEditTextContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // A send state of 1 marks the message as delivered to the account.
        waitFor(() -> chat.tblist.size() == 1 && Integer.valueOf(1).equals(chat.tblist.get(0).getSendState()));
        assertEquals(Long.valueOf(pub.getId()), chat.tblist.get(0).getDestid());
        // The field is cleared after sending.
        assertEquals("", chat.mEditTextContent.getText().toString());
    }

    @Test
    public void chatOpensTheAccountsDetails() throws Exception {
        post("addPublic", "userId", me, "publicId", pub.getId());
        ChatPublicActivity chat = chat();
        // Waiting for the menu also waits for the account's info to load before right is clicked.
        menu(chat);

        chat.right.performClick();
        Intent next = nextStarted();
        assertEquals(PublicDetailsActivity.class.getName(), next.getComponent().getClassName());
        // type 1 marks details opened from the chat.
        assertEquals(1, next.getIntExtra("type", 0));
        PublicDetailsActivity details = open(PublicDetailsActivity.class, next);
        assertEquals(pub.getName(), details.txt_name.getText().toString());
        assertEquals("进入公众号", details.go_public.getText().toString());
        // For an account already followed, "进入公众号" finishes the details screen, returning to the
        // chat.
        details.go_public.performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void followOnAnAccountThatCouldNotBeLoadedDoesNothing() throws Exception {
        ShadowToast.reset();
        // An id with no account: loading fails and the screen shows the "公众号不存在" toast.
        PublicDetailsActivity details = open(PublicDetailsActivity.class,
                new Intent(App.getInstance(), PublicDetailsActivity.class).putExtra("pid", "987654321"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("公众号不存在"));

        // With no bean loaded, the follow click changes nothing and doesn't finish the screen.
        details.go_public.performClick();

        assertNull(details.publicCodeBean);
        assertTrue(!details.isFinishing());
    }

    @Test
    public void unfollowFromTheDetailsMenu() throws Exception {
        post("addPublic", "userId", me, "publicId", pub.getId());
        PublicDetailsActivity details = open(PublicDetailsActivity.class,
                new Intent(App.getInstance(), PublicDetailsActivity.class).putExtra("pid", pub.getId()));
        waitFor(() -> "进入公众号".equals(details.go_public.getText().toString()));

        // The details menu's fourth item, index 3, is the unfollow entry "不再关注".
        details.right.performClick();
        ViewGroup items = (ViewGroup) latestPopup().getContentView();
        assertEquals("不再关注", ((TextView) items.getChildAt(3)).getText().toString());
        items.getChildAt(3).performClick();

        // After unfollowing, the button reads "关注" again, right is hidden and the server lists no
        // followed accounts.
        waitFor(() -> "关注".equals(details.go_public.getText().toString()));
        assertEquals(View.GONE, details.right.getVisibility());
        assertEquals(0, ((List<?>) post("getPublicUserList", "userId", me)).size());
    }
}
