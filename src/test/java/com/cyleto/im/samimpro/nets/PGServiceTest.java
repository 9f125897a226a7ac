/*
 * StandIn.call turns each PGService call into an Answer holding either a value or an error. The
 * test writes a profile, reads the same user back to see the written fields, then reads an unknown
 * id to get an error answer.
 */
package com.cyleto.im.samimpro.nets;

import static com.cyleto.im.samimpro.testsupport.StandIn.call;
import static com.cyleto.im.samimpro.testsupport.StandIn.id;
import static com.cyleto.im.samimpro.testsupport.StandIn.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.UpdateProfileEntivity;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One call of each kind through PGService, PGNets/BaseNet and the converter against the server
 * stand-in: a write, a read that sees it, and an error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PGServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.use();
    }

    @Test
    public void writeThenReadThenErrorAnswer() throws Exception {
        // A new user whose id serves as both the acting user and the target in the calls below.
        String me = String.valueOf(id(newUser("1371")));

        StandIn.Answer<UpdateProfileEntivity> write = call(PGService.getInstance()
                .updateProfile("深圳", "小明", "广东", "2", "hello", me));
        // A null error means the server accepted the update.
        assertNull(write.error);

        // The read confirms the write: nickName and city must match what updateProfile sent.
        StandIn.Answer<ImFriendEntivity> read = call(PGService.getInstance().getUserById(me, me));
        assertNull(read.error);
        assertEquals("小明", read.value.getNickName());
        assertEquals("深圳", read.value.getCity());

        // No user has this id, so the answer carries code -1 and the server's message instead of a
        // value.
        StandIn.Answer<ImFriendEntivity> unknown = call(PGService.getInstance().getUserById(me, "999999999"));
        assertEquals(-1, unknown.error.getCode());
        assertTrue(unknown.error.getDisplayMessage().contains("用户不存在"));
    }
}
