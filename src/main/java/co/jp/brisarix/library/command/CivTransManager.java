/*
 * Keeps a single link to a radio: it frames outgoing CI-V and clone commands, sends them, and
 * waits for the matching reply, while also splitting incoming bytes into frames and routing them.
 * A caller sends through sendCivCommand, which runs the exchange on one worker thread. That
 * exchange builds the frame, reserves the one in-flight command slot with setCivStatus_PreWrite,
 * writes, and then polls the slot. On the receiving side, analyze collects bytes, cuts out each
 * preamble-to-postamble frame and passes it to cmdAnalyze. cmdAnalyze either broadcasts a
 * transceive command or stores the reply through setCivReturnData, which ends the wait. The slot
 * fields are read and changed only through synchronized methods, so only one command can wait for
 * a reply at a time.
 */
package co.jp.brisarix.library.command;

import android.content.Intent;
import android.util.Log;

import co.jp.brisarix.library.command.civ.CivCommand;
import co.jp.brisarix.library.command.civ.TransCommand;
import co.jp.brisarix.library.command.clone.CloneCommand;
import co.jp.brisarix.library.communication.ComService;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.constant.CommonConstant;
import co.jp.brisarix.library.util.ApplicationUtil;
import co.jp.brisarix.library.util.BinaryUtil;
import co.jp.brisarix.library.util.ThreadFactoryWithNamePrefix;
import co.jp.brisarix.rsr30a.CivCommandEnum;
import co.jp.brisarix.rsr30a.CivCommandManager;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * シングルトンクラス
 * 無線機との通信管理に関するロジックを提供する。
 */
public class CivTransManager extends TransportManager {

	/** CLASS TAG */
	private static final String TAG = "CivTransManager";

	/** CV-I通信　無線機からの応答待ちタイムアウト値(ミリ秒) */
	public static final long EXEC_CIV_TIMEOUT = 3000L;

	/** Bluetooth状態文字コマンドの最大長（10KB） */
	private static final int MAX_CMD_LEN = 10 * 1024;

	/** 排他制御に使用する変数（CV-I通信） */
	private ExecutorService mThreadPool = null;
	/**
	 * Id of the command that holds the slot. setCivStatus_PreWrite sets it, and setCivStatus_Clear
	 * or setCivStatus_PostWrite resets it to null. Replies and clear requests are compared against
	 * it.
	 */
	private byte[] execCivCommandID = null;
	/**
	 * Reply stored by setCivReturnData. For replies other than FA/FB, the leading command id has
	 * already been removed.
	 */
	private byte[] civReturnData = null;
	/**
	 * Cycles READY to REQUEST (reserved and sent), then to RESPONSE (reply stored), then back to
	 * READY. OK and ERROR are never stored here; they are only returned.
	 */
	private CIV_STATE civExecStatus = CIV_STATE.READY;
	/**
	 * True while the in-flight command is a set command. It makes setCivReturnData accept only
	 * FA/FB, and makes getCivResult treat FB as success.
	 */
	private Boolean civSettingFlag = false;

	/** CI-V/クローンコマンド解析処理用 */
	private byte[] BTCmd = new byte[MAX_CMD_LEN];
	/**
	 * Count of valid bytes at the start of BTCmd. Bytes not yet closed by a postamble stay there
	 * across analyze calls.
	 */
	private int BTCmdLen = 0;

	/** 本アプリのアドレス(0xE0) */
	private byte[] appAddress = {(byte) 0xE0};

	/** 無線機のアドレス ※有効なら一時保存 */
	private byte[] radioAddress = null;



	/**
	 * Private Constructor
	 */
	private CivTransManager() {
		Log.d(TAG, "CivTransManager()");
	}

