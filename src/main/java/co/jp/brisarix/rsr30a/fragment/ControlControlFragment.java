/*
 * Displays the radio control screen: one main panel for side M, two sub panels that both show side
 * S (only one is visible at a time), and a set of control buttons. Each button press first checks
 * the transport connection, then passes the action to MainActivity. onResume registers three
 * broadcast receivers that refresh the panels, the busy/S-meter readings and the scan-dependent
 * buttons from AppDataManager, and onPause unregisters them. onResume also starts a 10 ms Handler
 * loop that redraws the channel-name labels and makes scan labels blink, and onPause stops it.
 * onResume reads the panel and button fields, so it relies on onCreateView having filled them
 * first.
 */
package co.jp.brisarix.rsr30a.fragment;

import co.jp.brisarix.library.constant.CommonConstant;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.jp.brisarix.library.command.CivTransManager;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.util.DisplayUtil;
import co.jp.brisarix.rsr30a.CommonEnum;
import co.jp.brisarix.rsr30a.MainActivity;
import co.jp.brisarix.rsr30a.MainPanel;
import co.jp.brisarix.rsr30a.R;
import co.jp.brisarix.rsr30a.RepeatButton;
import co.jp.brisarix.rsr30a.SubPanel;
import co.jp.brisarix.rsr30a.app.AppDataManager;
import co.jp.brisarix.rsr30a.command.civ.SqlSMeter;
import co.jp.brisarix.rsr30a.command.civ.displayinfo.DisplayInfo;

public class ControlControlFragment extends Fragment {
	private static final String TAG = "ControlControlFragment";

	/**
	 * Period in milliseconds of the name-update loop; each tick of UpdateNameHandler reposts
	 * itself with this delay.
	 */
	private static final int UPDATE_NAME_DELAY = 10;
	/**
	 * Minimum milliseconds between blink toggles. With the 10 ms loop, the toggle fires on the
	 * first tick more than 500 ms after the previous one, so a scan label is shown for about half
	 * a second and hidden for about half a second.
	 */
	private static final long UPDATE_NAME_UPDATE_TIME = 500;
	private UpdateNameHandler mUpdateName = null;
	/**
	 * Set by SetNameUpdate and by the blink timer, and read and cleared by workFunction on its
	 * next tick. Several requests made within one tick therefore produce a single redraw.
	 */
	private boolean mNameUpdateFlag = false;
	private MainPanel mainPanel;
	/**
	 * subPanel1 and subPanel2 both receive side S data, and UpdateDisplayType decides which of
	 * them is visible.
	 */
	private SubPanel subPanel1;
	private SubPanel subPanel2;
	private View sub_line_bottom;
	private View sub_line_top;
	private Context mContext;
	/**
	 * Connection state that every click handler and the name loop check before acting.
	 */
	private TransportManager tranMng;

	private TextView mTextButtonMain;
	private TextView mTextButtonDual;
	private TextView mTextButtonMode;
	private TextView mTextButtonVFOMR;
	private TextView mTextGroupLabel;
	private TextView mTextChLabel;
	private TextView mTextButtonRFGain;
	private TextView mTextButtonATT;
	private TextView mTextButtonTS;
	private TextView mTextButtonGROUPUP;
	private TextView mTextButtonCHUP;
	private TextView mTextButtonREC;
	private TextView mTextButtonScan;
	private TextView mTextButtonSKIP;
	private TextView mTextButtonCHDOWN;
	private TextView mTextButtonGROUPDOWN;

	private Button mButtonMode;
	private Button mButtonScan;
	private Button mButtonTS;

	private RepeatButton mButtonGROUPDOWN;
	private RepeatButton mButtonGROUPUP;
	private Button mButtonSKIP;

	/**
	 * Receivers are created in onResume and set to null in onPause, so a new instance is
	 * registered each time the fragment resumes. The filters are built once in onCreate.
	 */
	private DisplayInfoBroadcastReceiver mDisplayInfoReceiver;
	private IntentFilter mDisplayInfoIntentFilter;

	private SqlSMeterBroadcastReceiver mSqlSMeterReceiver;
	private IntentFilter mSqlSMeterIntentFilter;

	private ScanStateBroadcastReceiver mScanStateReceiver;
	private IntentFilter mScanStateIntentFilter;

