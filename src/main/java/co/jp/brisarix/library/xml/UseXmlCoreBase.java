/*
 * Base class that reads XML into a UseXmlNode tree and writes such a tree back out as XML, with
 * subclasses supplying the conversion to and from their own data. For reading, the caller picks a
 * source with specificXmlByXmlStr, specificXmlByFilePath or specificXmlByAssetsFilePath. doReadXml
 * then parses that source with a pull parser, building xmlRootNode through a stack of open
 * elements, and the subclass's doAfterRead converts the tree. For writing, doPreWrite fills
 * xmlRootNode and doWriteXml serializes it as indented XML, saving it to xmlFilePath or storing it
 * in finishParamDict under WRITE_XML_PARAM_KEY_WRITED_XML. Progress goes to an optional listener
 * through setMaxCount and notifyProgressCount, and cancellation is a flag that subclasses poll
 * with isCanceled.
 */
package co.jp.brisarix.library.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.FileUtil;
import co.jp.brisarix.library.xml.CommonWorkerThreadDef.ThreadFinishCause;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * XMLファイル読み書き用Coreクラス<br>
 *（注：必ずこのクラスをサブクラス化して使用のこと！）<br>
 */
public class UseXmlCoreBase {

    private static final String TAG = "UseXmlCoreBase";

    /** ファイル読み書きの進捗リスナー */
    public interface UseXmlCoreListener {
        /** Xmlコアの進捗<br>
         *
         * @param progressRateAll 全体の進捗（0.00～1.00）
         */
        void onXmlCoreProgress(double progressRateAll);
    }

    /**
     * finishParamDict用キー定数
     */
    public static final String WRITE_XML_PARAM_KEY_WRITED_XML = "WRITE_XML_PARAM_KEY_WRITED_XML";

    //-------------------------------------------------------------------------------------------
    // メンバー変数

    /** Cancel済みかのフラグ */
    private boolean cancelFlag;

    /** このスレッド処理への入力値。 */
    public UseXmlNode xmlRootNode;

    /** このスレッド処理からの出力値。
     * 注：doWriteXml()の中でセットすること<br>
     * 注：finishParamDictを特に用いない場合、省略可*/
    public HashMap<String, Object> finishParamDict;

    /** Xmlファイル読み込み・保存の処理の進捗リスナー */
    private UseXmlCoreListener mListener;

    /** 読み込み対象のXMLファイル（フルパス） */
    private String xmlFilePath;

    /** Xmlファイル読み込み・保存の処理における、進捗の最大値 */
    private int shouldWorkCountMax;

    /** 進捗の現在値。 */
    private int shouldWorkCountCurrent;

    //-------------------------------------------------------------------------------------------
    // public関数

    /**
     * 初期化
     */
    public UseXmlCoreBase() {
        this.xmlRootNode = null;
        // The output map exists from construction; doWriteXml stores its XML string there when no
        // file path is set.
        this.finishParamDict = new HashMap<>();

        this.xmlString = null;
        this.xmlFilePath = null;
        this.cancelFlag = false;

        this.shouldWorkCountMax = 0;
        this.shouldWorkCountCurrent = 0;

        this.currentElm = null;
        this.currentElmArray = null;
    }

    /**
     * Xmlファイル読み込み・保存の処理の進捗リスナーを設置
     */
    public void setListener(UseXmlCoreListener listener) {
        // The listener is optional; notifyProgressCount skips it when it is null.
        this.mListener = listener;
    }

    /**
     * 読み込みするXmlSTRINGを設置
     */
    public void specificXmlByXmlStr(String xmlStr) {
        // This does not clear xmlFilePath, and doReadXml prefers a non-empty file path, so a path
        // set earlier still wins over this string.
        this.xmlString = xmlStr;
    }

    /**
     * 読み込みするXmlファイル（フルパス）を設置
     */
    public void specificXmlByFilePath(String filePath) {
        // doReadXml reads this in preference to any string, and doWriteXml saves to it when it is
        // non-empty.
        this.xmlFilePath = filePath;
    }

