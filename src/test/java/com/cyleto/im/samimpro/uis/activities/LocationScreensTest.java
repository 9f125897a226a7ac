/*
 * Tests sending, showing and browsing locations while logged in against the StandIn server. setUp
 * logs in, grants location permissions, feeds Robolectric's LocationManager one GPS fix, and fills
 * ShadowAMapSearch.PLACES with two places that the AMap shadows return. Group tests go through
 * openGroup, which creates a group with a second user B whose own socket puts each message it gets
 * into received, so a test can check what left the app. The nearby test uses HTTP only. tearDown
 * closes both sockets and clears the app's static socket and user so the next test starts logged
 * out.
 */
package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.testsupport.ShadowAMapLocationClient;
import com.cyleto.im.samimpro.testsupport.ShadowAMapSearch;
import com.cyleto.im.samimpro.testsupport.ShadowAMapView;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingBeans;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * Sending and seeing locations, logged in against the stand-in: my position comes from Robolectric's
 * location shadow, the map and AMap's search from the test-side stand-ins (ShadowAMapView,
 * ShadowAMapSearch, whose places the test hands in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAMapLocationClient.class, ShadowAMapView.class, ShadowAMapSearch.Poi.class, ShadowAMapSearch.Geocode.class})
public class LocationScreensTest {