	public ControlControlFragment() {
		// Takes the shared CivTransManager instance, so the connection state seen here is the same
		// one the activity uses.
		tranMng = CivTransManager.getInstance();
	}
	/**
	 * ファクトリーメソッド
	 * @return インスタンス
	 */
	public static ControlControlFragment newInstance() {
		// Passes an empty argument Bundle, and nothing in this class reads it back.
		ControlControlFragment fragment = new ControlControlFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// May be null if the fragment is not yet attached; initButtonText then falls back to the
		// view's own context.
		mContext = getActivity();

		// Created once per fragment instance. Its loop runs only between Start in onResume and
		// Stop in onPause.
		mUpdateName = new UpdateNameHandler();

		// The action strings here must match what the senders broadcast, otherwise the matching
		// receiver never fires.
		mDisplayInfoIntentFilter =
				new IntentFilter("UPDATE_DISPLAY_INFO");

		mSqlSMeterIntentFilter =
				new IntentFilter("UPDATE_SQL_SMETER");

		mScanStateIntentFilter =
				new IntentFilter("UPDATE_SCAN_STATE");

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause sets each receiver field to null, so every resume creates a fresh receiver
		// before registering it.
		if (mDisplayInfoReceiver == null) {
			mDisplayInfoReceiver = new DisplayInfoBroadcastReceiver();
		}

		if (mSqlSMeterReceiver == null) {
			mSqlSMeterReceiver = new SqlSMeterBroadcastReceiver();
		}

		if (mScanStateReceiver == null) {
			mScanStateReceiver = new ScanStateBroadcastReceiver();
		}

		final Context context = getContext();
		if (context != null) {
			// Registering with CommonConstant.BROADCAST_PERMISSION means only senders that hold
			// that permission reach these receivers.
			context.registerReceiver(mDisplayInfoReceiver, mDisplayInfoIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
			context.registerReceiver(mSqlSMeterReceiver, mSqlSMeterIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
			context.registerReceiver(mScanStateReceiver, mScanStateIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
		}

		// Start does nothing if the loop is already running, so repeated resumes do not stack
		// extra loops.
		mUpdateName.Start();


		// Repaints from the cached AppDataManager state only when a connection exists now or was
		// made earlier. Otherwise the panels keep the layout defaults.
		if (tranMng.isConnect() || AppDataManager.getInstance().isAlreadyConnected()) {
			// 画面構成を更新
			UpdateDisplayType(AppDataManager.getInstance().getDisplayType());

			// Side M data goes to the main panel and side S data to both sub panels, matching the
			// broadcast receiver's routing.
			DisplayInfo mainInfo = AppDataManager.getInstance().getDisplayInfo(CommonEnum.kSide.kSideM);
			DisplayInfo subInfo = AppDataManager.getInstance().getDisplayInfo(CommonEnum.kSide.kSideS);

			if (mainInfo != null) {
				mainPanel.update(mainInfo);
			}

			if (subInfo != null) {
				subPanel1.update(subInfo);
				subPanel2.update(subInfo);
			}

			// Button enablement follows the VFO/MR mode of the side currently displayed, not
			// necessarily side M.
			CommonEnum.kSide displaySide = AppDataManager.getInstance().getDisplaySide();
			updateButtons(AppDataManager.getInstance().getVfoMr(displaySide));

			// Name更新
			SetNameUpdate();

			// Tone/Down/Scanning更新
			UpdateToneDownScanning();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		final Context context = getContext();

		// Each unregister runs in try/finally, so the field is cleared even when unregistering
		// throws, and the next onResume registers a new receiver.
		if (mDisplayInfoReceiver != null) {
			try {
				if (context != null) {
					context.unregisterReceiver(mDisplayInfoReceiver);
				}
			} catch (Exception e) {
				Log.e(TAG, "EXCEPTION unregisterReceiver(mDisplayInfoReceiver)");
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			finally {
				mDisplayInfoReceiver = null;
			}
		}

		if (mSqlSMeterReceiver != null) {
			try {
				if (context != null) {
					context.unregisterReceiver(mSqlSMeterReceiver);
				}
			} catch (Exception e) {
				Log.e(TAG, "EXCEPTION unregisterReceiver(mSqlSMeterReceiver)");
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			finally {
				mSqlSMeterReceiver = null;
			}
		}

		if (mScanStateReceiver != null) {
			try {
				getContext().unregisterReceiver(mScanStateReceiver);
			} catch (Exception e) {
				Log.e(TAG, "EXCEPTION unregisterReceiver(mScanStateReceiver)");
				Log.d(TAG, String.valueOf(e.getMessage()));
			}
			finally {
				mScanStateReceiver = null;
			}
		}

		// Stop removes every pending callback, which ends the self-reposting loop while the
		// fragment is paused.
		mUpdateName.Stop();
	}

	/**
	 * Viewの作成
	 * @param inflater ビューをインフレートするクラスのインスタンス
	 * @param container 配置先
	 * @param savedInstanceState 状態復帰用
	 * @return インフレートしたView
	 */
	@Override
	public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_control_control, container, false);

		subPanel1 = (SubPanel) v.findViewById(R.id.include_sub_top);
		mainPanel = (MainPanel) v.findViewById(R.id.include_main);
		subPanel2 = (SubPanel) v.findViewById(R.id.include_sub_bottom);

		sub_line_top = v.findViewById(R.id.sub_line_top);
		sub_line_bottom = v.findViewById(R.id.sub_line_bottom);

		// Scales every TextView inside the three panels when the physical screen diagonal exceeds
		// 5 inches.
		setTextSizeByInch(subPanel1);
		setTextSizeByInch(mainPanel);
		setTextSizeByInch(subPanel2);

        mTextButtonMain = (TextView)v.findViewById(R.id.textButtonMain);
		mTextButtonDual = (TextView)v.findViewById(R.id.textButtonDual);
		mTextButtonMode = (TextView)v.findViewById(R.id.textButtonMode);
		mTextButtonVFOMR = (TextView)v.findViewById(R.id.textButtonVFOMR);
		mTextGroupLabel = (TextView)v.findViewById(R.id.textGroupLabel);
		mTextChLabel = (TextView)v.findViewById(R.id.textChLabel);
		mTextButtonRFGain = (TextView)v.findViewById(R.id.textButtonRFGain);
		mTextButtonATT = (TextView)v.findViewById(R.id.textButtonATT);
		mTextButtonTS = (TextView)v.findViewById(R.id.textButtonTS);
		mTextButtonGROUPUP = (TextView)v.findViewById(R.id.textButtonGROUPUP);
		mTextButtonCHUP = (TextView)v.findViewById(R.id.textButtonCHUP);
		mTextButtonREC = (TextView)v.findViewById(R.id.textButtonREC);
		mTextButtonScan = (TextView)v.findViewById(R.id.textButtonScan);
		mTextButtonSKIP = (TextView)v.findViewById(R.id.textButtonSKIP);
		mTextButtonCHDOWN = (TextView)v.findViewById(R.id.textButtonCHDOWN);
		mTextButtonGROUPDOWN = (TextView)v.findViewById(R.id.textButtonGROUPDOWN);

		// Sets each label's size from the display's scaled-pixel factor multiplied by
		// CommonConstant.SIZE_CONTROL_BUTTON.
		initButtonText(mTextButtonMain);
		initButtonText(mTextButtonDual);
		initButtonText(mTextButtonMode);
		initButtonText(mTextButtonVFOMR);
		initButtonText(mTextGroupLabel);
		initButtonText(mTextChLabel);
		initButtonText(mTextButtonRFGain);
		initButtonText(mTextButtonATT);
		initButtonText(mTextButtonTS);
		initButtonText(mTextButtonGROUPUP);
		initButtonText(mTextButtonCHUP);
		initButtonText(mTextButtonREC);
		initButtonText(mTextButtonScan);
		initButtonText(mTextButtonSKIP);
		initButtonText(mTextButtonCHDOWN);
		initButtonText(mTextButtonGROUPDOWN);

		// Main Dual
		v.findViewById(R.id.buttonMainDual).setOnClickListener(new View.OnClickListener() {
			// The handlers below share one pattern. Cast the host to MainActivity, show the
			// not-connected dialog and stop if the transport is down, otherwise call the matching
			// MainActivity method. A failed cast is rethrown as a new ClassCastException with a
			// message.
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー

				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlMainDualClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});
		v.findViewById(R.id.buttonMainDual).setOnLongClickListener(new View.OnLongClickListener() {
			// Returns true on every path, so the long press is consumed and the ordinary click
			// listener does not also fire.
			@Override
			public boolean onLongClick(View view) {
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return true;
						}
						activity.onControlMainDualLongClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
				return true;
			}
		});

		// Mode
		mButtonMode = (Button)v.findViewById(R.id.buttonMode);
		mButtonMode.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlModeClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// RFGain
		v.findViewById(R.id.buttonRFGain).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlRFGainClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// ATT
		v.findViewById(R.id.buttonATT).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlATTClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// FineStep/MRCH
		v.findViewById(R.id.mainPanel).setOnClickListener(new View.OnClickListener() {
			// One tap on the main panel does different things by mode. In VFO mode it opens the
			// fine-step action, in MR mode the memory-channel action, and in any other mode (such
			// as WX) it does nothing.
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						// Uses the current side's mode from AppDataManager rather than reading it
						// from the panel.
						final CommonEnum.kVfoMr vfoMr = AppDataManager.getInstance().getCurrentSideVfoMr();
						switch (vfoMr) {
							case kVfoMr_VFO:
								activity.onControlFINPClicked();
								break;
							case kVfoMr_MR:
								activity.onControlMRCHClicked();
								break;
							default:
								break;
						}
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// VfoMr
		v.findViewById(R.id.buttonVFOMR).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlVFOMRClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// REC
		v.findViewById(R.id.buttonREC).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlRECClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// Scan
		mButtonScan = (Button)v.findViewById(R.id.buttonScan);
		mButtonScan.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlScanClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// TS
		mButtonTS = (Button)v.findViewById(R.id.buttonTS);
		mButtonTS.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlTSClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// SKIP
		mButtonSKIP = (Button)v.findViewById(R.id.buttonSKIP);
		mButtonSKIP.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// コールバックの設定が無い場合に例外をスロー
				try {
					final MainActivity activity = (MainActivity)getActivity();
					if (activity != null ) {
						if (!tranMng.isConnect()) {
							activity.showErrMsgBtNotConnectedDialog();
							return;
						}
						activity.onControlSKIPClicked();
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("activity が Listener を実装していません.");
				}
			}
		});

		// 上へ
		mButtonGROUPUP = (RepeatButton)v.findViewById(R.id.buttonGROUPUP);
		// Group buttons pass 300 to setInterval and channel buttons pass 100, so the two kinds of
		// buttons repeat at different rates.
		mButtonGROUPUP.setInterval(300);
		mButtonGROUPUP.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Unlike the handlers above, the repeat-button handlers check the connection
				// before using the activity and have no ClassCastException wrapper.
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
					return;
				}
				if (activity != null ) activity.onGrpUpClicked();

			}
		});

