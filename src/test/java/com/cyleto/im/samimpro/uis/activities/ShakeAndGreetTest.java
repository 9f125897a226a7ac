/*
 * Tests sending a greeting from ShakeSayHelloActivity and the pairing done by PGService.rock, both
 * against the StandIn server. setUp registers and logs in a fresh user before each test, and the
 * tests register more users as they need them. Each result is checked by reading the server's
 * greetList or getRockRecord answer through StandIn.post.
 */
package com.cyleto.im.samimpro.uis.activities;

import static com.cyleto.im.samimpro.testsupport.StandIn.loginAs;
import static com.cyleto.im.samimpro.testsupport.StandIn.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import rx.Subscriber;

/**
 * Greeting and the shake pairing rule against the stand-in, logged in as one user.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeAndGreetTest {

    /**
     * Static, so the count keeps rising across every test in the run and each registered mobile
     * number gets a different four-digit middle part.
     */
    private static int seq;
    /**
     * Id of the user that setUp registers and logs in, so each test acts as its own new user.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        StandIn.use();
        me = register();
        loginAs(me);
    }

    @Test
    public void greetingIsSentAndTheOtherUserHasIt() throws Exception {
        long other = register();
        Intent intent = new Intent(App.getInstance(), ShakeSayHelloActivity.class).putExtra("destId", other + "");
        final ShakeSayHelloActivity activity = Robolectric.buildActivity(ShakeSayHelloActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.tv_say_hello)).setText("在吗");
        activity.findViewById(R.id.ok).performClick();
        // Polls until the screen finishes, which is the sign that the greeting went out; the
        // server list is read only after that.
        waitFor(activity::isFinishing);
        String list = post("greetList", "userId", other + "", "page", "1");
        // The raw list is the failure message, so a failed check shows what the server answered;
        // the content and the sender's id must both appear.
        assertTrue(list, list.contains("\"content\":\"在吗\"") && list.contains("\"userId\":\"" + me + "\""));
    }

    /** Two users shaking at the same time are paired with each other; one shaking alone gets nobody. */
    @Test
    public void shakePairingRule() throws Exception {
        long other = register();
        // Both rocks are started before any waiting, so the two requests overlap in time.
        final Object[] mine = rock(me + "");
        final Object[] theirs = rock(other + "");
        waitFor(() -> mine[0] != null && theirs[0] != null);
        assertEquals(other + "", ((ShakeHistoryEntity.ListBean) mine[0]).getUserId());
        assertEquals(me + "", ((ShakeHistoryEntity.ListBean) theirs[0]).getUserId());

        // A third user shakes alone after the pair has been answered; PGService.rock reports an
        // error, which lands in the slot as a Throwable.
        final Object[] alone = rock(register() + "");
        waitFor(() -> alone[0] != null);
        assertTrue(alone[0] instanceof Throwable);
        String record = post("getRockRecord", "userId", me + "", "page", "1");
        assertTrue(record, record.contains("\"userId\":\"" + other + "\""));
    }

    /** PGService.rock; the answer (or the error) lands in the returned slot */
    private Object[] rock(String userId) {
        // A one-element array lets the anonymous subscriber hand back its result; null means no
        // answer yet, which is what the waitFor conditions test.
        final Object[] out = new Object[1];
        PGService.getInstance().rock(userId).subscribe(new Subscriber<ShakeHistoryEntity.ListBean>() {
            @Override
            public void onNext(ShakeHistoryEntity.ListBean bean) {
                out[0] = bean;
            }

            @Override
            public void onError(Throwable e) {
                out[0] = e;
            }

            @Override
            public void onCompleted() {
            }
        });
        return out;
    }

    private static long register() throws Exception {
        // For example, with seq at 3 the number is the prefix, then "0003", then the last decimal
        // digit of System.nanoTime().
        return StandIn.id(StandIn.register("1390015" + String.format("%04d", ++seq) + System.nanoTime() % 10, "pw"));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The timeout is 15000 ms, and StandIn.waitFor polls the condition until then.
        StandIn.waitFor(15000, done);
    }
}
