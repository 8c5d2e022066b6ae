/*
 * Collects application-wide constants: text fragments and decimal patterns, UI text sizes, input
 * length limits and initial settings, CI-V byte sequences, broadcast action names and intent extra
 * keys. Its one method, calculatedValue, renders an integer holding millionths as a decimal string
 * with exactly six fractional digits. It builds that string from the padding patterns and
 * separator characters declared here, so editing those constants changes its output.
 */
package co.jp.brisarix.library.constant;

import android.util.Log;

import co.jp.brisarix.rsr30a.CommonEnum;

import java.math.BigDecimal;

public class CommonConstant {

    /**
     * Application-wide constants
     */
    public static final String NOTIFICATION_CHANNEL_ID = "co.jp.brisarix.rsr30a";
    /** Signature permission that every in-app broadcast is sent and received with, so other apps can do neither. */
    public static final String BROADCAST_PERMISSION = "co.jp.brisarix.rsr30a.permission.BROADCAST";
	public static final String BLANK_CHARACTER = "";
	public static final String SPACE_CHARACTER = " ";	
	public static final String COMMA_CHARACTER = ",";
	public static final String PERIOD_CHARACTER = ".";
	public static final String APOSTROPHE_CHARACTER = "'";
	public static final String SLASH_CHARACTER = "/";
	public static final String BACKSLASH_CHARACTER = "\\";
	public static final String HYPHEN_CHARACTER = "-";
	public static final String COLON_CHARACTER = ":";
	public static final String SEMI_COLON_CHARACTER = ";";
	public static final String PERCENT_CHARACTER = "%";
	public static final String DEGREE_SIGN_CHARACTER = "°";
	public static final String ELLIPSES_CHARACTER = "\u2026";
	public static final String STAR_CHARACTER = "*";
	/**
	 * The zero patterns from FIVE_DECIMAL_PLACES down to ZERO_DECIMAL_PLACES also serve as literal
	 * left-padding in calculatedValue. Each supplies exactly six minus the digit count zeros after
	 * the point, so adding or removing a zero breaks its six-digit fraction.
	 */
	public static final String FOUR_DECIMAL_PLACES = "0.0000";
	public static final String FIVE_DECIMAL_PLACES = "0.00000";
	public static final String SIX_DECIMAL_PLACES = "0.000000";
	public static final String THREE_DECIMAL_PLACES = "0.000";
	public static final String TWO_DECIMAL_PLACES = "0.00";
	public static final String ONE_DECIMAL_PLACES = "0.0";
	/**
	 * Ends at the point, so a six-digit value gets no padding: 123456 becomes "0.123456".
	 */
	public static final String ZERO_DECIMAL_PLACES = "0.";
	public static final String SIX_FIGURES = "000000";
	public static final String OFF = "OFF";
	public static final String YES = "YES";
	public static final String Hz = "Hz";
	public static final String TYPE_UTF8 = "UTF-8";
	public static final String TYPE_SJIS = "Shift_JIS";

	public static final int ZERO_INT = 0;
	public static final int FROM_DLG_SIZE_TITLE = 27;
	public static final int SHARE_PICTURES_TAB_SIZE_TITLE = 19;

    /**
     * Frequency formatting constants
     */
	public static final int FREQ_INTEGER_PART_DIGIT_NUM = 4;
	public static final int FREQ_DECIMAL_PART_DIGIT_NUM = 5;
	public static final int OFFSET_FREQ_INTEGER_PART_DIGIT_NUM = 3;
	public static final int OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM = 5;
	public static final int OFFSET_FREQ_DECIMAL_PART_DIGIT_NUM_DISP = 4;
	public static final int TSQL_FREQ_DECIMAL_PART_DIGIT_NUM = 1;

	public static final int SIZE_ROW_TITLE = 20;
	public static final int SIZE_ROW_CONTENT = 22;
	public static final int SIZE_TITLE = 22;
	public static final int SIZE_BUTTON = 20;
	public static final int SIZE_CONTROL_BUTTON = 20;
	public static final int SIZE_NUMBER_PICKER = 30;
	public static final int SIZE_MESSAGE = 20;

    /**
     * Application-wide integer constants
     */
	public static final int ENCRYPTION_KEY_VALUE_INITIAL = 1;
	public static final int UC_VALUE_INITIAL = 1;
	public static final int COMID_VALUE_INITIAL = 254;
	public static final int CC_VALUE_INITIAL = 0;
	public static final int CSQL_VALUE_INITIAL = 0;
	public static final int SCRAMBLER_KEY_VALUE_INITIAL = 1;
	public static final int RAN_VALUE_INITIAL = 1;
	public static final int DV_CALLSIGN_MEMO_MAX_LEN = 4;
	public static final int DV_CALLSIGN_MAX_LEN = 8;
	public static final int DV_MESSAGE_MAX_LEN = 20;
	public static final int DCR_UC_MAX_LEN = 2;
	public static final int DCR_CALLSIGN_MAX_LEN = 4;
	public static final int DPMR_CC_COMID_MAX_LEN = 2;
	public static final int DPMR_CALLSIGN_MAX_LEN = 4;
	public static final int NXDN_RAN_MAX_LEN = 1;
	public static final int NXDN_CALLSIGN_MAX_LEN = 3;
	public static final int P25_NSC_MAX_LEN = 3;
	public static final int P25_CALLSIGN_MAX_LEN = 6;	
	public static final int TRAIN1_FREQ_VALUE_INITIAL = 2280;
    public static final int DTCS_CODE_VALUE_INITIAL = 23;
    public static final int TOAST_SHORT_TIME = 2000;

