package co.jp.brisarix.library.xml;

public class CommonWorkerThreadDef {
    /**
     * Xml解析スレッド処理の終了原因を表すenum.
     */
    public enum ThreadFinishCause {

        kThreadFinishUnknown,//不明

        kThreadFinishSuccess,//成功

        kThreadFinishFailed,//失敗

        kThreadFinishFailedReadXml,//XMLの読み込み失敗
        /**
         * Used when the XML text to be parsed is null or has length 0.
         */
        kThreadFinishFailedReadXmlEmpty,//XMLの読み込み失敗（空文字 or null）

        /**
         * Used when the data is missing or the XML does not contain enough of it.
         */
        kThreadFinishFailedReadNotEnoughEmpty,		//データが無いかXmlに足りない

        kThreadFinishFailedUnexpectedFormat,		//データの形式がおかしい

        kThreadFinishFailedParseXml,		//XML解析失敗

        kThreadFinishFailedParseEmpty,		//XML解析の中身が無い

        kThreadFinishFailedTooManyElements,		//XML解析のタグ数が多すぎる

        kThreadFinishFailedConvertXml,		//XMLへの変換失敗

        kThreadFinishCanceled,		//キャンセル
    }
}
