package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;
import com.cyleto.im.samimpro.testsupport.StandIn.Answer;
import com.cyleto.im.samimpro.uis.beans.LabelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the friend screens rest on, through PGService and the stand-in: a request's states
 * (sent, accepted, already friends, nothing to accept) and labels kept with their friends. The
 * phone-contact match and the QR card's text are checked through their screens (FriendsJobsTest).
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
}
