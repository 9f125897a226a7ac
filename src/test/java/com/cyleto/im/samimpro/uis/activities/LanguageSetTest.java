package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyleto.im.samimpro.Launcher;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.uis.fragments.SetTwoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Settings → language: the language picked on MoreLanguageSetActivity is what the main
 * screen's tabs and the settings screen show, also at the next start from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSetTest {

    private static final long WAIT = 15000;

    @Before
    public void setUp() throws Exception {
        StandIn.freshEventBus();
        StandIn.use();
        StandIn.mainScreenOnTop();
        StandIn.login(StandIn.newUser("1392"));
    }

    @After
    public void tearDown() throws Exception {
        StandIn.freeDebouncer();
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.logOut();
    }

    /** A start from the launcher with the saved login: StartActivity, then the main screen it opens. */
    private static MainActivity startFromLauncher() {
        // a new process: the login and the language are read back from storage, the resources
        // start from the device's configuration
        App.userEntivity = null;
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        return (MainActivity) Launcher.start(Launcher.awaitStarted(WAIT));
    }

    /** The settings screen, opened from the me tab. */
    private static Activity settings(MainActivity main) throws Exception {
        StandIn.click(main, R.id.set_layout);
        StandIn.freeDebouncer();
        StandIn.tab(main, SetTwoFragment.class).getView().findViewById(R.id.privacy).performClick();
        return next(main);
    }

    /** The screen the activity started last, built and run. */
    private static Activity next(Activity from) {
        return Launcher.start(shadowOf(from).getNextStartedActivity());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedLanguageShowsOnTheTabsAndSettingsAndHoldsAtTheNextStart() throws Exception {
        // a Chinese device, as the app's own texts are
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        MainActivity main = startFromLauncher();
        assertEquals("消息", text(main, R.id.message));
        Object[][] picks = {
                {R.id.radio_en, "Chats", "Me", "Settings"},
                {R.id.radio_zh_tw, "訊息", "我", "設定"},
                {R.id.radio_jp, "チャット", "自分", "設定"},
                {R.id.radio_ko, "채팅", "나", "설정"},
                {R.id.radio_zh_cn, "消息", "我", "设置"},
        };
        for (Object[] pick : picks) {
            Activity settings = settings(main);
            settings.findViewById(R.id.layout_language).performClick();
            Activity language = next(settings);
            language.findViewById((Integer) pick[0]).performClick();
            StandIn.click(language, R.id.ok);

            main = startFromLauncher();
            assertEquals(pick[1], text(main, R.id.message));
            assertEquals(pick[2], text(main, R.id.set));
            assertEquals(pick[3], text(settings(main), R.id.pre_tv_title));
        }
    }
}