    /**
     * Line break constants
     */
	public static final String LINE_BREAK_CODE = "%n";
	/**
	 * String.format turns "%n" into the platform line separator once, at class initialisation, so
	 * this field holds the separator itself rather than the format code.
	 */
	public static final String LINE_BREAK_STRING = String.format(LINE_BREAK_CODE);

    /**
     * Common value initial constants
     */
	public static final CommonEnum.kMode MODE_VALUE_INITIAL = CommonEnum.kMode.kMode_FM;
	public static final String NAC_VALUE_INITIAL = "293";
	public static final BigDecimal OFFSET_FREQ_VALUE_INITIAL = new BigDecimal(0);
	/**
	 * Built from a double, which is exact here because 88.5 is a binary fraction; a value such as
	 * 88.1 written the same way would carry binary rounding digits into the BigDecimal.
	 */
	public static final BigDecimal TSQL_FREQ_VALUE_INITIAL = new BigDecimal(88.5d);
	public static final CommonEnum.kDtcsPol DTCS_POLARITY_VALUE_INITIAL = CommonEnum.kDtcsPol.kDtcs_Normal;

    /**
     * CI-V protocol constants
     */
    public static final byte[] CIV_PREAMBLE_BYTE = {(byte)0xfe, (byte)0xfe};
	public static final byte[] CIV_POSTAMBLE_BYTE = {(byte)0xfd};
    public static final byte[] CIV_ESCAPE_BYTE = {(byte)0xff};
	public static final byte[] CIV_TRAN_APP_ADDRESS_BYTE = {(byte)0x00};
	public static final byte[] cloneRadioAddress = {(byte)0xee};
	public static final byte[] cloneAppAddress = {(byte)0xef};
	public static final byte[] CIV_RETURN_FA = {(byte)0xfa};
	public static final byte[] CIV_RETURN_FB = {(byte)0xfb};
    public static final byte[] CMD_ID_SEND_SLOWDATA = {(byte)0x22, (byte)0x00};
    public static final byte[] CMD_ID_TRAN_SLOWDATA = {(byte)0x22, (byte)0x01, (byte)0x01};

    /**
     * Intent filter actions for the connection state
     */
	public static final String INTENT_FILTER_MESSAGE_CONNECT_FAILED = "co.jp.brisarix.rsr30a.app.message.connect.failed";
	public static final String INTENT_FILTER_MESSAGE_CONNECT_SUCCESS = "co.jp.brisarix.rsr30a.app.message.connect.success";
	public static final String INTENT_FILTER_MESSAGE_DISCONNECTED = "co.jp.brisarix.rsr30a.app.message.connect.disconnected";
	
	/**
	 * Intent.putExtra()のキー
	 */
	public static final String EXTRA_CALLSIGN = "callsign";
	public static final String EXTRA_PIC_NO = "pic_no";

	public static final int CMD_SEND_DELAY_TIME_OF_PICKER = 10;

	/**
	 * Formats an integer as a decimal string with six fractional digits
	 * (e.g. 1234567 -> "1.234567").
	 */
	public static String calculatedValue(int value){
		// Records the sign of the original argument, because value is overwritten with its
		// magnitude below.
		Boolean isNegative = false;
		String retVal = null;
		String tVal = null;
		
		try{
			// The sign is removed before the digits are counted and put back as a leading hyphen
			// at the end, so -5 becomes "5", then "0.000005", then "-0.000005".
			if(value < 0){
				value = value * (-1);
				isNegative = true;
			}
			tVal = String.valueOf(value);
			// The switch keys on the digit count and pads the front with zeros so that six digits
			// follow the point; for example 42 has two digits, takes the "0.0000" prefix and
			// yields "0.000042".
			switch (tVal.length()) {
			case 0:
				retVal = CommonConstant.SIX_DECIMAL_PLACES;
				break;
			case 1:
				retVal = CommonConstant.FIVE_DECIMAL_PLACES + tVal;
				break;
			case 2:
				retVal = CommonConstant.FOUR_DECIMAL_PLACES + tVal;
				break;
			case 3:
				retVal = CommonConstant.THREE_DECIMAL_PLACES + tVal;
				break;
			case 4:
				retVal = CommonConstant.TWO_DECIMAL_PLACES + tVal;
				break;
			case 5:
				retVal = CommonConstant.ONE_DECIMAL_PLACES + tVal;
				break;
			case 6:
				retVal = CommonConstant.ZERO_DECIMAL_PLACES + tVal;
				break;
			default:
				// With seven or more digits, everything but the last six forms the integer part,
				// so "12345678" splits into "12" and "345678", giving "12.345678".
				retVal = tVal.substring(0, tVal.length()-6) + CommonConstant.PERIOD_CHARACTER + tVal.substring(tVal.length()-6);
				break;
			}
		}catch(Exception e){
            // Any exception is logged here rather than passed to the caller.
            Log.e(TAG, "An exception occurred in calculatedValue()!");
            Log.d(TAG, String.valueOf(e.getMessage()));
			retVal = null;
		}
		if(isNegative){
			retVal = CommonConstant.HYPHEN_CHARACTER + retVal;
		}
		return retVal;
	}

    /**
     * Declared after calculatedValue, but as a static field it is set when the class initialises,
     * before the method's logging can run.
     */
    private static final String TAG = CommonConstant.class.getName();
}