		// 下へ
		mButtonGROUPDOWN = (RepeatButton)v.findViewById(R.id.buttonGROUPDOWN);
		mButtonGROUPDOWN.setInterval(300);
		mButtonGROUPDOWN.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
					return;
				}
				if (activity != null ) activity.onGrpDownClicked();
			}
		});

		// 上へ
		final RepeatButton buttonCHUP = (RepeatButton)v.findViewById(R.id.buttonCHUP);
		buttonCHUP.setInterval(100);
		buttonCHUP.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
					return;
				}

				if (activity != null ) activity.onChUpClicked();
			}
		});

		// 下へ
		final RepeatButton buttonCHDOWN = (RepeatButton)v.findViewById(R.id.buttonCHDOWN);
		buttonCHDOWN.setInterval(100);
		buttonCHDOWN.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
					return;
				}
				if (activity != null ) activity.onChDownClicked();
			}
		});

		// top
		v.findViewById(R.id.include_sub_top).setOnClickListener(new View.OnClickListener() {
			// Tapping a sub panel only reports a missing connection. When connected, the tap does
			// nothing.
			@Override
			public void onClick(View view) {
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
				}
			}
		});

		// bottom
		v.findViewById(R.id.include_sub_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final MainActivity activity = (MainActivity)getActivity();
				if (!tranMng.isConnect()) {
					if (activity != null) {
						activity.showErrMsgBtNotConnectedDialog();
					}
				}
			}
		});

		return v;
	}

	/**
	 * Calculates the physical screen diagonal from pixel size and dpi. For example, 1080×1920 px
	 * at 400 dpi is 2.7 × 4.8 inches, a diagonal of about 5.51, which gives a scale of about 1.10.
	 * Screens of 5 inches or less are left unscaled.
	 */
	private void setTextSizeByInch(View view) {
		// 表示領域のサイズを取得
		DisplayMetrics metrics = new DisplayMetrics();
		// Uses the metrics of the whole display, not the size of the view passed in.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int viewWidth = metrics.widthPixels;
		int viewHeight = metrics.heightPixels;

		float dpiX, dpiY;
		dpiX = metrics.xdpi;
		dpiY = metrics.ydpi;

		float wInch = viewWidth / dpiX;
		float hInch = viewHeight / dpiY;
		double diagonalInch = Math.sqrt( wInch * wInch + hInch * hInch);

		// 画面の対角が5インチを超える場合は文字サイズを拡大する
		double baseInch = 5.0;
		if (diagonalInch > baseInch) {
			double scale = diagonalInch / baseInch;
			setTextSizes((ViewGroup)view, scale);
		}
	}

	/**
	 * サブパネルのTextSizeを変更する
	 * @param parent 親View
	 * @param scale テキストサイズに乗ずる数
	 */
	private void setTextSizes(ViewGroup parent, double scale) {
		// Walks the view tree depth-first. Nested groups recurse, and each TextView found is
		// scaled. A 30 px text becomes 33 px at scale 1.10, because the product is truncated to an
		// int.
		int _ChildCount = parent.getChildCount();
		for (int i = 0; i < _ChildCount; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				setTextSizes((ViewGroup)v, scale);
			}
			else if (v instanceof TextView) {
				TextView tv = (TextView)v;
				// getTextSize returns pixels, so setting the new size in COMPLEX_UNIT_PX keeps the
				// scaling exact instead of applying the sp density a second time.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tv.getTextSize() * scale));
			}
		}

	}

	/**
	 * When disabling, it cancels any repeat on a RepeatButton, clears the pressed state, dims the
	 * button to 50% alpha and switches the label to the disabled colour. When enabling, it
	 * restores full alpha and the co0103 colour.
	 */
	private void setButtonEnabled(boolean enable, Button bt, TextView tv) {
		bt.setEnabled(enable);
		if (!enable) {
			if (bt instanceof RepeatButton) {
				RepeatButton rbt = (RepeatButton)bt;
				rbt.cancelButtonRepeat();
			}
			bt.setPressed(false);
			bt.setAlpha(0.5f);
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledText));
		}
		else {
			bt.setAlpha(1.0f);
			tv.setTextColor(ContextCompat.getColor(getContext(), R.color.co0103));
		}
	}

	/**
	 * Enablement by mode. MR enables Mode, Scan and both group buttons and disables TS. WX
	 * disables all five. Any other mode enables Mode, TS and Scan and disables the group buttons.
	 * The SKIP button is then set from the current side's scan state.
	 */
	private void updateButtons(CommonEnum.kVfoMr vfoMr) {
		switch (vfoMr) {
			case kVfoMr_MR:
				setButtonEnabled(true, mButtonMode, mTextButtonMode);
				setButtonEnabled(false, mButtonTS, mTextButtonTS);
				setButtonEnabled(true, mButtonScan, mTextButtonScan);
				setButtonEnabled(true, mButtonGROUPUP, mTextButtonGROUPUP);
				setButtonEnabled(true, mButtonGROUPDOWN, mTextButtonGROUPDOWN);
				break;
			case kVfoMr_WX:
				setButtonEnabled(false, mButtonMode, mTextButtonMode);
				setButtonEnabled(false, mButtonTS, mTextButtonTS);
				setButtonEnabled(false, mButtonScan, mTextButtonScan);
				setButtonEnabled(false, mButtonGROUPUP, mTextButtonGROUPUP);
				setButtonEnabled(false, mButtonGROUPDOWN, mTextButtonGROUPDOWN);
				break;
			default:
				setButtonEnabled(true, mButtonMode, mTextButtonMode);
				setButtonEnabled(true, mButtonTS, mTextButtonTS);
				setButtonEnabled(true, mButtonScan, mTextButtonScan);
				setButtonEnabled(false, mButtonGROUPUP, mTextButtonGROUPUP);
				setButtonEnabled(false, mButtonGROUPDOWN, mTextButtonGROUPDOWN);
				break;
		}

		CommonEnum.kScanStatus scanStatus = AppDataManager.getInstance().getCurrentSideScanState();
		updateSkipButton(vfoMr, scanStatus);
	}

	/**
	 * SKIP rules. In MR mode it is enabled when stopped or scan-busy and disabled while scanning.
	 * In WX mode it is always disabled. In other modes it is enabled only when scan-busy. A scan
	 * status not listed leaves the button as it was.
	 */
	private void updateSkipButton(CommonEnum.kVfoMr vfoMr, CommonEnum.kScanStatus scanStatus) {
		switch (vfoMr) {
			case kVfoMr_MR:
				switch (scanStatus) {
					case kScanStatus_Stop:
						setButtonEnabled(true, mButtonSKIP, mTextButtonSKIP);
						break;
					case kScanStatus_UpScan:
					case kScanStatus_DownScan:
						setButtonEnabled(false, mButtonSKIP, mTextButtonSKIP);
						break;
					case kScanStatus_UpScanBusy:
					case kScanStatus_DownScanBusy:
						setButtonEnabled(true, mButtonSKIP, mTextButtonSKIP);
						break;
					default:
						break;
				}
				break;
			case kVfoMr_WX:
				setButtonEnabled(false, mButtonSKIP, mTextButtonSKIP);
				break;
			default:
				switch (scanStatus) {
					case kScanStatus_Stop:
					case kScanStatus_UpScan:
					case kScanStatus_DownScan:
						setButtonEnabled(false, mButtonSKIP, mTextButtonSKIP);
						break;
					case kScanStatus_UpScanBusy:
					case kScanStatus_DownScanBusy:
						setButtonEnabled(true, mButtonSKIP, mTextButtonSKIP);
						break;
					default:
						break;
				}
				break;
		}
	}

	private void initButtonText(View view) {
		// Fills mContext from the view if onCreate ran before the fragment was attached, so the
		// window service can still be looked up.
		if (mContext == null) mContext = view.getContext();
		WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

		if (mContext != null && manager != null) {
			float scaled_pixels = DisplayUtil.getScaledPixels(mContext, manager);
			TextView textview = (TextView) view;
			// setTextSize(float) interprets the value in sp, so the final size still follows the
			// user's font scale.
			textview.setTextSize(scaled_pixels * CommonConstant.SIZE_CONTROL_BUTTON);
		}
	}
	/**
	 * In the single layouts the top sub panel and line are GONE while the bottom ones are
	 * INVISIBLE, so the bottom keeps its space. Dual_M shows the bottom sub panel and Dual_S shows
	 * the top one. Any other type leaves visibility unchanged.
	 */
	private void UpdateDisplayType(CommonEnum.kDisplayType type) {
		switch (type) {
			case kDisplayType_Single_A:
			case kDisplayType_Single_B:
				subPanel1.setVisibility(View.GONE);
				subPanel2.setVisibility(View.INVISIBLE);
				sub_line_top.setVisibility(View.GONE);
				sub_line_bottom.setVisibility(View.INVISIBLE);
				break;
			case kDisplayType_Dual_M:
				subPanel1.setVisibility(View.GONE);
				subPanel2.setVisibility(View.VISIBLE);
				sub_line_top.setVisibility(View.GONE);
				sub_line_bottom.setVisibility(View.VISIBLE);
				break;
			case kDisplayType_Dual_S:
				subPanel1.setVisibility(View.VISIBLE);
				subPanel2.setVisibility(View.GONE);
				sub_line_top.setVisibility(View.VISIBLE);
				sub_line_bottom.setVisibility(View.GONE);
				break;
		}
	}
	// Tone/Down/Scanning更新
	private void UpdateToneDownScanning() {
		mainPanel.UpdateToneDownScanning();
		subPanel1.UpdateToneDownScanning();
		subPanel2.UpdateToneDownScanning();
	}

	/**
	 * Only marks the names as needing an update; the labels are redrawn on the loop's next tick,
	 * within about 10 ms.
	 */
	private void SetNameUpdate() {
		mNameUpdateFlag = true;
	}

	/**
	 * Runs a loop on the Handler of the thread that calls Start, which is the UI thread from
	 * onResume. It redraws names when flagged and drives the scan-label blink through
	 * fShowScanStatus.
	 */
	private class UpdateNameHandler {
		private Handler mHandler;
		/**
		 * Starts at construction time, so the first blink toggle happens no sooner than 500 ms
		 * after the fragment is created.
		 */
		private long oldTime = System.currentTimeMillis();
		private boolean fShowScanStatus = false;

		public void Start() {
			if (mHandler == null) {
				mHandler = new Handler();
				// The runnable reposts itself after every run, and only Stop's
				// removeCallbacksAndMessages breaks the chain.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						workFunction();
						mHandler.postDelayed(this, UPDATE_NAME_DELAY);
					}
				}, UPDATE_NAME_DELAY);
			}
		}

		public void Stop() {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
		}

		private void workFunction() {
			final TransportManager tranMng = CivTransManager.getInstance();
			// While disconnected the tick returns at once, so neither blinking nor pending name
			// redraws happen until the connection returns. The flag stays set in the meantime.
			if (!tranMng.isConnect()) return;

			AppDataManager appData = AppDataManager.getInstance();
			final CommonEnum.kScanStatus currentSideScanStatus = appData.getCurrentSideScanState();
			final CommonEnum.kScanStatus notCurrentSideScanStatus = appData.getNotCurrentSideScanState();
			// A scanning or scan-busy state on either side keeps the blink running, even if the
			// other side is stopped.
			if (   currentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_UpScanBusy
					|| currentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_DownScanBusy
					|| notCurrentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_UpScanBusy
					|| notCurrentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_DownScanBusy
					|| currentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_UpScan
					|| currentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_DownScan
					|| notCurrentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_UpScan
					|| notCurrentSideScanStatus == CommonEnum.kScanStatus.kScanStatus_DownScan)
			{
				long newTime = System.currentTimeMillis();
				// The comparison is strictly greater. With oldTime at 1000, a tick at 1500 does
				// not toggle but a tick at 1510 does, resetting oldTime to 1510.
				if (newTime > (oldTime + UPDATE_NAME_UPDATE_TIME)) {
					oldTime = newTime;
					fShowScanStatus = !fShowScanStatus;
					mNameUpdateFlag = true; // 点滅させるためにつける下に処理がある
				}
			}

			// Builds both sides' strings before touching the panels. An empty string hides the
			// name, and both sub panels receive the same side S text.
			if (mNameUpdateFlag) {
				mNameUpdateFlag = false;

				// M側溝を作成
				String textCallNameM = viewUpdateDisplayName_GetViewStr(CommonEnum.kSide.kSideM);
				boolean isCallNameVisibleM = !textCallNameM.isEmpty();

				// S側溝を作成
				String textCallNameS = viewUpdateDisplayName_GetViewStr(CommonEnum.kSide.kSideS);
				boolean isCallNameVisibleS = !textCallNameS.isEmpty();

				mainPanel.updateName(isCallNameVisibleM, textCallNameM);
				subPanel1.updateName(isCallNameVisibleS, textCallNameS);
				subPanel2.updateName(isCallNameVisibleS, textCallNameS);
			}
		}

		/**
		 * The base text is the memory name in MR mode and empty in other modes. UpScan and
		 * DownScan replace it with a blinking scan label that alternates with empty text. The busy
		 * states show the scan label in the "on" phase and otherwise keep the base text. Side M
		 * reads the current side's scan state and side S reads the other side's.
		 */
		String viewUpdateDisplayName_GetViewStr(CommonEnum.kSide side) {
			String text = "";

			// 指定面の画面を取得
			AppDataManager appData = AppDataManager.getInstance();
			DisplayInfo displayInfo = appData.getDisplayInfo(side);
			if (displayInfo != null) {
				final CommonEnum.kVfoMr vfoMr =  displayInfo.getVfoMr();
				// The memory name is read in every mode but used only in MR mode.
				String tag = displayInfo.getMemoryName().getName();

				if (vfoMr == CommonEnum.kVfoMr.kVfoMr_MR) {
					text = tag;
				}

				CommonEnum.kScanStatus scanState;
				if (side == CommonEnum.kSide.kSideM) {
					scanState = AppDataManager.getInstance().getCurrentSideScanState();
				}
				else {
					scanState = AppDataManager.getInstance().getNotCurrentSideScanState();
				}


				// A missing scan state, or a lost connection, is treated as stopped, which leaves
				// just the base name text.
				if (scanState == null) {
					scanState = CommonEnum.kScanStatus.kScanStatus_Stop;
				}
				if (!tranMng.isConnect()) {
					scanState = CommonEnum.kScanStatus.kScanStatus_Stop;
				}

				switch (scanState) {
					case kScanStatus_UpScan:
						if (fShowScanStatus) {	// 点滅
							text = getResources().getString(R.string.main_sub_panel_scan_up);
						}
						else {
							text = "";
						}
						break;
					case kScanStatus_DownScan:
						if (fShowScanStatus) {	// 点滅
							text = getResources().getString(R.string.main_sub_panel_scan_down);
						}
						else {
							text = "";
						}
						break;
					case kScanStatus_UpScanBusy:
						if (fShowScanStatus)		// 点滅
							text = getResources().getString(R.string.main_sub_panel_scan_up);
						break;
					case kScanStatus_DownScanBusy:
						if (fShowScanStatus)		// 点滅
							text = getResources().getString(R.string.main_sub_panel_scan_down);
						break;
					default:
						break;
				}
			}

			return text;
		}
	}


	/**
	 * ブロードキャストレシーバー。
	 * 表示内容を更新する
	 */
	private class DisplayInfoBroadcastReceiver extends BroadcastReceiver {
		/**
		 * ブロードキャストレシーバー.
		 * @param context コンテキスト
		 * @param intent インテント
		 */
		public void onReceive(final Context context, final Intent intent) {
			// A broadcast queued before onPause unregistered this receiver does nothing once the screen has left.
			if (!isAdded()) return;
			// Reads the side from the "UpdateSide" extra and defaults to side M when the extra is
			// absent.
			final CommonEnum.kSide side = CommonEnum.kSide.valueOf(
					intent.getIntExtra(
							"UpdateSide",
							CommonEnum.kSide.kSideM.getValue()));
			Log.d(TAG, "ブロードキャストを受信:" + "DisplayInfo - 更新する画面:" + side.name());

			Activity activity = getActivity();
			// Panel and button changes are posted to the UI thread, because onReceive may not run
			// there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only sides M and S are handled; any other side is only logged.
					if ((side == CommonEnum.kSide.kSideM) || (side == CommonEnum.kSide.kSideS)) {

						DisplayInfo info = AppDataManager.getInstance().getDisplayInfo(side);
						if (info != null) {
							final CommonEnum.kDisplayType dispType = info.getDispType();
							// The layout type is taken from whichever side's info just changed, so
							// either side's broadcast can switch the panel layout.
							UpdateDisplayType(dispType);
							// 画面を更新
							switch (side) {
								case kSideM:
									mainPanel.update(info);
									Log.d(TAG, "メイン側の変更通知:メイン画面を更新" + " (" + dispType.name() + ":" + side.name() + ")");
									break;
								case kSideS:
									subPanel1.update(info);
									subPanel2.update(info);
									Log.d(TAG, "サブ側の変更通知:サブ画面を更新" + " (" + dispType.name() + ":" + side.name() + ")");
									break;
							}

							// After the panel repaint, the buttons, name flag and tone/scan
							// indicators are refreshed the same way onResume does.
							CommonEnum.kSide displaySide = AppDataManager.getInstance().getDisplaySide();
							updateButtons(AppDataManager.getInstance().getVfoMr(displaySide));

							// Name更新
							SetNameUpdate();

							// Tone/Down/Scanning更新
							UpdateToneDownScanning();
						} else {
							// デバッグログ
							Log.e(TAG, "ブロードキャストを受信:" + "DisplayInfo - コマンドのデータがNULL");
						}

					} else {
						// デバッグログ
						Log.e(TAG, "ブロードキャストを受信:" + "DisplayInfo - Side指定が不正:" + side.name());
					}
				}
			});
		}
	}

	/**
	 * ブロードキャストレシーバー。
	 * 表示内容を更新する
	 */
	private class SqlSMeterBroadcastReceiver extends BroadcastReceiver {
		/**
		 * ブロードキャストレシーバー.
		 * @param context コンテキスト
		 * @param intent インテント
		 */
		public void onReceive(final Context context, final Intent intent) {

			// The "Side" extra is a command-side value, defaulting to side M. It selects the
			// cached SqlSMeter command and is then mapped with getCmdSideToAppSide to choose which
			// panels to update, so the two sides can differ.
			final CommonEnum.kSide side = CommonEnum.kSide.valueOf(
					intent.getIntExtra(
							"Side",
							CommonEnum.kSide.kSideM.getValue()));
			Log.d(TAG, "ブロードキャストを受信:" + "SqlSMeter - " + side.name());

			SqlSMeter cmd = AppDataManager.getInstance().getRelayCmdSqlSMeter(side);
			final CommonEnum.kSide currentSide = AppDataManager.getInstance().getCmdSideToAppSide(side);

			if (cmd != null) {
				switch (currentSide) {
					case kSideM:
						Log.d(TAG, "kSideM smeter = " + cmd.getSmeter());
						// Sql drives the panel's busy indicator and smeter drives its S-meter.
						// Side S values are written to both sub panels so the visible one is
						// always current.
						mainPanel.updateBusy(cmd.getSql());
						mainPanel.updateSmeter(cmd.getSmeter());
						break;
					case kSideS:
						Log.d(TAG, "kSideS smeter = " + cmd.getSmeter());
						subPanel1.updateBusy(cmd.getSql());
						subPanel1.updateSmeter(cmd.getSmeter());
						subPanel2.updateBusy(cmd.getSql());
						subPanel2.updateSmeter(cmd.getSmeter());
						break;
				}
			} else {
				Log.e(TAG, "ブロードキャストを受信:" + "SqlSMeter - コマンドのデータがNULL");
			}
		}
	}

	/**
	 * Handles scan-state broadcasts by refreshing the SKIP button, the blinking name and the
	 * tone/scan indicators, while leaving the other buttons unchanged.
	 */
	private class ScanStateBroadcastReceiver extends BroadcastReceiver {
		/**
		 * ブロードキャストレシーバー.
		 * @param context コンテキスト
		 * @param intent インテント
		 */
		public void onReceive(final Context context, final Intent intent) {
			// A broadcast queued before onPause unregistered this receiver does nothing once the screen has left.
			if (!isAdded()) return;
			Log.d(TAG, "ブロードキャストを受信:" + "ScanState");
			CommonEnum.kSide displaySide = AppDataManager.getInstance().getDisplaySide();
			// Combines the displayed side's VFO/MR mode with the current side's scan state, the
			// same pairing updateButtons uses.
			updateSkipButton(AppDataManager.getInstance().getVfoMr(displaySide), AppDataManager.getInstance().getCurrentSideScanState());

			// Name更新
			SetNameUpdate();

			// Tone/Down/Scanning更新
			UpdateToneDownScanning();
		}
	}

}
