/*
 * Pins small text rules: underlining a range of a TextView's text, treating blank or null-like
 * strings as missing, and parsing numbers without throwing.
 */
package com.quamedex.carassistant.car.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules in TextUtil and CommonUtil that the settings screen and the server config rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

  @Test
  public void textBetweenTheBookTitleMarksIsUnderlined() {
    TextView view = new TextView(RuntimeEnvironment.getApplication());
    String text = "阅读《用户协议》";
    view.setText(text);
    view.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
    // The start index is just after 《 and the end index is at 》. The end is exclusive, so only the
    // characters between the marks are spanned.
    TextUtil.underlineText(view, text.indexOf("《") + 1, text.indexOf("》"));
    Spanned shown = (Spanned) view.getText();
    UnderlineSpan[] spans = shown.getSpans(0, shown.length(), UnderlineSpan.class);
    assertEquals(1, spans.length);
    assertEquals("用户协议", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
  }

  @Test
  public void emptyAndNullTextCountAsMissing() {
    // Even the four letters NULL, in capitals, count as missing.
    assertTrue(CommonUtil.isNullOrEmpty("NULL"));
    assertTrue(CommonUtil.isAnyEmpty("1.5", ""));
    assertFalse(CommonUtil.isAnyEmpty("1.5", "2"));
    assertEquals(42, TextUtil.parseLongSafe("42"));
    // A string that is not a whole number, or the word null, gives 0 instead of throwing. A 0
    // result therefore cannot tell a bad value from a real zero.
    assertEquals(0, TextUtil.parseLongSafe("12a"));
    assertEquals(0, TextUtil.parseLongSafe("null"));
  }
}