	/**
	 * シングルトン CivTransManagerの取得
	 * @return CivTransManagerインスタンス
	 */
	public static CivTransManager getInstance() {

		// The holder class is first initialized on the first call here, and the JVM does that
		// initialization only once, even with several threads.
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 本アプリのアドレスを返す
	 * @return 本アプリのアドレス(0xE0)
	 */
	public byte[] getAppAddress() {
		return appAddress;
	}

	/**
	 * 本アプリのアドレスを格納する
	 * @param appAddress 本アプリのアドレス(0xE0)
	 */
	public void setAppAddress(byte[] appAddress) {
		// A null argument is ignored and the previous address is kept. The array is stored as
		// passed.
		if (appAddress != null) this.appAddress = appAddress;
	}

	/**
	 * 無線機のアドレスを取得する
	 * @return 無線機のアドレス
	 */
	public byte[] getRadioAddress() {
		return radioAddress;
	}

	/**
	 * 無線機のアドレスを格納する
	 * @param radioAddress 無線機のアドレス
	 */
	public void setRadioAddress(byte[] radioAddress) {
		// A null argument is ignored, so once an address is set it cannot be unset through this
		// method.
		if (radioAddress != null) this.radioAddress = radioAddress;
	}

	/**
	 * CI-Vコマンドを解析する
	 * @param myCivCmd 受信バッファーの内容
	 */
	private void cmdAnalyze(byte[] myCivCmd) {

		/** CI-Vコマンド */
		byte[] ToAdd;
		byte[] FromAdd;
		byte[] Data;
		
		/** 処理済み有無（FA/FB応答・トランシーブコマンド） */
		boolean isTransceive = false;

		// Splits the frame body into to-address, from-address and data. With one-byte addresses,
		// the body [T, F, c1, c2, d1] gives ToAdd [T], FromAdd [F] and Data [c1, c2, d1]. If no
		// radio address is stored, or the body is shorter than both addresses, a copy throws and
		// the frame is logged and dropped.
		try {

			// データ部分は可変長なので先頭から抽出する
			ToAdd = Arrays.copyOfRange(myCivCmd, 0, getAppAddress().length);
			FromAdd = Arrays.copyOfRange(myCivCmd, getRadioAddress().length, getRadioAddress().length + getAppAddress().length);
			Data = Arrays.copyOfRange(myCivCmd, getRadioAddress().length + getAppAddress().length, myCivCmd.length);
			Log.d(TAG,"ToAdd:"+BinaryUtil.convHexByteArrayToStringWithSP(ToAdd) +", "
            +"FromAdd:"+BinaryUtil.convHexByteArrayToStringWithSP(FromAdd) +", "
            +"Data:"+BinaryUtil.convHexByteArrayToStringWithSP(Data));

		} catch (Exception e){
			//エラーコマンド
			Log.e(TAG, "不正なCI-Vコマンドを受信しました");
			Log.e(TAG, "MyCivCmd:" + BinaryUtil.convHexByteArrayToStringWithSP(myCivCmd));
			return;
		}
		
		//無線機からのエラー or リジェクト結果を処理する。
		if (Arrays.equals(Data, CommonConstant.CIV_RETURN_FA) ||
            Arrays.equals(Data, CommonConstant.CIV_RETURN_FB)) {
			
			// FA/FB payloads are checked first and marked handled, so neither the transceive
			// branch nor the response branch sees them.
			isTransceive = true;

			// This returns ERROR when no command is in REQUEST, for example when an FA/FB arrives
			// after the wait has already timed out.
			if (setCivReturnData(Data) != CIV_STATE.OK) {
				//処理失敗
				Log.e(TAG, "不正なFA/FB 応答");
			}
		}
		
		//無線機からのトランシーブコマンドを処理する。
		if (isTransceive == false
		&& (Arrays.equals(ToAdd, getAppAddress()) ||
		    (Arrays.equals(ToAdd, CommonConstant.CIV_TRAN_APP_ADDRESS_BYTE) && Arrays.equals(FromAdd, getRadioAddress())))) {

			// Reached for frames sent to this app's address, or to the transceive address from the
			// known radio. Only enum entries flagged as transceive are tried, and the first one
			// whose command bytes prefix Data wins.
			boolean isMyApp = false;
			for (CivCommandEnum e : CivCommandEnum.values()) {
			    if (e.getTransceive() == false) continue;
			    // Without this length check, copyOfRange would pad a short Data with zeros, and
			    // the comparison could run against padded bytes.
			    if (Data.length < e.getCmd().length) continue;
			    if (Arrays.equals(Arrays.copyOfRange(Data, 0, e.getCmd().length), e.getCmd())) {
			    	isMyApp = true;
			        Log.i(TAG, "トランシーブコマンドを受信 (" + e.toString() + ")");

					// The bytes after the matched command prefix become the payload. For example,
					// command [c1] with Data [c1, d1, d2] gives the payload [d1, d2].
					byte[] cmdData = Arrays.copyOfRange(Data, e.getCmd().length, Data.length);
					Log.d(TAG, "コマンドデータ部抽出:" + BinaryUtil.convHexByteArrayToStringWithSP(cmdData));

					TransCommand trans = new TransCommand(e, cmdData);
					Intent bi = new Intent(CivCommandManager.COMMAND_RECEIVE);
					bi.putExtra("command", trans);//受信データ
					// Receivers get the TransCommand under the "command" extra and must hold
					// BROADCAST_PERMISSION.
					ApplicationUtil.getApplicationContext().sendBroadcast(bi, CommonConstant.BROADCAST_PERMISSION);
					//最初に一致したコマンドのみ処理する
					break;
				}
			}
			// A frame sent to the transceive address is always consumed here, and an unknown one
			// is only logged. A frame sent to the app address is consumed only if it matched.
			// Otherwise it falls through and may be the reply to a pending command.
			if (Arrays.equals(ToAdd, CommonConstant.CIV_TRAN_APP_ADDRESS_BYTE)) {
				
				isTransceive = true;
				if (isMyApp == false) {
					Log.e(TAG, "不明なトランシーブコマンドを受信");
				}
			}
			else if (isMyApp == true) {
				
				isTransceive = true;
			}
	    }
		
		//無線機からのエラーもしくは結果を処理する。
		if (isTransceive == false) {

			// Clone addresses are checked before the normal ones. Both paths store the reply only
			// while a command is in REQUEST.
			if (Arrays.equals(ToAdd, CloneCommand.getCloneAppAddress()) &&
					Arrays.equals(FromAdd, CloneCommand.getCloneRadioAddress())) {
				
				if (setCivReturnData(Data) != CIV_STATE.OK) {
					//処理失敗
					Log.e(TAG, "実行していないクローンコマンド応答を受信しました");
					Log.e(TAG, "MyCivCmd:" + BinaryUtil.convHexByteArrayToStringWithSP(Arrays.copyOfRange(myCivCmd, 0, myCivCmd.length)));
				}
				else {
					Log.d(TAG, "応答：" + BinaryUtil.convHexByteArrayToStringWithSP(Data));
				}
			}
			else if (Arrays.equals(ToAdd, getAppAddress()) &&
					Arrays.equals(FromAdd, getRadioAddress())) {
				
				if (setCivReturnData(Data) != CIV_STATE.OK) {
					//処理失敗
					Log.e(TAG, "実行していないコマンド応答を受信しました");
					Log.e(TAG, "MyCivCmd:" + BinaryUtil.convHexByteArrayToStringWithSP(Arrays.copyOfRange(myCivCmd, 0, myCivCmd.length)));
				}
				else {
					Log.d(TAG, "応答：" + BinaryUtil.convHexByteArrayToStringWithSP(Data));
				}
			}
			else {
				// Frames whose addresses match neither pair are logged and dropped.
				Log.w(TAG, "無効なコマンド応答を破棄しました");
				Log.w(TAG, "MyCivCmd:" + BinaryUtil.convHexByteArrayToStringWithSP(myCivCmd));
			}
		}
	}

	/**
	 * BT読み込みデータ解析
	 * CI-Vコマンド（PREAMBLE～POSTAMBLE）を切り出し、一つずつ各コマンドの解析メソッドに渡す。
	 * 受信バッファの破棄※（POSTAMBLE（左）まで削除）
	 */
	@Override
	public void analyze(final byte[] value, final int size) {

		// CmdHStart uses MAX_CMD_LEN + 1, one past the largest buffer index, as the "no preamble seen
		// yet" marker; the check below and the reset after each frame must use this same value.
		int CmdHStart = MAX_CMD_LEN + 1;
		// Index of the last postamble handled in this call. It stays 0 when no frame closed, so
		// the compaction below then keeps every byte.
		int CmdEnd = 0;

		// Overflow drops all pending bytes before appending. For example, 10000 pending bytes plus
		// a 500-byte chunk exceeds 10240, so the buffer restarts empty. A single chunk larger than
		// MAX_CMD_LEN makes the arraycopy throw, which is logged, and nothing is appended.
		if (BTCmdLen + size > MAX_CMD_LEN) {
			//受信バッファーの調整（保有切詰め）
			BTCmd = new byte[MAX_CMD_LEN];
			BTCmdLen = 0;
		}
		
		try {
			//受信データを受信バッファーの最後に追加する。
			System.arraycopy(value, 0, BTCmd, BTCmdLen, size);
			BTCmdLen += size;
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}

		//受信バッファーの内容をテキストで出力
		Log.d(TAG, "コマンド解析処理 : " + BinaryUtil.convHexByteArrayToStringWithSP(Arrays.copyOfRange(BTCmd, 0, BTCmdLen)));

		//受信バッファーからコマンド切り出し
		for (int i = 0; i < BTCmdLen; i++) {

			//プリアンブルを発見した場合は、プリアンブル開始位置を退避する。
			if (BTCmd[i] == CommonConstant.CIV_PREAMBLE_BYTE[0] &&
			    BTCmd[i + 1] == CommonConstant.CIV_PREAMBLE_BYTE[1]) {
				// The latest preamble wins, so any bytes between an earlier preamble and this one
				// are not part of the frame.
				CmdHStart = i;
			}

			//ポストアンブルを発見した場合は、プリアンブル直後からポストアンブル直前までを抽出する。
			if (BTCmd[i] == CommonConstant.CIV_POSTAMBLE_BYTE[0]) {

				// A postamble with no preamble before it in this scan is ignored.
				if (CmdHStart == MAX_CMD_LEN + 1) continue;

				CmdEnd = i;
				
				// The body skips the two preamble bytes and excludes the postamble. For example, a
				// preamble at index 3 and a postamble at index 9 give bytes 5 to 8.
				byte[] MyCivCmd = Arrays.copyOfRange(BTCmd, CmdHStart + 2, CmdEnd);
				// Resetting the start marker means the next frame needs its own preamble.
				CmdHStart = MAX_CMD_LEN + 1;

				Log.d(TAG, "CivTran-analyze : FEFE...FD発見。コマンドを解析します。");
				// An exception while analyzing one frame is logged, and the scan continues with
				// the later frames.
				try {
					//CI-Vコマンドを解析する。
					cmdAnalyze(MyCivCmd);

				} catch (Exception e) {

					Log.e(TAG, "コマンド解析処理でエラーが発生しました。");
					Log.d(TAG, String.valueOf(e.getMessage()));
				}
			}
		}

		byte[] temp = null;
		try {
			//バッファリングデータより、解析済みデータ(0～CmdEnd)を取り除く。
			temp = new byte[MAX_CMD_LEN];
			// Moves everything from CmdEnd onward to the front of a new buffer. For example, with
			// 20 bytes and the last postamble at 12, bytes 12 to 19 move and BTCmdLen becomes 8.
			// The kept postamble byte is skipped on the next scan because no preamble precedes it.
			System.arraycopy(BTCmd, CmdEnd, temp, 0, BTCmdLen - CmdEnd);
			BTCmd = temp.clone();
			BTCmdLen -= CmdEnd;
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
    }

	/**
	 * BT1バイトデータ送信（未対応：常にFAILUREを返す）
	 * @param data 送信データ
	 */
	@Override
	public SEND_CMD_RESULT sendSlowData(final byte[] data) {
		return SEND_CMD_RESULT.FAILURE;
	}
	
	/**
	 * マルチスレッド処理をする CI-V無線機 状態文字コマンドを送信する
	 * CI-V仕様にあったデータフォーマット(byte[])に変更して送信処理を実行。
	 * @param Command CI-V無線機 状態文字
	 * @return true:成功、false:エラー
	 */
	public boolean sendCivCommand(CivCommand Command) {
		
		CivCommand result = null;

		try {
			//ThreadPoolの生成・再生成
			if (mThreadPool == null) {
				Log.d(TAG, "ThreadPool - Initialize");
				mThreadPool = Executors.newSingleThreadExecutor(
						new ThreadFactoryWithNamePrefix("CivTransManager"));
			}
			else if (mThreadPool.isTerminated() || mThreadPool.isShutdown()) {
				Log.e(TAG, "ThreadPool - isTerminated or isShutdown");
				mThreadPool = null;
				mThreadPool = Executors.newSingleThreadExecutor(
						new ThreadFactoryWithNamePrefix("CivTransManager"));
			}

			// Blocks the caller for up to 6000 ms. The task itself can wait up to EXEC_CIV_TIMEOUT
			// for the slot and again for the reply.
			result = mThreadPool.submit(new SendCivCommandThread(Command))
						.get(6000L, TimeUnit.MILLISECONDS);
		} catch (Exception e) {

			Log.e(TAG, String.valueOf(e.getMessage()));
			Log.e(TAG, "コマンドの送受信に失敗しました");
			// On a timeout or failure the pool is shut down, which interrupts a running task. The
			// interrupted sleep lands in that task's catch, which clears its slot. The next call
			// then builds a new pool.
			if (mThreadPool != null) {
				Log.e(TAG, "ThreadPool - isTerminated or isShutdown");
				mThreadPool.shutdownNow();
				mThreadPool = null;
			}
			result = null;
		}

		// call() returns null whenever no reply data came back, so every send failure ends as
		// false here.
		if (result == null) {
			return false;
		}
		if (result.getResult().resultCode == SEND_CMD_RESULT.SUCCESS) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * CI-V無線機へ 状態文字コマンドを送信する（同期）
	 * CI-V仕様にあったデータフォーマット（byte[]）にして送信処理を実行。
	 * CI-V無線機からの結果を取得する
	 * @param Command CI-V無線機 状態文字
	 * @return 受信完了時：true、受信失敗時：false
	 */
	private boolean exeSendCivCommand(CivCommand Command) {
		
		// Runs the same steps as SendCivCommandThread.call, but on the caller's thread and without
		// the pool timeout.
		boolean result = false;
		byte[] cmdData = null;

		if (Command == null) {
			return false;
		}

		cmdData = exeSendCivCommand(Command.getCmdId(), Command.getCmdData(), Command.getResult(), Command.isSetCmd(), Command.isNoReadData(), Command.isNoSetData());
		if (cmdData != null) {
			Command.getResult().resultData = cmdData;
			
			if (Command.isSetCmd() == false) {
				Command.analyze(cmdData);
			}

			if (Command.getResult().resultCode == SEND_CMD_RESULT.SUCCESS) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * CI-V無線機へ 状態文字コマンドを送信する（同期）
	 * CI-V仕様にあったデータフォーマット（byte[]）にして送信処理を実行。
	 * CI-V無線機からの結果を取得する
	 * @param CommandID CI-V無線機 状態文字
	 * @param Data 追加データ
	 * @param result 戻り値格納用のResult変数
	 * @param isSet true:設定 or false:設定なし（取得）
	 * @return 受信完了時：受信データ　受信失敗時：null
	 */
	private byte[] exeSendCivCommand(byte[] CommandID, byte[] Data, CivCommand.CommandResult result,
	                                 boolean isSet, boolean isNoReadData, boolean isNoSetData) {
		
		byte[] MyCivCmd;
		byte[] ReturnArray = null;

		// Creates a local result through an anonymous CivCommand, so the later code can always
		// write resultCode. The caller never sees this object.
		if (result == null) {
			CivCommand cmd = new CivCommand() {};
			result = cmd.new CommandResult();
		}

		//データ変換
		byte[] sendData = null;
		
		// A set command needs Data unless isNoSetData is true; with Data null it fails before
		// anything is sent. A read command sends Data unless isNoReadData is true.
		if (isSet) {
			if (isNoSetData == false) {
				if (Data == null) {
					result.resultCode = SEND_CMD_RESULT.FAILURE;
					return null;
				}
				sendData = Data;
			}
		}
		else {
			if (isNoReadData == false) {
				sendData = Data;
			}
		}
		
		// createCivCommand returns null when CommandID is null. sendCommand then rejects the call
		// with FAILURE.
		MyCivCmd = createCivCommand(CommandID, sendData, result);
		Log.d(TAG, "送信コマンド : " + BinaryUtil.convHexByteArrayToStringWithSP(MyCivCmd));

		//コマンド送信・結果待機
		ReturnArray = sendCommand(CommandID, MyCivCmd, result, isSet);
		
		return ReturnArray;
	}
	
	/**
	 * 無線機クローンコマンドを送信する
	 * クローンコマンド仕様にあったデータフォーマット（byte[]）にして送信処理を実行。
	 * @param Command クローンコマンド
	 * @return true:成功、false:エラー
	 */
	public boolean sendCloneCommand(CloneCommand Command) {
		
		boolean result = false;
		byte[] cmdData = null;

		if (Command == null) {
			return false;
		}

		// The frame is built from the send id, but the reply is matched against the receive id.
		cmdData = sendCloneCommand(Command.getSendCmdId(), Command.getRcvCmdId(), Command.getCmdData(), Command.getResult());
		if (cmdData != null) {
			Command.getResult().resultData = cmdData;
			
			if (Command.isSetCmd() == false) {
				Command.analyze(cmdData);
			}

			if (Command.getResult().resultCode == SEND_CMD_RESULT.SUCCESS) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 無線機クローンコマンドを送信する
	 * クローンコマンド仕様にあったデータフォーマット（byte[]）にして送信処理を実行。
	 * @param sendCmdId 送信コマンド
	 * @param rcvCmdId　受信コマンド
	 * @param cmdData コマンド送信データ
	 * @param result 戻り値格納用のResult変数
	 * @return 受信完了時：受信データ　受信失敗時：null
	 */
	public byte[] sendCloneCommand(byte[] sendCmdId, byte[] rcvCmdId, byte[] cmdData, CivCommand.CommandResult result) {

		byte[] MyCivCmd = null;
		byte[] ReturnArray = null;

		//結果格納オブジェクトの生成（引数に指定がない場合のみ）
		if (result == null) {
			CivCommand cmd = new CivCommand() {};
			result = cmd.new CommandResult();
		}

		//送信コマンド生成
		MyCivCmd = createCloneCommand(sendCmdId, cmdData, result);

		//コマンド送信・結果待機
		ReturnArray = sendCommand(rcvCmdId, MyCivCmd, result, false);

		if (ReturnArray != null) {
			result.resultData = ReturnArray;
		}

		return ReturnArray;
	}

	/**
	 * CI-V無線機へのコマンドを生成する。
	 * 送信コマンド生成 (PREAMBLE～POSTAMBLE)
	 * @param sendCmdId 送信コマンドID
	 * @param cmdData 追加データ
	 * @param result CIV結果格納クラス
	 * @return CIV無線機へ送信するコマンド byte[]
	 */
	private byte[] createCivCommand(byte[] sendCmdId, byte[] cmdData, CivCommand.CommandResult result) {

		return createCommand(sendCmdId, cmdData, result, getRadioAddress(), getAppAddress());
	}

	/**
	 * 無線機クローンコマンドを生成する。
	 * 送信コマンド生成 (PREAMBLE～POSTAMBLE)
	 * @param sendCmdId 送信コマンドID
	 * @param cmdData 追加データ
	 * @param result CIV結果格納クラス
	 * @return 無線機クローンコマンド byte[]
	 */
	private byte[] createCloneCommand(byte[] sendCmdId, byte[] cmdData, CivCommand.CommandResult result) {

		return createCommand(sendCmdId, cmdData, result, CloneCommand.getCloneRadioAddress(), CloneCommand.getCloneAppAddress());
	}

	/**
	 * コマンドを生成する。
	 * @param cmdId コマンドID
	 * @param cmdData コマンド追加データ
	 * @param result CIVコマンド結果
	 * @param radioAddress 無線機アドレス
	 * @param appAddress　アプリアドレス
	 * @return コマンド byte[]
	 */
	private byte[] createCommand(byte[] cmdId, byte[] cmdData, CivCommand.CommandResult result, byte[] radioAddress, byte[] appAddress) {

		//コマンド存在チェック
		if (cmdId == null) {
			return null;
		}

		try {
			//コマンド xx xx 生成 (PREAMBLE～POSTAMBLE)
			ByteBuffer buf;
			// The buffer is the exact sum of the part lengths. For example, a two-byte preamble,
			// one-byte addresses, a two-byte id, three data bytes and a one-byte postamble give a
			// 10-byte frame.
			if (cmdData == null) {
				buf = ByteBuffer.allocate(CommonConstant.CIV_PREAMBLE_BYTE.length + radioAddress.length + appAddress.length
						+ cmdId.length + CommonConstant.CIV_POSTAMBLE_BYTE.length);
			}
			else {
				buf = ByteBuffer.allocate(CommonConstant.CIV_PREAMBLE_BYTE.length + radioAddress.length + appAddress.length
						+ cmdId.length + cmdData.length + CommonConstant.CIV_POSTAMBLE_BYTE.length);
			}
			buf.put(CommonConstant.CIV_PREAMBLE_BYTE);
			buf.put(radioAddress);
			buf.put(appAddress);
			buf.put(cmdId);
			if (cmdData != null) buf.put(cmdData);
			buf.put(CommonConstant.CIV_POSTAMBLE_BYTE);

			return buf.array();

		} catch (Exception e) {

			Log.e(TAG, "An exception occurred in createCloneCommand()!");
			// A null address reaches this catch, and the caller's result is marked FAILURE.
			result.resultCode = SEND_CMD_RESULT.FAILURE;
			return null;
		}
	}
	
	/**
	 * CI-V無線機、無線機クローンへコマンドを送信する。
	 * @param rcvCmdId　受信コマンドID
	 * @param myCmd 送信コマンド byte[]
	 * @param result CIV結果格納クラス
	 * @param isSet コマンド設定有無 (true：設定コマンド　　false：情報取得コマンド）
	 * @return 受信成功時：受信データ /失敗時：null
	 */
	private byte[] sendCommand(byte[] rcvCmdId, byte[] myCmd, CivCommand.CommandResult result, boolean isSet) {
		
		try {
			//コマンド存在チェック
			if (rcvCmdId == null) {
				result.resultCode = SEND_CMD_RESULT.FAILURE;
				return null;
			}

			//受信コマンドIDの長さチェック
			if (rcvCmdId.length == 0) {
				result.resultCode = SEND_CMD_RESULT.FAILURE;
				return null;
			}
			
			//送信コマンド存在チェック
			if (myCmd == null) {
				result.resultCode = SEND_CMD_RESULT.FAILURE;
				return null;
			}
			
			//送信状態更新
			long mStartTime = System.currentTimeMillis();
			// Reserves the slot before writing, so a fast reply is already accepted. While another
			// command holds the slot, this polls every 40 ms for up to EXEC_CIV_TIMEOUT.
			while (setCivStatus_PreWrite(rcvCmdId, isSet) != CIV_STATE.OK) {
				
				//コマンド待ちのエラーログ(3秒以上待機)
				Log.e(TAG, "write 前処理 : 設定失敗");
				if (System.currentTimeMillis() - mStartTime >= EXEC_CIV_TIMEOUT) {
					Log.e(TAG, "write 前処理 : タイムアウト！");
					result.resultCode = SEND_CMD_RESULT.TIMEOUT_NOT_ACCEPTED;
					return null;
				}

				Thread.sleep(40);
			}
			
			//コマンド送信
			ComService.WRITE_RESULT ret = write(myCmd, 0, myCmd.length);

			// Only NOT_CONNECT and FAILURE release the slot here; any other write result goes on
			// to wait for the reply. Without this release, the slot could stay in REQUEST and
			// later sends would time out in the loop above.
			switch (ret) {

				case NOT_CONNECT:
				{
					//結果クリア
					setCivStatus_Clear(rcvCmdId);
					result.resultCode = SEND_CMD_RESULT.NOT_CONNECT;
					return null;
				}
				case FAILURE:
				{
					//結果クリア
					setCivStatus_Clear(rcvCmdId);
					result.resultCode = SEND_CMD_RESULT.FAILURE;
					return null;
				}
			}
			return getCivResult(rcvCmdId, result);

		} catch (Exception e) {

			Log.e(TAG, "An exception occurred in sendCommand()!");
			result.resultCode = SEND_CMD_RESULT.FAILURE;
			return null;
		}
	}
	
	/**
	 * CI-V無線機からの、CI-Vコマンド処理結果の待機
	 * CI-V無線機からの応答（FA、FB、コマンドエラーの場合）はコマンド処理中断
	 * @param rcvCmdId　受信コマンドID
	 * @param result CIV結果格納クラス
	 * @return CI-V無線機コマンド用byte［］
	 */
	private byte[] getCivResult(byte[] rcvCmdId, CivCommand.CommandResult result) {

		CIV_STATE MyCivStatus;
		byte[] returnArray = null;
		boolean isAckOnly = false;
		
		try {
			//無線機からの正常及び異常レスポンス確認
			long mStartTime = System.currentTimeMillis();
			// Takes the set flag now, because setCivStatus_PostWrite clears it.
			isAckOnly = civSettingFlag;

			while (true) {
				
				MyCivStatus = getCivStatus(rcvCmdId);

				// FA gives RESPONSE_FA. FB succeeds only for a set command, and the FB bytes
				// themselves are returned. Any other stored data is success; for example, a read
				// command that gets FB ends as FAILURE with null.
				if (MyCivStatus == CIV_STATE.RESPONSE) {

					//正常応答
					returnArray = getCivReturnData(rcvCmdId);
					
					//FA応答ではコマンドエラー処理へ
					if (Arrays.equals(returnArray, CommonConstant.CIV_RETURN_FA)) {
						
						result.resultCode = SEND_CMD_RESULT.RESPONSE_FA;
						returnArray = null;
					}

					//FB応答は設定系コマンドでのみ成功
					if (Arrays.equals(returnArray, CommonConstant.CIV_RETURN_FB)) {

						if (isAckOnly == false) {	//取得系コマンド
							result.resultCode = SEND_CMD_RESULT.FAILURE;
							returnArray = null;
						}
					}

					// Frees the slot. If it was not freed normally, the slot is force-cleared for
					// this id.
					CIV_STATE isExec = setCivStatus_PostWrite(rcvCmdId);
					if (isExec != CIV_STATE.OK && isExec != CIV_STATE.READY) {
						Log.e(TAG, "コマンド実行を強制クリアしました。（応答受信後のコマンド割り込み）");
						Log.e(TAG, "commandId : " + BinaryUtil.convHexByteArrayToStringWithSP(rcvCmdId));
						setCivStatus_Clear(rcvCmdId);
					}

					if (returnArray != null) {
						result.resultCode = SEND_CMD_RESULT.SUCCESS;
					}

					break;
				}
				else if (MyCivStatus == CIV_STATE.ERROR) {
					//エラー
					Log.e(TAG, "Civコマンド送信でエラーが返されました。");
					// ERROR comes from getCivStatus when a different id now holds the slot,
					// meaning this command's slot was already cleared.
					CIV_STATE isExec = setCivStatus_PostWrite(rcvCmdId);
					if (isExec != CIV_STATE.OK && isExec != CIV_STATE.READY) {
						Log.e(TAG, "コマンド実行を強制クリアしました。（エラー）");
						Log.e(TAG, "commandId : " + BinaryUtil.convHexByteArrayToStringWithSP(rcvCmdId));
						setCivStatus_Clear(rcvCmdId);
					}

					result.resultCode = SEND_CMD_RESULT.FAILURE;
					break;
				}
				else if (MyCivStatus == CIV_STATE.REQUEST) {

					// Still waiting. The slot is polled every 10 ms, and after EXEC_CIV_TIMEOUT it
					// is cleared with TIMEOUT_NO_RESPONSE.
					if (System.currentTimeMillis() - mStartTime >= EXEC_CIV_TIMEOUT) {

						Log.e(TAG, "タイムアウトが発生し、コマンド実行を強制クリアしました。");
						Log.e(TAG, "commandId : " + BinaryUtil.convHexByteArrayToStringWithSP(rcvCmdId));
						setCivStatus_Clear(rcvCmdId);
						result.resultCode = SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE;
						returnArray = null;
						break;
					}

					//待機・再ポーリング
					Thread.sleep(10);
				}
				else if (MyCivStatus == CIV_STATE.READY) {
					//処理終了
					result.resultCode = SEND_CMD_RESULT.FAILURE;
					break;
				}
				else {
					Log.e(TAG, "コマンド実行を強制クリアしました。（不明なステータス）");
					Log.e(TAG, "MyCivStatus : " + MyCivStatus);
					Log.e(TAG, "commandId : " + BinaryUtil.convHexByteArrayToStringWithSP(rcvCmdId));
					setCivStatus_Clear(rcvCmdId);

					result.resultCode = SEND_CMD_RESULT.FAILURE;
					break;
				}
			}
			return returnArray;

		} catch (Exception e) {
			Log.e(TAG, "An exception occurred in waitCivResult()!");
			// Interruption from shutdownNow also ends here, so the slot is released for this id.
			setCivStatus_Clear(rcvCmdId);
			result.resultCode = SEND_CMD_RESULT.FAILURE;
			return null;
		}
	}
	
	/////////////////////////////////
	// CV-I通信　ステータス管理
	/////////////////////////////////
	private enum CIV_STATE {
		/**
		 * civExecStatus itself only ever holds READY, REQUEST or RESPONSE.
		 */
		OK,		// 処理成功
		READY,	// 実行準備完了（実行可能状態）
		REQUEST,// 送信中
		RESPONSE,// 応答済み
		ERROR	// エラー
	}

	/**
	 * 送信ステータスを取得する
	 * @return CIV_STATE 無線機との通信ステータス（実行中コマンドID不一致時：ERROR）
	 */
	private synchronized CIV_STATE getCivStatus(byte[] rcvCmdId) {
		
		//現在実行中コマンドの確認
		if (civExecStatus == CIV_STATE.READY) {
			// READY is reported to any caller, whatever id it asks about.
			return civExecStatus;
		}
		else {
			if (Arrays.equals(execCivCommandID, rcvCmdId)) {
				return civExecStatus;
			}
			else {
				// Another command holds the slot, so this caller's command is no longer in flight.
				return CIV_STATE.ERROR;
			}
		}
	}

	/**
	 * 無線機からの応答用データを取得する
	 * @return 無線機からの応答データ
	 */
	private synchronized byte[] getCivReturnData(byte[] rcvCmdId){

		// The id is not checked; whatever reply is stored is returned.
		return civReturnData;
	}

	/**
	 * 無線機への送信に伴う各ステータスをクリアする
	 * @param commandId 受信ID
	 * @return 受信ID一致時：OK 不一致時：現在のステータス
	 */
	private synchronized CIV_STATE setCivStatus_Clear(byte[] commandId) {

		// Only the id that holds the slot can clear it, so a stale caller cannot release a newer
		// command.
		if (Arrays.equals(execCivCommandID, commandId)) {
			execCivCommandID = null;
			civReturnData = null;
			civSettingFlag = false;
			civExecStatus = CIV_STATE.READY;
			return CIV_STATE.OK;
		}
		else {
			//現在のステータスを返す
			return civExecStatus;
		}
	}
	
	/**
	 * 割り込み・未実行監視
	 * 実行可能状態の場合のみ、送信するコマンドIDを実行中として登録する。
	 * @param sendCmdId 送信するコマンドID
	 * @param isSet true:設定系コマンド false:取得系コマンド
	 * @return 登録成功時：OK 失敗時：現在のステータス
	 */
	private synchronized CIV_STATE setCivStatus_PreWrite(byte[] sendCmdId, boolean isSet) {

		//ステータス変更
		if (civExecStatus == CIV_STATE.READY) {
			// Stores the given array as the expected reply id.
			execCivCommandID = sendCmdId;
			civExecStatus = CIV_STATE.REQUEST;
			civSettingFlag = isSet;
			return CIV_STATE.OK;
		}
		else {
			//現在のステータスを返す
			return civExecStatus;
		}
	}
	
	/**
	 * 無線機からの結果待機に伴う各ステータスをクリアする
	 * @param commandId 受信ID
	 * @return 応答済みかつ受信ID一致時：OK それ以外：現在のステータス
	 */
	private synchronized CIV_STATE setCivStatus_PostWrite(byte[] commandId) {

		// Releases the slot only after a reply was stored for the same id.
		if (civExecStatus == CIV_STATE.RESPONSE) {
			
			if (Arrays.equals(execCivCommandID, commandId)) {
				//応答文字列から各ステータスをクリア
				execCivCommandID = null;
				civReturnData = null;
				civSettingFlag = false;
				civExecStatus = CIV_STATE.READY;
				return CIV_STATE.OK;
			}
			else {
				//現在のステータスを返す
				return civExecStatus;
			}
		}
		else {
			//現在のステータスを返す
			return civExecStatus;
		}
	}
	
	/**
	 * 無線機からの応答を登録する
	 * @param returnData 無線機からの応答
	 * @return 登録成功時：OK 失敗時：ERROR
	 */
	private synchronized CIV_STATE setCivReturnData(byte[] returnData) {

		CIV_STATE ret = CIV_STATE.ERROR;
		boolean isCivSuccess = false;
		
		// Replies are accepted only in REQUEST, so each command takes at most one. A second reply
		// arriving in RESPONSE returns ERROR.
		if (civExecStatus == CIV_STATE.REQUEST) {

			ret = CIV_STATE.OK;
			
			//FA/FB判定
			if (Arrays.equals(returnData, CommonConstant.CIV_RETURN_FA)) {
				isCivSuccess = true;
				Log.e(TAG,"FA判定");
			}
			else if (Arrays.equals(returnData, CommonConstant.CIV_RETURN_FB)) {
				isCivSuccess = true;
				Log.d(TAG, "FB判定");
			}
			else {
				// A set command expects only FA or FB, so any other payload is rejected.
				if (civSettingFlag) {	//設定系コマンドのエラーは受信しない
					ret = CIV_STATE.ERROR;
					Log.d(TAG, "設定系コマンドエラー");
				}
				else {	//取得系コマンドは長さチェックと同一コマンドタイプをチェック
					// A read reply must start with the in-flight id. With id [c1, c2], the reply
					// [c1, c2, d1, d2] is stored as [d1, d2], while [c1] is rejected.
					if (returnData.length < execCivCommandID.length)
					{
						Log.d(TAG, "取得系コマンドエラー");
						ret = CIV_STATE.ERROR;
					}
					else {
						//コマンドID比較
						if (Arrays.equals(Arrays.copyOf(returnData, execCivCommandID.length), execCivCommandID) == false) {
							
							Log.d(TAG, "実行中コマンドIDが異なる");
							ret = CIV_STATE.ERROR;
						}
					}
				}
			}
			
			//正常応答時
			if (ret == CIV_STATE.OK) {
				
				if (isCivSuccess == false) {
					//コマンドデータ部抽出（取得系コマンド）
					returnData = Arrays.copyOfRange(returnData, execCivCommandID.length, returnData.length);
					Log.d("コマンドデータ部抽出", BinaryUtil.convHexByteArrayToStringWithSP(returnData));
				}
				//無線機からの応答を登録
				civReturnData = returnData;
				// Moving to RESPONSE lets the polling loop in getCivResult pick up the reply on
				// its next 10 ms check.
				civExecStatus = CIV_STATE.RESPONSE;
				ret = CIV_STATE.OK;
			}
			return ret;
		}
		else {
			//送信中でない場合はエラー
			return ret;
		}
	}

	/**
	 * Singletonインスタンスホールダー
	 */
	private static class SingletonHolder {

		private static final CivTransManager INSTANCE = new CivTransManager();
	}

	/**
	 * コマンド送受信処理を スレッドプールで実行するCallable。
	 */
	private class SendCivCommandThread implements Callable<CivCommand> {

		CivCommand cmd;

		private SendCivCommandThread(CivCommand cmd) {
			this.cmd = cmd;
		}

		@Override
		public CivCommand call() {

			// Returns cmd only when reply data came back; otherwise it returns null. The outcome
			// code stays in cmd.getResult().
			if (cmd != null) {

				//CI-Vコマンド送信
				byte[] cmdData = exeSendCivCommand(cmd.getCmdId(), cmd.getCmdData(), cmd.getResult(),
						cmd.isSetCmd(), cmd.isNoReadData(), cmd.isNoSetData());

				//結果取得・設定
				if (cmdData != null) {
					cmd.getResult().resultData = cmdData;

					//無線機から取得したデータの解析処理を実行する。
					if (cmd.isSetCmd() == false) {
						// Parsing is done only for read commands. For set commands, the FA/FB
						// bytes are kept only as resultData.
						cmd.analyze(cmdData);
					}

					return cmd;
				}
				return null;
			}
			return null;
		}
	}
}
