/*
 * Checks the contacts list's letter logic with plain objects. CharacterParserUtil turns a name
 * into pinyin, GetCountryNameSort maps that pinyin to a one-character section letter, and
 * CountryComparator orders models by that letter. SideBar turns the y of a touch into a letter.
 * The friend helper chains the first two steps unless a letter is given, which is how the star
 * entry is built. The side-bar test sends raw touch events and checks both the listener calls and
 * the dialog TextView the bar updates.
 */
package com.cyleto.im.samimpro.uis.widgets.sidebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The contacts list's letter rules: a name's sort letter comes from its pinyin, the list sorts
 * star friends first, then A-Z, then "#", and the side bar hands out the letter under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSortTest {

    private final CharacterParserUtil parser = new CharacterParserUtil();
    private final GetCountryNameSort sort = new GetCountryNameSort();

    private CountrySortModel friend(String nick, String letters) {
        CountrySortModel m = new CountrySortModel();
        m.setNickName(nick);
        // A non-null letters skips pinyin, so CountryComparator.STAR can be set directly;
        // otherwise the name goes through the same two steps as in the first test.
        m.sortLetters = letters != null ? letters : sort.getSortLetterBySortKey(parser.getSelling(nick));
        return m;
    }

    @Test
    public void sortLetterComesFromPinyinAndOthersGoToHash() {
        // Chinese characters become lowercase pinyin with no separator, and the sort letter is its
        // first character in upper case, as "zhangsan" giving "Z" shows.
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("Z", sort.getSortLetterBySortKey(parser.getSelling("张三")));
        assertEquals("L", sort.getSortLetterBySortKey(parser.getSelling("lucy")));
        // Input whose pinyin does not start with a letter, digits here, goes to "#", and so does
        // an empty name.
        assertEquals("#", sort.getSortLetterBySortKey(parser.getSelling("123")));
        assertEquals("#", sort.getSortLetterBySortKey(parser.getSelling("")));
    }

    @Test
    public void friendsSortStarFirstThenLettersThenHash() {
        List<CountrySortModel> list = new ArrayList<>(Arrays.asList(
                friend("9号", null), friend("王五", null), friend("李四", null),
                friend("星标", CountryComparator.STAR), friend("阿明", null)));
        // A plain string comparison would put "#" first (code 35 is below 'A') and "☆" last. So
        // the expected list shows that the comparator ranks both of them specially.
        Collections.sort(list, new CountryComparator());
        List<String> letters = new ArrayList<>();
        for (CountrySortModel m : list) {
            letters.add(m.sortLetters);
        }
        assertEquals(Arrays.asList("☆", "A", "L", "W", "#"), letters);
    }

    @Test
    public void sideBarReportsTouchedLetterAndHidesDialogOnRelease() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 40, 280); // 28 letters, 10 px each
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        bar.setTextView(dialog);
        final List<String> touched = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                touched.add(s);
            }
        });
        long t = SystemClock.uptimeMillis();
        // y 15 falls in the second 10 px cell (index 1), which the bar labels "A".
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 15, 0)); // "A"
        // Moving inside the same cell fires no second callback: the listener sees only changes of
        // letter, so touched holds two entries after three events.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 17, 0)); // still "A"
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 275, 0)); // "#"
        assertEquals(Arrays.asList("A", "#"), touched);
        assertEquals("#", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // On release the dialog is hidden as INVISIBLE, not GONE, and no further letter is
        // reported.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 275, 0));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
