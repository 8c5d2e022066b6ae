/*
 * Static helpers for hex conversion, null-to-empty string handling, trimming, file path splitting
 * and debug logging of a database Cursor. Two message resource IDs are kept in static fields
 * shared by the whole process. setResourceId stores them and getMsgRadioTimeoutErr and
 * getMsgNotConnectErr return them, so setResourceId must run first or the getters return 0.
 * dataFromHexString and hexStringWithData are the two directions of one encoding with two
 * characters per byte. The remaining methods do not depend on each other.
 */
package co.jp.brisarix.library.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 独自の文字列ユーティリティークラス
 *
 * */

public class StringUtil {
    /***********************************
     * private 変数
     ***********************************/
    private static int s_msgIdConnectTimeoutBt;
    /**
     * Together with the field above, this is set only by setResourceId; both are 0 until it runs.
     */
    private static int s_msgIdNotConnectBt;

    /***********************************
     * public 関数
     ***********************************/

    /**
     * 指定したリソースIDを格納する（アプリから指定すること）
     */
    public static void setResourceId(int msgIdConnectTimeoutBt, int msgIdNotConnectBt) {
        // Both IDs are replaced together, and because the fields are static a later call changes
        // the values seen by every caller in the process.
        StringUtil.s_msgIdConnectTimeoutBt = msgIdConnectTimeoutBt;
        StringUtil.s_msgIdNotConnectBt = msgIdNotConnectBt;
    }

    // -------------------------------------------------------------------------------------------

    public static String getConvert1ByteToString(byte byteData) {
        // A byte argument is formatted as unsigned and without zero padding, so (byte)-1 gives
        // "ff" and 5 gives "5" rather than "05".
        return String.format(Locale.US, "%x", byteData);
    }
    // ----------------------------------------------------------------

    /**
     * 16進数文字列をデータとして取得します。
     * 例:
     *  [in]  String: 01010202
     *  [out] byte[0]:01 byte[1]:01 byte[2]:02 byte[3]:02
     */
    public static byte[] dataFromHexString(String targetString){
        int i=0;
        String lowerString = targetString.toLowerCase();
        Integer posTime1,posTime2;
        int posLen = lowerString.length();
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Two characters are read per byte. With an odd length the last character is ignored, and
        // any non-hex character makes parseInt throw NumberFormatException. An empty string gives
        // an empty array.
        for( i = 0; i < posLen/2; i++ ){
            posTime1 = Integer.parseInt(
                    lowerString.substring(i*2, i*2+1 ), 16);
            posTime2 = Integer.parseInt(
                    lowerString.substring(i*2+1, i*2+2 ), 16);
            // The high digit times 16 plus the low digit: "a1" gives 10*16+1 = 161, written as the
            // byte 0xA1; the sum can never exceed 255.
            os.write( ( posTime1 * 16 + posTime2)&0xff );
        }

        return os.toByteArray();
    }

    // -------------------------------------------------------------------------------------------

    /**
     * データから16進数文字列を生成します。
     * 例:
     *  [in]  byte[0]:01 byte[1]:01 byte[2]:02 byte[3]:02
     *  [out] String: 01010202
     */
    public static String hexStringWithData(byte[] byArray) {
        int i;
        String hexString = "";
        int data[] = new int[byArray.length];
        for( i=0; i<data.length; i++ ){
            // Masking with 0xff turns signed bytes into 0..255, so (byte)0xAB becomes 171 instead
            // of -85.
            data[i] = byArray[i]&0xff;
        }
        // Two output characters per byte, high digit first.
        int n[] = new int[data.length*2];
        for( i=0; i<data.length; i++ ){
            n[i*2] = data[i]/16;
            if( n[i*2] < 10 ) {
                // Adding 48 maps 0..9 to the characters '0'..'9', and adding 55 maps 10..15 to
                // 'A'..'F', so the output is uppercase: 171 splits into 10 and 11 and gives "AB".
                n[i*2] += 48;
            }else{
                n[i*2] += 55;
            }
            n[i*2+1] = data[i]%16;
            if( n[i*2+1] < 10 ) {
                n[i*2+1] += 48;
            }else{
                n[i*2+1] += 55;
            }
        }
        for( int nC : n){
            // Each int is formatted as one char; an empty input array returns "".
            hexString += String.format(Locale.US,"%c", nC);
        }
        return hexString;
    }

    // -------------------------------------------------------------------------------------------

