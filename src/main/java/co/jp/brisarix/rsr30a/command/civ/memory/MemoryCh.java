/*
 * Memory channel number carried as a MultiByte command; the int constructor passes the number
 * together with a fixed 4 to the MultiByte constructor, and the byte-array constructor hands the
 * received bytes to it unchanged.
 */
package co.jp.brisarix.rsr30a.command.civ.memory;

import co.jp.brisarix.rsr30a.command.civ.common.MultiByte;

/**
 * フラグ : 設定メモリチャンネルフラグ
 * データ : 設定メモリチャンネル
 */
public class MemoryCh extends MultiByte {

    private static final String TAG = "MemoryCh";

    //=== 定数 =====================================================================================================
    /** コマンドデータ長 */
    private static final int CMD_DATA_LENGTH = 2;


    /**
     * 空のコンストラクタ
     */
    public MemoryCh() {
    }

    /**
     * コンストラクタ
     * @param value 設定メモリーチャンネル
     */
    public MemoryCh(int value) {
        super(value, 4);
    }


    /**
     * コンストラクタ
     */
    public MemoryCh(byte[] data) {
        super(data);
    }
}
