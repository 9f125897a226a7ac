/*
 * Follows a transfer notice from the server's payment call, over the IM socket and into the local
 * ImMessage table, then onto the system notice list. The test logs in as a user with balance 0 and
 * opens the app's socket with that user's token. A second user with balance 10 then pays them 2,
 * and the test polls the database and the list, each with a 20 s limit. tearDown logs out after
 * the run.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.data;
import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A notice the server makes for the user (another user's transfer) arrives over the IM socket,
 * is kept, and heads the system notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeSocketTest {

    /**
     * The process StandIn.use() starts; its socketUrl() is where App's socket connects.
     */
    private StubServerProcess server;

    @After
    public void tearDown() {
        StandIn.logOut();
    }

    private static JSONObject register(String balance) throws Exception {
        // The mobile is 1391 followed by up to 7 digits of nanoTime, so each call registers a new
        // user; the balance is set at registration.
        return data(post("register", "mobile", "1391" + System.nanoTime() % 10000000, "password", "pw",
                "nickName", "付款人", "balance", balance));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        StandIn.waitFor(20000, done);
    }

    @Test
    public void noticeArrivesOverTheSocketAndHeadsTheList() throws Exception {
        server = StandIn.use();
        StandIn.mainScreenOnTop();
        JSONObject a = register("0");
        JSONObject payer = register("10");
        final String me = a.getString("id");
        loginAs(Long.parseLong(me));
        // Opened with the receiver's token, so notices meant for that user reach this socket.
        App.initSocket(server.socketUrl(), a.getString("token"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.socket.connected();
            }
        });
        // Short slack after connected() turns true, before the payment is made.
        Thread.sleep(300);

        // A pay password is set first and then given with the payment; amount 2 is within the
        // payer's balance of 10.
        post("setPayPwd", "userId", payer.getString("id"), "payPwd", "123456");
        post("paymoney", "userId", payer.getString("id"), "receiptId", me, "amount", "2", "payPwd", "123456");

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One type 39 row under the receiver's uniqueness, the id followed by "___", is
                // what the socket notice leaves.
                return ImMessage.find(ImMessage.class, "uniqueness=? and message_type=?", me + "___", "39").size() == 1;
            }
        });
        List<ImMessage> kept = ImMessage.find(ImMessage.class, "uniqueness=?", me + "___");
        // The kept text names the amount 2.
        assertTrue(kept.get(0).getContent().contains("向你转账2"));

        SystemNoticeListActivity activity = Robolectric.buildActivity(SystemNoticeListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(0);
        // The row's title is the fixed "转账" and its body is the kept content unchanged.
        assertEquals("转账", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(kept.get(0).getContent(), ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
    }
}
