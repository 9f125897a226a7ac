package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The rules under the red packets (MoneyInChatsTest sends and opens them through the chats): packets sent
 * from SendRedPacketSelectActivity (opened as the chats open it: destid, type 0 one-to-one, 1 group) with
 * the pay password, opened as the chat screens open them (openRedPacket), shown in RedPackageDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest extends RedPacketTestBase {

    /** The sender screen opened as the chats open it, on page, fields filled, paid; the result the chat gets */
    private Intent send(long dest, int type, int page, String... idText) throws Exception {
        return pay(new Intent().putExtra("destid", dest).putExtra("type", type), page, idText);
    }

    private int open(String redPacketId, long user) throws Exception {
        return code(PGService.getInstance().openRedPacket(redPacketId, user + ""));
    }

    private RedPacketHistoryEntivity history(String id) throws Exception {
        return new Gson().fromJson(JSON.parseObject(post("getRedPacketHistory", "redPacketId", id, "userId", "0"))
                .getString("data"), RedPacketHistoryEntivity.class);
    }

    private RedPackageDetailsActivity details(RedPacketHistoryEntivity h, int type) {
        Intent intent = new Intent().putExtra("redPacketId", h).putExtra("type", type);
        return Robolectric.buildActivity(RedPackageDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** each member opens a packet once; a taken-up packet opens for nobody; a normal one gives equal shares */
    @Test
    public void splitAndOneOpenPerUser() throws Exception {
        long a = register("100");
        loginAs(a);
        String id = send(77, 1, 1, R.id.red_packet_count + "", "2", R.id.edit_sendMoney + "", "1.5")
                .getStringExtra("redPacketId");
        assertEquals("97.00", balance(a));
        long m = register("0");
        assertEquals(1, open(id, m));
        assertEquals(3, open(id, m));
        assertEquals(1, open(id, register("0")));
        assertEquals(3, open(id, register("0")));
        assertEquals("1.50", balance(m));
        JSONArray got = JSON.parseObject(post("getRedPacketHistory", "redPacketId", id, "userId", "0"))
                .getJSONObject("data").getJSONArray("redPacketHistory");
        assertEquals(2, got.size());
    }

    /** a normal group packet shows its total, the single amount times the count, to the cent */
    @Test
    public void normalGroupPacketShowsItsTotalToTheCent() throws Exception {
        loginAs(register("100"));
        final SendRedPacketSelectActivity a = Robolectric.buildActivity(SendRedPacketSelectActivity.class,
                new Intent().putExtra("destid", 77L).putExtra("type", 1)).setup().get();
        waitFor(() -> a.balance > 0);
        View page = a.getSupportFragmentManager().getFragments().get(0).getView();
        StandIn.freeDebouncer();
        page.findViewById(R.id.change_type).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks
        ((EditText) page.findViewById(R.id.edit_sendMoney)).setText("0.1");
        ((EditText) page.findViewById(R.id.red_packet_count)).setText("3");
        assertEquals("￥ 0.30", ((TextView) page.findViewById(R.id.sum_money)).getText().toString());
    }

    /** a one-to-one packet nobody took: waiting while it lasts, returned once expired */
    @Test
    public void detailsOfAnUntakenPacket() throws Exception {
        long a = register("100");
        loginAs(a);
        String id = send(register("0"), 0, 0, R.id.edit_sendMoney + "", "3").getStringExtra("redPacketId");
        RedPacketHistoryEntivity h = history(id);
        RedPackageDetailsActivity d = details(h, 0);
        assertTrue(text(d, R.id.already_get_count).endsWith(d.getString(R.string.yuan_wait_other_receive)));
        String expired = JSON.parseObject(post("getRedPacketHistory", "redPacketId", id, "userId", "0")).getString("data")
                .replace("\"status\":\"1\"", "\"status\":\"3\"");
        d = details(new Gson().fromJson(expired, RedPacketHistoryEntivity.class), 0);
        assertTrue(text(d, R.id.already_get_count).endsWith(d.getString(R.string.yuan_already_overtime_back)));
    }
}
