package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.PhoneUserSQLEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StandIn.Answer;
import com.cyleto.im.samimpro.uis.beans.ContactBean;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the friend screens rest on, through PGService and the stand-in: a request's states
 * (sent, accepted, already friends, nothing to accept), the phone-contact match (not a user,
 * a user, a friend), labels kept with their friends, and the QR card's text.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {

    private final PGService pg = PGService.getInstance();

    @Before
    public void pointAtStandIn() throws Exception {
        StandIn.use();
    }

    private static String register(String mobile) throws Exception {
        return StandIn.id(StandIn.register(mobile, "pw")) + "";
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
