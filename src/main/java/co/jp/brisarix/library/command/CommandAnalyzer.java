/*
 * Base type for parsers that take a byte buffer and its valid length.
 */
package co.jp.brisarix.library.command;

public abstract class CommandAnalyzer {
    public abstract void analyze(byte[] data, int length);
}
