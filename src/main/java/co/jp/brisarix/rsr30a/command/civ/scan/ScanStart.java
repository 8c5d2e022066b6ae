/*
 * Builds the data bytes of a scan start command from an AMW switch, a scan type and, for some
 * types, a number. Every constructor first calls Clear, so unset fields start as AMW off, the
 * VFO-all type, number 0 and no valid command. The numeric constructors encode Data at once
 * through setData, which sets ValidScan on success. The name constructor stores only a name and
 * name type and leaves ValidScan false. getCivCommand re-runs setData so later setAmwOn changes
 * reach Data, and analyze never decodes anything.
 */
package co.jp.brisarix.rsr30a.command.civ.scan;

import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.rsr30a.command.Scan;

import java.io.Serializable;
import java.util.Locale;

/**
 * スキャン開始
 * CIVコマンド対応
 * {@link CivCommand}のサブクラス
 */
public class ScanStart extends CivCommand implements Serializable {

    /**
     * 名前
     */
    private String Name;
    /**
     * 名前スキャン区分
     */
    private Scan.kScanName NameType;
    /**
     * AMWスキャン設定
     */
    private kAMWScan AmwOn;
    /**
     * スキャン種類
     */
    private kScanType Type;
    /**
     * スキャン種類No
     */
    private int No;
    /**
     * true:有効スキャン  false:無効スキャン
     */
    private boolean ValidScan;
    /**
     * メッセージ識別TAG
     */
    private static final String TAG = "ScanStart";


    /**
     * クリア
     */
    private void Clear() {
        Name = "";
        NameType = null;
        AmwOn = kAMWScan.kAMWScan_OFF;
        Type = kScanType.kScanType_Vfo_All;
        No = 0;
        ValidScan = false;
    }

    /**
     * コンストラクタ
     */
    public ScanStart() {
        Clear();
    }

    /**
     * コンストラクタ
     *
     * @param data データ
     */
    public ScanStart(byte[] data) {
        // analyze here returns false and changes nothing, so this instance ends up the same as one
        // from the no-argument constructor.
        Clear();
        this.analyze(data);
    }

    /**
     * コンストラクタ
     *
     * @param amwOn ON/OFF指定
     * @param type  スキャン種類
     * @param no    スキャン種類No（Typeにより指定が異なる）
     */
    public ScanStart(kAMWScan amwOn, kScanType type, int no) {
        Clear();
        AmwOn = amwOn;
        Type = type;
        No = no;
        setData();
    }

    /**
     * コンストラクタ
     *
     * @param amwOn ON/OFF指定
     * @param type  スキャン種類
     * @param no    スキャン種類No（Typeにより指定が異なる）
     * @param name  名前
     */
    public ScanStart(kAMWScan amwOn, kScanType type, int no, String name) {
        Clear();
        AmwOn = amwOn;
        Type = type;
        No = no;
        Name = name;
        setData();
    }

    /**
     * コンストラクタ
     * 名前でプログラムスキャン開始の場合指定
     *
     * @param type 名前のスキャン種類（プログラムスキャン or プログラムリンクスキャン）
     * @param name 指定する名前（プログラムリンクスキャンのみ有効）
     */
    public ScanStart(Scan.kScanName type, String name) {
        Clear();
        // Name is kept for the caller but setData never writes it into Data.
        Name = name;
        NameType = type;
        //このコンストラクタでは実行コマンドは未設定となる
        ValidScan = false;
    }

