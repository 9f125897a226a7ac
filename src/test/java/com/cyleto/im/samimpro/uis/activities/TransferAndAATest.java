package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The rules under transfers (AffirmReceiveTransferActivity opened as the chats open it) and AA collections
 * (SendAAActivity); MoneyInChatsTest runs both from the chats.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferAndAATest extends RedPacketTestBase {

    private AffirmReceiveTransferActivity open(String transId, int type) throws Exception {
        Intent intent = new Intent().putExtra("transferId", transId).putExtra("type", type);
        final AffirmReceiveTransferActivity a = Robolectric.buildActivity(AffirmReceiveTransferActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.tv_money)).getText().length() > 0;
            }
        });
        return a;
    }

    /** Only the payee of a waiting transfer can take it, and only once; the details show the state. */
    @Test
    public void transferRules() throws Exception {
        long payer = register("50");
        long payee = register("0");
        String transId = JSON.parseObject(post("sendTransfer", "userId", payer + "", "destId", payee + "", "destType", "1",
                "amount", "5", "msg", "")).getJSONObject("data").getString("id");
        loginAs(payer);
        AffirmReceiveTransferActivity a = open(transId, 1);
        assertEquals(View.GONE, a.findViewById(R.id.btn_receive).getVisibility());
        assertEquals(a.getString(R.string.transfer_wait_other), ((TextView) a.findViewById(R.id.tv_status)).getText().toString());

        loginAs(payee);
        final AffirmReceiveTransferActivity b = open(transId, 1);
        final AffirmReceiveTransferActivity second = open(transId, 1);
        b.findViewById(R.id.btn_receive).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return b.isFinishing();
            }
        });
        AffirmReceiveTransferActivity again = open(transId, 1);
        assertEquals(View.GONE, again.findViewById(R.id.btn_receive).getVisibility());
        assertEquals(again.getString(R.string.transfer_received_me), ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
        // a screen opened before the transfer was taken: its 确认收款 tells the server's reason
        second.findViewById(R.id.btn_receive).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已经收过了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("5.00", balance(payee));
    }

    /** fewer than two people or a share of 0.01 or less keeps the button off */
    @Test
    public void aaRules() throws Exception {
        loginAs(register("0"));
        SendAAActivity a = Robolectric.buildActivity(SendAAActivity.class).setup().get();
        EditText nums = a.findViewById(R.id.ed_nums);
        EditText money = a.findViewById(R.id.ed_money);
        nums.setText("1");
        money.setText("10");
        ShadowLooper.idleMainLooper();
        assertTrue(!a.findViewById(R.id.sure_bt).isEnabled());
        assertEquals(a.getString(R.string.aa_person_bottom2), ShadowToast.getTextOfLatestToast());
        nums.setText("");
        money.setText("0.2");
        nums.setText("20");
        ShadowLooper.idleMainLooper();
        assertTrue(!a.findViewById(R.id.sure_bt).isEnabled());
        assertEquals(a.getString(R.string.aa_getmoney_bottom1), ShadowToast.getTextOfLatestToast());
        money.setText("9000");
        assertEquals("5000", money.getText().toString());
        // a valid split, then a single payer: the button goes off again
        nums.setText("1");
        assertTrue(!a.findViewById(R.id.sure_bt).isEnabled());
        // the share is the typed total over the head count, rounded up to the cent
        TextView share = a.findViewById(R.id.tv_amtmoney);
        nums.setText("3");
        money.setText("0.27");
        assertEquals("0.09" + a.getString(R.string.yuan), share.getText().toString());
        money.setText("10");
        assertEquals("3.34" + a.getString(R.string.yuan), share.getText().toString());
        // a lone decimal point is no total yet, in either field's watcher
        money.setText(".");
        nums.setText("4");
        assertTrue(!a.findViewById(R.id.sure_bt).isEnabled());
    }
}
