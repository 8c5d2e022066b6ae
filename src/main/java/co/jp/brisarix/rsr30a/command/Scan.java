/*
 * Builds scan-selection menus from the executable-scan-type data read through CmdReceive and
 * starts the scan the user picks by menu position. Each Get...Array method clears and refills
 * localArray with ScanStart entries and returns their labels in the same order, so a menu index
 * maps straight back to an entry. Callers must build a menu first; StartScanWithNo,
 * GetScanInfoWithNo and the other index accessors then read the entry at that index. The
 * executable-scan data is cached per instance in exeScanType, while the previous snapshot and the
 * fetched name lists live in the shared AppDataManager. fAutoMWScan is set by some builders and
 * applied when a scan is started by index.
 */
package co.jp.brisarix.rsr30a.command;

import android.content.Context;
import android.util.Log;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.enumclass.EnumValue;
import co.jp.brisarix.library.enumclass.EnumValueInterface;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.common.SingleByte;
import co.jp.brisarix.rsr30a.command.civ.scan.ExeScanType;
import co.jp.brisarix.rsr30a.command.civ.scan.ReadScanName;
import co.jp.brisarix.rsr30a.command.civ.scan.ScanStart;
import co.jp.brisarix.rsr30a.command.cmdreceiver.CmdReceive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one menu at a time: every builder replaces localArray, so indexes from an earlier menu are
 * not valid after another builder runs.
 */
public class Scan {

    private static final String TAG = "Scan";

    /**
     * Resolved when the class is initialised; kScanName reads localized labels through it, so the
     * application context must be available before kScanName is first used.
     */
    private static final Context context = ApplicationUtil.getApplicationContext();

    /**
     * Display labels for the scan kinds, and a reverse lookup from label to constant; two
     * constants share the label "ALL".
     */
    public enum kScanName {

        SCAN_VFO_AUTO_MW(context.getResources().getString(R.string.control_control_scan_auto)),
        SCAN_VFO_ALL("ALL"),
        SCAN_VFO_BAND("BAND"),
        SCAN_VFO_PLINK("P-LINK"),
        SCAN_VFO_PROGRAM("Program"),
        SCAN_MR_ALL("ALL"),
        SCAN_MR_MODE("MODE"),
        SCAN_MR_NEAR(context.getResources().getString(R.string.control_control_scan_mr_near)),
        SCAN_MR_GROUPLINK("GROUP LINK"),
        SCAN_MR_GROUP("GROUP"),
        SCAN_DUP("DUP"),
        SCAN_TONE("TONE");

        /**
         * Keyed by label and filled once in the static block below.
         */
        private static Map<String, kScanName> dataMap = new HashMap<>();
        private String name;

        private kScanName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        static {
            // Filled in declaration order, so when labels repeat the later constant wins: the key
            // "ALL" is put for SCAN_VFO_ALL and then overwritten by SCAN_MR_ALL.
            for (kScanName item : kScanName.values()) {
                dataMap.put(item.getName(), item);
            }
        }

        /**
         * Returns null and logs an error for any label not in dataMap, including null;
         * nameOf("ALL") yields SCAN_MR_ALL because of the overwrite during filling.
         */
        public static kScanName nameOf(String name) {
            kScanName ret = null;
            if (dataMap.containsKey(name)) {
                ret = dataMap.get(name);
            } else {
                Log.e(TAG, "Unknown value : " + name);
            }
            return ret;
        }
    }

    //発信したコマンド
    private TransportManager tranMng;

    /**
     * Entries of the menu built last; position n here matches element n of the String array the
     * builder returned.
     */
    private ArrayList<ScanStart> localArray = new ArrayList<>();
    /**
     * Auto-MW flag copied onto the chosen entry by StartScanWithNo; GetVfoAutoMWScanArray sets it
     * ON, GetFirstScanArray and GetMrGroupScanArray set it OFF, and the P-Link and program-edge
     * builders leave it as it was.
     */
    private ScanStart.kAMWScan fAutoMWScan = ScanStart.kAMWScan.kAMWScan_OFF;
    /**
     * Cached result of the last successful ReadExeScanType; once set, the builders reuse it and
     * never read again for the life of this instance.
     */
    private ExeScanType exeScanType = null;
    /**
     * Snapshot taken from AppDataManager just before the new read, compared with exeScanType to
     * detect changed program-edge or group flags.
     */
    private ExeScanType exeScanTypeBefore = null;
    private AppDataManager appData = AppDataManager.getInstance();

