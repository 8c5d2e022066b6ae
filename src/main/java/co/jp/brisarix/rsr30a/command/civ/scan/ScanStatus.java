/*
 * Decodes a two-byte scan status reply into main and sub states through
 * CommonEnum.kScanStatus.valueOf. The no-argument constructor starts both as stopped. The
 * byte-array constructor only runs analyze, so if that fails both stay null.
 */
package co.jp.brisarix.rsr30a.command.civ.scan;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.rsr30a.CommonEnum;

import java.io.Serializable;

/**
 * スキャン実行状態
 * CIVコマンド対応
 * {@link CivCommand}のサブクラス
 */
public class ScanStatus extends CivCommand implements Serializable
{

    /**
     * 返信データ
     */
    private CommonEnum.kScanStatus main;
    /**
     * State from the second reply byte; main holds the first.
     */
    private CommonEnum.kScanStatus sub;
    /**
     * データバイト数
     */
    private static final int DATA_BYTE_NUM = 2;
    /**
     * メッセージ識別用TAG
     */
    private static final String TAG = "ScanStatus";

    /**
     * コンストラクタ
     */
    public ScanStatus()
    {
        //初期状態は停止
        main = CommonEnum.kScanStatus.kScanStatus_Stop;
        sub = CommonEnum.kScanStatus.kScanStatus_Stop;
    }

    /**
     * コンストラクタ
     *
     * @param data パラメータ解析を直接行う
     */
    public ScanStatus(byte[] data)
    {
        this.analyze(data);
    }

    /**
     * パラメータ解析
     *
     * @param data 解析するデータ
     * @return 0：解析失敗 1：解析成功
     */
    @Override
    public boolean analyze(byte[] data)
    {
        boolean flag = false;
        try
        {
            // Any length but two fails. Both values are converted and logged before either field
            // is written, so an exception at any step leaves the previous state.
            if (data.length == DATA_BYTE_NUM)
            {
                CommonEnum.kScanStatus main = CommonEnum.kScanStatus.valueOf(data[0]);
                CommonEnum.kScanStatus sub = CommonEnum.kScanStatus.valueOf(data[1]);
                Log.d(TAG, "Scan Status 解析 (" + main.name() + ", " + sub.name() + ")");
                this.main = main;
                this.sub = sub;
                flag = true;
            }
            else
            {
                Log.e(TAG, "Scan Status 解析失敗");
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Scan Status 解析失敗 : " + ex.getMessage());
        }
        return flag;
    }

    /**
     * メインスキャン状態取得
     *
     * @return 各状態
     */
    public CommonEnum.kScanStatus getMain()
    {
        return main;
    }

    /**
     * サブスキャン状態取得
     *
     * @return 各状態
     */
    public CommonEnum.kScanStatus getSub()
    {
        return sub;
    }
}
