/*
 * Checks two text helpers. DecimalUtil truncates to a scale, so 0.699 at scale 1 gives "0.6" and
 * not "0.7". StringUtil finds an extension only after the last dot of the file name, so the dot in
 * the "radio.v1" folder never counts.
 */
package co.jp.brisarix.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void roundDownCutsTheDigitsWithoutRounding() {
        assertEquals("0.6", DecimalUtil.convertScaleWithStringRoundDown(new BigDecimal("0.699"), 1));
    }

    @Test
    public void onlyADotInTheFileNameStartsAnExtension() {
        assertEquals("txt", StringUtil.getFileExtStr("/sdcard/radio.v1/list.txt"));
        // With no extension the helper returns null rather than an empty string, and the name
        // without extension is the whole path unchanged.
        assertNull(StringUtil.getFileExtStr("/sdcard/radio.v1/list"));
        assertEquals("/sdcard/radio.v1/list", StringUtil.getFileNameWithoutExt("/sdcard/radio.v1/list"));
        assertEquals("/sdcard/radio.v1/list", StringUtil.getFileNameWithoutExt("/sdcard/radio.v1/list.txt"));
    }
}