    /**
     * tranMng has no initializer, so it is null here and the check always takes the
     * CivTransManager singleton.
     */
    public Scan() {
        if (tranMng == null) {
            tranMng = CivTransManager.getInstance();
        }
    }

    /**
     * Reads the previous snapshot from AppDataManager before requesting the new data, then stores
     * the new data there only if it is non-null; the order lets exeScanTypeBefore hold the value
     * from the prior read, which may have been made by another Scan instance sharing
     * AppDataManager. Returns false on a null reply or an exception, leaving the stored snapshot
     * unchanged.
     */
    private boolean ReadExeScanType() {
        boolean ret = false;
        try {
            CmdReceive cmdRecv = new CmdReceive();
            //直前に取得できたデータは残しておく
            exeScanTypeBefore = appData.getExeScanTypeBefore();
            //実行可能スキャンの種類を取得
            exeScanType = (ExeScanType)cmdRecv.Receive(CmdFunc.readCmd_ExeScanType());
            if (exeScanType != null) {
                ret = true;
                //現在の情報を置き換え
                appData.setExeScanTypeBefore(exeScanType);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Returns null for an index outside localArray (for example itemNo 5 when three entries
     * exist), since the IndexOutOfBoundsException is caught and logged.
     */
    public kScanName GetScanNameTypeWithNo(int itemNo) {
        kScanName ret = null;
        try {
            ScanStart item = localArray.get(itemNo);
            ret = item.getNameType();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Same range rule as GetScanNameTypeWithNo: an out-of-range index gives null, and a null
     * return also occurs when the entry itself has no name.
     */
    public String GetScanNameWithNo(int itemNo) {
        String ret = null;
        try {
            ScanStart item = localArray.get(itemNo);
            ret = item.getName();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Returns the stored entry itself, so changes the caller makes to it alter the menu entry
     * later started by StartScanWithNo.
     */
    public ScanStart GetScanInfoWithNo(int itemNo) {
        ScanStart ret = null;
        try {
            ScanStart item = localArray.get(itemNo);
            ret = item;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Sends START SCAN only for entries whose isValidScan() is true, and returns false both for
     * such entries and for an index outside localArray.
     */
    public boolean StartScanWithNo(int itemNo) {
        boolean ret = false;
        try {
            ScanStart item = localArray.get(itemNo);

            if (item.isValidScan()) {
                //実行出来るコマンド種別の場合
                ret = true;
                //すでに設定した自動スキャンのフラグをセットし直す。
                item.setAmwOn(fAutoMWScan);
                //コマンドを事前に計算しておく
                item.getCivCommand();
                //START SCANコマンドを送信
                tranMng.mCivCmdTransQueue.invokeCmd(CmdFunc.setScanStart(item));
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Sends the given entry as is; unlike StartScanWithNo it neither checks isValidScan nor
     * applies fAutoMWScan.
     */
    public void StartScan(ScanStart info) {
        tranMng.mCivCmdTransQueue.invokeCmd(CmdFunc.setScanStart(info));
    }

    /**
     * Builds a throwaway entry with auto-MW OFF and number 0 for scan kinds that need no program
     * or group number.
     */
    public void StartScanWithType(ScanStart.kScanType type) {
        ScanStart info = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, type, 0);
        tranMng.mCivCmdTransQueue.invokeCmd(CmdFunc.setScanStart(info));
    }

    /**
     * Returns null when localArray is empty, so builders yield null rather than a zero-length
     * array; a null entry name becomes "" to keep positions aligned with localArray.
     */
    private String[] CreateStringArray() {
        String[] ret = null;
        try {
            String items[] = null;
            if (localArray != null) {
                String itemWithNo;
                int arraySize = localArray.size();
                if (arraySize > 0) {
                    items = new String[arraySize];
                    for (int n = 0; n < arraySize; n++) {
                        //アイテムを取得
                        itemWithNo = localArray.get(n).getName();
                        if (itemWithNo == null) {
                            itemWithNo = "";
                        }
                        items[n] = itemWithNo;
                    }
                    Log.d(TAG, "ローカル配列から文字列配列を作成:" + items.length);
                    ret = items;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * Unboxes the list into a new int array, returning null for a null or empty list; the list
     * [0..9] gives an int array of length 10.
     */
    private int[] ConvertArrayListInteger2Int(ArrayList<Integer> arrayList) {
        int[] ret = null;
        try {
            int n = 0;
            if (arrayList != null) {
                int arraySize = arrayList.size();
                if (arraySize > 0) {
                    ret = new int[arraySize];
                    for (n = 0; n < arraySize; n++) {
                        ret[n] = arrayList.get(n);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    /**
     * With totalFlag true the order is AUTO MW, VFO ALL, VFO BAND, DUP, P-LINK, PROGRAM, MR ALL,
     * MR MODE, MR NEAR, GROUP LINK, GROUP; with false AUTO MW is omitted and DUP moves after MR
     * MODE. For example, with totalFlag true and only VFO ALL and MR ALL executable, the result is
     * the auto label, "ALL", "ALL". If the data cannot be read, localArray is left untouched and
     * null is returned.
     */
    public String[] GetFirstScanArray(boolean totalFlag) {
        String[] ret = null;
        int hit = 0;
        // The read happens only once per instance; to see new executable-scan data a new Scan must
        // be constructed.
        if (exeScanType == null) {
            //メモリ上に無い場合のみ情報を新規取得する
            ReadExeScanType();
        }
        if (exeScanType != null) {
            //スキャン可能メニューを作成する
            localArray.clear();

            // Built with the name-type constructor rather than a scan type and number, unlike the
            // plain scan entries below.
            if (totalFlag) {
                //トータルで使用する場合のみ
                ScanStart item = new ScanStart(kScanName.SCAN_VFO_AUTO_MW, kScanName.SCAN_VFO_AUTO_MW.getName());
                hit++;
                localArray.add(item);
            }

            if (exeScanType.isfVfoAll()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Vfo_All, 0,
                        kScanName.SCAN_VFO_ALL.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.isfVfoBand()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Vfo_Band, 0,
                        kScanName.SCAN_VFO_BAND.getName());
                hit++;
                localArray.add(item);
            }

            // DUP appears here only for the total menu; the standalone menu places it after MR
            // MODE instead, so it never appears twice.
            if (totalFlag) {
                if (exeScanType.isfDup()) {
                    ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Dup, 0,
                            kScanName.SCAN_DUP.getName());
                    hit++;
                    localArray.add(item);
                }
            }

            // P-LINK and PROGRAM use valid...() checks and name-type entries, which stand for
            // whole sub-menus built by GetProgramLinkScanArray and GetProgramScanEdgeArray.
            if (exeScanType.validVfoPLink()) {
                ScanStart item = new ScanStart(kScanName.SCAN_VFO_PLINK, kScanName.SCAN_VFO_PLINK.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.validVfoProg()) {
                ScanStart item = new ScanStart(kScanName.SCAN_VFO_PROGRAM, kScanName.SCAN_VFO_PROGRAM.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.isfMrAll()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Mr_All, 0,
                        kScanName.SCAN_MR_ALL.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.isfMrMode()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Mr_Mode, 0,
                        kScanName.SCAN_MR_MODE.getName());
                hit++;
                localArray.add(item);
            }

            if (!totalFlag) {
                //独立して使用する場合のみ
                if (exeScanType.isfDup()) {
                    ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Dup, 0,
                            kScanName.SCAN_DUP.getName());
                    hit++;
                    localArray.add(item);
                }
            }

            if (exeScanType.isfMrNear()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Mr_Near, 0,
                        kScanName.SCAN_MR_NEAR.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.isfMrGroupLink()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Mr_GroupLink, 0,
                        kScanName.SCAN_MR_GROUPLINK.getName());
                hit++;
                localArray.add(item);
            }
            // GROUP likewise stands for the sub-menu built by GetMrGroupScanArray.
            if (exeScanType.validGroup()) {
                ScanStart item = new ScanStart(kScanName.SCAN_MR_GROUP, kScanName.SCAN_MR_GROUP.getName());
                hit++;
                localArray.add(item);
            }
            // Resets the auto-MW flag so a scan picked from this menu starts without auto-MW, even
            // after an earlier auto-MW menu.
            fAutoMWScan = ScanStart.kAMWScan.kAMWScan_OFF;
        }
        // hit counts added entries, so null is returned when no scan kind is executable even
        // though localArray was cleared.
        if (hit > 0) {
            ret = CreateStringArray();
        }

        return ret;
    }

    /**
     * Offers only the VFO kinds; ALL and BAND entries are created with auto-MW ON, and setting
     * fAutoMWScan ON makes StartScanWithNo apply ON to the P-LINK and PROGRAM entries too.
     */
    public String[] GetVfoAutoMWScanArray() {
        String[] ret = null;
        int hit = 0;
        if (exeScanType == null) {
            //メモリ上に無い場合のみ情報を新規取得する
            ReadExeScanType();
        }
        if (exeScanType != null) {
            //スキャン可能メニューを作成する
            localArray.clear();
            if (exeScanType.isfVfoAll()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_ON, ScanStart.kScanType.kScanType_Vfo_All, 0,
                        kScanName.SCAN_VFO_ALL.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.isfVfoBand()) {
                ScanStart item = new ScanStart(ScanStart.kAMWScan.kAMWScan_ON, ScanStart.kScanType.kScanType_Vfo_Band, 0,
                        kScanName.SCAN_VFO_BAND.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.validVfoPLink()) {
                ScanStart item = new ScanStart(kScanName.SCAN_VFO_PLINK, kScanName.SCAN_VFO_PLINK.getName());
                hit++;
                localArray.add(item);
            }
            if (exeScanType.validVfoProg()) {
                ScanStart item = new ScanStart(kScanName.SCAN_VFO_PROGRAM, kScanName.SCAN_VFO_PROGRAM.getName());
                hit++;
                localArray.add(item);
            }
            fAutoMWScan = ScanStart.kAMWScan.kAMWScan_ON;
        }
        if (hit > 0) {
            ret = CreateStringArray();
        }

        return ret;
    }

    /**
     * Requests the names of link programs 0 to 9 in a single command, then keeps only the numbers
     * getExeVfoPLink reports as executable, labelled as a two-digit number, a colon and the name;
     * program 3 named "ABC" becomes "03:ABC". Any exception, such as a null reply or a name array
     * shorter than 10, skips the hit increment and yields null after localArray has been cleared.
     */
    public String[] GetProgramLinkScanArray() {
        String[] ret = null;
        int hit = 0;
        try {
            if (exeScanType == null) {
                //メモリ上に無い場合のみ情報を新規取得する
                ReadExeScanType();
            }
            if (exeScanType != null) {
                String item = null;
                int n = 0;
                CmdReceive cmdRecv = new CmdReceive();
                Log.d(TAG, "P-Linkスキャンネームの取得処理を開始");

                localArray.clear();
                ArrayList<Integer> nums = new ArrayList<>();
                nums.clear();
                // Always asks for all ten numbers, not only executable ones, so names[n] lines up
                // with program number n.
                for (n = 0; n < 10; n++) {
                    nums.add(n);
                }
                ReadScanName cmd = (ReadScanName)cmdRecv.Receive(CmdFunc.readCmd_ReadProgramLinkName(ConvertArrayListInteger2Int(nums)));
                nums.clear();
                //取得結果から実行可能なプログラムだけを取り出す
                String[] names = cmd.getName();
                // hit is raised only after this loop finishes, so the finally block builds the
                // array only for a complete pass; an empty result still returns null through
                // CreateStringArray.
                for (n = 0; n < 10; n++) {
                    if (exeScanType.getExeVfoPLink(n)) {
                        // Uses the default locale for the two-digit number, so "%02d" of 3 gives
                        // "03".
                        item = String.format(Locale.getDefault(),"%02d", n);
                        item += ":";
                        item += names[n];
                        ScanStart sSitem = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Vfo_PLink, n,
                                item);
                        localArray.add(sSitem);
                    }
                }
                //最後まで処理できた場合のみ配列を作成する
                hit++;
                Log.d(TAG, "P-Linkスキャンネームの取得処理が完了:" + localArray.size());
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        } finally {
            if (hit > 0) {
                ret = CreateStringArray();
            }
        }

        return ret;
    }

    /**
     * Maps the single-byte change notice to NO (0) or YES (1) through the library EnumValue
     * helper.
     */
    private enum kReadChange implements EnumValueInterface  {
        CHANGE_NO(0),
        CHANGE_YES(1);

        private static final EnumValue<kReadChange> enhancer = new EnumValue<kReadChange>(kReadChange.values());
        private int value;

        private kReadChange(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Takes an int, unlike the generated valueOf(String), so the byte value from SingleByte
         * can be looked up directly.
         */
        public static kReadChange valueOf(int value) {
            return enhancer.valueOf(value);
        }
    }

    /**
     * Re-reads the program-edge names when no cached list exists, when the change notice is YES,
     * or when the executable-program flags differ from the previous snapshot; Arrays.equals treats
     * two nulls as equal but a null against an array as different. Otherwise it reuses the list
     * cached in AppDataManager. A null change reply clears localArray and returns null.
     */
    public String[] GetProgramScanEdgeArray() {
        String[] ret = null;
        int hit = 0;
        try {
            if (exeScanType == null) {
                //メモリ上に無い場合のみ情報を新規取得する
                ReadExeScanType();
            }
            if (exeScanType != null) {
                CmdReceive cmdRecv = new CmdReceive();
                //名前の変更があるかを取得
                SingleByte change = (SingleByte)cmdRecv.Receive(CmdFunc.readCmd_ProgramScanEdgeNameChange());
                //変化通知取り出し
                if (change != null) {
                    kReadChange changeTemp = kReadChange.valueOf(change.getValue_SingleByte());
                    kReadChange changeResult = changeTemp;
                    String item = null;
                    int n = 0;
                    //フィールドの保存してある内容を参照
                    ArrayList<ScanStart> pNameArray = appData.getProgramScanEdgeNameArray();
                    //現在の実行可能スキャンの状態を取得
                    byte tempExe[] = exeScanType.getfVfoProg();
                    // Stays null when no previous snapshot exists, which makes the flag comparison
                    // report a change unless the current flags are also null.
                    byte tempExeBefore[] = null;
                    if (exeScanTypeBefore != null) {
                        tempExeBefore = exeScanTypeBefore.getfVfoProg();
                    }
                    //フラグにて初期化
                    boolean acquireOnlyExe = false;
                    if (pNameArray == null || pNameArray.size() == 0) {
                        //初回
                        acquireOnlyExe = true;
                    } else {
                        //名前変更などの通知
                        if (changeTemp == kReadChange.CHANGE_YES) {
                            //無条件で変化あり
                            acquireOnlyExe = true;
                        }
                        //取得の判定
                        if (!Arrays.equals(tempExe, tempExeBefore)) {
                            //前回の実行可能フラグを保存されているものと比較して変化があった場合
                            acquireOnlyExe = true;
                        }
                    }
                    if (acquireOnlyExe) {
                        //有効な内容のみを取得
                        Log.d(TAG, "P-SCANネームの取得処理を開始");
                        localArray.clear();
                        ArrayList<Integer> nums = new ArrayList<>();
                        nums.clear();
                        //50個の範囲で実行判定を行う
                        for (n = 0; n < 50; n++) {
                            if (exeScanType.getExeVfoProg(n)) {
                                //実行できる場合のみ、ナンバーを取り出す
                                nums.add(n);
                            }
                            // Tested on every n, so a full batch is sent as soon as it reaches 15,
                            // and the n 49 check flushes the remainder; with no executable numbers
                            // no request is sent at all.
                            if (nums.size() > 0) {
                                //配列が15個で最大
                                if (nums.size() == 15 || n == 49) {
                                    //15個分取得できたらその情報を取得する
                                    //最後の場合は残りの状況を取得する
                                    Log.d(TAG, "有効なグループ番号を15個または残り全てを取得、ネームの取得を開始:" + nums.size());
                                    ReadScanName cmd = (ReadScanName)cmdRecv.Receive(CmdFunc.readCmd_ReadProgramScanEdgeName(ConvertArrayListInteger2Int(nums)));
                                    // A batch is accepted only when the reply has exactly as many
                                    // names as numbers requested; otherwise the entries built so
                                    // far are discarded and the loop stops.
                                    if (cmd != null && cmd.getName().length == nums.size()) {
                                        String[] names = cmd.getName();
                                        //取得数が正しい場合のみ、登録処理を行う
                                        Log.d(TAG, "P-SCANネームの取得完了");
                                        //取得結果から実行可能なプログラムだけを取り出す
                                        for (int nG = 0; nG < names.length; nG++) {
                                            // Reply position nG corresponds to the nG-th requested
                                            // number, so the label carries the program number
                                            // rather than the reply index.
                                            int num = nums.get(nG);
                                            item = String.format(Locale.getDefault(),"%02d", num);
                                            item += ":";
                                            item += names[nG];
                                            //非保持データをnumで取得
                                            ScanStart sSitem = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Vfo_Prog,
                                                    num, item);
                                            localArray.add(sSitem);
                                        }
                                        //一度取得した配列のデータ削除
                                        nums.clear();
                                    } else {
                                        localArray.clear();
                                        Log.e(TAG, "P-SCANネームの取得処理でエラー発生");
                                        break;
                                    }
                                }
                            }
                        }
                        // After a failed batch the empty list is cached and hit is still raised,
                        // so null is returned and the next call re-reads because the cache is
                        // empty. Storing a shallow copy keeps the cache intact when a later
                        // builder clears localArray.
                        appData.setProgramScanEdgeNameArray((ArrayList)localArray.clone());
                        Log.d(TAG, "P-SCANネームの取得処理が完了:" + localArray.size());
                        hit++;
                    } else {
                        // Reached only when a cached list exists, the notice is not YES and the
                        // flags match; a notice other than CHANGE_NO then returns null without
                        // touching localArray.
                        if (changeResult == kReadChange.CHANGE_NO) {
                            //データ取得の必要なし
                            Log.d(TAG, "P-SCANネームは前回取得した情報を使用する");
                            //前回の情報を取得しておく
                            localArray = (ArrayList)pNameArray.clone();
                            hit++;
                        } else {
                            Log.d(TAG, "P-SCANネーム取得エラー");
                        }
                    }
                } else {
                    Log.d(TAG, "P-SCANネーム変化取得コマンドがエラー");
                    localArray.clear();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        } finally {
            if (hit > 0) {
                //Array作成
                ret = CreateStringArray();
            }
        }

        return ret;
    }

    /**
     * Follows the same rules as GetProgramScanEdgeArray, but for group numbers 0 to 101 in batches
     * of at most 15, using the group change notice, group flags and the cached group-name list.
     * Labels use the CommonEnum text for the A and S group numbers and a two-digit number
     * otherwise, so group 7 named "X" becomes "07:X".
     */
    public String[] GetMrGroupScanArray() {
        String[] ret = null;
        int hit = 0;
        try {
            if (exeScanType == null) {
                //メモリ上に無い場合のみ情報を新規取得する
                ReadExeScanType();
            }
            if (exeScanType != null) {
                CmdReceive cmdRecv = new CmdReceive();
                //名前の変更があるかを取得
                SingleByte change = (SingleByte)cmdRecv.Receive(CmdFunc.readCmd_GroupNameChange());
                //変化通知取り出し
                if (change != null) {
                    kReadChange changeTemp = kReadChange.valueOf(change.getValue_SingleByte());
                    kReadChange changeResult = changeTemp;
                    String item = null;
                    int n = 0;
                    //フィールドの保存してある内容を参照
                    ArrayList<ScanStart> gNameArray = appData.getGroupNameArray();
                    //現在の実行可能スキャンの状態を取得
                    byte tempExe[] = exeScanType.getfGroup();
                    byte tempExeBefore[] = null;
                    if (exeScanTypeBefore != null) {
                        tempExeBefore = exeScanTypeBefore.getfGroup();
                    }
                    //フラグにて初期化
                    boolean acquireOnlyExe = false;
                    if (gNameArray == null || gNameArray.size() == 0) {
                        //初回
                        acquireOnlyExe = true;
                    } else {
                        //名前変更などの通知
                        if (changeTemp == kReadChange.CHANGE_YES) {
                            //無条件で変化あり
                            acquireOnlyExe = true;
                        }
                        //取得の判定
                        if (!Arrays.equals(tempExe, tempExeBefore)) {
                            //前回の実行可能フラグを保存されているものと比較して変化があった場合
                            acquireOnlyExe = true;
                        }
                    }
                    if (acquireOnlyExe) {
                        //有効な内容のみを取得
                        Log.d(TAG, "グループネームの取得処理を開始");
                        localArray.clear();
                        ArrayList<Integer> nums = new ArrayList<>();
                        nums.clear();
                        //102個の範囲で実行判定を行う
                        for (n = 0; n < 102; n++) {
                            if (exeScanType.getExeGroup(n)) {
                                //実行できる場合のみ、ナンバーを取り出す
                                nums.add(n);
                            }
                            if (nums.size() > 0) {
                                //配列が15個で最大
                                if (nums.size() == 15 || n == 101) {
                                    //15個分取得できたらその情報を取得する
                                    //最後の場合は残りの状況を取得する
                                    Log.d(TAG, "有効なグループ番号を15個または残り全てを取得、ネームの取得を開始:" + nums.size());
                                    ReadScanName cmd = (ReadScanName)cmdRecv.Receive(CmdFunc.readCmd_ReadGroupName(ConvertArrayListInteger2Int(nums)));
                                    if (cmd != null && cmd.getName().length == nums.size()) {
                                        String[] names = cmd.getName();
                                        //取得数が正しい場合のみ、登録処理を行う
                                        Log.d(TAG, "グループネームの取得完了");
                                        //取得結果から実行可能なプログラムだけを取り出す
                                        for (int nG = 0; nG < names.length; nG++) {
                                            int num = nums.get(nG);
                                            // Only the two numbers matching kSetGroupNo_A and
                                            // kSetGroupNo_S get their text prefix; every other
                                            // number falls through to the two-digit form.
                                            if (num == CommonEnum.kSetGroupNo.kSetGroupNo_A.getValue()) {
                                                item = CommonEnum.kSetGroupNo.kSetGroupNo_A.getText();
                                                item += ":";
                                                item += names[nG];
                                            } else if (num == CommonEnum.kSetGroupNo.kSetGroupNo_S.getValue()) {
                                                item = CommonEnum.kSetGroupNo.kSetGroupNo_S.getText();
                                                item += ":";
                                                item += names[nG];
                                            } else {
                                                item = String.format(Locale.getDefault(), "%02d", num);
                                                item += ":";
                                                item += names[nG];
                                            }
                                            //非保持データをnumで取得
                                            ScanStart sSitem = new ScanStart(ScanStart.kAMWScan.kAMWScan_OFF, ScanStart.kScanType.kScanType_Mr_Group,
                                                    num, item);
                                            localArray.add(sSitem);
                                        }
                                        //一度取得した配列のデータ削除
                                        nums.clear();
                                    } else {
                                        localArray.clear();
                                        Log.e(TAG, "グループネームの取得処理でエラー発生");
                                        break;
                                    }
                                }
                            }
                        }
                        // As with program edges, a failed batch leaves an empty cached list, so
                        // null is returned and the next call fetches again.
                        appData.setGroupNameArray((ArrayList)localArray.clone());
                        Log.d(TAG, "グループネームの取得処理が完了:" + localArray.size());
                        hit++;
                    } else {
                        if (changeResult == kReadChange.CHANGE_NO) {
                            //データ取得の必要なし
                            Log.d(TAG, "グループネームは前回取得した情報を使用する");
                            //前回の情報を取得
                            localArray = (ArrayList)gNameArray.clone();
                            hit++;
                        } else {
                            Log.d(TAG, "グループネーム取得エラー");
                        }
                    }
                } else {
                    Log.d(TAG, "グループネーム変化取得コマンドがエラー");
                    localArray.clear();
                }
                // Runs whenever the executable data is available, including when name fetching
                // failed, so an OFF flag is set even if no menu results.
                fAutoMWScan = ScanStart.kAMWScan.kAMWScan_OFF;
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        } finally {
            if (hit > 0) {
                //Array作成
                ret = CreateStringArray();
            }
        }

        return ret;
    }

    //Getter
    public int getLocalArraySize() {
        return localArray.size();
    }
}