    /**
     * パラメータセット
     */
    private void setData() {
        try {
            int nLen;
            // Length is two bytes, AMW then type, plus one number byte for program link or program
            // scans, or two for group scans.
            switch (Type) {
                case kScanType_Vfo_PLink:   //prog, plink
                case kScanType_Vfo_Prog:
                    nLen = 3;
                    break;
                case kScanType_Mr_Group:
                    nLen = 4;
                    break;
                default:
                    nLen = 2;
                    break;
            }

            byte[] cmd = new byte[nLen];
            cmd[0] = AmwOn.getData();
            cmd[1] = Type.getData();
            if ((Type == kScanType.kScanType_Vfo_PLink) || (Type == kScanType.kScanType_Vfo_Prog)) {
                // The number becomes one packed decimal byte: 7 gives 0x07, and 25 gives 25 + 2 ×
                // 6 = 37, which is 0x25. So program scan 7 with AMW off encodes as {0, 3, 7}.
                String temp = String.format(Locale.US, "%02d", No);
                byte pos1 = Byte.parseByte(temp.substring(0, 2));
                byte pos2 = Byte.parseByte(temp.substring(0, 1));
                Integer value = pos1 + (pos2 * 6);
                cmd[2] = value.byteValue();
            }
            if (Type == kScanType.kScanType_Mr_Group) {
                // Four digits become two packed bytes: group 102 formats as 0102 and gives 0x01
                // then 0x02, so Data is {AMW, 8, 0x01, 0x02}.
                String temp = String.format(Locale.US, "%04d", No);
                byte pos1 = Byte.parseByte(temp.substring(0, 2));
                byte pos2 = Byte.parseByte(temp.substring(0, 1));
                Integer value1 = pos1 + (pos2 * 6);
                cmd[2] = value1.byteValue();
                pos1 = Byte.parseByte(temp.substring(2, 4));
                pos2 = Byte.parseByte(temp.substring(2, 3));
                Integer value2 = pos1 + (pos2 * 6);
                cmd[3] = value2.byteValue();
            }
            // Data and ValidScan change only after every step succeeds. A null type or AMW value,
            // or a number whose digits fail to parse, is logged and leaves both as they were.
            Data = new byte[nLen];
            System.arraycopy(cmd, 0, Data, 0, nLen);
            ValidScan = true;
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * CivCommandを取得する
     *
     * @return 本クラスのインスタンス
     */
    public CivCommand getCivCommand() {
        // Rebuilds Data from the current fields. On a name-only instance this encodes the default
        // VFO-all type with AMW off as {0, 0} and marks it valid.
        setData();
        return this;
    }

    /**
     * 名前を取得する
     *
     * @return 設定された名前
     */
    public String getName() {
        return Name;
    }

    /**
     * 名前スキャンの区分を取得する
     *
     * @return 設定された名前スキャンの区分
     */
    public Scan.kScanName getNameType() {
        return NameType;
    }

    /**
     * AMWスキャンの状態を取得する
     *
     * @return コンストラクタ、setAmwOnにより設定されたAMWスキャン状態
     */
    public kAMWScan getAmwOn() {
        return AmwOn;
    }

    /**
     * AMWスキャンの状態を設定する
     *
     * @param amwOn AMWスキャンの状態
     */
    public void setAmwOn(kAMWScan amwOn) {
        AmwOn = amwOn;
    }

    /**
     * 設定されたスキャン種類を取得する
     *
     * @return コンストラクタにより設定されたスキャン種類
     */
    public kScanType getType() {
        return Type;
    }

    /**
     * 設定されたスキャン種類Noを取得する
     *
     * @return コンストラクタにより設定されたスキャン種類No
     */
    public int getNo() {
        return No;
    }

    /**
     * スキャン実行するコマンドを所持しているかを判断する
     *
     * @return false:コマンドを所持していない true:コマンドを所持している
     */
    public boolean isValidScan() {
        return ScanStart.this.ValidScan;
    }

    /**
     * 本コマンドの解析処理は無いので、常にfalseを返す
     *
     * @param data 解析するデータ
     * @return false:ダミー
     */
    @Override
    public boolean analyze(byte[] data) {
        return false;
    }

    /**
     * ScanTypeEnum
     * スキャン種類
     */
    public enum kScanType implements EnumValueInterface {
        kScanType_Vfo_All(0, (byte) 0),
        kScanType_Vfo_Band(1, (byte) 1),
        kScanType_Vfo_PLink(2, (byte) 2),
        kScanType_Vfo_Prog(3, (byte) 3),

        kScanType_Mr_All(4, (byte) 4),
        kScanType_Mr_Mode(5, (byte) 5),
        kScanType_Mr_Near(6, (byte) 6),
        kScanType_Mr_GroupLink(7, (byte) 7),
        kScanType_Mr_Group(8, (byte) 8),
        kScanType_Dup(9, (byte) 9),
        /**
         * Tone's data byte is 0x10; every other constant's data byte equals its value, so getValue
         * and getData differ only here.
         */
        kScanType_Tone(10, (byte) 0x10);

        /**
         * Built once from all constants and used by valueOf(int) to find a constant from an int.
         */
        private static final EnumValue<kScanType> enhancer = new EnumValue<kScanType>(values());
        private int value;
        private byte data;

        /**
         * コンストラクタ
         *
         * @param value 値
         * @param data  各Enumに紐づくデータ
         */
        kScanType(int value, byte data) {
            this.value = value;
            this.data = data;
        }

        /**
         * Enumが持つ値を返す
         *
         * @return Enumが持つ値
         */
        @Override
        public int getValue() {
            return this.value;
        }

        /**
         * Enumに設定されている各値を返す
         *
         * @return Enumに設定されている値
         */
        public byte getData() {
            return this.data;
        }

        /**
         * Enumに変換する
         *
         * @param value 変換元の値
         * @return {@link ScanStart.kScanType}
         */
        public static kScanType valueOf(int value) {
            return enhancer.valueOf(value);
        }
    }

    /**
     * AMWスキャン指定
     */
    public enum kAMWScan implements EnumValueInterface {
        /**
         * The chosen constant's data byte, 0 or 1, becomes the first byte of Data.
         */
        kAMWScan_OFF(0, (byte) 0),
        kAMWScan_ON(1, (byte) 1);

        private static final EnumValue<kAMWScan> enhancer = new EnumValue<kAMWScan>(values());
        private int value;
        private byte data;

        /**
         * コンストラクタ
         *
         * @param value 値
         * @param data  各Enumに紐づくデータ
         */
        kAMWScan(int value, byte data) {
            this.value = value;
            this.data = data;
        }

        /**
         * Enumが持つ値を返す
         *
         * @return Enumが持つ値
         */
        @Override
        public int getValue() {
            return this.value;
        }

        /**
         * Enumに設定されている各値を返す
         *
         * @return Enumに設定されている値
         */
        public byte getData() {
            return this.data;
        }

        /**
         * Enumに変換する
         *
         * @param value 変換元の値
         * @return {@link ScanStart.kAMWScan}
         */
        public static kAMWScan valueOf(int value) {
            return enhancer.valueOf(value);
        }
    }
}
