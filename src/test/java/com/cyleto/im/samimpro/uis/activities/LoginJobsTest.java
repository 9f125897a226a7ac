/*
 * Covers starting the app and signing in against the StandIn server by driving the app's screens:
 * StartActivity, LiangIMRegisterActivity, LoginActivity, ThirdBindPhoneActivity and
 * CountrySelectActivity. The helpers register and login fill in and submit those screens, and
 * pickCountry plays the country picker's round trip. A new launch is simulated by clearing
 * App.userEntivity and starting StartActivity again, so saved state is read back from storage.
 * Work that finishes later, on HTTP threads or through delayed posts, is awaited with
 * Launcher.awaitStarted for the next started screen. Otherwise it is awaited with waitFor, which
 * advances the main looper and sleeps until a condition holds or WAIT runs out.
 */
package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.im.samimpro.Launcher;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/**
 * Start and sign-in: each job through the app's screens against the server stand-in, then the
 * rules they rest on (StartActivity's login-state check, the server's code check, the prefix).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Milliseconds allowed for a screen to start or for a condition to hold.
     */
    private static final long WAIT = 15000;
    /** ToolsUtils.doLogin starts the main screen */
    private static final String MAIN = MainActivity.class.getName();
    /**
     * Mixed into newMobile so two calls in the same microsecond still differ.
     */
    private static int seq;

    @Before
    public void pointAtStandIn() throws IOException {
        StandIn.use();
        // Each test starts with no user in memory, as a fresh process would.
        App.userEntivity = null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void firstStartWithoutSavedUserLandsOnLogin() {
        Activity start = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(LoginActivity.class.getName(), Launcher.awaitStarted(WAIT).getComponent().getClassName());
        // StartActivity finishes itself once it has handed over to the login screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void splashLeftBeforeItsTwoSecondsStartsNothing() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).setup();
        // The splash is destroyed at once, before its delay runs out; nothing may start in the
        // following 3 s.
        start.pause().stop().destroy();
        assertNull(Launcher.awaitStarted(3000));
    }

    @Test
    public void registerWithTheIssuedCode() {
        register("secret1");   // the code the stand-in issues is filled in by the screen
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReachesMain() {
        String mobile = register("secret1");
        LoginActivity login = login(mobile, "secret1");
        assertEquals(MAIN, Launcher.awaitStarted(WAIT).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored user has the mobile that was typed in.
        assertEquals(mobile, ToolsUtils.getUser().getMobile());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        String mobile = register("secret1");
        // Clears the register screen's toast; otherwise waitFor below would stop at that toast.
        ShadowToast.reset();
        LoginActivity login = login(mobile, "wrong-pw");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No screen was started on the application, so the login screen stays in front.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void secondStartWithSavedLoginGoesToMain() {
        String mobile = register("secret1");
        login(mobile, "secret1");
        Launcher.awaitStarted(WAIT);
        App.userEntivity = null;   // a new start: the login is read back from storage
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(MAIN, Launcher.awaitStarted(WAIT).getComponent().getClassName());
    }

    @Test
    public void pickingACountrySetsThePrefix() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.country_code);
        // +86 is the default before any pick.
        assertEquals("+86", code.getText().toString());
        code.performClick();
        pickCountry(login, "日本");
        assertEquals("+81", code.getText().toString());
        assertEquals("日本", ((TextView) login.findViewById(R.id.country)).getText().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void savedUserWithoutLoginStateGoesToLogin() {
        String mobile = register("secret1");
        login(mobile, "secret1");
        Launcher.awaitStarted(WAIT);
        ToolsUtils.saveLoginstate(RuntimeEnvironment.getApplication(), false, 1);   // e.g. forced logout
        App.userEntivity = null;
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(LoginActivity.class.getName(), Launcher.awaitStarted(WAIT).getComponent().getClassName());
    }

    @Test
    public void registerWithAnotherCodeShowsTheServersMessageAndStays() {
        LiangIMRegisterActivity reg = Robolectric.buildActivity(LiangIMRegisterActivity.class).setup().get();
        reg.nick.setText("新用户");
        reg.phoneNumber.setText(newMobile());
        reg.pwd.setText("secret1");
        reg.getSign.performClick();
        // The screen fills in the issued code itself; a non-empty field shows the request has
        // returned.
        waitFor(() -> reg.authCode.length() > 0);
        // A leading x makes the code differ from the issued one while keeping it non-empty.
        reg.authCode.setText("x" + reg.authCode.getText());
        reg.register.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    /** Binding a third-party sign-in to a phone with a wrong code says why and takes the progress away */
    @Test
    public void bindPhoneWithAnotherCodeShowsTheServersMessage() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ThirdBindPhoneActivity.start(host, "微信用户", "", "third-1");
        ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        bind.phoneNumber.setText(newMobile());
        bind.pwd.setText("secret1");
        StandIn.click(bind, R.id.get_sign);
        waitFor(() -> bind.authCode.length() > 0);
        bind.authCode.setText("x" + bind.authCode.getText());
        StandIn.click(bind, R.id.register);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the progress shown during the request; it is expected to be closed
        // after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePickedPrefixIsSavedWithTheLogin() {
        String mobile = register("secret1", "中国香港");
        login(mobile, "secret1", "中国香港");
        Launcher.awaitStarted(WAIT);
        // The prefix chosen at both register and login is stored on the user.
        assertEquals("+852", ToolsUtils.getUser().getMobilePrefix());
    }

    @Test
    public void loginWithAnotherPrefixIsRefused() {
        String mobile = register("secret1");   // +86
        ShadowToast.reset();
        // The account exists under +86 only, so the same number with the other prefix is not
        // found.
        LoginActivity login = login(mobile, "secret1", "中国香港");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static String newMobile() {
        // System.nanoTime()/1000 is in microseconds; adding seq, taking the result modulo 10^8 and
        // zero-padding it gives eight digits, so 12345 becomes "13900012345", eleven digits in
        // all.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
    }

    private static String register(String pwd) {
        return register(pwd, null);
    }

    /** Registers a new account through the register screen (with that country's prefix, or +86 when null); returns its mobile. */
    private static String register(String pwd, String country) {
        String mobile = newMobile();
        LiangIMRegisterActivity reg = Robolectric.buildActivity(LiangIMRegisterActivity.class).setup().get();
        if (country != null) {
            reg.findViewById(R.id.country).performClick();
            pickCountry(reg, country);
        }
        reg.nick.setText("u" + mobile);
        reg.phoneNumber.setText(mobile);
        reg.pwd.setText(pwd);
        reg.getSign.performClick();
        // The screen fills authCode with the issued code after the request returns.
        waitFor(() -> reg.authCode.length() > 0);
        reg.register.performClick();
        // Waiting for the screen to finish ensures the registration is done before the mobile is
        // used.
        waitFor(reg::isFinishing);
        return mobile;
    }

    private static LoginActivity login(String mobile, String pwd) {
        return login(mobile, pwd, null);
    }

    private static LoginActivity login(String mobile, String pwd, String country) {
        // Returns without waiting; each caller awaits the outcome itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (country != null) {
            login.findViewById(R.id.country).performClick();
            pickCountry(login, country);
        }
        ((TextView) login.findViewById(R.id.phone_number)).setText(mobile);
        ((TextView) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Follows the country click to CountrySelectActivity, taps the country and hands the result back. */
    private static void pickCountry(Activity from, String name) {
        // The country click has already started the picker; its intent is taken here and used
        // again to return the result.
        Intent intent = Launcher.awaitStarted(WAIT);
        CountrySelectActivity select = Robolectric.buildActivity(CountrySelectActivity.class, intent).setup().get();
        ListView list = select.findViewById(R.id.country_lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CountrySortModel) list.getAdapter().getItem(i)).countryName)) {
                // The clicked view is null, and position and id are both the row index; only the
                // first row with that name is clicked.
                list.performItemClick(null, i, i);
                break;
            }
        }
        // If no row matched, the picker stays open and this assertion fails.
        assertTrue(select.isFinishing());
        // Passing the same intent lets the caller match the result to its request.
        shadowOf(from).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * One-method interface so the tests can pass lambdas and method references.
     */
    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition c) {
        // The deadline is in wall time, since the awaited work runs partly on real threads.
        long end = System.currentTimeMillis() + WAIT;
        while (!c.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper by 100 ms of simulated time so delayed posts and timers
            // run, then sleeps 20 ms of real time so background requests can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
