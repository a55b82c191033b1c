/*
 * Base activity for the app's screens: it keeps app-wide state across every screen, such as
 * whether the user has left the app, phone-ring detection, the low-battery mode service binding,
 * and the first-screen flag. onResume registers the activity in ActivityStack and marks the app as
 * entered. onPause checks, at once below KitKat and after 500 ms on later versions, whether the
 * app went to the background, the screen is locked or a call rang; if so, resetPreferences marks
 * the app as left. finish either pops the hosting Changdu group or clears this state when the last
 * screen closes. It also has helpers for waiting dialogs, bookmarks, orientation, fling-to-exit
 * gestures and download-complete dialogs.
 */
package com.tormelin;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookNameBinder;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.changdulib.util.ContextCleaner;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.database.BookMarkStore;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadHelper;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.FlingExitDetector;
import com.tormelin.helper.WaitingDialog;
import com.tormelin.home.Changdu;
import com.tormelin.home.RepeatNotificationScheduler;
import com.tormelin.setting.ModeSet;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.ModeClient;
import com.tormelin.setting.settingservice.ModeService;
import com.tormelin.setting.settingservice.ModeSetService;
import com.tormelin.zone.AdUpdateManager;
import com.tormelin.zone.BookStoreActivity;
import com.ralmetix.protocol.base.PayConfig;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.Locale;

/**
 * Subclasses change behaviour through the overridable hooks getActivityType, finishSpecify,
 * isNeedExcuteFlingExit, enterAnimation and exitAnimation, and through the public fields
 * keepProperties and isEnable.
 */
public class BaseActivity extends Activity {

	/**
	 * Each subclass returns one of these from getActivityType; onCreate, onResume and onPause
	 * branch on it, for example view_image resets temporary read settings and bookshelf keeps its
	 * waiting dialog on pause.
	 */
	public static enum ActivityType {
		other, typeface, download_panel, eye_strain, text_view, text_chapter, ro_chapter, magazine, magazine_online, ndbtype1, ndbtype1_online, html_viewer, comic, cartoon_online, view_image, vip_image, vip_book_chapter, chm_index2, chm_viewer2, epub_info, umd_cartoon_browser, image_browser, synchro_dialog, synchro_shelf, bookshelf, note_share, pdf_viewer, pdf_info, usergrade, plugin_center, plugin_detail, info_browser, user_login, purchase_hint, bookshop, new_download_panel, color_setting, wx_entry
	}

	/**
	 * Values of the static mIsFromOtherApplication: NONE before any screen has resumed, APP after
	 * savePreferences, OTHER after resetPreferences.
	 */
	public static final int FROM_NONE = -1;
	public static final int FROM_APP = 0;
	public static final int FROM_OTHER = 1;

	/**
	 * Results of addBookmark: NONE when nothing was inserted and no error occurred.
	 */
	public static final int ADD_BOOKMARK_FAIL = -1;
	public static final int ADD_BOOKMARK_NONE = 0;
	public static final int ADD_BOOKMARK_SUCCESS = 1;

	public static final int DIALOG_DOWNLOAD_END = 44410;

	/**
	 * Carries the isbind value of the paused activity in a Message, so the delayed handler sees
	 * the value from before onPause clears it.
	 */
	class BoolMessage {
		public boolean value;

		public BoolMessage(boolean value) {
			this.value = value;
		}
	}
	
	

	public ActivityType getActivityType()
	{
		return ActivityType.other;
	}
	
	/**
	 * Static, so all activities share it; it flips between FROM_APP and FROM_OTHER as the whole
	 * app enters and leaves the foreground.
	 */
	static int mIsFromOtherApplication = FROM_NONE;

	protected static boolean isFromBrowser = false;

	protected ModeService mc = null;

	public Context mContext = null;

	public boolean isEnable = false;

	public ReadSettings settingContent = ReadSettings.getInstance();

	/**
	 * One listener shared by all activities; onResume, resumeOrgSet and resetPreferences create it
	 * lazily if it is still null.
	 */
	protected static CallStateListener phoneListeren;

	protected boolean isPhoneCallIn;
	
	protected String mSkinName; 
	
	protected String skin;

	private static int systemScreenLight = 30;

	protected int screen_set;

	protected boolean isbind = false;

	protected int batteryRemain = 0;

	protected boolean isCreated = false;

