package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Red packets sent from SendRedPacketSelectActivity (opened as the chats open it: destid, type 0 one-to-one,
 * 1 group) with the pay password, opened the way the chat screens open them (openRedPacket), and shown in
 * RedPackageDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest extends RedPacketTestBase {

    /** Opens the sender screen on page, fills the fields and pays; returns the result the chat gets. */
    private Intent send(long dest, int type, int page, String... idText) throws Exception {
        Intent intent = new Intent().putExtra("destid", dest).putExtra("type", type);
        final SendRedPacketSelectActivity a = Robolectric.buildActivity(SendRedPacketSelectActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.balance > 0;
            }
        });
        ((ViewPager) a.findViewById(R.id.vp_red_packet)).setCurrentItem(page, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View pageView = a.getSupportFragmentManager().getFragments().get(page).getView();
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) pageView.findViewById(Integer.parseInt(idText[i]))).setText(idText[i + 1]);
        }
        assertTrue(pageView.findViewById(R.id.send).isEnabled());
        pageView.findViewById(R.id.send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView) != null;
            }
        });
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.passwordInputView)).setText("123456");
        pay.findViewById(R.id.pay_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(10, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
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

    @Test
    public void normalRedPacketInAChatMovesBothBalances() throws Exception {
        long a = register("100");
        long b = register("0");
        loginAs(a);
        Intent result = send(b, 0, 0, R.id.edit_sendMoney + "", "8.5", R.id.edit_message + "", "新年好");
        assertEquals("新年好", result.getStringExtra("liuyan"));
        String id = result.getStringExtra("redPacketId");
        loginAs(b);
        assertEquals(1, open(id, b));
        assertEquals("91.50", balance(a));
        assertEquals("8.50", balance(b));
        RedPackageDetailsActivity d = details(history(id), 0);
        assertEquals("8.50", text(d, R.id.money));
        assertEquals("新年好", text(d, R.id.text_view));
    }

    @Test
    public void luckyGroupRedPacketIsSplitAmongMembers() throws Exception {
        long a = register("100");
        loginAs(a);
        Intent result = send(77, 1, 0, R.id.red_packet_count + "", "3", R.id.edit_sendMoney + "", "10");
        String id = result.getStringExtra("redPacketId");
        for (int i = 0; i < 3; i++) {
            assertEquals(1, open(id, register("0")));
        }
        assertEquals("90.00", balance(a));
        RedPacketHistoryEntivity h = history(id);
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < 3; i++) {
            sum = sum.add(new BigDecimal(h.getRedPacketHistory().get(i).getAmount()));
        }
        assertEquals(new BigDecimal("10.00"), sum);
        assertEquals("2", h.getRedPacket().getStatus());
        RedPackageDetailsActivity d = details(h, 1);
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.mListView)).getAdapter().getItemCount());
        assertTrue(text(d, R.id.already_get_count).startsWith("3" + d.getString(R.string.entrie_red_package_common) + "10.0"));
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

    @Test
    public void passwordRedPacketCarriesItsWord() throws Exception {
        long a = register("100");
        long b = register("0");
        loginAs(a);
        Intent result = send(b, 0, 1, R.id.edit_sendMoney + "", "2", R.id.edit_KL + "", "芝麻开门");
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals("芝麻开门", result.getStringExtra("command"));
        String id = result.getStringExtra("redPacketId");
        JSONObject packet = JSON.parseObject(post("getRedPacketHistory", "redPacketId", id, "userId", "0"))
                .getJSONObject("data").getJSONObject("redPacket");
        assertEquals("3", packet.getString("redPacketType"));
        assertEquals("芝麻开门", packet.getString("command"));
        assertEquals(1, open(id, b));
        assertEquals("2.00", balance(b));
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
