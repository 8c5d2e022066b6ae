/*
 * Turns the UseXmlNode tree that the base class builds in xmlRootNode into plain Java values for a
 * property-list document. A dict becomes HashMap<String,Object>, an array becomes
 * ArrayList<Object>, an integer becomes Integer and a string becomes String, while true and false
 * become Boolean. doAfterRead expects the tree to be built already; it checks cancellation and the
 * plist root, then passes the dict node to getDictByXmlNode. getDictByXmlNode, getArrayByXmlNode
 * and getObjectByXmlNode call each other by node name down the tree. Any node they cannot convert
 * makes null return through every level, so the result is either the whole dictionary or
 * kThreadFinishFailedUnexpectedFormat.
 */
package co.jp.brisarix.library.xml;

import co.jp.brisarix.library.xml.CommonWorkerThreadDef.ThreadFinishCause;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadPListCore extends UseXmlCoreBase {

    private static final String TAG = "ReadPListCore";

    /**
     * Plistのノード名の定義（文字列）
     */
    private static final String PLIST_NODE_DEF_ROOT = "plist";
    private static final String PLIST_NODE_DEF_DICT = "dict";
    private static final String PLIST_NODE_DEF_ARRAY = "array";
    private static final String PLIST_NODE_DEF_KEY = "key";
    private static final String PLIST_NODE_DEF_STRING = "string";
    private static final String PLIST_NODE_DEF_INTEGER = "integer";
    private static final String PLIST_NODE_DEF_TRUE = "true";
    private static final String PLIST_NODE_DEF_FALSE = "false";

    /** 読み込んだPlistのルートディクショナリ */
    protected HashMap<String, Object> mRootDict;


    //-------------------------------------------------------------------------------------------
    // 継承クラスのオーバーライド - 読み込み後の処理

    /**
     * クラス初期化
     */
    public ReadPListCore() {
        super();
        // mRootDict stays null until doAfterRead assigns it, and a failed conversion at that step
        // stores null.
        this.mRootDict = null;
    }

    /**
     * doReadXml後の処理<br>
     * 注意！<br>
     *     ここの中ではくれぐれも避けること！
     *         他のクラスへアクセス<br>
     *         parentやdelegateへの処理(他クラスの関数呼び出し・プロパティアクセス全て)
     *
     * @return 読み込み後処理の結果。
     */
    @Override
    protected ThreadFinishCause doAfterRead() {
        ThreadFinishCause cause = ThreadFinishCause.kThreadFinishUnknown;

        // A missing tree is reported as a parse failure.
        if (this.xmlRootNode == null) {
            return ThreadFinishCause.kThreadFinishFailedParseXml;
        }
        // Cancellation is checked once here, before conversion starts; the recursive conversion
        // does not check it again.
        if (this.isCanceled()) {
            return ThreadFinishCause.kThreadFinishCanceled;
        }

        //------------------------------------
        //. 処理
        //.. ルートからディクショナリを取得
        if (this.xmlRootNode.name == null || !this.xmlRootNode.name.equals(PLIST_NODE_DEF_ROOT)) {
            return ThreadFinishCause.kThreadFinishFailedUnexpectedFormat;
        }

        // Other children of the root are ignored. If no dict is found, getDictByXmlNode rejects
        // the null node.
        UseXmlNode elm_root_dict = xmlRootNode.getElementFirstChildOfName(PLIST_NODE_DEF_DICT);

        //.. ルートディクショナリのXmlNodeからDictionaryを作成
        this.mRootDict = getDictByXmlNode(elm_root_dict);
        if (this.mRootDict == null) {
            return ThreadFinishCause.kThreadFinishFailedUnexpectedFormat;
        }

        cause = ThreadFinishCause.kThreadFinishSuccess;
        return cause;
    }

    /**
     * Dictionaryノードを取得
     */
    private HashMap<String, Object> getDictByXmlNode(UseXmlNode elm_dict ) {

        if (elm_dict == null || elm_dict.name == null || !elm_dict.name.equals(PLIST_NODE_DEF_DICT)) {
            return null;
        }


        int children = elm_dict.getChildNum();
        // Children must alternate key, value, so their count must be positive and even; an empty
        // dict with zero children is rejected as well.
        if (children <= 0 || children % 2 != 0) {
            return null;
        }

        int index = 0;
        UseXmlNode elm_key;
        UseXmlNode elm_value;
        String key_name = "";

        // With 4 children there are 2 pairs, read at indexes 0,1 and 2,3.
        int key_count = children / 2;
        HashMap<String, Object> dictionary = new HashMap<>();
        for (int k = 0; k < key_count; ++k) {
            //---key---
            index = k * 2;
            elm_key = elm_dict.getChildAt(index);
            //---value---
            elm_value = elm_dict.getChildAt(index + 1);

            if (elm_key == null || elm_value == null) {
                return null;
            }

            //------
            //.. keyノードかチェック
            if (elm_key.name == null ||  !elm_key.name.equals(PLIST_NODE_DEF_KEY)) {
                return null;
            }

            //.. keyの文字列を取得
            key_name = elm_key.value;
            // The key text comes from the node value, so a key element with no text, such as
            // <key/>, fails the whole dictionary.
            if (key_name == null ||  key_name.length() <= 0) {
                return null;
            }

            //---value---
            //.. valueがNodeの形でnameが存在しているかチェック
            if (elm_value.name == null || elm_value.name.length() <= 0) {
                return null;
            }

            //.. XmlNodeからobjectを獲得
            Object objTmp = getObjectByXmlNode(elm_value);
            // A nested failure spreads upward: this returns null, and so does every enclosing dict
            // or array.
            if (objTmp == null) {
                return null;
            }

            //.. 辞書に追加(*重複チェックをしていない。重複ある場合は上書きされる)
            dictionary.put(key_name, objTmp);
        }

        return  dictionary;
    }

    /**
     * Arrayノードを取得
     */
    private ArrayList<Object> getArrayByXmlNode(UseXmlNode elm_array) {
        if (elm_array == null || elm_array.name == null || !elm_array.name.equals(PLIST_NODE_DEF_ARRAY)) {
            return null;
        }

        //.. Arrayのすべての要素数を取得
        int children = elm_array.getChildNum();
        // An empty array, with no children, fails like an empty dict.
        if (children <= 0) {
            return null;
        }

        //.. Arrayに各要素を追加
        UseXmlNode elm_item;
        ArrayList<Object> array = new ArrayList<>();
        for (int k = 0; k < children; ++k) {
            elm_item = elm_array.getChildAt(k);

            Object objTmp = getObjectByXmlNode(elm_item);
            if (objTmp == null) {
                return null;
            }

            //.. 配列に追加
            array.add(objTmp);
        }

        return array;
    }

    /**
     * XmlNodeから適切なObject（Dictionary, Array, Number, Boolean, String）に変換し取得
     */
    private Object getObjectByXmlNode(UseXmlNode elm) {

        Object obj = null;

        if (elm == null || elm.name == null) {
            return null;
        }

        if (elm.name.equals(PLIST_NODE_DEF_DICT)) {
            //value(Node) is dictionary
            obj = getDictByXmlNode(elm);
        }
        else if (elm.name.equals(PLIST_NODE_DEF_ARRAY)) {
            //value(Node) is array
            obj = getArrayByXmlNode(elm);
        }
        else if (elm.name.equals(PLIST_NODE_DEF_INTEGER)) {
            //value(Node) is int
            try {
                // elm.value keeps the whitespace around the text, so "<integer> 5 </integer>"
                // fails here; a null value also throws NumberFormatException.
                obj = Integer.parseInt(elm.value);
            } catch (NumberFormatException e) {
                // Not a 32-bit integer: the plist fails as an unexpected format.
                return null;
            }
        }
        else if (elm.name.equals(PLIST_NODE_DEF_STRING)) {
            //value(Node) is string
            obj = elm.value;
        }
        else if (elm.name.equals(PLIST_NODE_DEF_TRUE)) {
            //boolean true
            obj = true;
        }
        else if (elm.name.equals(PLIST_NODE_DEF_FALSE)) {
            //boolean false
            obj = false;
        }
        else {
            // Any other element name, such as real, date or data, is unsupported and fails the
            // conversion.
            return null;
        }

        return obj;
    }
}
