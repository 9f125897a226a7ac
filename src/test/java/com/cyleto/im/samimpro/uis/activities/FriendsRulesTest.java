package com.cyleto.im.samimpro.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.PhoneUserSQLEntivity;
import com.cyleto.im.samimpro.nets.PGNets;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StubServerProcess;
import com.cyleto.im.samimpro.uis.beans.ContactBean;
import com.cyleto.im.samimpro.uis.beans.ContactImportEntity;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;

/**
 * The rules the friend screens rest on, through PGService and the stand-in: a request's states
 * (sent, accepted, already friends, nothing to accept), the phone-contact match (not a user,
 * a user, a friend), labels kept with their friends, and the QR card's text.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {

    private StubServerProcess server;
    private final PGService pg = PGService.getInstance();

    @Before
    public void pointAtStandIn() throws Exception {
        server = StubServerProcess.shared();
        App.loginUrl = server.httpUrl();
        PGNets.newInstance();
    }

    private String register(String mobile) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "register")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", "pw").build())
                .build()).execute().body().string();
        return JSON.parseObject(body).getJSONObject("data").getString("id");
    }

    /** The answer of one call: its value, or its ApiException in error. */
    private static class Answer<T> {
        T value;
        ApiException error;
        boolean done;
    }

    private <T> Answer<T> call(Observable<T> observable) {
        final Answer<T> a = new Answer<>();
        observable.subscribe(new AbsAPICallback<T>() {
            @Override
            public void onNext(T t) {
                a.value = t;
                a.done = true;
            }

            @Override
            protected void onResultError(ApiException ex) {
                a.error = ex;
                a.done = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!a.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", a.done);
        return a;
    }

    @Test
    public void requestThenAcceptMakesFriendsOnce() throws Exception {
        String a = register("13800013001");
        String b = register("13800013002");
        assertNull(call(pg.acceptRequest(a, "1", "", null, b)).value);

        assertNull(call(pg.requestFriend("1", b, a)).error);
        Answer<ImFriendEntivity> accepted = call(pg.acceptRequest(a, "1", "", null, b));
        assertEquals(Long.valueOf(a), accepted.value.getId());
        // a second request or accept finds them friends already
        assertNotNull(call(pg.requestFriend("1", b, a)).error);
        assertNotNull(call(pg.acceptRequest(a, "1", "", null, b)).error);
    }

    @Test
    public void phoneContactsMatchUsersAndFriends() throws Exception {
        String me = register("13800013011");
        String friend = register("13800013012");
        register("13800013013");
        call(pg.requestFriend("1", friend, me));
        call(pg.acceptRequest(me, "1", "", null, friend));

        // the page ContactActivity sends: its phone-book entries as one JSON list
        List<PhoneUserSQLEntivity> page = new ArrayList<>();
        page.add(new PhoneUserSQLEntivity("Friend", "13800013012"));
        page.add(new PhoneUserSQLEntivity("User", "13800013013"));
        page.add(new PhoneUserSQLEntivity("Nobody", "13800013099"));
        List<ContactBean> info = call(pg.importPhone(new Gson().toJson(page), me)).value.getInfo();

        assertEquals(3, info.size());
        assertEquals("2", info.get(0).getIsExists());
        assertEquals("1", info.get(1).getIsExists());
        assertEquals("0", info.get(2).getIsExists());
        assertEquals("Nobody", info.get(2).getMarkName());
    }

    @Test
    public void labelKeepsItsFriends() throws Exception {
        String me = register("13800013021");
        String f1 = register("13800013022");
        String f2 = register("13800013023");
        LabelBean made = call(pg.updateUserMark(me, "", "同事", f1 + "," + f2)).value;

        List<LabelBean> mine = call(pg.userMarks(me)).value;
        assertEquals(1, mine.size());
        assertEquals("同事", mine.get(0).getMarkName());
        assertEquals(2, mine.get(0).getUsers().size());
        assertEquals(made.getMarkId(), call(pg.userFriendMark(f2, me)).value.get(0).getMarkId());

        // saving it again with one friend less drops that friend's label
        call(pg.updateUserMark(me, made.getMarkId(), "同事", f1));
        assertEquals(0, call(pg.userFriendMark(f2, me)).value.size());
        assertEquals(1, call(pg.userMarks(me)).value.size());
        assertNotNull(call(pg.updateUserMark(me, "", "", f1)).error);
    }

    @Test
    public void qrCardCarriesUserText() throws Exception {
        Bitmap bitmap = EncodingHandler.create2Code("a_42", 260);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("a_42", text);
    }
}
