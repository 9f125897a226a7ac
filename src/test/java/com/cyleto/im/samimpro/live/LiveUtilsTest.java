/*
 * Each token test calls LiveUtils.getToken with a listener that records whether progress was shown
 * and the code and text it ended with, then pumps the main looper until a code arrives. The app
 * check installs a package through Robolectric's package manager shadow between two checks of the
 * same name.
 */
package com.cyleto.im.samimpro.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The discover tab's small-video entry: LiveUtils asks the stand-in for the live token and reports
 * code 2 with the token, or 0 when the server refuses; the live app check decides between opening
 * the live app and its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUtilsTest {

    /**
     * -1 means no answer yet: getToken's wait loop keeps running while it is still -1. If the
     * listener never reports within the deadline, the assertions compare against -1.
     * Single-element arrays let the anonymous listener write through final fields.
     */
    private final int[] code = {-1};
    private final String[] result = new String[1];
    private boolean progressShown;

    @Before
    public void pointAtStandIn() throws Exception {
        StandIn.use();
    }

    /**
     * The user carries only an id, so the token request rests on that id alone.
     */
    private void getToken(long userId) {
        UserEntivity user = new UserEntivity();
        user.setId(userId);
        new LiveUtils().getToken(user, new LiveUtils.LiveListener() {
            @Override
            public void OnShowProgress() {
                progressShown = true;
            }

            @Override
            public void OnhideProgress(int c, String r) {
                code[0] = c;
                result[0] = r;
            }
        });
        // A 10-second deadline keeps a listener that never answers from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (code[0] == -1 && System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper, so callbacks posted there can reach the
            // listener.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void tokenFromStandInForLoggedInUser() throws Exception {
        // A freshly registered user, so the server knows the id the token is asked for.
        long id = StandIn.id(StandIn.register("13900002121", "pw21"));

        getToken(id);
        // OnShowProgress must have fired before the answer.
        assertTrue(progressShown);
        assertEquals(LiveUtils.CODE_OK, code[0]);
        JSONObject data = JSON.parseObject(result[0]);
        assertFalse(data.getString("token").isEmpty());
        assertFalse(data.getString("openId").isEmpty());
    }

    @Test
    public void refusedTokenReportsAuthFailure() {
        // An id no user in this test registered, so the server refuses it.
        getToken(987654321L);
        assertEquals(LiveUtils.CODE_AUTH_FAIL, code[0]);
        assertTrue(result[0].contains("用户不存在"));
    }

    @Test
    public void liveAppCheckFindsOnlyInstalledPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // Before installPackage the shadow package manager knows no such package, so the check is
        // false.
        assertFalse(LiveUtils.isApplicationAvilible(context, "com.example.live"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.live";
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(LiveUtils.isApplicationAvilible(context, "com.example.live"));
    }
}
