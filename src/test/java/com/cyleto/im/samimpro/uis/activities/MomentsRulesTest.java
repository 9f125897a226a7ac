package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.befriend;
import static com.cyleto.im.samimpro.testsupport.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the moments screens rest on, through PGService and the stand-in: who sees a moment
 * for each "who may see" choice that SendCircleActivity sends (lookType 0 all, 1 private, 2 only
 * the chosen, 3 all but the chosen), and that a like is taken back by a second tap while an
 * empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsRulesTest {

    private static int seq;
    private final PGService pg = PGService.getInstance();

    @Before
    public void pointAtStandIn() throws Exception {
        StandIn.use();
    }

    private static String register() throws Exception {
        return StandIn.id(StandIn.register("1390014" + String.format("%04d", ++seq), "pw")) + "";
    }

    /** The contents of the moments userId's feed shows. */
    private List<String> feed(String userId) {
        List<String> out = new ArrayList<>();
        for (CircleEntivity c : call(pg.getcircle(userId, "1")).value) {
            out.add(c.getContent());
        }
        return out;
    }

    @Test
    public void whoMaySeeDecidesWhichFriendsFeedShowsAMoment() throws Exception {
        String me = register();
        String chosen = register();
        String other = register();
        String stranger = register();
        befriend(me, chosen);
        befriend(me, other);
        String tag = "m" + me + "-";
        // the arguments in SendCircleActivity.sendCircle's order: images, userId, content, address,
        // lat, lut, atUids, lookType, lookUids, videoUrl
        for (int lookType = 0; lookType < 4; lookType++) {
            assertNotNull(call(pg.postcircle("", me, tag + lookType, "", "0.0", "0.0", "", lookType + "", chosen, "")).value);
        }

        assertTrue(feed(me).containsAll(java.util.Arrays.asList(tag + 0, tag + 1, tag + 2, tag + 3)));
        List<String> seenByChosen = feed(chosen);
        assertTrue(seenByChosen.contains(tag + 0));
        assertTrue(!seenByChosen.contains(tag + 1) && seenByChosen.contains(tag + 2) && !seenByChosen.contains(tag + 3));
        List<String> seenByOther = feed(other);
        assertTrue(seenByOther.contains(tag + 0));
        assertTrue(!seenByOther.contains(tag + 1) && !seenByOther.contains(tag + 2) && seenByOther.contains(tag + 3));
        assertTrue(feed(stranger).isEmpty());
        // a person's album follows the same rule
        assertEquals(2, call(pg.getmycircle(other, me, "1")).value.size());
    }

    @Test
    public void secondLikeTakesItBackAndEmptyCommentIsRefused() throws Exception {
        String me = register();
        String friend = register();
        befriend(me, friend);
        call(pg.postcircle("", friend, "hello", "", "0.0", "0.0", "", "0", "", ""));
        CircleEntivity moment = call(pg.getcircle(me, "1")).value.get(0);

        assertEquals(1, call(pg.praisecircle(moment.getId() + "", me)).value.getImFeedPraises().size());
        assertEquals(0, call(pg.praisecircle(moment.getId() + "", me)).value.getImFeedPraises().size());
        assertNotNull(call(pg.commentcircle(moment.getId() + "", me, " ")).error);
        assertEquals("nice", call(pg.commentcircle(moment.getId() + "", me, "nice")).value.getImFeedComments().get(0).getContent());
    }
}
