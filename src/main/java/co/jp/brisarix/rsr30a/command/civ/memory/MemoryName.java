/*
 * Memory name command that keeps a name together with its Shift_JIS bytes. Setting a name through
 * the String constructor or setName re-encodes Data. analyze and the byte-array constructor decode
 * received bytes into Name only and do not write Data.
 */
package co.jp.brisarix.rsr30a.command.civ.memory;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.util.StringUtil;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * メモリーのネーム
 *
 */

public class MemoryName extends CivCommand implements Serializable {

    private static final String TAG = "MemoryName";

    /** メモリー名 */
    private String Name;


    /**
     * コンストラクタ
     */
    public MemoryName() {
        Name = "";
    }

    /**
     * 初期値を設定するコンストラクタ
     * @param name メモリー名
     */
    public MemoryName(String name) {
        Name = name;
        setData();
    }


    public MemoryName(byte[] data) {
        analyze(data);
    }

    /**
     * メモリー名を取得
     * @return メモリー名
     */
    public String getName()
    {
        return Name;
    }

    /**
     * メモリー名の設定
     * @param name メモリー名
     */
    public void setName(String name)
    {
        Name = name;
        setData();
    }


    /**
     * データ設定
     */
    void setData() {
        Data = Name.getBytes(Charset.forName("SJIS"));
    }

    @Override
    public boolean analyze(byte[] data) {
        boolean rt = false;

        for (int i = 0; i < data.length; i++) {
            // The replacement writes into the caller's array, so the received buffer is changed
            // after this call.
            if (data[i] == (byte)0xFF) {
                data[i] = (byte)0xFC; // 0xFF を 0xFC に置き換えてから SJIS で復号する
            }
        }
        String str = new String(data, Charset.forName("SJIS"));
        str = StringUtil.rTrim(str);

        // Whatever StringUtil.rTrim returns is stored; only a null result is treated as a failed
        // parse.
        if (str != null) {
            Name = str;
            rt = true;
        } else {
            Log.e(TAG, "メモリーネーム 解析失敗");
        }

        return rt;
	}	
}