    /**
     * 16進数文字列を先頭から2文字ずつ区切り、各組の2文字目を数文字分取得します。
     *
     * [ex] hexString="0004ab0f" hexLen=3 return="04b"
     */
    public static String hexStringParse(String hexString, int hexLen){
        int i;
        String parseHex = "";
        int compLen = hexLen * 2;
        // Leading "0" characters are added until the string has hexLen*2 characters: "abc" with
        // hexLen 2 becomes "0abc" and the result is "ac". Longer input is not cut, and characters
        // past the first hexLen pairs are ignored.
        for( i = hexString.length(); i < compLen; i++ ){
            hexString = "0" + hexString;
        }
        for( i=0; i<hexLen; i++ ){
            // Takes the second character of pair i, at index i*2+1; hexLen 0 gives "".
            parseHex += hexString.substring(i*2+1, i*2+2);
        }
        return parseHex;
    }

    // -------------------------------------------------------------------------------------------

    /**
     * 文字列を大文字にします。
     *
     * @param text 大文字に変換したい文字列
     * @return 大文字に変換された文字列
     */
    public static String getUpperString(String text) {
        if (text != null) {
            // Locale.ENGLISH keeps the result independent of the device locale, where rules such
            // as the Turkish dotted i would otherwise change letters.
            text = text.toUpperCase(java.util.Locale.ENGLISH);
        } else {
            text = "";
        }
        return text;
    }

    // -------------------------------------------------------------------------------------------

    /**
     * 文字列の","および";"を変換（削除)します。
     *
     * @param text 文字列
     * @return ","および";"を変換(削除)された文字列
     */
    public static String delCommaSemicolonString(String text) {
        // Null becomes "" rather than staying null.
        if (text != null) {
            text = text.replace(",", "");
            text = text.replace(";", "");
        } else {
            text = "";
        }
        return text;
    }

    // -------------------------------------------------------------------------------------------

