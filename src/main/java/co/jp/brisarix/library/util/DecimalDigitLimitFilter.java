/*
 * Accepts an edit in an EditText only if the resulting text is a plain unsigned decimal whose
 * integer and fraction parts fit the configured digit counts. Edits that break either limit are
 * dropped by returning an empty string.
 */
package co.jp.brisarix.library.util;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * <p>Title      : DecimalDigitLimitFilter</p>
 * <p>Description: EditText接続用のデータフィルタクラス<p>
 */
public class DecimalDigitLimitFilter extends DigitsKeyListener
{
    private final int UPPER_POINT_DIGITS_NUM;
    private final int LOWER_POINT_DIGITS_NUM;

    /**
     * Constructor
     *
     * @param upperPointDigits 小数点上位桁数
     * @param lowerPointDigits 小数点以下桁数
     */
    public DecimalDigitLimitFilter(int upperPointDigits, int lowerPointDigits)
    {
        // No sign is accepted, but a decimal point is; negative digit counts passed in are clamped
        // to 0.
        super(false, true);
        UPPER_POINT_DIGITS_NUM = (upperPointDigits < 0 ? 0 : upperPointDigits);
        LOWER_POINT_DIGITS_NUM = (lowerPointDigits < 0 ? 0 : lowerPointDigits);
    }
    /**
     * Filter for data in EditText
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        StringBuilder tobe = new StringBuilder(dest.toString());
        // Builds the would-be text by inserting the typed characters at dstart.
        tobe.insert(dstart, source, start, end);
        String after = tobe.toString();
        boolean result = after.matches("^[\\d]*[.]?[\\d]*$");
        // A lone "." passes without the digit checks.
        if(result == true && !after.equalsIgnoreCase("."))
        {
            // Example with limits 3 and 2: "123.456" splits into "123" and "456", and 3 fraction
            // digits exceed 2, so the edit is rejected. "12." splits to one part, so only the
            // integer limit applies.
            String[] list = after.split("\\.");
            if(list[0].length() > UPPER_POINT_DIGITS_NUM)
            {
                result = false;
            }
            if(list.length == 2 && list[1].length() > LOWER_POINT_DIGITS_NUM)
            {
                result = false;
            }
        }
        if(result == false)
        {
            return "";
        }
        else
        {
            return source;
        }
    }
}
