/*
 * Drives the nearby-people, shake, shake-history and shake-settings screens under Robolectric,
 * with each test's server data made through StandIn.post calls before the screen is built. setUp
 * points StandIn at its server, registers a fresh user, logs in as them and grants location
 * permissions before any screen reads a position. Each test then builds an activity and polls with
 * waitFor until its RecyclerView adapter reaches the expected count. Where it reads rows, it lays
 * the list out by hand, then checks texts, counts or a later server reply.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.testsupport.ShadowAMapLocationClient;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Nearby people and shake against the stand-in, logged in as one user; my position comes from
 * Robolectric's location shadow through ShadowAMapLocationClient, the others' from uplocation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class NearbyAndShakeScreensTest {

    /**
     * Shared by every test in the class and bumped on each register() call, so the mobile numbers
     * made in one run differ.
     */
    private static int seq;
    private long me;

    @Before
    public void setUp() throws Exception {
        // Must run before register() and loginAs(), which both go through StandIn's server.
        StandIn.use();
        me = register();
        loginAs(me);
        // Granted after login and before any activity is built, so NearbyActivity can read the
        // simulated position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Nearby people are listed nearest first, my position is uploaded, and the menu filters by sex. */
    @Test
    public void nearbyPeopleByDistanceAndFilteredBySex() throws Exception {
        long far = register(), near = register();
        post("updateProfile", "userId", far + "", "sex", "女", "nickName", "Far");
        post("updateProfile", "userId", near + "", "sex", "男", "nickName", "Near");
        // Only latitude differs from my 31.2: near is 0.001 degrees north, about 110 m, and far
        // 0.06 degrees, about 6.7 km, so near must head the list.
        post("uplocation", "userId", far + "", "latitude", "31.2600", "longitude", "121.5000");
        post("uplocation", "userId", near + "", "latitude", "31.2010", "longitude", "121.5000");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        // Set before the activity is built, so its first location request already sees this fix.
        shadowOf(lm).simulateLocation(here);

        final NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list fills from the server asynchronously; at least two rows must be there before
        // the first two are read.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Robolectric doesn't lay out the RecyclerView by itself, and without measure and layout
        // getChildAt returns null; a spec of 0 is UNSPECIFIED.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Near", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Far", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The test never posts uplocation for me, so the server can list me to near only if
        // NearbyActivity uploaded my position.
        assertTrue(post("getnearby", "userId", near + "", "latitude", "31.2", "longitude", "121.5", "pageNo", "1")
                .contains("\"userId\":" + me));

        // popupMenu is private, so reflection reaches the menu; performIdentifierAction then runs
        // look_woman as if it were tapped.
        Field f = NearbyActivity.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        ((PopupMenu) f.get(activity)).getMenu().performIdentifierAction(R.id.look_woman, 0);
        // Of the two others only far was given "女", so the filter leaves that one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Shaking while another user shakes shows them; the shake history lists them and is cleared. */
    @Test
    public void shakeMatchesAndHistoryIsCleared() throws Exception {
        final long other = register();
        post("updateProfile", "userId", other + "", "nickName", "Shaker");
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before ShakeActivity is built, so the activity can register a listener on it
        // during setup.
        shadowOf(sm).addSensor(accelerometer);
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // The other user's rock request runs on its own thread, which leaves the test thread free
        // to send the shake meanwhile; a failure there is dropped and shows only as the match
        // never appearing.
        new Thread(() -> {
            try {
                post("rock", "userId", other + "");
            } catch (Exception ignored) {
            }
        }).start();
        // An x acceleration of 20 next to gravity's 9.8 on z is the reading this test sends as a
        // shake.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1).setValues(new float[]{20f, 0f, 9.8f}).build());
        final View match = shake.findViewById(R.id.linear);
        // The match panel turns visible only after the server pairs the two shakes, so this polls
        // for up to 15 s.
        waitFor(() -> match.getVisibility() == View.VISIBLE);
        assertEquals("Shaker", ((TextView) shake.findViewById(R.id.tv_rock_name)).getText().toString());

        // type 2 selects the shake history list here; shakeSettingsListGreeters shows that the
        // greeters list is type 1.
        android.content.Intent intent = new android.content.Intent().putExtra("type", 2);
        final ShakeHistoryActivity history = Robolectric.buildActivity(ShakeHistoryActivity.class, intent).setup().get();
        final RecyclerView rows = history.findViewById(R.id.list_phone_user);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // ok asks for confirmation; the positive button of the latest dialog confirms, and the
        // list is then polled until it is empty.
        history.findViewById(R.id.ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** The shake screen's settings open the list of people who greeted me */
    @Test
    public void shakeSettingsListGreeters() throws Exception {
        long other = register();
        post("sendGreet", "userId", other + "", "destId", me + "", "content", "你好");
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        StandIn.click(shake, R.id.ok);
        // Robolectric doesn't start activities by itself, so the intent ShakeActivity started is
        // fed to a newly built ShakeSetActivity.
        ShakeSetActivity set = Robolectric.buildActivity(ShakeSetActivity.class, shadowOf(shake).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.ll_greeter_people).performClick();
        android.content.Intent list = shadowOf(set).getNextStartedActivity();
        assertEquals(1, list.getIntExtra("type", 0));
        final RecyclerView rows = Robolectric.buildActivity(ShakeHistoryActivity.class, list).setup().get().findViewById(R.id.list_phone_user);
        // The one greeting sent above is the single row expected.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    private static long register() throws Exception {
        // Example: with seq becoming 3 and nanoTime ending in 7, the mobile is 139002500037;
        // register's reply goes to StandIn.id to get the user id.
        return StandIn.id(StandIn.register("1390025" + String.format("%04d", ++seq) + System.nanoTime() % 10, "pw"));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Every wait in this class shares a 15 s limit.
        StandIn.waitFor(15000, done);
    }
}