	protected int mainCreateCount = 0;

	public boolean keepProperties = false;

	/**
	 * While true, dispatchKeyEvent and dispatchTouchEvent swallow every event; only showWaiting
	 * with the interrupt flag sets it, and hideWaiting clears it.
	 */
	protected boolean isInteruptOperation = false;

	// 点击的时间间隔
	private static long lastClickTime;
	/**
	 * Minimum gap in milliseconds for canClickBack; the static lastClickTime above is shared by
	 * every activity, so the throttle applies across screens.
	 */
	private final long click_interval_time = 300;

	private WaitingDialog waiting;

	/**
	 * Static flag for one receiver object per activity: it records that some instance registered,
	 * not which one.
	 */
	private static boolean mIsRegistScreenChangeReiver;

	private boolean isFilingExitEnable = true;

	private FlingExitDetector flingExitDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext and the call flag are set before super.onCreate, so code that runs during the
		// framework's create step already sees them.
		this.isPhoneCallIn = false;
		mContext = this;
		super.onCreate(savedInstanceState);

		requestDefaultScaledDensity();
		flingExitDetector = new FlingExitDetector(this, callBack);

		isCreated = true;

		// The image viewer starts with fresh temporary read settings, both here and again in
		// onResume.
		if (getActivityType() == ActivityType.view_image) {
			ReadSettings.resetTemp();
		}
		// Restores the ModeSet that onSaveInstanceState stored under "systemSet"; on a fresh start
		// the current system settings are read instead.
		if (savedInstanceState != null) {
			// 加载备份保存的系统设定
			ModeSet systemSet = (ModeSet) savedInstanceState.getParcelable("systemSet");
			SavePower.setSystemSet(systemSet);
		} else {
			// 加载系统当前设定
			SavePower.getSystemSet();
		}

		// The screen on/off receiver is registered here only when the activity is being recreated;
		// otherwise it is registered elsewhere.
		if (savedInstanceState != null) {
			registScreenChangeReceiver();
		}
		
