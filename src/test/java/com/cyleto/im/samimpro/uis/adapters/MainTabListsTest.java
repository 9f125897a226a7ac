/*
 * Robolectric tests that bind the message, group and phone-contact adapters into a real
 * RecyclerView, then read row text and fire clicks through the bound view holders. The show helper
 * attaches any adapter to a fresh activity and forces a 1080x1920 measure and layout, so holders
 * exist for the visible positions. The text helper then reads one TextView out of the holder at a
 * given adapter position. In the message test the adapter sits inside a wrapper with one header,
 * so data row i is at wrapper position i+1. The click assertions check which of those two numbers
 * the listener receives.
 */
package com.cyleto.im.samimpro.uis.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.PhoneUserEntivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message tab's and the groups tab's lists, and the phone contacts list: what a row shows and
 * which position a tap reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabListsTest {

    /**
     * Measuring and laying out by hand makes the RecyclerView create and bind holders now, so
     * findViewHolderForAdapterPosition can find them as soon as this returns.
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

    /**
     * Throws NullPointerException if the position has no bound holder, such as a row outside the
     * 1920 px height, or if the id is not in that row's layout.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * unread becomes the row's message count, which the badge text in message_num is derived from,
     * as the first test's assertions check.
     */
    private static MessageEntivity conversation(String nick, String content, long unread) {
        MessageEntivity m = new MessageEntivity();
        m.setFromType(1);
        m.setNick(nick);
        m.setContent(content);
        m.setMessageNum(unread);
        m.setTime(System.currentTimeMillis());
        return m;
    }

    @Test
    public void messageTabRowsShowLastMessageAndUnreadCountAndTapsCountTheHeader() {
        List<MessageEntivity> rows = new ArrayList<>(Arrays.asList(
                conversation("张三", "明天见", 3), conversation("李四", "好的", 0)));
        MessageAdpter adapter = new MessageAdpter(null, rows);
        // Short clicks record the position and long clicks record its negation, so one list keeps
        // both kinds in the order they fired.
        final List<Integer> taps = new ArrayList<>();
        adapter.setItemClickListener(new MessageAdpter.MessageListClickListener() {
            @Override
            public void onMessageListClick(View view, int position) {
                taps.add(position);
            }

            @Override
            public void onMessageLongListClick(View view, int position) {
                taps.add(-position);
            }
        });
        // One header shifts every data row down by one in the wrapper: the first conversation is
        // at position 1 and the second at 2.
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(new View(Robolectric.setupActivity(Activity.class)));
        RecyclerView list = show(wrapper);

        assertEquals("张三", text(list, 1, R.id.message_name));
        assertEquals("明天见", text(list, 1, R.id.message_content));
        assertEquals("3", text(list, 1, R.id.message_num));
        // The second conversation has 0 unread, so its badge is hidden as GONE instead of showing
        // "0".
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.message_num).getVisibility());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // A short click on wrapper position 2 records 2 and a long click on position 1 records -1.
        // So listeners receive the wrapper position, header included, not the index into rows.
        assertEquals(Arrays.asList(2, -1), taps);
    }

    @Test
    public void unreadCountShowsUpTo99ThenPlusAndNothingAtZero() {
        // unreadText gives null for zero and negative counts, the plain number for 1 to 99, and
        // "99+" from 100 on.
        assertNull(MessageAdpter.unreadText(0));
        assertNull(MessageAdpter.unreadText(-2));
        assertEquals("1", MessageAdpter.unreadText(1));
        assertEquals("99", MessageAdpter.unreadText(99));
        assertEquals("99+", MessageAdpter.unreadText(100));
    }

    @Test
    public void groupsTabListsGroupNamesAndReportsTappedRow() {
        List<ImGroupEntivity> groups = new ArrayList<>();
        for (String name : new String[]{"家人", "同事"}) {
            ImGroupEntivity g = new ImGroupEntivity();
            g.setName(name);
            groups.add(g);
        }
        // Rows are given through refresh after construction rather than to the constructor; with
        // no header, the adapter position equals the list index.
        GroupAdpter adapter = new GroupAdpter(null);
        final List<Integer> taps = new ArrayList<>();
        adapter.setItemClickListener(new GroupAdpter.GroupListClickListener() {
            @Override
            public void onGroupListClick(View v, int position) {
                taps.add(position);
            }
        });
        adapter.refresh(groups);
        RecyclerView list = show(adapter);

        assertEquals("家人", text(list, 0, R.id.name));
        assertEquals("同事", text(list, 1, R.id.name));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void phoneContactRowsShowTheirNames() {
        PhoneUserEntivity contact = new PhoneUserEntivity();
        contact.setName("房东");
        RecyclerView list = show(new PhoneUsersAdpter(null, Arrays.asList(contact)));
        assertEquals("房东", text(list, 0, R.id.name));
    }
}
