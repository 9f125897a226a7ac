/*
 * Runs profile editing, font size, global roaming and complaint flows through their real screens
 * under Robolectric. It then checks what reached StandIn's server, the me tab, chat text sizes,
 * the App statics and the EventBus. Each test logs in a fresh user and reaches a screen by tapping
 * a me-tab row of MainActivity or by a screen's static start(). Every hop goes through opened(),
 * which checks and builds the next started activity, or through result(), which works a screen
 * started for a result and feeds its result back. Clicks go through tap(), and Integer events on
 * the default bus are collected in events.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.beans.QQCityModel;
import com.cyleto.im.samimpro.uis.fragments.SetTwoFragment;
import com.cyleto.im.samimpro.utils.SharedPreferencesUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.CustomSeekbar;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.yuyh.library.uis.activitys.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Profile edit, font size, global roaming and complaint from the screens the app opens them with
 * (the me tab of MainActivity where it has an entry), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsJobsTest {

    /**
     * The user newUser made in setUp; StandIn.id reads its id, and its mobile and nickName are
     * read by key.
     */
    private Map<String, Object> me;
    /**
     * Set only by fromMeTab; tearDown destroys it when a test opened it.
     */
    private ActivityController<MainActivity> main;
    /**
     * Copy-on-write because onEvent may add from whichever thread posts while a test reads the
     * list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * Lets result() take lambdas whose bodies throw checked exceptions.
     */
    interface Step<T> {
        void on(T t) throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        // a fresh bus, as MainScreenJobsTest says: a looper reset of an earlier test can leave the old one waiting
        StandIn.freshEventBus();
        StandIn.use();
        StandIn.mainScreenOnTop();
        me = StandIn.newUser("1386");
        StandIn.login(me);
        // Registered last, on the fresh bus, so onEvent sees only this test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.freeDebouncer();
        // Pending main-looper work left by the test runs before the main screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        if (main != null) {
            main.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        StandIn.logOut();
    }

    @Subscribe
    public void onEvent(Integer event) {
        events.add(event);
    }

    /** Opens the main screen and taps a row of its me tab; the screen that row starts. */
    private <T extends Activity> T fromMeTab(int row, Class<T> screen) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the intents queued while MainActivity set itself up, so opened() reads the one the
        // tapped row starts.
        shadowOf(App.getInstance()).clearNextStartedActivities();
        tap(meTab().getView(), row);
        return opened(main.get(), screen);
    }

    private Fragment meTab() {
        // The me tab is found by type among the attached fragments; the AssertionError below means
        // MainActivity didn't add it.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SetTwoFragment) {
                return f;
            }
        }
        throw new AssertionError("no me tab");
    }

    /** A click through ButterKnife's debouncer (see StandIn.click). */
    private static void tap(View root, int id) throws Exception {
        // Reset before every click, so taps made in quick succession each go through.
        StandIn.freeDebouncer();
        root.findViewById(id).performClick();
    }

    private static void tap(Activity activity, int id) throws Exception {
        tap(activity.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the click started another screen, and with a NullPointerException when it
        // started none.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Works the screen that `from` started for a result and hands its result back. */
    private static <T extends Activity> void result(Activity from, Class<T> screen, Step<T> step) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T to = Robolectric.buildActivity(screen, intent).setup().get();
        // The step works the new screen before its result code and intent are read, so whatever
        // the step makes it set is what receiveResult passes to from's onActivityResult.
        step.on(to);
        shadowOf(from).receiveResult(intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    private static void write(Activity alter, String text) throws Exception {
        ((TextView) alter.findViewById(R.id.edit_content)).setText(text);
        tap(alter, R.id.ok);
    }

    /** Picks an item of the latest list dialog (the city picker's). */
    private static void pick(int position) {
        // The latest dialog is the one just shown; position also serves as the item id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
    }

    /** Small real pictures that the PictureSelector stand-in hands in. */
    private static List<LocalMedia> pictures(int n) throws Exception {
        List<LocalMedia> media = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Real files, because the screens read the picked paths; each is a 40x40 ARGB PNG at
            // quality 100.
            File f = File.createTempFile("pic", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            media.add(new LocalMedia(f.getPath(), "image/png"));
        }
        return media;
    }

    private static void grantPictures() {
        // Granted before a picture row is tapped.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void profileEditsReachTheServerAndTheMeTab() throws Exception {
        PersonalInformationActivity info = fromMeTab(R.id.linear_nick, PersonalInformationActivity.class);
        tap(info, R.id.linear_nick);
        result(info, AlterNickSign.class, a -> write(a, "新昵称"));
        tap(info, R.id.linear_sex);
        result(info, SexSelectActivity.class, s -> s.findViewById(R.id.linear_women).performClick());
        tap(info, R.id.linear_city);
        // Item 1 of the province list, then item 2 of the city list that follows, give the city
        // text checked below.
        pick(1);
        pick(2);
        tap(info, R.id.linear_sign);
        result(info, AlterNickSign.class, a -> write(a, "新签名"));
        grantPictures();
        // The queued pictures are what PictureSelectorActivity returns, so the step passed to
        // result has nothing to do.
        PictureSelector.give(pictures(1));
        tap(info, R.id.linear_head);
        result(info, PictureSelectorActivity.class, p -> { });
        assertEquals("上海 浦东新区", ((TextView) info.findViewById(R.id.city)).getText().toString());

        tap(info, R.id.right_commit);
        // The screen finishes once the commit's server calls are done; up to 20 s.
        StandIn.waitFor(20000, info::isFinishing);

        // A fresh login returns the stored profile in data, so this reads what the server kept.
        @SuppressWarnings("unchecked")
        Map<String, Object> onServer = (Map<String, Object>) answer("login", "mobile", (String) me.get("mobile"), "password", "pw123456").get("data");
        assertEquals(Arrays.asList("新昵称", "女", "上海", "浦东新区", "新签名"), Arrays.asList(onServer.get("nickName"),
                onServer.get("sex"), onServer.get("province"), onServer.get("city"), onServer.get("sign")));
        String head = (String) onServer.get("headUrl");
        // The uploaded avatar's URL points under /files/.
        assertTrue(head, head.contains("/files/"));
        // Pausing and resuming the main screen makes the me tab show the profile again.
        main.pause().resume();
        assertEquals("新昵称", ((TextView) meTab().getView().findViewById(R.id.nick)).getText().toString());
        // headImgStr is private; reflection reads the avatar URL the tab holds.
        java.lang.reflect.Field shown = SetTwoFragment.class.getDeclaredField("headImgStr");
        shown.setAccessible(true);
        assertEquals(head, shown.get(meTab()));
    }

    /** An avatar upload without a readable reply takes the progress away and says so */
    @Test
    public void failedAvatarUploadSaysSo() throws Exception {
        PersonalInformationActivity info = fromMeTab(R.id.linear_nick, PersonalInformationActivity.class);
        grantPictures();
        List<LocalMedia> picked = pictures(1);
        PictureSelector.give(picked);
        tap(info, R.id.linear_head);
        result(info, PictureSelectorActivity.class, p -> { });
        // the picture is gone when it is sent, so the upload gets no reply to read
        assertTrue(new File(picked.get(0).getPath()).delete());
        tap(info, R.id.right_commit);
        // The progress dialog going away marks the end of the failed upload.
        StandIn.waitFor(20000, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(info.getString(R.string.net_visit_exception), ShadowToast.getTextOfLatestToast());
    }

    /** The chat's text row as a chat screen opened now lays it out. */
    private static float chatTextSize(long friend) {
        // destid picks the conversation with friend; the screen is built anew on each call, so it
        // reads the current font size.
        Intent intent = new Intent(App.getInstance(), ChatActivity.class).putExtra("destid", friend);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        RecyclerView list = chat.get().findViewById(R.id.pulltorefreshrecyclerview);
        // Exact 1080x1920 specs, so rows are created and sized as on a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.content_tv);
            // Only the row carrying the message the test saved counts.
            if (t != null && "字号".contentEquals(t.getText())) {
                float size = t.getTextSize();
                // Torn down before returning, so the next call starts its own ChatActivity.
                chat.pause().stop().destroy();
                return size;
            }
        }
        throw new AssertionError("no text row");
    }

    private static void touch(View view, float x) {
        // Down and up with the same time and position (y 10) make a tap, not a drag, at the chosen
        // section.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The seek bar laid out 1000 px wide: its five sections at 20dp from each end, evenly apart. */
    private static float section(CustomSeekbar bar, int i) {
        // Laid out first so the bar has its width; at density 1, pad is 20 and section 3 is 20 +
        // 960 * 3 / 4 = 740.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 200);
        float pad = 20 * bar.getResources().getDisplayMetrics().density;
        return pad + (1000 - 2 * pad) * i / 4;
    }

    @Test
    public void chosenFontSizeIsWhatChatTextUses() throws Exception {
        long friend = StandIn.id(StandIn.newUser("1386"));
        StandIn.saveFriend(StandIn.id(me), friend, "B");
        long now = System.currentTimeMillis();
        // Saves a message reading "字号" in the conversation keyed by my id, "_" and friend's id,
        // the row chatTextSize looks for.
        ToolsUtils.getTbub(1, 1, 0, 1, "fs1", friend, 1, StandIn.id(me), "字号", 2, now, now, 0, null,
                StandIn.id(me) + "_" + friend, 0f, "").save();
        // Size at the current scale, before any change.
        float before = chatTextSize(friend);

        // The me tab's privacy row opens SetTwoActivity, where the font size entry is.
        SetTwoActivity settings = fromMeTab(R.id.privacy, SetTwoActivity.class);
        settings.findViewById(R.id.layout_font_size).performClick();
        SetFontSizeActivity font = opened(settings, SetFontSizeActivity.class);
        CustomSeekbar bar = font.findViewById(R.id.myCustomSeekBar);
        // Section 3 is scale 1.3 in the table that fontSizeScaleAndItsReadingAtStart checks.
        touch(bar, section(bar, 3));
        font.findViewById(R.id.ok).performClick();

        // ok starts MainActivity, posts 9044 on the bus and sets the static BaseActivity.fontSize,
        // each checked here.
        assertEquals(MainActivity.class.getName(), shadowOf(font).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.contains(9044));
        assertEquals(1.3f, BaseActivity.fontSize, 0.001f);
        // text sizes come out in whole pixels: 15sp at 1.3 is 20 px, not 19.5
        assertEquals(1.3f, chatTextSize(friend) / before, 0.04f);
    }

    /** The five sections scale the preview by 0.85, 1, 1.15, 1.3, 1.45; what was saved is the scale of the next start. */
    @Test
    public void fontSizeScaleAndItsReadingAtStart() throws Exception {
        SetFontSizeActivity font = Robolectric.setupActivity(SetFontSizeActivity.class);
        CustomSeekbar bar = font.findViewById(R.id.myCustomSeekBar);
        TextView preview = font.findViewById(R.id.msg_content1);
        touch(bar, section(bar, 1));
        // Section 1 is scale 1, so base is the unscaled size.
        float base = preview.getTextSize();
        double[] scale = {0.85, 1.0, 1.15, 1.3, 1.45};
        for (int i = 0; i < 5; i++) {
            touch(bar, section(bar, i));
            // 0.02 allows for whole-pixel rounding.
            assertEquals("section " + i, scale[i], preview.getTextSize() / base, 0.02);
        }

        // Preferences are saved and onCreate runs again, reading them as at a start.
        SharedPreferencesUtils.setParam(font, "fontSize", 1.15f);
        SharedPreferencesUtils.setParam(font, "donotdisturb", true);
        SharedPreferencesUtils.setParam(font, "DNDStartTime", "23:00");
        App.getInstance().onCreate();
        assertEquals(1.15f, App.fontSize, 0.001f);
        assertEquals(1.15f, BaseActivity.fontSize, 0.001f);
        assertTrue(App.doNotDisturb);
        assertEquals("23:00", App.startTime);
        // Only the start time was saved; 22:00 is the end time App sets by itself.
        assertEquals("22:00", App.endTime);
    }

    /** Nothing in the app starts GlobalRoamingActivity: it is opened here as its start() does. */
    @Test
    public void globalRoamingListsTheUsersAroundTheRegion() throws Exception {
        Map<String, Object> other = StandIn.newUser("1386");
        // Position of the user the roaming search must find.
        StandIn.post("uplocation", "userId", StandIn.id(other) + "", "latitude", "35.06", "longitude", "118.33");
        Activity host = Robolectric.setupActivity(Activity.class);
        GlobalRoamingActivity.start(host);
        GlobalRoamingActivity roaming = opened(host, GlobalRoamingActivity.class);
        shadowOf(App.getInstance()).clearNextStartedActivities(); // its location permission request

        tap(roaming, R.id.img_go);
        // three cities roll 600 ms apart, then the search; its answer lets the button go again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        StandIn.waitFor(20000, roaming.findViewById(R.id.img_go)::isEnabled);
        // Further main-looper time before the started list screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        String city = ((TextView) roaming.findViewById(R.id.txt_city)).getText().toString();
        Intent next = shadowOf(roaming).getNextStartedActivity();
        assertEquals(GlobalRoamingUserListActivity.class.getName(), next.getComponent().getClassName());
        // the search is made at the city shown
        Map<String, String> cities = new HashMap<>();
        // Spaces are removed before parsing; each dict's strings hold longitude, latitude and name
        // at 0, 1 and 2. parseDouble followed by concatenation puts both sides in Java's double
        // format, e.g. "118.330" becomes 118.33.
        for (QQCityModel.ArrayBean.DictBean c : new Gson().fromJson(roaming.getString(R.string.qqmy_json).replace(" ", ""), QQCityModel.class).getArray().getDict())
            cities.put(c.getString().get(2), Double.parseDouble(c.getString().get(0)) + "," + Double.parseDouble(c.getString().get(1)));
        assertEquals(cities.get(city), next.getDoubleExtra("longitude", 0) + "," + next.getDoubleExtra("latitude", 0));
        GlobalRoamingUserListActivity users = Robolectric.buildActivity(GlobalRoamingUserListActivity.class, next).setup().get();
        RecyclerView list = users.findViewById(R.id.lv_content);
        // Exact specs, so the list lays out rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        // On failure the message shows every name read.
        assertTrue(names.toString(), names.contains(other.get("nickName")));
    }

    /** Nothing in the app starts ComplaintEvidenceActivity (its complaint rows open the report web page). */
    @Test
    public void complaintWithPicturesAndARecordIsReported() throws Exception {
        long friend = StandIn.id(StandIn.newUser("1386"));
        long now = System.currentTimeMillis();
        ToolsUtils.getTbub(1, 1, 0, 1, "cp1", friend, 1, StandIn.id(me), "证据", 2, now, now, 0, null,
                StandIn.id(me) + "_" + friend, 0f, "").save();
        Activity host = Robolectric.setupActivity(Activity.class);
        ComplaintEvidenceActivity.start(host, friend + "", 1);
        ComplaintEvidenceActivity complaint = opened(host, ComplaintEvidenceActivity.class);

        grantPictures();
        PictureSelector.give(pictures(2));
        GridView grid = complaint.findViewById(R.id.grid_imag);
        // Item 0 of the grid opens the picture picker for a result.
        grid.performItemClick(null, 0, 0);
        result(complaint, PictureSelectorActivity.class, p -> { });
        // Two pictures plus one further cell.
        assertEquals(3, grid.getAdapter().getCount());
        tap(complaint, R.id.relative_session);
        // Row 0 of the record list is the one message saved above; checking it and pressing ok
        // hands it back as evidence.
        result(complaint, ChatHistoryEvidenceActivity.class, h -> {
            ((ListView) h.findViewById(R.id.list_record)).setItemChecked(0, true);
            h.findViewById(R.id.ok).performClick();
        });
        tap(complaint, R.id.txt_commit);

        // Finishing marks the commit's answer; a success toast and event 9007 come with it.
        StandIn.waitFor(20000, complaint::isFinishing);
        assertEquals(complaint.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(9007));
    }
}