    /**
     * 読み込みするAssets直下にあるXmlファイル（ファイル名）を設置
     */
    public boolean specificXmlByAssetsFilePath(String filePath, Context context) {

        // Null or empty names and a null context are rejected before any I/O.
        if (filePath == null || filePath.length() <= 0 || context == null) {
            return false;
        }

        String xmlStr = null;
        InputStream input = null;
        BufferedReader reader = null;
        try {

            input = context.getAssets().open(filePath);
            // InputStreamReader here decodes with the platform default charset, which is UTF-8 on
            // Android.
            reader = new BufferedReader(new InputStreamReader(input));

            StringBuilder stringBuilder = new StringBuilder();
            String lineString;
            // readLine strips each line ending, and CommonConstant.LINE_BREAK_STRING is appended
            // after every line instead, including the last, so line endings come out uniform.
            while ((lineString = reader.readLine()) != null) {
                stringBuilder.append(lineString);
                stringBuilder.append(CommonConstant.LINE_BREAK_STRING);
            }
            xmlStr = stringBuilder.toString();
        }catch(Exception e) {
            // A missing asset or a read error is logged and leaves xmlStr null, which makes the
            // method return false.
            Log.d(TAG, String.valueOf(e.getMessage()));
        }finally {
            try {

                // Closing the reader also closes the stream it wraps.
                if (reader != null) {reader.close();}
                if (input != null) {input.close();}

            }catch(Exception e) {
                Log.d(TAG, String.valueOf(e.getMessage()));
            }
        }

        // On failure neither xmlString nor xmlFilePath changes. An empty asset still succeeds with
        // "", which doReadXml later reports as kThreadFinishFailedReadXmlEmpty.
        if (xmlStr == null) {
            return false;
        }
        this.xmlString = xmlStr;
        // Clearing the path makes doReadXml read the string just loaded.
        this.xmlFilePath = null;
        return true;
    }

    //-------------------------------------------------------------------------------------------

    /** キャンセルが通知されていたフラグを立てる */
    protected void notifyCancel() {
        // Nothing is interrupted here; code must poll isCanceled, as ReadPListCore.doAfterRead
        // does.
        this.cancelFlag = true;
    }

    /** キャンセルが通知されていたらtrue */
    protected boolean isCanceled() {
        return this.cancelFlag;
    }

    /**
     * Xmlファイル読み込み・保存の処理結果の値を設定
     * 注：doWriteXml時等に設定
     */
    public void setFinishParamValue(Object paramObject, String paramKey) {
        // A null value or key is ignored without error, and a repeated key replaces the earlier
        // value.
        if ( finishParamDict == null || paramObject == null || paramKey == null ) {
            return;
        }
        finishParamDict.put(paramKey, paramObject);
    }

    /**
     * 読込み・保存の処理結果の値を設定 数値<br>
     * 注：doWriteXml時等に設定
     */
    public void setFinishParamInteger(int paramNum, String paramKey) {
        Object num = Integer.valueOf(paramNum);
        setFinishParamValue(num, paramKey);
    }

    /**
     * Xmlファイル読み込み・保存の処理において、進捗の最大値を設定
     */
    public void setMaxCount(int shouldWorkCountMax) {
        // A maximum of 0 or less makes notifyProgressCount report 0.0.
        this.shouldWorkCountMax = shouldWorkCountMax;
    }

    /**
     * Xmlファイル読み込み・保存の処理における、進捗の現在値を設定し、リスナーに進捗を通知する
     */
    public void notifyProgressCount(int shouldWorkCountCurrent) {
        this.shouldWorkCountCurrent = shouldWorkCountCurrent;

        double rateAll = 0.00;//全体の進捗（0.00～1.00）
        if (this.shouldWorkCountMax > 0) {
            // The rate is current over max as a double: 3 of 12 gives 0.25. It is not clamped, so
            // 15 of 12 reports 1.25.
            rateAll = shouldWorkCountCurrent / (double)this.shouldWorkCountMax;
        }
        if (mListener != null) {
            // The listener runs directly on the calling thread.
            mListener.onXmlCoreProgress(rateAll);
        }

    }

