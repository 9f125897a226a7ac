package com.cyleto.im.samimpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Emoji in chat text: the emoji page inserts a SmileUtils key, the text shows it as its picture,
 * and delete removes a whole key only when it is one.
 */
@RunWith(RobolectricTestRunner.class)
public class SmileUtilsTest {

    @Test
    public void emojiKeyIsShownAsItsPicture() throws Exception {
        // the emoji page looks the key up by the picture's name through reflection
        String key = (String) Class.forName("com.cyleto.im.samimpro.utils.SmileUtils").getField("f3").get(null);
        Spannable text = SmileUtils.getSmiledText(RuntimeEnvironment.getApplication(), "hi" + key);

        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    @Test
    public void onlyKeysCountAsEmoji() {
        assertTrue(SmileUtils.containsKey(SmileUtils.f35));
        assertFalse(SmileUtils.containsKey("[k]"));
        Spannable text = SmileUtils.getSmiledText(RuntimeEnvironment.getApplication(), "[f99] [k]");
        assertEquals(0, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
