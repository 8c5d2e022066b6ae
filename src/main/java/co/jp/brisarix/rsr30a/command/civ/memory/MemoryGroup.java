/*
 * Memory group number held as a MultiByte value, with helpers that label a group and step between
 * groups. getGroupName shows the A and S groups by their kSetGroupNo text and any other number as
 * two digits. The static next and previous helpers wrap between S and group 0.
 */
package co.jp.brisarix.rsr30a.command.civ.memory;

import co.jp.brisarix.rsr30a.CommonEnum.kSetGroupNo;
import co.jp.brisarix.rsr30a.command.civ.common.MultiByte;

import java.util.Locale;

/**
 * フラグ : 設定グループフラグ
 * データ : 設定グループ
 */
public class MemoryGroup extends MultiByte {

    private static final String TAG = "MemoryGroup";

    //=== 定数 =====================================================================================================
    /** コマンドデータ長 */
    private static final int CMD_DATA_LENGTH = 2;


    /**
     * コンストラクタ(空)
     */
    public MemoryGroup() {
    }

    /**
     * コンストラクタ
     * @param kind   設定グループ
     */
    public MemoryGroup(kSetGroupNo kind) {
        // Stores the enum's numeric value with the same fixed 4, so it behaves like the int
        // constructor.
        super(kind.getValue(), 4);
    }


    /**
     * コンストラクタ
     * @param value 設定グループ
     */
    public MemoryGroup(int value) {
        super(value, 4);
    }


    /**
     * コンストラクタ
     * @param data データ
     */
    public MemoryGroup(byte[] data) {
        super(data);
    }

    public String getGroupName() {
        String rtName = "";
        kSetGroupNo groupNo = kSetGroupNo.valueOf(this.value);
        if (groupNo == kSetGroupNo.kSetGroupNo_A || groupNo == kSetGroupNo.kSetGroupNo_S) {
            rtName = groupNo.getText();
        }else{
            // Numbered groups are zero-padded to two digits with the US locale, so group 5 becomes
            // 05.
            rtName = String.format(Locale.US, "%02d", this.value);
        }
        return rtName;
	}

    /**
     * @param groupNo : target group
     * @return next group
     */
    public static int getNextGroupNo(int groupNo) {
        int rtNo = 0;
        // S wraps forward to group 0; any other number, A included, simply gets one added, and no
        // upper bound is checked.
        if (groupNo == kSetGroupNo.kSetGroupNo_S.getValue()) {
            rtNo = kSetGroupNo.kSetGroupNo_0.getValue();
        } else {
            rtNo = groupNo + 1;
        }

        return rtNo;
    }

    /**
     * @param groupNo : target group
     * @return previous group
     */
    public static int getPrevGroupNo(int groupNo) {
        int rtNo = 0;
        // Group 0 wraps back to S; every other number gets one subtracted.
        if (groupNo == kSetGroupNo.kSetGroupNo_0.getValue()) {
            rtNo = kSetGroupNo.kSetGroupNo_S.getValue();
        } else {
            rtNo = groupNo - 1;
        }

        return rtNo;
    }
    
}