    /**
     * SQL LOG出力
     *
     * @param outputRecordCnt 出力するレコード件数 (0を指定した場合はすべてのレコードを出力)
     */
    public static void putSQLLog(Cursor cursor, int outputRecordCnt) {
        // Starts from the first row, so any earlier cursor position is lost; afterwards the cursor
        // rests after the last row logged. An empty cursor logs only the end marker, and a null
        // cursor throws.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            // With outputRecordCnt 3 only rows i = 0, 1 and 2 are logged; 0 or a negative count
            // logs every row.
            if (outputRecordCnt > 0 && i >= outputRecordCnt) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            // Column names are logged once, before the first row, under the tag "0行目:", so data
            // rows start at tag 1.
            if (i == 0) { // カラム名出力
                StringBuilder sbColName = new StringBuilder();
                for (int j = 0; j < cursor.getColumnCount(); j++) {
                    sbColName.append(cursor.getColumnName(j) + ", ");
                }
                Log.d("0" + "行目:", sbColName.toString());
            }
            for (int j = 0; j < cursor.getColumnCount(); j++) {
                // getString gives each column as text; every value, including the last, is
                // followed by ", ".
                sb.append(cursor.getString(j) + ", ");
            }
            Log.d((i + 1) + "行目:", sb.toString());
            cursor.moveToNext();
        }
        Log.d("Sql Log:", " ここまで ");
    }
    //------------------------------------------------------------------------------------------

    /**
     * setResourceIdで設定されたタイムアウトエラーメッセージのリソースIDを返す。
     */
    public static int getMsgRadioTimeoutErr(Context context, boolean isJaLocale) {
        // Returns 0 when setResourceId has not been called, since static int fields start at zero.
        return StringUtil.s_msgIdConnectTimeoutBt;
    }

    //------------------------------------------------------------------------------------------

    /**
     * setResourceIdで設定された未接続エラーメッセージのリソースIDを返す。
     */
    public static int getMsgNotConnectErr(Context context, boolean isJaLocale) {
        // Like getMsgRadioTimeoutErr, this gives 0 until setResourceId runs.
        return StringUtil.s_msgIdNotConnectBt;
    }

    //------------------------------------ファイル関連----------------------------

    /**
     * ファイルパスから拡張子を取得
     * @param path ファイルパス
     * @return 拡張子
     *         nullの場合は不正値
     */
    public static String getFileExtStr(String path)
    {
        if(path == null)
        {
            return null;
        }
        //末尾に"."があるかチェック
        int indexOfDot = path.lastIndexOf(".");
        // The last '/' is -1 when absent, so "a.txt" gives "txt", ".bashrc" gives "bashrc", and
        // "name" gives null because -1 is not greater than -1. Backslashes are not treated as
        // separators.
        if(indexOfDot > path.lastIndexOf("/"))
        {
            // A trailing dot gives "". Only a dot in the file name counts, so "dir.v/file" has
            // no extension.
            return path.substring(indexOfDot + 1);
        }
        else
        {
            return null;
        }
    }
    /**
     * ファイルパスから拡張子を除いたファイル名を取得
     * @param path ファイルパス
     * @return 拡張子を除いたファイル名
     *         nullの場合は不正値
     */
    public static String getFileNameWithoutExt(String path)
    {
        if(path == null)
        {
            return null;
        }
        //末尾に"."があるかチェック
        int indexOfDot = path.lastIndexOf(".");
        // A file name that is only a dot-prefixed name, such as ".hidden", gives "" because the
        // dot at index 0 is after -1.
        if(indexOfDot > path.lastIndexOf("/"))
        {
            // The directory part is kept in the result; "a/b.txt" gives "a/b", and "a.d/b"
            // stays whole.
            return path.substring(0,indexOfDot);
        }
        else
        {
            //"."がない場合全部返す（拡張子なしを許容）
            return path;
        }
    }

    /**
     * ファイルパスからファイル名を取得
     * @param path ファイルパス
     * @return ファイル名（拡張子込み）
     */
    public static String getFileNameFromPath(String path)
    {
        String fileName = "";
        // Null and "" both give "". A path ending in "/", such as "dir/", also gives "" because
        // nothing follows the slash.
        if(path != null && path.length() > 0)
        {
            //末尾に"/"があるかチェック
            int indexOfSlash = path.lastIndexOf('/');
            if(indexOfSlash >= 0)
            {
                // Only '/' is a separator, so "a/b/c.txt" gives "c.txt".
                fileName = path.substring(indexOfSlash + 1);
            }
            else
            {
                //"/"がない場合全部返す（ファイル名のみを許容）
                fileName = path;
            }
        }
        return fileName;
    }

    /**
     * 右側の空白文字列をカットします。
     * @param targetString カットする文字列
     * @return targetString 右側の空白文字列がカットされた文字列
     */
    public static String trimRight(String targetString) {

        String sTargetString = targetString;

        // Only the space character ' ' is removed; tabs and other whitespace stay, unlike rTrim.
        if (sTargetString != null && !sTargetString.isEmpty()) {
            // Walks back from the end and cuts at each space: "ab  " becomes "ab " then "ab", and
            // the loop stops at 'b'. Each cut leaves a string of length i, so the next index i-1
            // is still in range. A string of only spaces becomes "".
            for (int i=sTargetString.length() - 1, len=-1; i >= 0; i--) {
                if (sTargetString.charAt(i) == ' ') {
                    len = i;
                } else {
                    break;
                }
                if (len != -1) {
                    sTargetString = sTargetString.substring(0, len);
                }
            }
        }
        return sTargetString;
    }

    //---------------------------------------------
    /**
     * objがnullの場合は""を、それ以外の場合はobj.toStringを返す
     * @param obj
     * @return
     */
    public static String toStringNullToEmpty(Object obj)
    {
        if (obj == null)
        {
            return "";
        }
        else
        {
            return obj.toString();
        }
    }

    /**
     * 文字列のバイト数と文字数が等しいかチェックする。(無難な半角文字チェック)
     * @param text 文字列
     * @return boolean 半角ならtrue
     */
    public static Boolean isHalfWidthString(String text) {
        // 文字列が null、空文字の場合も半角と判定
        if (text == null || text.length() == 0)
        {
            return true;
        }
        // 文字列length と バイト数が等しければ半角文字。
        return text.length() == text.getBytes().length;
    }

    /**先頭から続くスペースを削除します。*/
     public static String lTrim(String s) {
        // \s matches any whitespace, including tabs and line breaks, so this strips more than
        // trimRight does; a null argument throws NullPointerException.
        return s.replaceAll("^\\s+","");
     }
    /**末尾から続くスペースを削除します。*/
     public static String rTrim(String s) {
        // Mirrors lTrim at the end of the string: "ab \t\n" becomes "ab".
        return s.replaceAll("\\s+$", "");
     }

    /**文字列のすべての文字がFか？*/
    public static boolean isAllF(String propStr) {

        // Uppercasing lets "ff" count as all F; it uses the device default locale. A null argument
        // throws NullPointerException.
        propStr = propStr.toUpperCase();

        //  パターンとの突き合わせ（1文字でもFじゃない文字あればfalse）
        Pattern p = Pattern.compile("[^F]+");
        Matcher m;
        m = p.matcher(propStr);

        // find succeeds at the first non-F character; an empty string has none and so returns
        // true.
        if (m.find()) {
            // F以外の文字がある
            return false;
        }
        else
        {
            // すべてF
            return true;
        }
    }

    /**文字列が NULLのとき空に変換*/
    public static String emptyWhenNil(String str) {

        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    /** null安全な文字列を取得します。nullの場合"" */
    public static String getConvertNullString(String text) {
        String result = text;

        if (text == null) {
            result = "";
        }
        return result;
    }


}