    // Returned by StandIn.use; needed to connect B's socket and to build file URLs.
    private StubServerProcess server;
    // My id as the string ToolsUtils returns; it is parsed with Long.parseLong where a number is
    // needed.
    private String me;
    private Socket b;
    private long bId, groupId;
    // Filled from B's socket thread and drained by the test with a timed poll.
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        StandIn.login(StandIn.newUser("1386"));
        me = ToolsUtils.getMyUserId();
        // signing in started the main screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // The fix carries the current time rather than zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // PLACES is static and outlives a test, so it is cleared before this test's places go in.
        ShadowAMapSearch.PLACES.clear();
        // p1 lies about 73 m from the simulated fix, and p2 about 7.7 km north of it.
        ShadowAMapSearch.PLACES.add(new PoiItem("p1", new LatLonPoint(31.2310, 121.4740), "人民广场", "上海市黄浦区人民大道120号"));
        ShadowAMapSearch.PLACES.add(new PoiItem("p2", new LatLonPoint(31.3000, 121.4737), "远处", "上海市宝山区"));
    }

    @After
    public void tearDown() {
        // B exists only after openGroup, so it may be null.
        if (b != null) b.disconnect();
        if (App.socket != null) {
            // off removes every listener before the disconnect, so late events no longer reach app
            // code.
            App.socket.off();
            App.socket.disconnect();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both fields are static and would otherwise carry over into the next test.
        App.socket = null;
        App.userEntivity = null;
    }

    /** A group of me and B (connected, its messages into received), opened as the groups tab opens it */
    private ChatGroupActivity openGroup() throws Exception {
        Map<String, Object> bu = StandIn.newUser("1387");
        bId = StandIn.id(bu);
        // answer returns the whole response map; the group id sits under data.id as some Number
        // type, hence the conversion.
        Map<String, Object> group = StandIn.answer("createGroup", "userId", me, "destIds", bId + "", "name", "地图群");
        groupId = ((Number) ((Map<?, ?>) group.get("data")).get("id")).longValue();
        ImGroupEntivity g = new ImGroupEntivity();
        g.setId(groupId);
        g.setCurrentid(Long.parseLong(me));
        g.setName("地图群");
        g.setCreaterId(Long.parseLong(me));
        g.save();
        // B connects with its own token after the group exists; every message it receives lands in
        // received.
        b = StandIn.connect(server, bu.get("token"), "1", received);
        Intent open = new Intent(App.getInstance(), ChatGroupActivity.class).putExtra("groupid", groupId)
                .putExtra("groupSeri", ImGroupEntivity.findById(ImGroupEntivity.class, groupId));
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, open).setup().get();
        // Runs what the chat screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** In a group chat the location cell opens the map; its send reaches the other member as a location message */
    @Test
    public void sendMyLocationInAGroup() throws Exception {
        ChatGroupActivity chat = openGroup();
        // the panel's pager makes its pages when measured
        chat.tbbv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chat.tbbv.findViewById(R.id.location_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The result is later handed back under this same intent, so its request code matches.
        assertEquals(6, pick.requestCode);

        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        // The address arrives asynchronously through the search shadow, so the view is polled.
        StandIn.waitFor(() -> ((TextView) map.findViewById(R.id.tv_myaddr)) != null
                && "黄浦区人民大道120号".equals(((TextView) map.findViewById(R.id.tv_myaddr)).getText().toString()));
        map.findViewById(R.id.ok).performClick();
        StandIn.waitFor(map::isFinishing);
        ShadowActivity shadowMap = shadowOf(map);
        assertEquals(Activity.RESULT_OK, shadowMap.getResultCode());
        // Delivers LocationActivity's result to the chat screen as a return from it would, under
        // the original intent.
        shadowOf(chat).receiveResult(pick.intent, shadowMap.getResultCode(), shadowMap.getResultIntent());

        JSONObject got = null;
        // Up to 200 rounds, each advancing the main looper 100 ms and waiting up to 100 ms for B,
        // which allows roughly 20 s before giving up.
        for (int i = 0; got == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            got = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the member got nothing", got);
        assertEquals(29, got.getInt("messageType"));
        JSONObject loc = new JSONObject(got.getString("content"));
        assertEquals("黄浦区人民大道120号", loc.getString("addr"));
        // The coordinates sent are the simulated fix, 31.2304 and 121.4737, not those of place p1.
        assertEquals(31.2304, loc.getDouble("lat"), 1e-6);
        assertEquals(121.4737, loc.getDouble("lut"), 1e-6);
        assertTrue(loc.getString("url").startsWith("http"));
    }

    /** A member's location shows its address; tapping it opens its map picture */
    @Test
    public void receivedLocationOpensItsMap() throws Exception {
        ChatGroupActivity chat = openGroup();
        // The map picture is served by the StandIn server, so the URL is built from its base
        // address.
        String url = server.httpUrl() + "files/map.png";
        // Built as a message from B to the group; content is a nested JSON string with url, addr
        // and coordinates.
        JSONObject msg = new JSONObject().put("msgId", "b-loc").put("fromId", bId).put("destId", groupId).put("fromType", 2)
                .put("messageType", 29).put("sendTime", System.currentTimeMillis())
                .put("content", new JSONObject().put("url", url).put("addr", "人民广场").put("lat", 31.2310).put("lut", 121.4740).toString());
        b.emit("chat", msg);
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        // One entry in tblist shows the screen has taken the message in; the list has no size yet,
        // so its rows are forced into being by the measure and layout that follow.
        StandIn.waitFor(() -> chat.tblist.size() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The last child is the newest row, the message just sent.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("人民广场", ((TextView) row.findViewById(R.id.sub_tv)).getText().toString());
        row.findViewById(R.id.image_iv).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), shown.getComponent().getClassName());
        // The picture screen receives the message's URL as the first entry of its images list.
        assertEquals(url, shown.getStringArrayListExtra("images").get(0));
    }

    /** The nearby-people map centres on my position; its button lists the users near the centre */
    @Test
    public void nearbyPeopleAtTheMapCentre() throws Exception {
        long near = StandIn.id(StandIn.newUser("1388"));
        // This user is placed about 73 m from the simulated fix, so it should fall near the map's
        // centre.
        StandIn.post("uplocation", "userId", near + "", "latitude", "31.2310", "longitude", "121.4740");
        GlobalRoamingActivity roaming = Robolectric.buildActivity(GlobalRoamingActivity.class).setup().get();
        StandIn.click(roaming, R.id.right);
        Intent next = shadowOf(roaming).getNextStartedActivity();
        assertEquals(LocationAllActivity.class.getName(), next.getComponent().getClassName());
        LocationAllActivity all = Robolectric.buildActivity(LocationAllActivity.class, next).setup().get();
        // latitude stays 0 until the screen has a position; waiting for a nonzero value avoids
        // reading it too early.
        StandIn.waitFor(() -> all.latitude != 0);
        assertEquals(31.2304, all.latitude, 1e-6);
        StandIn.click(all, R.id.location_bt);
        // The list screen starts after a server reply, so the test polls with peek, which leaves
        // the intent in place for the get below.
        StandIn.waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        Intent list = shadowOf(all).getNextStartedActivity();
        assertEquals(GlobalRoamingUserListActivity.class.getName(), list.getComponent().getClassName());
        GlobalRoamingBeans beans = (GlobalRoamingBeans) list.getSerializableExtra("globalRoamingBeans");
        // The nearby user is expected first in the list; its id comes back as a string.
        assertEquals(near + "", beans.getList().get(0).getId());
    }
}
