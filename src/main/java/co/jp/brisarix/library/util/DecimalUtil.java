package co.jp.brisarix.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * <p>Title      : DecimalUtil</p>
 * <p>Description: Utility for decimal operations</p>
 */
public class DecimalUtil
{
    /**
     * Rounds the provided number toward negative infinity to the given number of decimal places
     *
     * @param value String to be trimmed
     * @param decimalNum Number of decimal places
     *
     * @return Rounded value
     */
    public static BigDecimal convertScaleWithDecimalNumber(String value, int decimalNum)
    {
        String str = value;
        // トリム対象が空だった場合は 0として扱う
        if(str == null)
        {
            // A null input is treated as zero. A non-numeric string makes the BigDecimal
            // constructor throw NumberFormatException.
            str = "0.0";
        }

        BigDecimal trimNumber = new BigDecimal(str);
        // FLOOR moves toward negative infinity, so 1.29 becomes 1.2 but -1.21 becomes -1.3 at one
        // decimal place.
        trimNumber = trimNumber.setScale(decimalNum, RoundingMode.FLOOR);

        return trimNumber;
    }

    /**
     * Converts BigDecimal into String with the given number of decimal places.
     * The value is formatted with one extra decimal place and the last digit is dropped,
     * e.g. "0.65" with decimalNum "1" is formatted as "0.65" and returned as "0.6".
     * If decimalNum is 0, "0" is returned.
     *
     * @param value BigDecimal to be trimmed
     * @param decimalNum Number of decimal places
     *
     * @return String with the trimmed number
     */
    public static String convertScaleWithStringRoundDown(BigDecimal value, int decimalNum)
    {
        String str;
        int precision;
        // トリム対象が空だった場合は 0.0として扱う
        BigDecimal dec = (value == null) ? new BigDecimal("0.0") : value;

        if(decimalNum == 0)
        {
            // With zero decimal places this always returns "0", whatever the value.
            str = Integer.toString(decimalNum);
        }
        else
        {
            precision = decimalNum + 1;
            // The escaped pattern expands to a format such as "%.2f" when precision is 2.
            String formatString = "%%.%df";
            formatString = String.format(Locale.US, formatString, precision);
            // The value is cut to precision digits first, so %f has nothing to round. Dropping the
            // last character then leaves decimalNum digits. For example, 0.699 becomes "0.69" and
            // then "0.6". Locale.US keeps '.' as the separator so the cut is predictable.
            String tempStr = String.format(Locale.US, formatString, dec.setScale(precision, RoundingMode.DOWN));
            str = tempStr.substring(0, tempStr.length() - 1);
        }
        return str;
    }
}
