package co.jp.brisarix.library.util;

/**
 * Digit arithmetic for the number pickers. Digit 0 is the ones place.
 */
public class MathUtil {

    /** The decimal digit of value at the given place */
    public static int getDigitNum(int value, int digit) {
        return getDigit(value, digit, 10);
    }

    /** value with its decimal digit at the given place replaced by newDigit */
    public static int getCalcDigitNum(int value, int digit, int newDigit) {
        return calcDigit(value, digit, newDigit, 10);
    }

    /** The hexadecimal digit of value at the given place */
    public static int getDigitNumHex(int value, int digit) {
        return getDigit(value, digit, 16);
    }

    /** value with its hexadecimal digit at the given place replaced by newDigit */
    public static int getCalcDigitNumHex(int value, int digit, int newDigit) {
        return calcDigit(value, digit, newDigit, 16);
    }

    /** num kept within min..max */
    public static int getCorrectionNum(int num, int min, int max) {
        // When min > max the result is min.
        return Math.max(min, Math.min(max, num));
    }

    private static int getDigit(int value, int digit, int base) {
        // For example, getDigit(4732, 2, 10) is 4732 / 100 % 10 = 7. A negative value gives a
        // negative digit. A place whose power exceeds int range is cast to Integer.MAX_VALUE and
        // reads as 0 for a non-negative value.
        return (value / (int) Math.pow(base, digit)) % base;
    }

    private static int calcDigit(int value, int digit, int newDigit, int base) {
        int place = (int) Math.pow(base, digit);
        // For example, calcDigit(4732, 2, 1, 10) is 4732 + (1 - 7) * 100 = 4132. In hex,
        // calcDigit(0x1A3, 1, 0xF, 16) is 0x1A3 + (15 - 10) * 16 = 0x1F3.
        return value + (newDigit - getDigit(value, digit, base)) * place;
    }
}
