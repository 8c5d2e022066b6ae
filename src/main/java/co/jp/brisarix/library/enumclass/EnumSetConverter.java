package co.jp.brisarix.library.enumclass;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * Converts between EnumSets and bit masks, where bit n stands for the constant with ordinal n.
 */
public class EnumSetConverter {

    /**
     * 32個以内のEnumSetをintに変換するメソッド
     * @param enumSet 32個以内のEnumSet
     * @return       変換後の数値.
     */
    static public <T extends Enum<T>> int convertToInt(EnumSet<T> enumSet){
        int value = 0;
        Iterator<T> iter = enumSet.iterator();
        while (iter.hasNext()) {
            // Each member sets the bit for its ordinal, so ordinals 0 and 3 give 1 + 8 = 9; ordinal
            // 31 sets the sign bit.
            value |= 1 << iter.next().ordinal();
        }
        return value;
    }

    /**
     * intを32個以内のEnumSetに変換するメソッド
     * @param enumClass EnumSetに入れるEnumのクラス
     * @param enums     SetにVALUEをセットするEnumクラスのallValues
     * @param value     EnumSetを生成するための数値.
     * @return          変換後のEnumSet.
     */
    static public <T extends Enum<T>> EnumSet<T> convertToEnumSet(Class<T> enumClass, T[] enums, int value){
        EnumSet<T> enumSet = EnumSet.noneOf(enumClass);
        // Bits 0 to 31 are checked. enums[i] must be the constant with ordinal i, so pass the
        // enum's values().
        for (int i = 0; i < 32; i++) {
            if ((value & (1 << i)) != 0)
                enumSet.add(enums[i]);
        }
        return enumSet;
    }

    /**
     * 8個以内のEnumSetをbyteに変換するメソッド
     *
     * @param enumSet 8個以内のEnumSet
     * @return       変換後のbyte値.
     */
    static public <T extends Enum<T>> byte convertToByte(EnumSet<T> enumSet){
        byte value = 0x00;
        Iterator<T> iter = enumSet.iterator();
        while (iter.hasNext()) {
            // The compound += narrows to byte implicitly. Ordinal 7 sets the sign bit and yields a
            // negative byte.
            value += Math.pow(2, iter.next().ordinal());
        }
        return value;
    }

    /**
     * byteを8個以内のEnumSetに変換するメソッド
     *
     * @param enumClass EnumSetに入れるEnumのクラス
     * @param enums     SetにVALUEをセットするEnumクラスのallValues
     * @param value     EnumSetを生成するための数値.
     * @return          変換後のEnumSet.
     */
    static public <T extends Enum<T>> EnumSet<T> convertToEnumSet(Class<T> enumClass, T[] enums, byte value){
        EnumSet<T> enumSet = EnumSet.noneOf(enumClass);
        for (int i = 0; i < 8; i++) {
            // The byte is sign-extended to int, but only bits 0 to 7 are tested, so a negative
            // byte still maps back correctly.
            if ((value & (int)(Math.pow(2, i))) != 0)
                enumSet.add(enums[i]);
        }
        return enumSet;
    }
}