		// 阅读界面必须确保只有一个在跑
		if(ActivityType.text_view.equals(getActivityType()) ||
		   ActivityType.magazine.equals(getActivityType()) ||
		   ActivityType.magazine_online.equals(getActivityType()) ||
		   ActivityType.comic.equals(getActivityType()) ||
		   ActivityType.cartoon_online.equals(getActivityType())
				) {
			// Only one reader screen may run: an earlier reader instance that the filter matches
			// is finished, but never this instance.
			BaseActivity ba = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this));
			if(null != ba && ba != this) {
				ba.finish();
			}
		}
		
		// Runs after the older reader is finished, so a text reader that is still in the stack can
		// clear TextViewerActivity.tempTextState for non-text screens.
		resetTextTempState();
		
		
		enterAnimation();
	}

	/**
	 * 是否保持屏幕常亮
	 * @param isLight
	 */
	protected final void requestScreenOn(boolean isLight){
		if (isLight) {
			Window window = getWindow();
			if (window != null) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			Window window = getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	
	/**
	 * 禁止系统字体大小变化导致的界面变化
	 */
	protected final void requestDefaultScaledDensity(){
		Resources resources = getResources();
		// The Configuration is copied before fontScale is forced to 1, so the user's system font
		// size no longer scales text measured in sp.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.fontScale = 1;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	private FlingExitDetector.FlingExitCallback callBack = new FlingExitAdapter(this);

	/**
	 * 快速滑动后执行的事
	 * 
	 * @return
	 */
	public boolean onFlingExitExcute() {
		if (isNeedExcuteFlingExit()) {
			if (finishSpecify()) {
				// do nothing.
			} else {
				// In adjust-resize input mode the keyboard is hidden first and finish runs 150 ms
				// later through mHandler, so the window closes after the keyboard is gone; in
				// other modes the activity finishes at once.
				if (AppHelper.hasSoftInputState(BaseActivity.this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
					AppHelper.hideKeyboard(BaseActivity.this);
					if(mHandler != null) {
						mHandler.postDelayed(new FinishActivityTask(BaseActivity.this), 150);
					}
				} else {
					AppHelper.hideKeyboard(BaseActivity.this);
					finish();
				}
			}
			return true;
		} else {
			return false;
		}
	}

	protected boolean finishSpecify() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLocalLanguage();
		
		EventTracker.resumeTracking(this);
		
		isEnable = true;
		ActivityStack.getInstance().registerActivity(this);

		// Each resume clears any earlier ringing latch and call flag, then registers the shared
		// listener for call-state changes.
		if (phoneListeren == null) {
			phoneListeren = new CallStateListener();
		}
		phoneListeren.resetRinging();
		this.isPhoneCallIn = false;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListeren, PhoneStateListener.LISTEN_CALL_STATE);

		// Any resume while the state is FROM_NONE or FROM_OTHER marks the app as entered again;
		// the first creation of the main screen does so too.
		if ((isMainActivity() && mainCreateCount == 1) || mIsFromOtherApplication != FROM_APP) {
			savePreferences();
		}

		// Entering the app cancels the repeat notification that resetPreferences schedules when
		// the app is left.
		RepeatNotificationScheduler.cancelRepeatNotification();

		if (getActivityType() == ActivityType.view_image) {
			ReadSettings.resetTemp();
		}
		if (settingContent == null) {
			settingContent = ReadSettings.getInstance();
		}
		Logger.debug("$$  *** is battery low: " + (settingContent.getBatteryState() == SavePower.LOW_BATTERY));
		// In low-battery state the saved power mode is applied; only SuperViewerActivity binds
		// ModeSetService and listens to battery broadcasts, and onPause undoes both when isbind is
		// true.
		if (settingContent.getBatteryState() == SavePower.LOW_BATTERY) {
			SavePower.getInstance().applyMode(this, SavePower.getInstance().getModeIndex());
			if (!ReadSettings.getInstance().isServiceBound()) {
				if( this instanceof SuperViewerActivity) {
					isbind = true;
					Intent intent = new Intent(this, ModeSetService.class);
					this.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					bindService(intent, conn, Context.BIND_AUTO_CREATE);
				}
			}
		}
		
		
		// The eye-strain timer restarts on every resume unless it is paused; resetPreferences
		// cancels it when the app is left.
		if (!EyestrainManager.isPaused() ) {
			EyestrainManager.startTimer();
		}
		
		
		if(isChildActivity()) {
			
		}
	}

	private void checkLocalLanguage() {
		String countryCode = null;
		try {
			Locale current = Resources.getSystem().getConfiguration().locale;
			countryCode = current.getCountry();
		} catch (Exception e) {
			Logger.e(e);
		}
		
		// Pay mode is on only when the system locale's country is "TW". If it can't be read,
		// countryCode stays null and both flags become false.
		AppConfig.payEnabledFlag = countryCode != null && "TW".equals(countryCode);
		PayConfig.taiwanMode = AppConfig.payEnabledFlag;
	}

	public boolean isInChangduActivityGroup() {
		return isInChangduActivityGroup(getParent());
	}

	public boolean isInChangduActivityGroup(Activity activity) {
		return activity != null && activity instanceof Changdu;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("systemSet", SavePower.getSystemSet());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public int getSystemScreenLight() {
		return systemScreenLight;
	}

	public void setSystemScreenLight(int systemScreenLight) {
		BaseActivity.systemScreenLight = systemScreenLight;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	public boolean isEnable() {
		return isEnable;
	}

	/**
	 * Marks the app as left when it is in the background, the screen is locked or a call has rung
	 * since the last resume; with a bound mode service and a background app it also calls
	 * applyModeFlags(this, true, false).
	 */
	final void resumeOrgSet(boolean isServiceBound) {
		if(phoneListeren == null) {
			phoneListeren = new CallStateListener();
		}
		if (!ActivityStack.isAppForeground() || AppHelper.isScreenLocked() || phoneListeren.getRinging()) {
			resetPreferences();
		}
		if (isServiceBound) {
			if(!ActivityStack.isAppForeground()) {
				SavePower.getInstance().applyModeFlags(this, true, false);
			}
		}
	}

	/**
	 * Same check as the handler in onPause: a BoolMessage runs resumeOrgSet with its value, and an
	 * empty message only does the left-the-app check.
	 */
	protected Handler slHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.obj != null) {
				BoolMessage boolObj = (BoolMessage) msg.obj;
				resumeOrgSet(boolObj.value);
			} else {
				if (phoneListeren == null) {
					phoneListeren = new CallStateListener();
				}
				if (!ActivityStack.isAppForeground() || AppHelper.isScreenLocked() || phoneListeren.getRinging()) {
					resetPreferences();
				}
			}
		}
	};

	@Override
	protected void onPause() {
		isEnable = false;
		super.onPause();

		EventTracker.pauseTracking(this);
		
		// The bookshelf keeps its waiting dialog across a pause; every other screen hides it,
		// which also clears isInteruptOperation.
		if (this.getActivityType() != ActivityType.bookshelf) {
			hideWaiting();
		}

		// From KitKat on, the foreground check runs 500 ms after the pause, so it sees the state
		// after the screen transition instead of during it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			resumeOrgSet (isbind);
		} else {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						BoolMessage boolMessage = (BoolMessage) msg.obj;
						resumeOrgSet(boolMessage.value);
					} else {
						if (phoneListeren == null) {
							phoneListeren = new CallStateListener();
						}
						if (!ActivityStack.isAppForeground() || AppHelper.isScreenLocked() || phoneListeren.getRinging()) {
							resetPreferences();
						}
					}
				}
			};
			// isbind is captured now because the block below sets it to false before the message
			// is handled.
			handler.sendMessageDelayed(handler.obtainMessage(0, new BoolMessage(isbind)), 500);
		}
		
		// Undoes the bind and receiver registration made in onResume for the low-battery case.
		if (isbind) {
			isbind = false;
			unbindService(conn);
			unregisterReceiver(this.mBatInfoReceiver);
		}

		// Activities started with CODE_ON_CALLBACK fire the top registered callback with a null
		// Bundle each time they pause.
		if(this.getIntent().getBooleanExtra("CODE_ON_CALLBACK", false)) {
			CallbackRegistry.getInstance().invokeTopCallback((Bundle) null);
		}

		if(isChildActivity()) {
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// keepProperties is set by setScreen for orientations 0 to 2; while it is true,
		// ContextCleaner is skipped.
		ReadSettings.getInstance().release();
		ActivityStack.getInstance().unregisterActivity(this);
		
		if(!keepProperties) {
			ContextCleaner.clean(this);
		}
	}

	@Override
	public void finish() {
		Activity parent = getParent();

		// Inside a Changdu group that can go back, finishing only pops the parent's stack and this
		// activity stays alive; BookStoreActivity is always finished for real.
		if (parent != null && parent instanceof Changdu
				&& AbstractActivityGroup.ActivityGroupHelper.canParentGoBack(this) && !(this instanceof BookStoreActivity)) {
			// 如果Parent可以回退，就回退Parent
			AbstractActivityGroup.ActivityGroupHelper.popParentActivity(this);
		} else {
			// When this is the last screen, app-wide state is cleared before the real finish: the
			// browser flag, ad updates, the entered/left state and the screen receiver.
			if( supposeExitChangdu()) {
				// 退出程序前清理状态
				isFromBrowser = false;
				AdUpdateManager.cancelUpdates();
				resetPreferences();
				
				unregistScreenChangeReceiver();
			}
			
			super.finish();
			
			exitAnimation();
		}
		
		Logger.debug("$$  finish activity: " + this.getClass().getSimpleName());
	}
	
	/**
	 * Bypasses the group pop, the exit cleanup and the exit animation in finish.
	 */
	public void finishBySuper()
	{
		super.finish();
	}

	protected void enterAnimation() {
		overridePendingTransition(com.fenlevel.pandreader.R.anim.in_from_right, com.fenlevel.pandreader.R.anim.hold);
	}

	protected void exitAnimation() {
		overridePendingTransition(com.fenlevel.pandreader.R.anim.hold, com.fenlevel.pandreader.R.anim.out_to_right);
	}

	public static class CallStateListener extends PhoneStateListener {
		/**
		 * Latches true on RINGING and stays true through OFFHOOK and IDLE; only resetRinging in
		 * onResume clears it, so a call at any point after a resume makes the app count as left.
		 */
		private boolean ringing = false;

		public boolean getRinging() {
			return ringing;
		}

		public void resetRinging() {
			ringing = false;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话接通中
			case TelephonyManager.CALL_STATE_IDLE: // 电话接听或者没接听，重归沉寂
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 正在响铃
				ringing = true;
				break;
			}
		}
	}

	protected ServiceConnection conn = new SettingServiceConnection(this);

	public void startBatteryListener() {
		try {
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		}
	}

	public void stopBatteryListener() {
		try {
			unregisterReceiver(mBatInfoReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mBatInfoReceiver = new BatteryLowReceiver(this);

	ModeClient client = new SettingCallback(this);

	private Handler mHandler = new Handler();

	/**
	 * get the waiting dialog
	 */
	public WaitingDialog getWaiting() {

		if (this.waiting == null) {
			this.waiting = new WaitingDialog(this);
		}
		return waiting;

	}

	/**
	 * show waiting dialog
	 */
	public void showWaiting(int tipMessageId) {

		// Most overloads do nothing while the dialog is already shown, so the first message and
		// cancelable setting stay in place.
		if (!getWaiting().isShowing()) {
			getWaiting().showMessage(tipMessageId);
		}

	}

	public void showWaiting(Runnable task) {
		// Unlike most overloads, it does not check isShowing before handing the task to the
		// dialog.
		getWaiting().showTask(task);
	}

	/**
	 * show waiting dialog with params
	 * 
	 * @param cancelable
	 * @param tipMessageId
	 */
	public void showWaiting(boolean cancelable, int tipMessageId) {

		if (!getWaiting().isShowing()) {
			getWaiting().setCancelable(cancelable).showMessage(tipMessageId);
		}

	}

	/**
	 * show waiting dialog with params
	 * 
	 * @param cancelable
	 * @param touchable
	 * @param tipMessageId
	 */
	public void showWaiting(boolean cancelable, boolean touchable, int tipMessageId) {

		if (!getWaiting().isShowing()) {
			getWaiting().setCancelable(cancelable).setTouchable(touchable).showMessage(tipMessageId);
		}

	}

	public void showWaiting(boolean cancelable, int tipMessageId, boolean isInteruptOperation) {
		// The interrupt flag is stored even when the dialog is already showing, so input can be
		// blocked without a new dialog.
		this.isInteruptOperation = isInteruptOperation;
		if (!getWaiting().isShowing()) {
			getWaiting().setCancelable(cancelable).showMessage(tipMessageId);
		}

	}

	public void showWaiting(int tipMessageId, boolean cancelalbe) {
		// Shows without the isShowing check, and sets the message through setMessage first.
		getWaiting().setMessage(tipMessageId).setCancelable(cancelalbe).showMessage(0);
	}

	/**
	 * hide waiting dialog
	 */
	public void hideWaiting() {

		// The interrupt flag is cleared only when a dialog was actually showing.
		if (getWaiting().isShowing()) {
			getWaiting().dismiss();
			isInteruptOperation = false;
		}

	}

	public boolean isWaiting() {
		return getWaiting().isShowing();
	}

	public void savePreferences() {
		Logger.info("$$ **** savePreferences ****");
		isCreated = false;
		// Also clears isCreated; resetPreferences runs its body only after a savePreferences call
		// since the last reset.
		mIsFromOtherApplication = FROM_APP;
	}

	public void resetPreferences() {
		Logger.info("$$ **** resetPreferences ****");
		// Guard makes repeated calls while already left a no-op, so the timer cancel and the
		// notification scheduling happen once for each time the app is left.
		if (mIsFromOtherApplication != FROM_OTHER) {
			mIsFromOtherApplication = FROM_OTHER;
			if (phoneListeren == null) {
				phoneListeren = new CallStateListener();
			}
			if (phoneListeren.getRinging()) {
				this.isPhoneCallIn = true;
			}
			EyestrainManager.cancelTimer();
			// The repeat notification is scheduled only when the adapt config does not disable
			// system push.
			if (!AdaptConfig.getInstance().isNoSysPushEnabled()) {
				RepeatNotificationScheduler.scheduleRepeatNotification();
			}
		}
	}

	protected void showAddBookmarkView(final String filepath, final String filename, final long pos, final float progress, final int fileType) {
		showAddBookmarkView(filepath, filename, pos, progress, fileType, null);
	}
	
	protected void showAddBookmarkView(final String filepath, final String filename, final long pos, final float progress, final int fileType , final Callback<Integer> callback) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
		builder.setTitle(R.string.add_book_mark);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(AppHelper.dipToPxInt(5), AppHelper.dipToPxInt(10), AppHelper.dipToPxInt(5), AppHelper.dipToPxInt(10));
		final EditText editText = new EditText(this);
		editText.setBackgroundResource(R.drawable.search_word);
		editText.setTextColor(getResources().getColor(R.color.common_red));
		editText.setTextSize(18f);
		editText.setGravity(Gravity.CENTER);
		editText.setMaxLines(3);
		linearLayout.addView(editText);
		builder.setView(linearLayout);
		builder.setPositiveButton(R.string.common_btn_confirm, new BookmarkClickListener(this, editText, filepath, pos, progress, fileType, callback));
		builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		builder.show();

		// The suggested name is filled in after the dialog is shown, with the cursor at its end;
		// an empty or null name leaves the field blank.
		if (!TextUtils.isEmpty(filename)) {
			editText.setText(filename);
			editText.setSelection(filename.length());
		}
	}

	protected int addBookmark(String filepath, String filename, long pos, float progress, int fileType) {
		BookMarkStore store = BookDatabase.getBookMarkStore();
		int result = ADD_BOOKMARK_NONE;
		try {
			BookMark bm = new BookMark();
			bm.setLocation(pos);
			bm.setContent(filename);
			// Progress is a fraction, scaled to a whole percent and truncated, for example 0.456f
			// becomes 45.
			bm.setProgress((int) (progress * 100));
			bm.setTime(System.currentTimeMillis());
			// fileType is stored as both the chapter index and the type, and filepath as both the
			// book name and the absolute path.
			bm.setChapterIndex(fileType);
			bm.setType(fileType);
			bm.setBookName(filepath);
			bm.setAbsolutePath(filepath);

			// When existsChapter returns false, only the already-exists toast is shown and
			// ADD_BOOKMARK_NONE is returned; a failed insert or any exception returns
			// ADD_BOOKMARK_FAIL.
			if (!store.existsChapter(filepath, pos, fileType)) {
				ToastUtil.show(R.string.textBrowser_label_bookMarkExistAlready, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else if (store.insertMark(bm)) {
				ToastUtil.show(R.string.textBrowser_label_addSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
				result = ADD_BOOKMARK_SUCCESS;
			} else {
				ToastUtil.show(R.string.textBrowser_label_addFail, Gravity.CENTER, Toast.LENGTH_SHORT);
				result = ADD_BOOKMARK_FAIL;
			}
		} catch (Exception e) {
			Logger.e(e);
			result = ADD_BOOKMARK_FAIL;
		}
		return result;
	}
	
	protected int addBookmark(String filepath, String filename, long pos, float progress, int fileType , int bookType) {
		BookMarkStore store = BookDatabase.getBookMarkStore();
		int result = ADD_BOOKMARK_NONE;
		try {
			BookMark bm = new BookMark();
			bm.setLocation(pos);
			bm.setContent(filename);
			bm.setProgress((int) (progress * 100));
			bm.setTime(System.currentTimeMillis());
			bm.setChapterIndex(fileType);
			bm.setType(fileType);
			// Same as the overload above, but bookType is also stored as the bookmark status.
			bm.setStatus(bookType);
			bm.setBookName(filepath);
			bm.setAbsolutePath(filepath);

			if (!store.existsChapter(filepath, pos, fileType)) {
				ToastUtil.show(R.string.textBrowser_label_bookMarkExistAlready, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else if (store.insertMark(bm)) {
				ToastUtil.show(R.string.textBrowser_label_addSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
				result = ADD_BOOKMARK_SUCCESS;
			} else {
				ToastUtil.show(R.string.textBrowser_label_addFail, Gravity.CENTER, Toast.LENGTH_SHORT);
				result = ADD_BOOKMARK_FAIL;
			}
		} catch (Exception e) {
			Logger.e(e);
			result = ADD_BOOKMARK_FAIL;
		}
		return result;
	}

	protected boolean hasBookMark(String filepath, long pos, int fileType) {
		BookMarkStore store = BookDatabase.getBookMarkStore();
		boolean result = false;
		try {
			// A lookup error is logged and reported as no bookmark.
			result = store.existsAt(filepath, pos, fileType);
		} catch (Exception e) {
			Logger.e(e);
		}
		return result;
	}

	/**
	 * 去掉书签
	 */
	protected boolean delectBookMark(String filepath, int fileType, String bookRemark, long pos, int codeindex, int state) {
		BookMarkStore bookMarkStore = BookDatabase.getBookMarkStore();
		boolean es;
		try {
			// null is passed as the second argument of deleteMark; any exception is logged and
			// reported as false.
			es = bookMarkStore.deleteMark(filepath, null, fileType, bookRemark, pos, codeindex, state);
		} catch (Exception e) {
			Logger.e(e);
			es = false;
		}
		return es;
	}

	protected boolean setScreen(int screen_set, boolean save) {
		boolean ret = false;
		keepProperties = false;
		Configuration cfg = getResources().getConfiguration();
		int orientation = cfg.orientation;
		// 0 asks for portrait, 1 for landscape and 2 for unspecified; any other value leaves the
		// orientation and keepProperties false but is still stored in screen_set.
		switch (screen_set) {
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			keepProperties = true;

			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			keepProperties = true;

			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			keepProperties = true;

			break;
		}
		this.screen_set = screen_set;

		// Persisting is optional here; the single-argument setScreen always saves.
		if (save) {
			ReadSettings.getInstance().saveScreenSet(screen_set);
		}

		return ret;
	}

	public boolean setScreen(int screen_set) {
		boolean ret = false;
		keepProperties = false;
		switch (screen_set) {
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			keepProperties = true;

			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			keepProperties = true;

			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			keepProperties = true;

			break;
		}
		this.screen_set = screen_set;

		ReadSettings.getInstance().saveScreenSet(screen_set);

		return ret;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 正在加载按钮不可用
		if (isInteruptOperation) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	public void disableFlingExit() {
		isFilingExitEnable = false;
	}
	
	
	/**
	 * 是否启用快速滑动后结束的功能
	 */
	public boolean isNeedExcuteFlingExit() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Order matters: an interrupting wait blocks everything, then the fling detector may take
		// the event unless disableFlingExit was called, and only then does normal dispatch run.
		if (isInteruptOperation) {
			// 正在加载按钮不可用
			return true;
		} else if (isFilingExitEnable && flingExitDetector.handleTouch(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * 判断是否退出了整个程序
	 */
	public boolean supposeExitChangdu() {
		// True only for the last registered screen when no bookshelf is open and this is not the
		// bookshelf, for example a lone reader opened from another app.
		return ActivityStack.getInstance().getActivityCount() <= 1
				&& !ActivityStack.getInstance().hasActivity(new BookshelfActivityFilter(this))
				&& !isMainActivity();
	}

	/**
	 * 是否为首页
	 */
	public boolean isMainActivity() {
		return this instanceof BookShelfActivity;
	}

	/** 当前的Activity是否属于一个ActivityGroup */
	public boolean isChildActivity() {
		return null != getParent();
	}
	
	/** 如果是ChildActivity，就返回其Parent Activity，否则返回SelfActivity */
	public Activity getParentOrSelfActivity() {
		return isChildActivity() ? getParent() : this;
	}

	public void unregistScreenChangeReceiver() {
		// Failures from unregisterReceiver are logged and the flag is still cleared.
		if (mIsRegistScreenChangeReiver) {
			try {
				unregisterReceiver(screenChangeReceiver);
			} catch (Throwable e) {
				Logger.e(e);
			}
			mIsRegistScreenChangeReiver = false;
		}
	}

	public void registScreenChangeReceiver() {
		if (!mIsRegistScreenChangeReiver) {
			// The flag is set before registering, so a failed registration still counts as
			// registered and is not retried.
			mIsRegistScreenChangeReiver = true;

			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(screenChangeReceiver, filter);
			} catch (Throwable e) {
				Logger.e(e);
			}

		}
	}

	private final BroadcastReceiver screenChangeReceiver = new ScreenStateReceiver(this);

	private void resetTextTempState() {
		// The temporary text state is dropped when some text-type reader is in the stack and this
		// activity is not TextViewerActivity.
		if(null != ActivityStack.getInstance().findActivity(new TextViewActivityFilter(this)) && !(this instanceof TextViewerActivity)) {
			TextViewerActivity.tempTextState = null;
		}
	}

	public void onDownloadComplete(final DownloadData downloadData) {
		// A null download only shows the download-end toast; otherwise a dialog shows the
		// formatted name and type, and its buttons go to the delete and shelf-refresh listeners.
		if (downloadData != null) {
			DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
			builder.setTitle(R.string.title_download_end);
			ScrollView sv = new ScrollView(this);
			TextView cnTv = new TextView(this);
			cnTv.setTextColor(getResources().getColor(R.color.common_black));
			cnTv.setTextSize(20);
			cnTv.setPadding(10, 10, 10, 10);
			cnTv.setText(DownloadHelper.formatDownloadEnd(downloadData.getDisplayName(),downloadData.getType()));
			cnTv.setScrollContainer(true);
			sv.addView(cnTv);
			builder.setView(sv);
			builder.setPositiveButton(R.string.btn_yes_download_end, new DownloadDeleteClickListener(this, downloadData));
			builder.setNegativeButton(R.string.btn_no_download_end, new ShelfRefreshClickListener(this));
			builder.show();
		} else {
			ToastUtil.show(R.string.title_download_end);
		}

	}

	public void onDownloadComplete_book(final DownloadData downloadData) {
		if (downloadData != null) {
			BookDataStore bookDataStore = BookDatabase.getInstance();
			// replaceAll treats "umd" as a regex and replaces every match in the whole path, for
			// example /books/a.umd becomes /books/a.ndl; a path without "umd" stays the same and
			// the migration below is skipped.
			String ndlfile = downloadData.getFilePath().replaceAll("umd", "ndl");
			File file = new File(ndlfile);
			File file2 = new File(downloadData.getFilePath());
			// Migration runs only when a different .ndl file exists: the shelf entry is moved when
			// the alias is on the shelf and the new file exists, the cached cover is renamed, then
			// the .ndl book is deleted.
			if (!ndlfile.equals(downloadData.getFilePath()) && file.exists()) {
				if (BookDatabase.getShelfDatabase().findByBookId(downloadData.getAlias()) != null && file2.exists()) {
					updateCover(file, file2);
				}
				// A cover cached under the .ndl path is renamed to the new file's cover path, so
				// the shelf keeps its picture.
				String path = BookFileUtil.getCoverCachePath(ndlfile);
				String filepath = BookFileUtil.getCoverCachePath(downloadData.getFilePath());
				if (path != null) {
					if (new File(path).exists()) {
						new File(path).renameTo(new File(filepath));
					}
				}
				deleteNdlBook(file);
			}
			DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
			builder.setTitle(R.string.title_download_end);

			ScrollView sv = new ScrollView(this);
			TextView cnTv = new TextView(this);
			cnTv.setTextColor(getResources().getColor(R.color.common_black));
			cnTv.setTextSize(20);
			cnTv.setPadding(10, 10, 10, 10);
			cnTv.setText(DownloadHelper.formatDownloadEnd(downloadData.getDisplayName(),downloadData.getType()));
			cnTv.setScrollContainer(true);
			sv.addView(cnTv);
			builder.setView(sv);
			builder.setPositiveButton(R.string.btn_yes_download_end, new DownloadDeleteRetryClickListener(this, downloadData));
			builder.setNegativeButton(R.string.btn_no_download_end, new ShelfRefreshDialogListener(this));
			builder.show();
		} else {
			ToastUtil.show(R.string.title_download_end);
		}

	}

	public boolean canClickBack() {
		return canClickBack(click_interval_time);
	}

	public boolean canClickBack(long clickIntervalTime) {
		long currentTime = System.currentTimeMillis();
		// The timestamp is updated even when the click is refused, so rapid taps keep being
		// refused; with calls at 1000, 1200 and 1600 ms and a 300 ms gap, the second returns false
		// (200) and the third true (400).
		boolean flag = (currentTime - lastClickTime) > clickIntervalTime ? true : false;
		lastClickTime = currentTime;
		return flag;
	}

	private void deleteNdlBook(File file) {
		BookNameBinder.deleteBook(new BookshelfItem(file.getAbsolutePath()), BookDatabase.getBookMarkStore(),
				BookDatabase.getInstance(), true);
	}

	private void updateCover(File ndlFile, File file) {
		BookShelfDatabase bookDb = BookDatabase.getShelfDatabase();
		if (bookDb != null) {
			bookDb.updateCover("", file.getAbsolutePath());
			BookshelfItem item = bookDb.findByPath(ndlFile.getAbsolutePath());
			if (item != null) {
				// The shelf item found under the .ndl path is re-pointed to the downloaded file
				// and saved under that new path.
				item.path = file.getAbsolutePath();
				bookDb.saveItemForPath(file.getAbsolutePath(), item);
			}
		}
	}
}