    //-------------------------------------------------------------------------------------------
    // protected/private関数 - Xml読み込み

    /**
     * Xml読み込み処理<br>
     * 処理内容：<br>
     *     Xmlを読み込み&解析して、xmlRootNodeフィールドに値をセットする<br>
     * @return 解析結果
     */
    public ThreadFinishCause doReadXml() {
        ThreadFinishCause cause = ThreadFinishCause.kThreadFinishUnknown;

        //------------------------------------
        //. Xml読み込み
        String xml_string;
        // A non-empty file path is read in preference to xmlString.
        if (xmlFilePath != null && xmlFilePath.length() > 0) {
            try {

                xml_string = FileUtil.loadUtf8TextFile(xmlFilePath);

            } catch (Exception e) {
                Log.e(TAG, String.format("FileUtil.loadUtf8TextFile(%s)", xmlFilePath));
                Log.d(TAG, String.valueOf(e.getMessage()));

                // Any exception while loading ends reading with this result before parsing begins.
                return ThreadFinishCause.kThreadFinishFailedReadXml;
            }
        } else {//XMLファイルが無い場合は文字列指定として実行する(xmlFilePathがnullの場合はxmlStringに文字列が設定されている)
            xml_string = xmlString;
        }

        //------------------------------------
        //. XML解析

        if (xml_string == null || xml_string.length() <= 0) {
            //No xml data in xml file
            cause = ThreadFinishCause.kThreadFinishFailedReadXmlEmpty;
            return cause;
        }

        // The pull parser walks the text event by event, and the handlers below build the
        // UseXmlNode tree as tags open and close.
        XmlPullParser parser = Xml.newPullParser();
        int eventType;
        String nodeName = null;
        String nodeValue = null;
        HashMap<String,String> attr = null;
        try {
            parser.setInput( new StringReader(xml_string));
            // getEventType first gives START_DOCUMENT, which resets the tree; next() then advances
            // until END_DOCUMENT, and event types other than the four handled are ignored.
            for (eventType = parser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next())
            {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    //.. Start Document
                    this.parserDidStartDocument(parser);
                } else if(eventType == XmlPullParser.START_TAG) {
                    //.. Start Element
                    nodeName = parser.getName();
                    // Attributes must be read while the parser is still on the start tag.
                    attr = getElmAttributesAll(parser);

                    this.didStartElement(parser, nodeName, attr);

                } else if(eventType == XmlPullParser.END_TAG) {
                    //.. End Element
                    nodeName = parser.getName();

                    this.didEndElement(parser, nodeName);

                } else if(eventType == XmlPullParser.TEXT) {
                    //.. Character & string
                    nodeValue = parser.getText();

                    this.foundCharacters(parser, nodeValue);

                }
            }
            //.. End Document
            this.parserDidEndDocument(parser);

        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            // Malformed XML lands here, and xmlRootNode keeps whatever part of the tree was built
            // before the error.
            return ThreadFinishCause.kThreadFinishFailedParseXml;
        }

