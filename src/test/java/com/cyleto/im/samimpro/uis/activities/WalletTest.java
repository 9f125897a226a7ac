/*
 * Exercises the wallet screens against a StubServerProcess server, acting as users that logIn
 * creates on that server with a chosen balance. Server state is set up and checked with direct
 * form posts made by post, which bypass the app's own network layer. The screens are driven with
 * Robolectric: open builds an activity, click runs the main looper after each tap, and started
 * reads the intent that a screen launched so the next screen can be opened with it. waitUntil and
 * idle move asynchronous work forward by running the main looper in a loop with short sleeps. scan
 * decodes the shown QR codes with ZXing, and the last tests call CashierInputFilter and
 * JudgeIDCard directly.
 */
package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannedString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.WalletDetailsEntity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.utils.CashierInputFilter;
import com.cyleto.im.samimpro.utils.JudgeIDCard;
import com.yuyh.library.utils.data.safe.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Wallet and payment, logged in against the server stand-in: balance and details, recharge
 * with each pay type (billing stand-ins answer unpaid), bank cards from the card bag, the pay
 * password (directly and after identity proving), a receive QR with an amount paid from another
 * account; then the rules these rest on: pay password and SMS code checks, a wrong pay password,
 * the amount filter and the ID-card check.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Obtained from StubServerProcess.shared() before each test; tests don't clear its data and
     * use new random users instead.
     */
    private StubServerProcess server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        // Called after App.loginUrl is pointed at the server, so the order of these two lines is
        // kept.
        PGNets.newInstance();
    }

    @After
    public void logOut() {
        // Clears the logged-in user so the next test starts logged out until its own logIn call.
        App.userEntivity = null;
    }

    /**
     * fields holds name/value pairs at even and odd indexes; an odd count fails with
     * ArrayIndexOutOfBoundsException at fields[i + 1]. A new OkHttpClient is used per call, and
     * the body is parsed as a fastjson object.
     */
    private JSONObject post(String call, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + call)
                .post(form.build()).build()).execute().body().string());
    }

    /** A new user of the stand-in with this balance, its pay password set unless null, logged in. */
    private UserEntivity logIn(String balance, String payPwd) throws Exception {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // the number always has 11 digits.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        JSONObject data = post("register", "mobile", mobile, "password", "pw", "balance", balance).getJSONObject("data");
        // The fastjson data object is written back to a JSON string so that Gson can map it onto
        // UserEntivity.
        UserEntivity user = new Gson().fromJson(data.toJSONString(), UserEntivity.class);
        if (payPwd != null) {
            // The MD5.MD532 hash is stored on the server and also set on the local user, so the
            // two copies of the pay password match; when payPwd is null both keep what the server
            // returned at registration.
            post("setPayPwd", "userId", id(user), "payPwd", MD5.MD532(payPwd));
            user.setPayInfo(MD5.MD532(payPwd));
        }
        // Screens read App.userEntivity as the logged-in user, so in tests that create two users
        // the one made last is the one logged in.
        App.userEntivity = user;
        return user;
    }

    private static String id(UserEntivity user) {
        return String.valueOf(user.getId());
    }

    private String balance(UserEntivity user) throws Exception {
        // The server answers with the balance as a two-decimal string, e.g. "40.00" after 50 minus
        // 10.
        return post("getBalance", "userId", id(user)).getString("data");
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before the deadline, so a condition that is already true never
        // times out; otherwise it fails with "timed out" after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks that network callbacks posted to the main looper; without this the
            // screens would never see their answers.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs the looper for a fixed time with no condition, for waits where nothing visible
        // marks the end.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // Runs main-thread work posted by the click before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** The screen the activity opened last, checked to be of the class given. */
    private static Intent started(Activity from, Class<?> screen) {
        // Robolectric removes the intent from its queue when it is read, so each call returns the
        // next screen started; if none was started, intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the QR code an image view shows. */
    private static String scan(ImageView qr) throws Exception {
        // The image view must hold a BitmapDrawable. Its pixels are copied row by row as ARGB, and
        // the PURE_BARCODE hint tells the reader the image holds only the code; decode throws when
        // no code is found.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Also used for SetPayPasswordActivity, which the compiler accepts here only because it is a
     * NewPasswordActivity.
     */
    private static void setPassword(NewPasswordActivity screen, String psd, String again) {
        ((EditText) screen.findViewById(R.id.pay_psd)).setText(psd);
        ((EditText) screen.findViewById(R.id.pay_psd_again)).setText(again);
        click(screen.findViewById(R.id.set_psd_ok));
    }

    private static void payWith(PayActivity pay, String password) {
        click(pay.btSure);
        // btSure opens the password dialog, so the latest dialog is the one whose field gets the
        // password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordInputView)).setText(password);
        click(dialog.findViewById(R.id.pay_commit));
    }

    @Test
    public void walletShowsBalanceAndDetails() throws Exception {
        UserEntivity other = logIn("0", null);
        UserEntivity me = logIn("50", "123456");
        // A payment of 10 made directly on the server, so the wallet shows 50 - 10 = 40.00 and the
        // details list one entry of -10.00.
        post("paymoney", "amount", "10", "receiptId", id(other), "userId", id(me), "payPwd", MD5.MD532("123456"));

        final MyWalletActivity wallet = open(MyWalletActivity.class, null);
        waitUntil(() -> "40.00".equals(wallet.money.getText().toString()));
        click(wallet.findViewById(R.id.ok));
        final MyWalletDetailsActivity details =
                open(MyWalletDetailsActivity.class, started(wallet, MyWalletDetailsActivity.class));
        waitUntil(() -> details.mListView.getAdapter() != null);
        // The single entry is that payment; none comes from registration.
        assertEquals(1, details.mListView.getAdapter().getCount());
        assertEquals("-10.00", ((WalletDetailsEntity) details.mListView.getAdapter().getItem(0)).getAmount());
    }

    @Test
    public void rechargeWithEachPayTypeEndsUnpaid() throws Exception {
        UserEntivity me = logIn("5", "123456");
        MyWalletActivity wallet = open(MyWalletActivity.class, null);
        click(wallet.recharge);
        SelectRechargeTypeActivity select =
                open(SelectRechargeTypeActivity.class, started(wallet, SelectRechargeTypeActivity.class));

        click(select.findViewById(R.id.recharge_alipay));
        Intent alipay = started(select, RechargeActivity.class);
        // The Alipay choice passes the type "1" to the recharge screen.
        assertEquals("1", alipay.getStringExtra("type"));
        RechargeActivity recharge = open(RechargeActivity.class, alipay);
        recharge.money.setText("20");
        click(recharge.next);
        final String payFail = recharge.getString(R.string.pay_fail);
        // The billing side answers unpaid, so the pay_fail toast shows, the screen stays open and
        // the balance stays at 5.00.
        waitUntil(() -> payFail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals("5.00", balance(me));

        // Cleared so that the null check below sees only toasts from the WeChat path.
        ShadowToast.reset();
        click(select.findViewById(R.id.recharge_wx));
        RechargeActivity wx = open(RechargeActivity.class, started(select, RechargeActivity.class));
        wx.money.setText("20");
        click(wx.next);
        // Waits a fixed 1.5 s, since an absent toast can't be polled for.
        idle(1500);
        // the order came back (no error toast) and WeChat's stand-in paid nothing: the screen stays
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(wx.isFinishing());
        assertFalse(select.isFinishing());
        assertEquals("5.00", balance(me));
    }

    @Test
    public void cardBagAddsAndListsBankCard() throws Exception {
        final UserEntivity me = logIn("0", null);
        CardBagActivity bag = open(CardBagActivity.class, null);
        click(bag.findViewById(R.id.bank_card));
        Intent listIntent = started(bag, BankCardListActivity.class);
        BankCardListActivity list = open(BankCardListActivity.class, listIntent);
        click(list.ok);
        // A user without a real name is sent to AutoCheckActvity; started asserts the class.
        started(list, AutoCheckActvity.class); // no real name yet

        // Sets the real name on the server; me is the same object as App.userEntivity, so setting
        // the fields here updates the logged-in user as well.
        post("updateAuth", "name", "张三", "validateNum", "", "userId", id(me), "idCard", "11010519491231002X", "mobile", "");
        me.setIsAuth(1);
        me.setRealName("张三");
        // Reopened with the same intent so a new screen reads the updated user.
        list = open(BankCardListActivity.class, listIntent);
        click(list.ok);
        BankCardAddActivity add = open(BankCardAddActivity.class, started(list, BankCardAddActivity.class));
        assertEquals("张三", add.txt_name.getText().toString());
        add.edit_cardNum.setText("6222020200112233445");
        click(add.butn_next);
        // Polls the server's card list until the card number appears.
        waitUntil(() -> post("getCardList", "userId", id(me)).getJSONObject("data").getString("info")
                .contains("6222020200112233445"));
    }

    @Test
    public void payManagerSetsPayPassword() throws Exception {
        UserEntivity me = logIn("0", null);
        PayManagerActivity manager = open(PayManagerActivity.class, null);
        click(manager.findViewById(R.id.relative_set_paypass));
        final NewPasswordActivity screen = open(NewPasswordActivity.class, started(manager, NewPasswordActivity.class));
        TextView title = screen.findViewById(R.id.pre_tv_title);
        assertEquals(screen.getString(R.string.set_pay_psd), title.getText().toString());
        setPassword(screen, "123456", "123456");
        waitUntil(screen::isFinishing);
        // me is App.userEntivity, so the hash that the screen set shows here; the server then
        // accepts the password with code 1.
        assertEquals(MD5.MD532("123456"), me.getPayInfo());
        assertEquals(1, post("validatePayPwd", "payPwd", MD5.MD532("123456"), "userId", id(me)).getIntValue("code"));
    }

    @Test
    public void rechargeWithoutPayPasswordProvesIdentityThenSetsIt() throws Exception {
        UserEntivity me = logIn("0", null);
        // Opened the way the select screen opens it for Alipay, with type "1".
        RechargeActivity recharge = open(RechargeActivity.class, new Intent().putExtra("type", "1"));
        recharge.money.setText("20");
        click(recharge.next);
        // With no pay password set, next asks first; the positive button leads to identity
        // proving.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        IdentityProvingActivity prove =
                open(IdentityProvingActivity.class, started(recharge, IdentityProvingActivity.class));
        prove.mobile.setText(me.getMobile());
        click(prove.getAuthCode);
        // Clicking starts a countdown whose label reads "60s".
        assertEquals("60s", prove.getAuthCode.getText().toString());
        idle(1000); // the screen's code request is answered; the SMS read next is the last one sent
        // Reads from the server the code it sent last to this mobile.
        String sms = post("getValidateNum", "mobile", me.getMobile()).getJSONObject("data").getString("info");
        prove.authCode.setText(sms);
        click(prove.next);
        Intent setIntent = started(prove, SetPayPasswordActivity.class);
        // The amount typed on the recharge screen, "20", is carried forward.
        assertEquals("20", setIntent.getStringExtra("money"));

        final SetPayPasswordActivity set = open(SetPayPasswordActivity.class, setIntent);
        setPassword(set, "654321", "654321");
        waitUntil(set::isFinishing);
        Intent back = started(set, RechargeActivity.class);
        assertEquals("1", back.getStringExtra("type"));
        // FLAG_ACTIVITY_CLEAR_TOP returns to a RechargeActivity already in the task by clearing
        // the screens above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(MD5.MD532("654321"), me.getPayInfo());
    }

    @Test
    public void receiveQrWithAmountIsPaidFromAnotherAccount() throws Exception {
        UserEntivity payee = logIn("0", null);
        MyWalletActivity wallet = open(MyWalletActivity.class, null);
        click(wallet.getmoney);
        final SetAmoutActivity amount =
                open(SetAmoutActivity.class, started(wallet, SetAmoutActivity.class));
        ((EditText) amount.findViewById(R.id.edit_amount)).setText("12.5");
        click(amount.findViewById(R.id.bt_set_amount));
        final ImageView qr = amount.findViewById(R.id.qr_code);
        waitUntil(() -> qr.getVisibility() == View.VISIBLE);
        String scanned = scan(qr);
        // A receive code carries the "c_" prefix; the two characters after it are stripped before
        // the rest is handed to PayActivity.
        assertTrue(scanned, scanned.startsWith("c_"));

        // Logging in the payer replaces the payee as the current user.
        UserEntivity payer = logIn("50", "123456");
        // what the scan hands on for a "c_" code
        final PayActivity pay = open(PayActivity.class, new Intent().putExtra("money", scanned.substring(2)));
        waitUntil(() -> pay.tvBalance.getText().toString().contains("50.00"));
        assertEquals(" ￥12.5", pay.tvAmout.getText().toString());
        payWith(pay, "123456");
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The payer has 50 - 12.5 = 37.50 left, and the payee has 0 + 12.5 = 12.50.
        assertEquals("37.50", balance(payer));
        assertEquals("12.50", balance(payee));
    }

    @Test
    public void payCodeScreenSwitchesToReceiveCodeWithAmount() throws Exception {
        logIn("0", null);
        MyWalletActivity wallet = open(MyWalletActivity.class, null);
        click(wallet.payandget);
        final QRcodeGetPayMoney codes = open(QRcodeGetPayMoney.class, started(wallet, QRcodeGetPayMoney.class));
        waitUntil(() -> "我要付款".equals(codes.txt_top.getText().toString()));
        // The screen opens on the pay code, whose text starts with "d_".
        assertTrue(scan(codes.mQRcode).startsWith("d_"));

        click(codes.linear_getmoney);
        waitUntil(() -> "我要收款".equals(codes.txt_top.getText().toString()));
        click(codes.txt_set_money);
        Intent setIntent = started(codes, SetAmoutActivity.class);
        SetAmoutActivity amount = open(SetAmoutActivity.class, setIntent);
        ((EditText) amount.findViewById(R.id.edit_amount)).setText("8");
        click(amount.findViewById(R.id.bt_set_amount));
        assertTrue(amount.isFinishing());
        // Robolectric doesn't pass results back by itself, so the result of the amount screen is
        // handed to codes with the same request intent.
        Intent result = shadowOf(amount).getResultIntent();
        shadowOf(codes).receiveResult(setIntent, Activity.RESULT_OK, result);
        // scan runs inside the condition, so each poll reads the newest image until the code holds
        // the amount 8.
        waitUntil(() -> scan(codes.mQRcode).contains("\"amount\":\"8\""));
        assertTrue(scan(codes.mQRcode).startsWith("c_"));
    }

    @Test
    public void payPasswordRules() throws Exception {
        UserEntivity receiver = logIn("0", null);
        // me is created last, so it is the logged-in user; it starts with no pay password.
        UserEntivity me = logIn("50", null);
        NewPasswordActivity screen = open(NewPasswordActivity.class, null);
        setPassword(screen, "12345", "12345");
        // The checks for length and for matching entries run without the server, so the toast is
        // read straight after the click.
        assertEquals(screen.getString(R.string.pay_psd_six), ShadowToast.getTextOfLatestToast());
        setPassword(screen, "123456", "123457");
        assertEquals(screen.getString(R.string.pay_psd_not_same), ShadowToast.getTextOfLatestToast());

        // a wrong SMS code is refused by the server
        final SetPayPasswordActivity set = open(SetPayPasswordActivity.class, new Intent()
                .putExtra("mobile", me.getMobile()).putExtra("nativeAuth", "000000").putExtra("type", "1"));
        setPassword(set, "123456", "123456");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The pay info stays at the empty value that registration returned, and the screen stays
        // open.
        assertEquals("", me.getPayInfo());
        assertFalse(set.isFinishing());

        // a wrong pay password is refused and no money moves
        post("setPayPwd", "userId", id(me), "payPwd", MD5.MD532("123456"));
        // Set on the server and on the local user, as logIn does.
        me.setPayInfo(MD5.MD532("123456"));
        // Builds by hand the JSON that PayActivity takes as its "money" extra: amount, receiver
        // id, name and head picture.
        String qr = new JSONObject().fluentPut("amount", "5").fluentPut("receiptId", id(receiver))
                .fluentPut("receiptName", "r").fluentPut("receiptHeadUrl", "").toJSONString();
        final PayActivity pay = open(PayActivity.class, new Intent().putExtra("money", qr));
        // Waits until the balance has loaded and the button is on before paying.
        waitUntil(() -> pay.btSure.isEnabled() && pay.tvBalance.getText().length() > 0);
        payWith(pay, "111111");
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // Neither balance changed.
        assertEquals("50.00", balance(me));
        assertEquals("0.00", balance(receiver));
    }

    private static boolean accepts(String text, int start, int end, String typed) {
        // Follows the InputFilter contract: typed replaces text between start and end, and null
        // means the input is kept as typed.
        return new CashierInputFilter().filter(typed, 0, typed.length(), new SpannedString(text), start, end) == null;
    }

    @Test
    public void amountFilterKeepsTwoDecimals() {
        // "12.3" then "4" gives two decimals and is kept; a third decimal, a second point, a digit
        // after a leading "0", a point first and a letter are refused; "0." is kept.
        assertTrue(accepts("12.3", 4, 4, "4"));
        assertFalse(accepts("12.34", 5, 5, "5"));
        assertFalse(accepts("12.", 3, 3, "."));
        assertFalse(accepts("0", 1, 1, "1"));
        assertFalse(accepts("", 0, 0, "."));
        assertFalse(accepts("", 0, 0, "a"));
        assertTrue(accepts("0", 1, 1, "."));
        assertTrue(accepts("12.345", 5, 6, "")); // deleting always passes
    }

    @Test
    public void idCardCheck() throws Exception {
        // The empty string means valid; the 18-digit and 15-digit forms of the same number both
        // pass, and each failing case returns a non-empty message.
        assertEquals("", JudgeIDCard.IDCardValidate("11010519491231002X"));
        assertEquals("", JudgeIDCard.IDCardValidate("110105491231002"));
        assertFalse(JudgeIDCard.IDCardValidate("110105194912310021").isEmpty()); // check digit
        assertFalse(JudgeIDCard.IDCardValidate("110105194902301234").isEmpty()); // 30 February
        assertFalse(JudgeIDCard.IDCardValidate("990105194912310025").isEmpty()); // area
        assertFalse(JudgeIDCard.IDCardValidate("1101051949").isEmpty());
    }
}
