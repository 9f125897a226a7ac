/*
 * Tests ChatGroupRecyclerAdapter and ChatGroupOwnerRecyclerAdapter by laying them out in a real
 * RecyclerView inside a Robolectric activity. Rows are built with message, and the test inspects
 * the views bound for them through row. One test checks the failed-send icon and its resend
 * listener in both adapters on a shared row list. The other checks that a saved AiteEntivity makes
 * the adapter report its message as read, and that names show once a group entity with isshowname
 * is set.
 */
package com.cyleto.im.samimpro.uis.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group chat list and the owner's panel: a failed message of mine offers resend, a shown @me
 * message is reported read, and members' names show when the group says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupRecyclerAdapterTest {

    /**
     * RecyclerView binds rows only during layout, so an explicit measure and layout at 1080 by
     * 1920 is needed; without it findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView show(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static ImMessage message(int type, String msgId, long from, String content, int sendState) {
        // Every message goes to dest 7 and is sent now; the sender name is the prefix followed by
        // the from id, which the name check relies on.
        ImMessage m = new ImMessage();
        m.setType(type);
        m.setMsgId(msgId);
        m.setFromid(from);
        m.setDestid(7L);
        m.setFromname("成员" + from);
        m.setContent(content);
        m.setSendState(sendState);
        m.setSendTime(System.currentTimeMillis());
        return m;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Throws NullPointerException if the position has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void failedMessagesOfferResendInBothLists() {
        // 1 my text, 7 my red packet (bound holder); the second is the one that failed
        List<ImMessage> rows = new ArrayList<>(Arrays.asList(message(1, "a", 1, "好", 1), message(7, "b", 1, "{}", 2)));
        // Collects every position that a resend click reports, from both adapters.
        final List<Integer> resent = new ArrayList<>();
        ChatGroupRecyclerAdapter.SendErrorListener listener = new ChatGroupRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                resent.add(position);
            }
        };
        ChatGroupRecyclerAdapter group = new ChatGroupRecyclerAdapter(Robolectric.setupActivity(Activity.class), rows, null);
        group.setSendErrorListener(listener);
        RecyclerView list = show(group);
        // Row 0 has send state 1 and its failure icon is hidden; row 1 has state 2 and shows it.
        assertEquals(View.GONE, row(list, 0, R.id.mysend_fail_img).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.mysend_fail_img).getVisibility());
        row(list, 1, R.id.mysend_fail_img).performClick();

        // The owner adapter gets the same row list and the same listener, so its click adds to the
        // same record.
        ChatGroupOwnerRecyclerAdapter owner = new ChatGroupOwnerRecyclerAdapter(Robolectric.setupActivity(Activity.class), rows, null);
        owner.setSendErrorListener(listener);
        row(show(owner), 1, R.id.mysend_fail_img).performClick();

        // Both adapters report position 1, the failed row.
        assertEquals(Arrays.asList(1, 1), resent);
    }

    @Test
    public void shownMentionIsReportedAndNamesFollowTheGroupSetting() {
        AiteEntivity aite = new AiteEntivity();
        aite.setMsgId("at-me");
        aite.setDestId(2L);
        // Saved before the adapter is built, keyed by the message id "at-me".
        aite.save();
        List<ImMessage> rows = new ArrayList<>(Arrays.asList(message(0, "plain", 2, "你好", 1), message(0, "at-me", 2, "@我", 1)));
        ChatGroupRecyclerAdapter group = new ChatGroupRecyclerAdapter(Robolectric.setupActivity(Activity.class), rows, null);
        final List<String> read = new ArrayList<>();
        group.setOnReadAiteListenler(new ChatGroupRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage message) {
                read.add(message.getMsgId());
            }
        });
        RecyclerView list = show(group);
        // Only the matching message is reported; the plain one is not.
        assertEquals(Arrays.asList("at-me"), read);
        // With no group entity set, the sender name stays hidden.
        assertEquals(View.GONE, row(list, 0, R.id.name).getVisibility());

        ImGroupEntivity g = new ImGroupEntivity();
        g.setIsshowname(true);
        group.setGroupEntivity(g);
        // Measure and layout run again so the rows are shown with the new group setting before
        // they are checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, row(list, 0, R.id.name).getVisibility());
        // The name text holds the sender name that message built, with 2 as the from id.
        assertTrue(((TextView) row(list, 0, R.id.name)).getText().toString().contains("成员2"));
    }
}