        // 成功
        return ThreadFinishCause.kThreadFinishSuccess;
    }

    /**
     * doReadXml()後の処理<br>
     * 処理内容：<br>
     *      xmlRootNodeフィールドを元にapp本体に依存したフィールドに値をセットする。<br>
     * 注意：<br>
     *      このクラスを継承して必ず独自実装をすること<br>
     *      独自実装をしDelegateクラスと連携する場合、ここの中ではくれぐれも避けること！<br>
     *          ・他のクラスへアクセス<br>
     *          ・parentやdelegateへの処理(他クラスの関数呼び出し・プロパティアクセス全て)<br>
     *
     * @return 読み込み後処理の結果。
     */
    protected ThreadFinishCause doAfterRead() {
        // Subclasses override this to turn xmlRootNode into their own fields; ReadPListCore builds
        // its dictionary here.
        return ThreadFinishCause.kThreadFinishUnknown;
    }


    //-------------------------------------------------------------------------------------------
    // protected/private関数 - Xml書き出し

    /**
     * Xml書き出し前処理<br>
     * 処理内容：<br>
     *      app本体に依存したフィールドを元に値をセットして xmlRootNode フィールドに値をセットする<br>
     * 注意：<br>
     *      このクラスを継承して必ず独自実装をすること<br>
     *      独自実装をしDelegateクラスと連携する場合、ここの中ではくれぐれも避けること！<br>
     *          ・他のクラスへアクセス<br>
     *          ・parentやdelegateへの処理(他クラスの関数呼び出し・プロパティアクセス全て)<br>
     *
     * @return 書き出し前処理の結果。
     */
    protected ThreadFinishCause doPreWrite() {
        // Subclasses override this to fill xmlRootNode before doWriteXml runs.
        return ThreadFinishCause.kThreadFinishUnknown;
    }

    /**
     * xmlファイル出力処理<br>
     * 処理内容：<br>
     *      doPreWrite()後のxmlRootNodeフィールドの値を元にxmlファイルを出力する。<br>
     *
     * @return doWrite時の結果。
     *
     * 注意：ファイルパスが未指定の場合、ここの中の処理が成功したらfinishParamDictに保存用のString参照を格納する<br>
     */
    protected ThreadFinishCause doWriteXml() {
        ThreadFinishCause cause = ThreadFinishCause.kThreadFinishUnknown;

        // Without a tree there is nothing to convert.
        if (this.xmlRootNode == null) { //Noroot node
            cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
            return cause;

        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element element = this.xmlRootNode.convertToElement(document);

            if (element == null) { //Node convert failed
                cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
                return cause;

            }
            // The element from convertToElement becomes the single document root.
            document.appendChild(element);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // Output is XML with indentation; the indent-amount property sets two spaces per level
            // for transformers that read that key.
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","2");

            String filePath = this.xmlFilePath;

            //---------------------------------------------------------
            // XMLにして返す処理
            StringWriter sw = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(sw));//XML形式に変換
            String getXmlStr = sw.toString();//String型で取得する
            // The text is kept in xmlString in both branches, so a later doReadXml without a file
            // path would parse this output.
            this.xmlString = getXmlStr;
            //---------------------------------------------------------
            //ファイル保存
            if (filePath != null && filePath.length() > 0) {
                //---------------------------------------------------------
                // ファイル書き込み処理
                if (FileUtil.saveUtf8TextFile(filePath, getXmlStr) == false) {
                    // A failed save becomes an IOException so it ends in the same
                    // conversion-failure result as the other errors below.
                    throw new IOException();

                }
            } else {
                //メモリ保存
                setFinishParamValue(getXmlStr, WRITE_XML_PARAM_KEY_WRITED_XML);

            }

        } catch (ParserConfigurationException e) {
            // Each caught failure, including a failed save, is printed and reported as
            // kThreadFinishFailedConvertXml.
            e.printStackTrace();
            cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
            return cause;

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
            return cause;

        } catch (TransformerException e) {
            e.printStackTrace();
            cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
            return cause;

        } catch (IOException e) {
            e.printStackTrace();
            cause = ThreadFinishCause.kThreadFinishFailedConvertXml;
            return cause;

        }

        cause = ThreadFinishCause.kThreadFinishSuccess;
        return cause;
    }

    //-------------------------------------------------------------------------------------------
    // private関数 - Xml読み込み 解析用関数

    /** xml解析時に読み込むXMLの内容(XML形式のString型) */
    private String xmlString;

    /** xml解析時現在地点 */
    private ArrayList<UseXmlNode> currentElmArray;
    /**
     * currentElmArray is the path of open elements from the root, and currentElm is its last
     * entry, the element that new children and text attach to.
     */
    private UseXmlNode currentElm;

    /**
     * Xmlドキュメントの開始時処理
     */
    private void parserDidStartDocument(XmlPullParser parser) {
        // Resets the tree state so a second doReadXml on the same object starts fresh.
        this.xmlRootNode = null;
        this.currentElmArray = new ArrayList<UseXmlNode>();
        this.currentElm = null;
    }

    /**
     * Xmlドキュメントの終了処理
     */
    private void parserDidEndDocument(XmlPullParser parser) {

    }

    /**
     * 要素の開始処理
     */
    private void didStartElement(XmlPullParser parser, String nodeName, HashMap<String,String> attr) {
        UseXmlNode newNode = new UseXmlNode();
        newNode.name = nodeName;

        if (attr != null && attr.size() > 0) {
            newNode.attr = attr;
        }

        // Inside an open element the new node becomes its child via the list from prepareChildren;
        // a null list drops the node without making it current.
        if (this.currentElm != null) {
            ArrayList<UseXmlNode> children = this.currentElm.prepareChildren();
            if (children == null) {
                return;
            }
            children.add(newNode);

        } else {
            // With no open element this is the top level, and only the first top-level element
            // becomes the root.
            if (this.xmlRootNode == null) {
                this.xmlRootNode = newNode;
            }
        }

        // The new element is pushed and becomes current, so the text and children that follow
        // belong to it.
        this.currentElm = newNode;
        if (this.currentElmArray != null) {
            this.currentElmArray.add(newNode);
        }


    }

    /**
     * 要素の終了処理
     */
    private void didEndElement(XmlPullParser parser, String nodeName) {
        // Popping the closed element makes its parent current: with open path [plist, dict, key],
        // </key> leaves dict current. When the path empties, currentElm becomes null.
        if (this.currentElmArray != null && this.currentElmArray.size() > 0) {

            this.currentElmArray.remove(this.currentElmArray.size() - 1);
            int count = this.currentElmArray.size();
            if (count > 0) {
                this.currentElm = this.currentElmArray.get(count - 1);
            } else {
                this.currentElm = null;
            }
        } else {
            this.currentElm = null;
        }
    }

    /**
     * 文字列要素の内容の到達
     */
    private void foundCharacters(XmlPullParser parser, String nodeValue) {
        if (nodeValue == null) {
            return;
        }

        // Whitespace-only text, such as indentation between tags, is skipped.
        String trimmedValue = nodeValue.trim() ;
        if (trimmedValue == null || trimmedValue.length() <= 0) {
            //継続して次の要素へ
            return;
        }

        if (this.currentElm != null) {
            // The untrimmed text is stored, and a later non-blank chunk overwrites an earlier one:
            // for <a>x<b/>y</a>, the value of a ends as "y".
            this.currentElm.value = nodeValue;
        }

    }

    /**
     * 現在の要素の所持するすべての属性要素の取得
     * @return Map
     *         属性名String--属性ごとの値String
     */
    private HashMap<String,String> getElmAttributesAll(XmlPullParser parser) {
        HashMap<String,String> attr = null;

        if (parser == null) {
            return null;
        }
        // An element without attributes gives null rather than an empty map, so didStartElement
        // leaves attr unset.
        int count = parser.getAttributeCount();
        if (count <= 0) {
            return null;
        }

        int i;
        String keyAttr;
        String valueAttr;
        for (i = 0; i < count; ++i) {
            keyAttr = parser.getAttributeName(i);
            valueAttr = parser.getAttributeValue(i);

            // Entries with a null name or value are skipped, and a repeated name keeps the last
            // value.
            if (keyAttr == null || valueAttr == null) {
                continue;
            }
            if (attr == null) {
                attr = new HashMap<>();
            }
            attr.put(keyAttr, valueAttr);
        }

        return attr;
    }

}
