/*
 * Gives an enum the integer code that EnumValue uses as its lookup key.
 */
package co.jp.brisarix.library.enumclass;

public interface EnumValueInterface {

    public int getValue();
}
