package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.beans.ReadySkinBean;
import com.cyleto.im.samimpro.utils.SharedPreferencesUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.google.gson.Gson;
import com.yuyh.library.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings screens against the server stand-in on 127.0.0.1, logged in as a user registered
 * there: each screen's job through its own views and calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Starts from the clock modulo 100000, so phone numbers built in register() differ from run to
     * run.
     */
    private static int seq = (int) (System.currentTimeMillis() % 100000);

    private Map<String, Object> me;
    /**
     * Copy-on-write, so handlers can add events while a test reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        // Round-trips the register answer through Gson so its fields fill the matching fields of
        // UserEntivity.
        UserEntivity user = new Gson().fromJson(new Gson().toJson(me), UserEntivity.class);
        user.setLoginState("1");
        // Saved locally because the screens update this stored row, which the findById checks read
        // back.
        user.save();
        App.userEntivity = user;
        PGNets.getInstance().setToken((String) me.get("token"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // ButterKnife's debounced clicks re-enable themselves through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Idled before unsubscribing so pending debounced-click resets run inside this test.
        EventBus.getDefault().unregister(this);
        App.userEntivity = null;
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    @Test
    public void messageTipSwitchTurnsNotificationsOffHereAndOnTheServer() throws Exception {
        MessageTipSetActivity activity = Robolectric.setupActivity(MessageTipSetActivity.class);
        Switch tip = activity.findViewById(R.id.is_notifaction);
        // A new user starts with notifications on.
        assertTrue(tip.isChecked());

        tip.performClick();

        // Polled, because the stored row changes only after the asynchronous call completes.
        waitFor(() -> "0".equals(UserEntivity.findById(UserEntivity.class, myId()).getNewNotification()));
        assertEquals("2", new com.yuyh.library.utils.data.PrefsUtils(activity, "newnotifiction").get("newnotifiction", ""));
    }

    @Test
    public void privacyWithoutFriendCheckLetsOthersAddMeAtOnce() throws Exception {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        ((Switch) activity.findViewById(R.id.switch_need_auth)).performClick();
        // Wait until the stored user shows needAuth "0" before a second user sends a request.
        waitFor(() -> "0".equals(UserEntivity.findById(UserEntivity.class, myId()).getNeedAuth()));

        Map<String, Object> other = register();
        Map<String, Object> answer = answer("requestFriend", "userId", id(other), "destId", id(me), "destType", "1");
        assertEquals("2", ((Map<?, ?>) answer.get("data")).get("code"));
    }

    @Test
    public void doNotDisturbSwitchAndStartTime() throws Exception {
        // Seeded with other values to show that switching on replaces them with the range the
        // screen uses.
        App.startTime = "08:00";
        App.endTime = "09:00";
        SetDonotDisturbActivity activity = Robolectric.setupActivity(SetDonotDisturbActivity.class);
        activity.findViewById(R.id.switch_do_not_disturb).performClick();
        assertTrue(App.doNotDisturb);
        // the range shown on switching on is the one in force
        assertEquals("14:00", App.startTime);
        assertEquals("22:00", App.endTime);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_time_layout).getVisibility());
        assertEquals(true, SharedPreferencesUtils.getParam(activity, "donotdisturb", false));

        activity.findViewById(R.id.start_time_layout).performClick();
        // The time picker dialog opened by the start-time row. Setting 23 and 5 and confirming
        // should give "23:05".
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_pv)).setValue(23);
        ((NumberPicker) picker.findViewById(R.id.minute_pv)).setValue(5);
        picker.findViewById(R.id.tv_select).performClick();

        assertEquals("23:05", App.startTime);
        assertEquals("23:05", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals("23:05", SharedPreferencesUtils.getParam(activity, "DNDStartTime", ""));
        // A fresh screen must show the saved start time, read back from preferences.
        SetDonotDisturbActivity reopened = Robolectric.setupActivity(SetDonotDisturbActivity.class);
        assertEquals("23:05", ((TextView) reopened.findViewById(R.id.start_time_tv)).getText().toString());
    }

    /** The time range set here silences new-message notifications inside it, also across midnight. */
    @Test
    public void doNotDisturbRangeSilencesNotificationsOnlyInsideIt() {
        ImMessage message = ToolsUtils.getTbub(1, 1, 0, 1, "m1", 5L, 1, 6L, "hi", 2, 0L, 0L, 0, "", "5_6", 0f, "");
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        App.doNotDisturb = true;
        try {
            // Now falls one hour inside the range, so no notification is posted.
            App.startTime = inHours(-1);
            App.endTime = inHours(1);
            ToolsUtils.notification(message, "hi");
            assertEquals(0, shadowOf(manager).size());

            // Start after end wraps past midnight. For example, at 10:00 the range runs 09:00 to
            // 08:00 the next day, which still holds 10:00.
            App.startTime = inHours(-1);
            App.endTime = inHours(-2);
            ToolsUtils.notification(message, "hi");
            assertEquals(0, shadowOf(manager).size());

            // Now lies an hour before the range, so exactly one notification is posted.
            App.startTime = inHours(1);
            App.endTime = inHours(2);
            ToolsUtils.notification(message, "hi");
            assertEquals(1, shadowOf(manager).size());
        } finally {
            // Reset because App.doNotDisturb is static and would leak into other tests.
            App.doNotDisturb = false;
        }
    }

    /**
     * Shifts the current time by whole hours and wraps with the clock, so at 23:30 inHours(1)
     * gives "00:30"; the result is formatted as HH:mm.
     */
    private static String inHours(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void chosenLanguageIsWhatTheNextScreenShows() throws Exception {
        MoreLanguageSetActivity activity = Robolectric.setupActivity(MoreLanguageSetActivity.class);
        ((RadioButton) activity.findViewById(R.id.radio_en)).setChecked(true);
        activity.findViewById(R.id.ok).performClick();

        // The choice is checked three ways: the value saveLanguage returns, the 9005 event, and
        // the locale of a screen opened afterwards.
        assertEquals("3", Utils.saveLanguage(activity, "", 2));
        assertTrue(events.contains(9005));
        Activity next = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals(Locale.ENGLISH.getLanguage(), next.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void chosenBubbleGoesWithSentMessagesAndChosenSkinIsKept() throws Exception {
        Activity bubbles = Robolectric.setupActivity(SkinSelectBubbleActivity.class);
        GridView grid = bubbles.findViewById(R.id.grid_skin);
        // Builds the grid's child views so getChildAt has an item to click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("blue", ToolsUtils.getMsgBubbleLabel());

        Activity skins = Robolectric.setupActivity(SkinSelecteActivity.class);
        grid = skins.findViewById(R.id.grid_skin);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The skin record for this user holds both the page skin just chosen and the earlier
        // bubble choice.
        ReadySkinBean skin = ReadySkinBean.find(ReadySkinBean.class, "user_id=?", ToolsUtils.getMyUserId()).get(0);
        assertEquals("pink", skin.getSkin());
        assertEquals("blue", skin.getMsgSkin());
    }

    @Test
    public void laboratoryHidesLookOnTheDiscoverTab() throws Exception {
        LaboratoryActivity activity = Robolectric.setupActivity(LaboratoryActivity.class);
        activity.findViewById(R.id.relative_look).performClick();

        assertEquals("0", ToolsUtils.saveLook(activity, ToolsUtils.getMyUserId(), "1", 2));
        assertEquals("1", ToolsUtils.saveSearch(activity, ToolsUtils.getMyUserId(), "1", 2));
        assertTrue(events.contains(9004));
    }

    /** Settings' 关于我们 shows the manifest's version, and the stand-in's 1.0 is no newer. */
    @Test
    public void aboutChecksTheVersion() throws Exception {
        Activity settings = Robolectric.setupActivity(SetTwoActivity.class);
        settings.findViewById(R.id.layout_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("SamIM V1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());
        activity.findViewById(R.id.layout_check_version).performClick();

        waitFor(() -> activity.getString(R.string.version_is_new).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectionsListAndSendOneIntoAChat() throws Exception {
        answer("addcolaction", "type", "1", "url", "", "content", "收藏的话", "fromName", "甲", "userId", id(me), "fromId", "9");
        Intent intent = new Intent(App.getInstance(), CollectionActivity.class).putExtra("tag", 1).putExtra("destid", 77L);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_collection);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each entry reads fromName, a full-width colon, then content.
        assertEquals("甲：收藏的话", list.getAdapter().getItem(0));

        // Clicking returns the item as a type 2 ImMessage addressed to destid 77, with result code
        // 112211.
        list.performItemClick(null, 0, 0);

        assertEquals(112211, shadowOf(activity).getResultCode());
        ImMessage message = (ImMessage) shadowOf(activity).getResultIntent().getSerializableExtra("imessage");
        assertEquals("收藏的话", message.getContent());
        assertEquals(Long.valueOf(77), message.getDestid());
        assertEquals(Integer.valueOf(2), message.getMessageType());
    }

    @Test
    public void pcLoginIsConfirmed() throws Exception {
        Intent intent = new Intent(App.getInstance(), PCLoginApplyActivity.class).putExtra("uuid", "pc-123");
        PCLoginApplyActivity activity = Robolectric.buildActivity(PCLoginApplyActivity.class, intent).setup().get();
        activity.findViewById(R.id.txt_login_ok).performClick();

        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.pc_login_success), ShadowToast.getTextOfLatestToast());
    }

    private long myId() {
        return Long.parseLong(id(me));
    }

    /**
     * The id comes back as some Number type, so longValue gives one string form for all.
     */
    private static String id(Map<String, Object> user) {
        return String.valueOf(((Number) user.get("id")).longValue());
    }

    /**
     * For example, seq 12345 gives the number "13800012345".
     */
    private static Map<String, Object> register() throws Exception {
        return StandIn.register("1380" + String.format("%07d", ++seq), "pw123456", "nickName", "u" + seq);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        StandIn.waitFor(20000, condition);
    }
}
