/*
 * Runs the app's home screen: it hosts the shelf, store and last-read tabs as child activities, a
 * sliding side menu with the user profile header, a floating overlay button and the startup
 * splash. onCreate sets the window theme and flags, then either builds the tabs at once by sending
 * MSG_INIT_TABS (restored state or push launch) or shows the splash and posts a start message to
 * startHandler. initTabsAndMenu builds the TabGroup and menu header. User data from network
 * callbacks flows into applyUserInfo, which fills the header, coin counts and red points. Static
 * fields (instance, editMode, tabBarHidden, activityThemeHolder) let child activities drive the
 * tab bar through static helpers, and helper listeners and handlers are built with this activity
 * as their argument.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.ClickTimestamps;
import com.tormelin.EventTracker;
import com.tormelin.FeedbackManager;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.FetchCountTask;
import com.tormelin.bookshelf.SuspendingView;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.changdulib.parser.ndb.NdbCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UninstalledObserver;
import com.tormelin.common.WindowUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.priority.ExecutorRegistry;
import com.tormelin.common.priority.PriorityExecutors;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.sliding.SlidingPaneLayout;
import com.tormelin.common.widget.sliding.StyleSlidingPaneLayout;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.favorite.BookMarkDetailActivity;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.FlingExitDetector;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.home.newmenu.HeadMenuLinearLayout;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.push.NewMessageListener;
import com.tormelin.setting.SettingAll;
import com.tormelin.tips.Tip;
import com.tormelin.tips.TipFactory;
import com.tormelin.tips.TipType;
import com.tormelin.m.UpdateChecker;
import com.tormelin.m.UpdatePrefs;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.thirdpart.HotWordCache;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.SessionUtils;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.login.LoginTask;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfigManager;
import com.ralmetix.app.PayInfoManager;
import com.ralmetix.protocol.base.PayConfig;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.model.SDKProperties;
import com.fenlevel.pandreader.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;

public class Changdu extends AbstractActivityGroup implements HeadGridLinearLayout.OnMenuClickListener, NewMessageListener {
    /**
     * Tab indexes used with tabGroup. TAB_LAST is disabled in initTabsAndMenu, and onCreate maps a
     * saved TAB_LAST back to TAB_SHELF, so startup never selects it.
     */
    private static final int TAB_SHELF = 0;
    private static final int TAB_STORE = 1;
    private static final int TAB_LAST = 2;

    /**
     * what-codes handled by handleMessage. MSG_USER_INFO has the same value as
     * REQUEST_META_DETAIL, but one is a Handler message code and the other an activity request
     * code, so they never meet.
     */
    private static final int MSG_INIT_TABS = 1100;
    private static final int MSG_SELECT_SHELF = 1101;
    private static final int MSG_CLOSE_PANE = 1102;
    private static final int MSG_SHOW_GUIDE = 1103;
    private static final int MSG_LOGOUT = 1104;
    private static final int MSG_REFRESH_TABS = 1105;
    private static final int MSG_USER_INFO = 1000;
    private static final int REQUEST_META_DETAIL = 1000;
    private static final int REQUEST_USER_EDIT = 9;

    public static final String INTENT_URL_KEY = "intent_url";
    /**
     * Message codes sent to avatarHandler: the delayed refresh comes from scheduleAvatarRetry and
     * the menu-ready signal from the end of initTabsAndMenu.
     */
    private static final int MSG_DELAYED_REFRESH = 10000;
    private static final int MSG_MENU_READY = 10001;
    public static final String BOOK_SHOP_TARGET = "BOOK_SHOP";
    public static final String ACCOUNT_KEY = "account";
    public static final String LAST_VERSION_URL_KEY = "lastVersionUrl";

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_TEN = 10;
    public static final int VALUE_TWENTY_THREE = 23;
    public static final int VALUE_110 = 110;
    public static final int VALUE_THREE = 3;
    public static final int CODE_8701 = 8701;
    public static final int DELAY_2000_MS = 2000;
    public static final int VALUE_ZERO = 0;
    public static final int FLAG_ONE = 1;
    public static final int VALUE_TWO_ALT = 2;
    public static final int CODE_3310 = 3310;
    public static final int CODE_3311 = 3311;
    public static final int STATE_ONE = 1;
    /**
     * Request code for every UserLoginActivity launch. onActivityResult has no branch for it, so
     * its results go to super.onActivityResult.
     */
    public static final int REQUEST_LOGIN = 1100;

    static final String TAG = Changdu.class.getSimpleName();

    /**
     * Static, so it outlives the instance. It is read from the saved bundle, skips the splash when
     * true and blocks the shelf guide in PullListener. onDestroy resets it.
     */
    public static boolean restoredFromState = false;
    public static TextView titleText = null;

    /**
     * Set in onCreate and cleared in onDestroy. refreshUserStatic and initHeadMenu do nothing
     * while it is null.
     */
    public static Changdu instance = null;

    public static String ALREADY_CREATED_KEY = "changdu_already_created";
    private static String TAB_INDEX_KEY = "tab_index";
    private static String MSG_COUNT_KEY = "cur_msg_count";

    public static boolean pendingFlag = false;
    public static boolean defaultFlag = true;
    /**
     * Holds the action-bar handle only on smart-bar devices. The other branch of onCreate nulls
     * it, and every action-bar path (menu refresh, tiny tab bar, edit mode) tests it for null.
     */
    private static Object activityThemeHolder = null;

    /**
     * Static flags read by updateMenuItem. They change only when activityThemeHolder is non-null,
     * in setTabVisibility and setTabHidden.
     */
    private static boolean editMode = false;
    private static boolean tabBarHidden = false;

    /**
     * Relative to the external storage root. ensureCoverFile creates this marker file.
     */
    public static String COVER_NOMEDIA_PATH = "Pandread/covers/.nomedia";

    public static final String EXTRA_FROM_GUIDE = "from_guide";
    public static boolean adChecked = false;

    private StyleSlidingPaneLayout slidingPane;

    TabGroup tabGroup;
    TextView giftCoinText;
    TextView addNumText;
    private ImageView vipCrown1, vipCrown2, vipSun1, vipSun2, vipMonth1, vipMonth2, vipStar1,
            vipStar2;
    LinearLayout vipStarLayout;
    private ImageView signPointIcon;
    Bitmap avatarBitmap;

    /**
     * Filled by loadAvatarBitmaps, which MSG_INIT_TABS runs before initTabsAndMenu. Any avatar
     * sizing or scaling before that point would dereference null.
     */
    ScreenSize avatarBitmapSize, editIconBitmap;
    View panelNameView;
    int stateCode;
    int contentWidth;
    DrawableLoader imageLoader;
    boolean slidingEnabledFlag;

    /**
     * Coin animation state: targets are set by animateCoinGift and animateChangduCoin, and alpha
     * is reset by showCoinAddAnimation to run from 0 up to coinAlphaMax 255.
     */
    int coinTarget, changduCoinTarget, coinAlpha = 0, coinAlphaMax = 255;
    ProtocolData.UserSignResponse signResponse;
    boolean showFullScreen;

    NetRequestHandler requestManager;

    long startTime;
    private boolean restoredState;
    /**
     * Time of the last back press that showed the exit toast. handleBackPress compares it against
     * a 2000 ms window, and 0 means no pending press.
     */
    private long lastBackTime;
    private PandaPlugin guideHelper;
    volatile AdvManager pageLoader;

    private FlingExitDetector touchHandler;
    
    private boolean hasUpdate;
    /**
     * Caps scheduleAvatarRetry at three delayed refreshes. ensureSession sets it straight to 3
     * once a user exists, which stops further retries.
     */
    private int avatarRetryCount;
    private boolean hasVersionNotice;

    private LinearLayout menuAddLayout;
    private UpdateChecker sessionHelper;
    private View menuHeaderView;
    ImageView avatarView;
    private LinearLayout loginShowLayout;
	TextView nameText;
    TextView nameTipText;
    View userPanel;
    private View changduCoinView, giftCoinView;
    TextView changduCoinText;
    private HeadMenuLinearLayout headMenuLayout;
    HeadGridLinearLayout headGridLayout;

    ImageView[] vipIcons;

    LinearLayout floatLayout;
    TextView floatText;
    Timer scheduleTimer, coinAddTimer;

    /**
     * URL to open in the store tab, taken from the intent extra or from openUrl.
     * openBookStoreOrShelf consumes it and sets it back to null.
     */
    String pendingUrl = null;
    boolean openedFromIntent = false;
    /**
     * Starts from the "lastVisitPage" setting and is overridden by saved state. It also serves as
     * the base stack id and is saved in onSaveInstanceState.
     */
    int lastTabIndex = TAB_SHELF;
    int unknownStateCode = -9874;
    /**
     * When true, a back key-down bypasses the splash check and all child handling and goes
     * straight to handleBackPress. Touches are also allowed while the splash is visible.
     */
    boolean exitOnBack = false;
    boolean userLoggedIn = false;

    private boolean showBookStoreOnce = false;
    private boolean hasNewMessage = false;
    boolean hasNewComment = false;
    private boolean needSignIn = false;

    /**
     * Unread-message baseline persisted through saveUnreadCount. refreshMessageRedPoint shows the
     * badge only when the database count rises above it.
     */
    private int unreadCount = 0;
    private boolean firstLaunch = true;
    private boolean dataInitialized = false;
    /**
     * Content container returned by createContentContainer. It stays null until initTabsAndMenu
     * finds R.id.panel_shell.
     */
    private ViewGroup panelShell;
    private SuspendingView suspendingView = null;
    private WindowManager windowManager = null;
    /**
     * Overlay mode checked in onResume: 1 shows the sign overlay, and 2 refreshes download status
     * when the chat overlay is visible. Values above 0 allow the chat overlay when the sign
     * overlay is off.
     */
    int suspendState = 0;

    /**
     * True unless onResume has just served a one-shot shop or shelf jump. onPageSwitch re-syncs
     * the selected tab only while it is true.
     */
    private boolean navigationLock = true;
    /**
     * Each helper receives this activity at field initialisation, so all of them exist before
     * onCreate runs. The handlers are created on the thread that constructs the activity.
     */
    private View.OnClickListener suspendClickListener = new ChatClickListener(this);
    private FlingExitDetector.FlingExitCallback touchCallback = new FlingExitListener(this);        
    AdvManager.OnCloseListener loaderCallback = new ShelfGuideListener(this);
    private PandaPlugin.PandaAdvCallback guideCallback = new PandaAdListener(this);    
    AdvManager.OnAdClickListener tabChangeCallback = new HomeDownloadCallback(this);
    AdvManager.OnUrlListener tabPageCallback = new HomeUrlClickListener(this);    
    private Handler startHandler = new HomeCreateFileHandler(this);
    Handler mainHandler = new HomeUiHandler(this);
    Handler delayHandler = new HomeLoadedHandler(this);
    
	private SlidingPaneLayout.PanelSlideListener panelSlideListener = new MenuPanelListener(this);
    private GuideManager.GuideCallback guideListener = new ShelfGuideDismissCallback(this);
    private Handler avatarHandler = new MainHandler(this);
    private TabGroup.OnTabChangeListener tabListener = new MainTabChangeListener(this);
    private TabGroup.OnTabClickAgainListener tabClickAgainListener = new MainTabSelectListener(this);
    private LoadCallback<ProtocolData.GetUserInfoResponse> userInfoCallback = new UserInfoPullListener(this);
    private View.OnClickListener userClickListener = new UserCenterClickListener(this);
    private LoadCallback<ProtocolData.TopicQuickResponse> topicCallback = new TopicQuickPullListener(this);
    
    Handler msgHandler = new CountdownHandler(this);
    Handler readyHandler = new FadeHandler(this);
    Handler exitHandler = new CounterHandler(this);

    /**
     * Shared bitmap cache. onDestroy recycles it and nulls the field, so showImageView checks it
     * for null.
     */
    BitmapDrawableCache styleCache = BitmapDrawableCache.getInstance();
    Timer coinTimer;

    /**
     * The options menu is only an alternate tab bar. updateMenuItem decides which items show, each
     * time the menu is prepared.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_meizu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Falls back to the shelf index while tabGroup has not been built yet.
        int pageIndex = tabGroup != null ? tabGroup.getSelectedTabIndex() : TAB_SHELF;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            updateMenuItem(menuItem, pageIndex);

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Tab actions are visible outside edit mode and edit actions only inside it, and a hidden tab
     * bar hides everything. For example, with editMode true and the store selected, the shelf,
     * store and last-read items hide, and the four edit items show with icons chosen by
     * updateEditMenuIcon. The current tab's icon uses its "_on" drawable.
     */
    private void updateMenuItem(MenuItem menuItem, int pageIndex) {
        if (tabBarHidden) {
            menuItem.setVisible(false);
            return;
        }

        switch (menuItem.getItemId()) {
        case R.id.action_book_shelf:
            menuItem.setIcon(pageIndex == TAB_SHELF ? R.drawable.ic_meizu_shelf_on : R.drawable.ic_meizu_shelf);
            menuItem.setVisible(!editMode);
            return;
        case R.id.action_book_store:
            menuItem.setIcon(pageIndex == TAB_STORE ? R.drawable.ic_meizu_shop_on : R.drawable.ic_meizu_shop);
            menuItem.setVisible(!editMode);
            return;
        case R.id.action_last_read:
            menuItem.setVisible(!editMode);
            return;
        case R.id.action_edit_select_all: {
            menuItem.setVisible(editMode);
            updateEditMenuIcon(menuItem, R.drawable.btn_edit_sel, R.drawable.btn_edit_sel_disable);
            return;
        }
        case R.id.action_edit_detail: {
            menuItem.setVisible(editMode);
            updateEditMenuIcon(menuItem, R.drawable.edit_detail, R.drawable.edit_detail_disable);
            return;
        }
        case R.id.action_edit_move: {
            menuItem.setVisible(editMode);
            updateEditMenuIcon(menuItem, R.drawable.move_files, R.drawable.move_files_disable);
            return;
        }
        case R.id.action_edit_del: {
            menuItem.setVisible(editMode);
            updateEditMenuIcon(menuItem, R.drawable.delete_files, R.drawable.delete_files_disable);
            return;
        }
        default:
            break;
        }
    }

    /**
     * The detail action is enabled only when the shelf allows renaming the selection, and every
     * other edit action needs any selection. The icon is left alone when edit mode is off or the
     * current child is not a BookShelfActivity.
     */
    public void updateEditMenuIcon(MenuItem item, int enableRes, int disableRes) {
        if (!editMode) return;
        
        Activity current = this.getCurrentActivity();
        if (current instanceof BookShelfActivity) {
            BookShelfActivity shelf = (BookShelfActivity) current;
            if (item.getItemId() == R.id.action_edit_detail) {
                item.setIcon(shelf.canRenameSelection() ? enableRes : disableRes);
            } else {
                item.setIcon(shelf.hasSelection() ? enableRes : disableRes);
            }
        }
    }

    /**
     * Returns true only when onCreate kept an action-bar handle, that is, on smart-bar devices.
     */
    public static boolean hasAccountSession() {
        return activityThemeHolder != null;
    }

    /**
     * Menu taps act as tab switches or shelf edit commands. Every handled branch returns true so
     * the framework does no further processing.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tabs do not exist yet, so the tap is consumed without acting.
        if (tabGroup == null) return true;
        
        // An open side pane takes priority: the tap only closes it, and the chosen action is
        // dropped.
        if (slidingPane != null && slidingPane.isOpen()) {
            slidingPane.closePane();
            return true;
        }
        
        switch (item.getItemId()) {
        case R.id.action_book_shelf: 
            tabGroup.setSelectedTabIndex(TAB_SHELF);
            // Rebuilds the menu so the selected-tab icons in updateMenuItem reflect the new index.
            WindowUtil.refreshOptionsMenu(getWindow());
            return true;
        case R.id.action_book_store:
            tabGroup.setSelectedTabIndex(TAB_STORE);
            WindowUtil.refreshOptionsMenu(getWindow());
            return true;
        case R.id.action_last_read:
            tabGroup.setSelectedTabIndex(TAB_LAST);
            WindowUtil.refreshOptionsMenu(getWindow());
            return true;
        case R.id.action_edit_select_all: {
            // Edit commands reach the shelf only when its panel is not busy. Otherwise the tap is
            // still consumed, but nothing happens.
            if ((this.getCurrentActivity() instanceof BookShelfActivity)
                    && !(((BookShelfActivity) this.getCurrentActivity()).isPanelBusy())) {
                ((BookShelfActivity) this.getCurrentActivity()).toggleSelectAll();
            }
            return true;
        }
        case R.id.action_edit_detail: {
            if ((this.getCurrentActivity() instanceof BookShelfActivity)
                    && !(((BookShelfActivity) this.getCurrentActivity()).isPanelBusy())) {
                ((BookShelfActivity) this.getCurrentActivity()).editSelectedBook();
            }
            return true;
        }
        case R.id.action_edit_move: {
            if ((this.getCurrentActivity() instanceof BookShelfActivity)
                    && !(((BookShelfActivity) this.getCurrentActivity()).isPanelBusy())) {
                ((BookShelfActivity) this.getCurrentActivity()).moveSelectedBooks();
            }
            return true;
        }
        case R.id.action_edit_del: {
            if ((this.getCurrentActivity() instanceof BookShelfActivity)
                    && !(((BookShelfActivity) this.getCurrentActivity()).isPanelBusy())) {
                ((BookShelfActivity) this.getCurrentActivity()).showDeleteConfirm();
            }
            return true;
        }
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Order matters here: the theme and window flags are applied before super.onCreate and
     * setContentView. The launch-flag check can finish the activity before any content is built.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Smart-bar devices keep a split, overlaid action bar that stands in for the tab bar. The
        // theme is set before super.onCreate so it applies to the window.
        if (WindowUtil.isSmartBarDevice()) {
            setTheme(android.R.style.Theme_DeviceDefault);
            activityThemeHolder = WindowUtil.getActionBar(this);
            WindowUtil.setBarVisible(activityThemeHolder, true);
            WindowUtil.setBarOverlay(activityThemeHolder, true);
            WindowUtil.setBarSplit(activityThemeHolder, true);            
        } else {
            setTheme(android.R.style.Theme_Black_NoTitleBar);
            // On other devices the action bar is hidden and the handle dropped. This turns off
            // every activityThemeHolder-dependent path.
            activityThemeHolder = WindowUtil.getActionBar(this);            
            if (activityThemeHolder != null) {
                WindowUtil.hideActionBar(activityThemeHolder);
                activityThemeHolder = null;
            }
        }

        // The unread baseline is loaded before any badge refresh compares against it.
        unreadCount = loadUnreadCount();
        touchHandler = new FlingExitDetector(this, touchCallback);
        startTime = System.currentTimeMillis();
        // onAccountReady later stores the elapsed time since this moment in
        // ClickTimestamps.secondTimestamp.
        ClickTimestamps.firstTimestamp = startTime;
        lastBackTime = 0;
        instance = this;

        AppHelper.hideNavigationForModels(getWindow().getDecorView());
        // All four flags depend only on whether R.string.version is empty. If it is empty,
        // hasUpdate is false, hasVersionNotice and versionEmpty are true, and fullscreen is off.
        // If it is not empty, fullscreen is used unless BookFileUtil reports the status bar as
        // shown.
        hasUpdate = !StringUtil.isEmpty(getString(R.string.version));
        hasVersionNotice = StringUtil.isEmpty(getString(R.string.version));
        boolean versionEmpty = StringUtil.isEmpty(getString(R.string.version));
        showFullScreen = (!StringUtil.isEmpty(getString(R.string.version))) && !(BookFileUtil.isStatusBarShown(this));
        if (showFullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            // Setting FLAG_FORCE_NOT_FULLSCREEN with the FULLSCREEN mask clears fullscreen in the
            // same call.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        AppHelper.enableHardwareAcceleration(getWindow());

        super.onCreate(bundle);

        // checkLaunchFlags has already called finish when it returns true. Returning here avoids
        // building views for a dying activity.
        if (checkLaunchFlags()) {
            finish();
            return;
        }

        // When this is false, the store tab gets a red point and StartupRequestTask is posted.
        firstLaunch = AppHelper.isBookStoreOpenToday();
        pendingUrl = getIntent().getStringExtra(INTENT_URL_KEY);
        setContentView(R.layout.layout_shell);
        initSlidingPane();

        SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        lastTabIndex = prefs.getInt("lastVisitPage", TAB_SHELF);

        // A saved TAB_LAST becomes the shelf and is written back to "lastVisitPage", because the
        // last-read tab is disabled and cannot be restored.
        if (bundle != null) {
            restoredFromState = bundle.getBoolean(ALREADY_CREATED_KEY, false);
            lastTabIndex = bundle.getInt(TAB_INDEX_KEY);
            if (lastTabIndex == TAB_LAST) {
                lastTabIndex = TAB_SHELF;
                prefs.edit().putInt("lastVisitPage", TAB_SHELF).commit();
            }
            restoredState = true;
        }

        ImageView logoView = (ImageView) this.findViewById(R.id.image_logo);
        // getIdentifier returns 0 when no drawable has that name, so the logo keeps its layout
        // default. When the drawable exists, it fills the whole frame.
        int imageResId = getResources().getIdentifier("loading_logo", "drawable", this.getPackageName());
        if (imageResId > 0) {
            logoView.setImageResource(imageResId);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            logoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        ViewGroup loadingContainer = (ViewGroup) findViewById(R.id.loading);
        guideHelper = new PandaPlugin();
        // AdvManager drives the splash inside the loading container. It is hidden when the version
        // string is non-empty, while the static logo shows in that case.
        pageLoader = new AdvManager(this, loadingContainer);
        pageLoader.setCloseListener(loaderCallback);
        pageLoader.setHidden(!versionEmpty);
        findViewById(R.id.image_logo).setVisibility(versionEmpty ? View.INVISIBLE : View.VISIBLE);

        requestManager = new NetRequestHandler();
        imageLoader = new DrawableLoader();
        avatarRetryCount = 0;

        Bundle extras = getIntent().getExtras();
        boolean fromRabbitMq = false;
        if (extras != null) {
            fromRabbitMq = extras.getBoolean("isFromRabbitMq", false);
        }
        // A restored or push-started launch hides the splash and builds the tabs at once. A cold
        // launch shows the splash and hands off to startHandler after 100 ms.
        if (restoredFromState || fromRabbitMq) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            mainHandler.sendEmptyMessage(MSG_INIT_TABS);
        } else {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            startHandler.sendEmptyMessageDelayed(0, 100);
        }

        ensureCoverFile();
        // PullListener receives the inverse of versionEmpty. handleResponse passes it on to the
        // guide display.
        ZoneConfigManager.loadZoneConfig(requestManager, hasUpdate, new PullListener(!versionEmpty));
        updateCountryFlag();

        // Catching Error as well keeps a failing tracking or feedback call from aborting onCreate.
        try {
            EventTracker.startTracking(this);
            EventTracker.onSessionStart(this);
            FeedbackManager.syncReplies(this);
        } catch (Exception e) {            
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        applyRemoteUrlConfig();
        
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels a fixed notification id. logoutAndClear cancels the same id.
        nm.cancel(19819811);

        createSuspendingView();

        // The startup statistics URL carries the app version, SDK level and a root flag (1 or 0).
        // It is stored in ApplicationInit.startupStatUrl.
        NetWriter netWriter = new NetWriter();
        netWriter.append("softver", ApplicationInit.versionName);
        netWriter.append("sdkint", Build.VERSION.SDK_INT);
        netWriter.append("isroot", UninstalledObserver.hasRootPermission() ? 1 : 0);

        ApplicationInit.startupStatUrl = netWriter.url(50017);
        UninstalledObserver.startUninstalledObserver();

        // Posted to run on a later turn of the main loop, after onCreate returns.
        if (!firstLaunch) {
            new Handler().post(new StartupRequestTask(this));
        }

        initObleTec();
    }

    /**
     * Each MobclickAgent online parameter overrides its setting only when non-empty, and dependent
     * URLs are rebuilt from the new host. For example, an mpay value H gives paySdkUrl
     * "H/paysdk.ashx", while an empty value leaves every PayConfig field untouched.
     */
    private void applyRemoteUrlConfig() {
        String api = MobclickAgent.getConfigParams(this, "api_req_url");
        if (!TextUtils.isEmpty(api)) {
            AppConfig.apiServerUrl = api;
        }
        
        String mpay = MobclickAgent.getConfigParams(this, "mpay_req_url");
        if (!TextUtils.isEmpty(mpay)) {
            PayConfig.payHost = mpay;
            PayConfig.paySdkUrl = PayConfig.payHost + "/paysdk.ashx";
            PayConfig.paySdkUrlFormat = PayConfig.payHost + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
        }

        String updateUrl = MobclickAgent.getConfigParams(this, "softupdate_req_url_new");
        if (!TextUtils.isEmpty(updateUrl)) {
            AppConfig.updateHost = updateUrl;
            AppConfig.bookUpdateUrl = AppConfig.updateHost + "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
        }
        
        String imgUrl = MobclickAgent.getConfigParams(this, "img_req_url");
        if (!TextUtils.isEmpty(imgUrl)) {
            AppConfig.imageHost = imgUrl;
            AppConfig.viaFlyApkUrl = AppConfig.imageHost + "/resource/ViaFly.apk";
            AppConfig.smileyZipUrl = AppConfig.imageHost + "/resource/smiley_image.zip";         
        }
        
        String feedback = MobclickAgent.getConfigParams(this, "feedback_url");
        if (!TextUtils.isEmpty(feedback)) {
            AppConfig.feedbackPageUrl = feedback;
        }
    }

    /**
     * Builds a floating overlay window that cannot take focus and is not touch-modal, so touches
     * outside it reach the activity. Its saved position comes from the "setting" prefs. The view
     * is hidden before it is added, so it does not flash on screen.
     */
    private void createSuspendingView() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
        wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_STARTING;
        wmLayoutParams.format = PixelFormat.RGBA_8888;
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int x = prefs.getInt("sign_suspending_view_x", -1);
        int y = prefs.getInt("sign_suspending_view_y", -1);
        if (x <= 0 || x <= 0) {
            // With no usable saved x (the default is -1), the overlay starts at the right edge,
            // three quarters of the way down. For example, a 1080x1920 display gives x 1080 and y
            // 1440. Unknown metrics fall back to 0,0.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels > 0 && dm.heightPixels > 0) {
                wmLayoutParams.x = dm.widthPixels;
                wmLayoutParams.y = dm.heightPixels * 3 / 4;
            } else {
                wmLayoutParams.x = 0;
                wmLayoutParams.y = 0;
            }
        } else {
            wmLayoutParams.x = x;
            wmLayoutParams.y = y;
        }
        wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        suspendingView = new SuspendingView(this, windowManager, wmLayoutParams);
        // The view id doubles as the mode marker: 1 means sign overlay and 2 means chat overlay.
        // onResume checks for id 2.
        suspendingView.setId(1);
        suspendingView.setOnClickListener(suspendClickListener);
        floatLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.float_layout, null);

        floatText = (TextView) floatLayout.findViewById(R.id.float_text);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        suspendingView.addView(floatLayout, params);
        hideSuspendingView();
        windowManager.addView(suspendingView, wmLayoutParams);
    }
    
    final void hideSuspendingView() {
        if (suspendingView != null) {
            suspendingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay in sign mode only when AppHelper enables it. It switches the background,
     * resets the id to 1 and hides the text label.
     */
    final void showSuspendingView() {
        if (suspendingView != null && AppHelper.isSuspendingSignShown()) {
            floatLayout.setBackgroundResource(R.drawable.sign_01);
            suspendingView.setVisibility(View.VISIBLE);
            suspendingView.setId(1);
            if (floatText != null) {
                floatText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The chat overlay needs both chat checks to pass. After switching to id 2, it refreshes the
     * download status.
     */
    final void showChatSuspendingView() {
        if (suspendingView != null && floatLayout != null && AppHelper.isChatSuspendShown(false)  && AppHelper.isChatSuspendShown(true)) {
            suspendingView.setVisibility(View.VISIBLE);
            suspendingView.setId(2);
            floatLayout.setBackgroundResource(R.drawable.shelf_chat_icon);
            refreshDownloadStatus();
        }
    }

    /**
     * Runs DownloadStatusTask only when DownloadHelper reports a network. Otherwise it does
     * nothing.
     */
    private void refreshDownloadStatus() {
        if (DownloadHelper.isNetworkAvailable()) {
            new DownloadStatusTask(this).execute();
        }
    }

    /**
     * Defers OpenUrlRunnable to a later turn of the main loop through a new Handler.
     */
    protected void hasActivityOnStack(final String activityName) {
        new Handler().post(new OpenUrlRunnable(this, activityName));
    }

    /**
     * Payment flags are on only for country "TW". If the configuration call throws
     * RemoteException, the country stays "" and both flags are false.
     */
    private void updateCountryFlag() {
        String country = "";
        try {
            country = ActivityManagerNative.getDefault().getConfiguration().locale.getCountry();
        } catch (RemoteException e) {            
            Logger.e(e);
        }
        AppConfig.payEnabledFlag = "TW".equals(country);
        PayConfig.isTaiwan = AppConfig.payEnabledFlag;
    }

    /**
     * The side pane starts locked out by slidingEnabledFlag. Its overhang is a quarter of the
     * screen width, so a 1080 px display gives 270 px. Transparent fades leave the content
     * undimmed while sliding.
     */
    private void initSlidingPane() {
        slidingEnabledFlag = false;
        slidingPane = (StyleSlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
        slidingPane.setOverhangSize(getResources().getDisplayMetrics().widthPixels / 4);
        slidingPane.setSliderFadeColor(getResources().getColor(R.color.transparent));
        slidingPane.setCoveredFadeColor(getResources().getColor(R.color.transparent));
        slidingPane.setShadowResource(R.drawable.sliding_shadow);
        slidingPane.setPanelSlideListener(panelSlideListener);
    }

    /**
     * Restores the overlay for the current mode, then serves the one-shot "showshop" and
     * "showshelf" jumps.
     */
    @Override
    protected void onResume() {        
        super.onResume();        
        ObleTec.getInstance().resume(this);
                              
        // When no child activity is showing after resume, the shelf tab is selected.
        if (this.getCurrentActivity() == null && this.tabGroup != null) {
            tabGroup.setSelectedTabIndex(0, false);
        }
        // If the sign overlay is off, the chat overlay shows only with both chat checks and a
        // positive suspendState, and is hidden otherwise. If the sign overlay is on, state 1
        // reshows it and state 2 refreshes a visible chat overlay.
        if (!AppHelper.isSuspendingSignShown()) {
            if (AppHelper.isChatSuspendShown(false) && AppHelper.isChatSuspendShown(true)) {
                if (suspendingView != null && suspendState > 0) {
                    showChatSuspendingView();
                }
            } else {
                hideSuspendingView();
            }
        } else if (suspendingView != null) {
            if (suspendState == 1) {
                showSuspendingView();
            } else if (suspendState == 2 && suspendingView.getId() == 2 && suspendingView.getVisibility() == View.VISIBLE) {
                refreshDownloadStatus();
            }
        }
        
        // The flag is cleared first so the jump runs once. The pane is closed, and the size is
        // taken before popping, so every entry leaves ActivityStack. Then the store tab is
        // selected with navigationLock false, so onPageSwitch does not override it.
        if (isShopShown()) {
            setShopShown(false);
            navigationLock = false;
            if (slidingPane.isOpen()) {
                slidingPane.closePane();
            }
            int count = ActivityStack.getInstance().size();
            for(int i = 0; i < count; i++) {
                BaseActivity activity = ActivityStack.getInstance().pop();
                if ((activity != null) && ((activity instanceof StyleActivity) || (activity instanceof SearchActivity) || (activity instanceof FavoritesActivity))
                        || (activity instanceof ShowInfoBrowserActivity) || (activity instanceof BookMarkDetailActivity)) {
                    activity.finish();
                }
            }

            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(TAB_STORE);
            }
        } else {
            navigationLock = true;
        }
        
        // Same sequence as the shop jump, ending on the shelf tab. It runs after the shop block
        // and sets navigationLock again.
        if (isShelfShown()) {
            setShelfShown(false);
            navigationLock = false;
            if (slidingPane.isOpen()) {
                slidingPane.closePane();
            }
            int count = ActivityStack.getInstance().size();
            for(int i = 0; i < count; i++) {
                BaseActivity activity = ActivityStack.getInstance().pop();
                if ((activity != null) && ((activity instanceof StyleActivity) || (activity instanceof SearchActivity) || (activity instanceof FavoritesActivity))
                        || (activity instanceof ShowInfoBrowserActivity) || (activity instanceof BookMarkDetailActivity)) {
                    activity.finish();
                }
            }

            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(TAB_SHELF);
            }
        } else {
            navigationLock = true;
        }
    }

    /**
     * Runs only while navigationLock is true. A reset restores lastTabIndex. Otherwise the tab is
     * matched to the current child: shelf 0, store or search 1, and for StyleActivity the width
     * argument is used as an index, with values above 2 mapped to the store (width 2 gives 2,
     * width 5 gives 1). The extra flags skip animation.
     */
    @Override
    public void onPageSwitch(boolean reset, int width) {
        super.onPageSwitch(reset, width);
        if (navigationLock) {
            if (reset) {
                if (tabGroup != null) {
                    tabGroup.setSelectedTabIndex(lastTabIndex);
                }                    
            } else {
                Activity ac = getCurrentActivity();
                if (ac != null && tabGroup != null) {
                    if (ac instanceof BookShelfActivity) {
                        tabGroup.setSelectedTabIndex(TAB_SHELF, false, true);
                    } else if ((ac instanceof BookStoreActivity) || (ac instanceof SearchActivity)) {
                        tabGroup.setSelectedTabIndex(TAB_STORE, false, true);
                    } else if (ac instanceof StyleActivity) {
                        int selectIndex = width > TAB_LAST ? TAB_STORE : width;
                        tabGroup.setSelectedTabIndex(selectIndex, false, true);
                    }
                }
        
            }
        }
    }

    /**
     * Goes through mainHandler, so handleMessage shows the shelf guide with a 100 ms delay.
     */
    public void notifyTabChanged() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(MSG_SHOW_GUIDE);
        }
    }
    
    /**
     * Handles results from the profile editor and the message detail screen. Every other request
     * code, including REQUEST_LOGIN, goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The editor returns "name" and raw image bytes under "img". The image is decoded, scaled
        // to avatarBitmapSize, and the decoded source is recycled once avatarBitmap has been
        // produced. A success toast and a server refresh follow.
        if (requestCode == REQUEST_USER_EDIT) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                String name = extras.getString("name");
                if (nameText != null && !name.equals("")) {
                    nameText.setText(name);
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_USER_INFO, Boolean.valueOf(false)).sendToTarget();
                    }                                            
                }
                byte[] image = extras.getByteArray("img");
                if (avatarView != null && image != null) {
                    Bitmap userAvatar = BitmapFactory.decodeByteArray(image, 0, image.length);
                    avatarBitmap = AppHelper.scaleBitmap(userAvatar, avatarBitmapSize.width, avatarBitmapSize.height);
                    if (userAvatar != null && !BitmapUtils.isBitmapNullOrRecycled(userAvatar)) {
                        userAvatar.recycle();                        
                    }
                    avatarView.setImageBitmap(avatarBitmap);
                }
                ToastUtil.show(R.string.usergrade_edit_success);
                refreshUserInfo();
            }
        } else if (requestCode == REQUEST_META_DETAIL) {
            if (resultCode == RESULT_OK && intent != null) {
                String metaString = intent.getStringExtra("meta");
                if (!TextUtils.isEmpty(metaString)) {
                    // Meta.valueOf throws IllegalArgumentException for a name that is not in the
                    // enum. Only a message result with need_notify set starts a count fetch.
                    MetaDetail.Meta meta = MetaDetail.Meta.valueOf(metaString);
                    if (meta == MetaDetail.Meta.message && intent.getBooleanExtra("need_notify", false)) {
                        new FetchCountTask(new MessageCountListener(this)).execute("");
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    final void runBackgroundLoad() {
        new BackgroundLoadTask(this).execute();
    }
    
    /**
     * Returns null until initTabsAndMenu has run.
     */
    @Override
    protected ViewGroup createContentContainer() {
        return panelShell;
    }
    
    /**
     * Returns true for an empty name or any class other than BookShelfActivity, so only a stack
     * rooted at the shelf is kept.
     */
    protected boolean removeActivityFromStack(String firstActivityClassName) {
        return TextUtils.isEmpty(firstActivityClassName) || !BookShelfActivity.class.getName().equals(firstActivityClassName);
    }    

    /**
     * Checks run in order. exitOnBack comes first. While the splash shows, every key is swallowed
     * (returns false). A back with the pane open only closes it, and only from the shelf. A menu
     * key on the shelf toggles the pane. A back key-up refreshes the shelf title. A back key-down
     * goes to the child first and falls through to the double-press exit.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (exitOnBack && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }

        if (findViewById(R.id.loading).getVisibility() == View.VISIBLE) { // showing splash screen
            return false;
        }

        Activity current = this.getCurrentActivity();

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && isSlidingOpen()) {
            if (current != null && current instanceof BookShelfActivity && event.getAction() == KeyEvent.ACTION_DOWN) {
                toggleSlidingPane(true);
            }
            return true;
        }

        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (current != null) && (current instanceof BookShelfActivity)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                toggleSlidingPane(true);
            }
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && current != null && (current instanceof BookShelfActivity)) {
            try {
                BookShelfActivity shelf = (BookShelfActivity) current;
                shelf.updateTitleLabel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the child's onKeyDown returns false for back, the press counts toward the
        // double-press exit. The event is consumed either way.
        if (current != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!current.onKeyDown(event.getKeyCode(), event) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Two presses within 2000 ms exit. For example, a press at t=0 shows the toast, and a press at
     * t=1500 resets the timer and posts DelayedExitHandler 300 ms later. A press at t=2500 would
     * only show the toast again.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            lastBackTime = 0;
            new DelayedExitHandler(this).sendEmptyMessageDelayed(0, 300);
            return;
        }

        lastBackTime = System.currentTimeMillis();
        ToastUtil.show(R.string.exit_tip);
    }

    /**
     * While the splash is visible, touches are dropped unless exitOnBack is set. Otherwise
     * FlingExitDetector sees each event first, and its exceptions are caught so dispatch
     * continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((findViewById(R.id.loading).getVisibility() == View.VISIBLE) && !exitOnBack) return false;

        boolean intercepted = false;
        try {
            intercepted = touchHandler.handleTouch(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intercepted) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((findViewById(R.id.loading).getVisibility() == View.VISIBLE) && !exitOnBack) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the volume keys reach super.onKeyDown. Every other key is reported as handled. For
     * example, KEYCODE_BACK returns true without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean skipDefault;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            skipDefault = false;
            break;
        default :
            skipDefault = true;
        }
        return (skipDefault || super.onKeyDown(keyCode, event));
    }

    /**
     * A cancelable NECESSARY tip is shown with PermissionTipListener. A non-cancelable one lets
     * refreshHome run at once.
     */
    private synchronized void checkPermissions() {
        TipFactory factory = new TipFactory(this);
        factory.setType(TipType.NECESSARY);
        Tip workerTip = factory.create();
        boolean cacellable = workerTip.isCancelable();
        if (cacellable) {
            workerTip.show(new PermissionTipListener(this));
        } else {
            refreshHome();
        }
    }

    /**
     * Starts an avatar retry and schedules the push notifications enabled in AdaptConfig. Topic
     * data loads only when the version string is empty and a shelf is on the activity stack.
     */
    final synchronized void refreshHome() {
        scheduleAvatarRetry();
        if (AdaptConfig.getInstance().isPushEnabled()) {
            PushAppNotificationScheduler.schedulePushAppNotifications();
        }

        if (!AdaptConfig.getInstance().isNoSysPushEnabled()) {
            PushNotificationScheduler.schedulePushNotification();
        }

        BaseActivity shelf = ActivityStack.getInstance().findActivity(new HomeShelfFilter(this));
        if (hasVersionNotice && shelf != null && (shelf instanceof BookShelfActivity)) {
            loadTopicData();
        }

    }
    
    /**
     * Sends protocol 3009 as a QT request, using a cache path built for Response_3009. The result
     * goes to AdPushPullListener. Nothing is sent after onDestroy has released requestManager.
     */
    public void loadTopicData() {
        if (requestManager != null) {
            NetWriter netWriter = new NetWriter();
            String url = netWriter.url(3009);
            String key = requestManager.buildCachePath(
                    NetRequestHandler.RequestType.QT, 3009, null,
                    null, ProtocolData.Response_3009.class);
            requestManager.requestAsync(
                    NetRequestHandler.RequestType.QT, 3009, url,
                    ProtocolData.Response_3009.class, null, key,
                    new AdPushPullListener(this), true);
        }
    }

    /**
     * ALREADY_CREATED_KEY makes the recreated activity skip the splash, and the saved tab is read
     * back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ALREADY_CREATED_KEY, true);
        outState.putInt(TAB_INDEX_KEY, lastTabIndex);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void finish() {
        super.finish();
        Logger.debug("$$  finish activity: " + getClass().getSimpleName());
    }

    /**
     * delayHandler gets what-code 0 from three places: after 2000 ms here, after 500 ms when a URL
     * is pending, and with arg1 and arg2 of 1 from onAccountReady.
     */
    @Override
    protected void onPause() {
        super.onPause();
        delayHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * The first group of releases shares one try, so an exception stops the rest of that group,
     * but super.onDestroy and the later cleanup still run. The overlay is removed immediately
     * because a window added through WindowManager must not outlive its activity.
     */
    @Override
    protected void onDestroy() {
        try {
            if (requestManager != null) {
                requestManager.release();
                requestManager = null;
            }

            if (imageLoader != null) {
                imageLoader.clearCaches();
                imageLoader.clearPendingHolders();
                imageLoader.cancelRequests();
                imageLoader = null;
            }

            if (styleCache != null) {
                styleCache.recycleAll();
                styleCache = null;
            }

            if (windowManager != null && suspendingView != null) {
                windowManager.removeViewImmediate(suspendingView);
                floatLayout.setBackgroundDrawable(null);
            }

            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
                avatarBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        if (guideHelper != null) {
            guideHelper.release();
            guideHelper = null;
        }

        if (pageLoader != null) {
            pageLoader.close();
            pageLoader = null;
        }
        
        if (sessionHelper != null) {
            sessionHelper.release();
        }
        
        // clean job
        HotWordCache.clearCache();
        PriorityExecutors.getInstance().cancelAll();
        ExecutorRegistry.getInstance().clear();

        instance = null;
        restoredFromState = false;
    }

    /**
     * setIntent comes first so later getIntent calls see the new extras. A URL extra closes the
     * pane, sets openedFromIntent and selects the store tab, leaving pendingUrl for
     * openBookStoreOrShelf.
     */
    @Override
    protected void onNewIntent(Intent newIndeht) {
        super.onNewIntent(newIndeht);
        setIntent(newIndeht);
        pendingUrl = getIntent().getStringExtra(INTENT_URL_KEY);
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isSlidingOpen()) {
                toggleSlidingPane(false);
            }

            if (tabGroup != null) {
                openedFromIntent = true;
                tabGroup.setSelectedTabIndex(TAB_STORE);
            }
        }
    }

    /**
     * Same flow as onNewIntent, except the caller decides openedFromIntent. An empty url changes
     * nothing except pendingUrl.
     */
    public void openUrl(String url, boolean needShowSlidingTime) {        
        pendingUrl = url;
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isSlidingOpen()) {
                toggleSlidingPane(false);
            }

            if (tabGroup != null) {
                openedFromIntent = needShowSlidingTime;
                tabGroup.setSelectedTabIndex(TAB_STORE);
            }
        }
    }

    public void toggleSlidingPane(boolean openPane) {
        // The pane toggles only when AppHelper.checkState accepts the pane hash code, not within
        // 350 ms of the last toggle. The openPane argument is ignored; the pane simply flips state.
        if ((slidingPane != null) && (AppHelper.checkState(slidingPane.hashCode(), 350))) {
            if (slidingPane.isOpen()) {
                slidingPane.closePane();
            } else {
                slidingPane.openPane();
            }
        }
    }

    /**
     * Static helper for child activities. It reaches the hosting group through getParent and does
     * nothing when the parent is not a Changdu or has no tabs yet. Only VISIBLE and GONE update
     * tabBarHidden, and only on smart-bar devices.
     */
    public static void setTabVisibility(Activity currentActivity, int visibility) {
        if (currentActivity == null) return;
        
        Activity parent = currentActivity.getParent();
        if (parent == null || !(parent instanceof Changdu) || ((Changdu) parent).tabGroup == null) {
            return;
        }
        
        ((Changdu) parent).tabGroup.setVisibility(visibility);
        if (activityThemeHolder != null) {
            if (visibility == View.VISIBLE) {
                tabBarHidden = false;
            } else if (visibility == View.GONE) {
                tabBarHidden = true;
            }
            WindowUtil.refreshOptionsMenu(parent.getWindow());
        }        
    }

    /**
     * On smart-bar devices, hiding the bar also enters edit mode. tabBarHidden is forced false so
     * updateMenuItem shows the edit actions rather than hiding every item.
     */
    public static void setTabHidden(Activity currentActivity, boolean shouldHide) {        
        if (currentActivity == null) return;

        Activity parent = currentActivity.getParent();
        if (parent == null || !(parent instanceof Changdu) || ((Changdu) parent).tabGroup == null) {
            return;
        }
        ((Changdu) parent).tabGroup.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        if (activityThemeHolder != null) {
            tabBarHidden = false;
            editMode = shouldHide;
            WindowUtil.refreshOptionsMenu(parent.getWindow());
        }
    }

    public static void setTabClickable(Activity currentActivity, boolean clickable) {        
        if (currentActivity == null) return;

        Activity parent = currentActivity.getParent();
        if (parent == null || !(parent instanceof Changdu) || ((Changdu) parent).tabGroup == null) {
            return;
        }

        ((Changdu) parent).tabGroup.setClickableByUser(clickable);
    }

    /**
     * MSG_INIT_TABS runs loadAvatarBitmaps first because initTabsAndMenu sizes the avatar view
     * from avatarBitmapSize. MSG_REFRESH_TABS refreshes the message badge before the shelf point,
     * which reads hasNewMessage.
     */
    final void handleMessage(int msg) {
        if (MSG_INIT_TABS == msg) {
            loadAvatarBitmaps();
            initTabsAndMenu();
        } else if (MSG_SELECT_SHELF == msg) {
            if (tabGroup != null) {
                tabGroup.setSelectedTabIndex(TAB_SHELF);
            }
        } else if (MSG_CLOSE_PANE == msg) {
            if (isSlidingOpen()) {
                toggleSlidingPane(false);
            }

        } else if (MSG_SHOW_GUIDE == msg) {
            GuideManager.showGuideWithCallbackDelayed(instance, GuideManager.GuideType.shelf, guideListener, 100);

        } else if (MSG_LOGOUT == msg) {
            logoutAndClear();
            
        } else if (MSG_REFRESH_TABS == msg) {
            refreshMessageRedPoint();
            refreshShelfRedPoint();
        }
    }

    /**
     * Clears the one-shot jump flags, then finishes every stacked activity while ActivityStack is
     * marked exiting, before closing databases and releasing shared resources. Cache trimming then
     * runs on a separate thread.
     */
    private void logoutAndClear() {
        setShopShown(false);
        setShelfShown(false);
        int count = ActivityStack.getInstance().size();
        ActivityStack.getInstance().exiting = true;
        for (int i = 0; i < count; i++) {
            BaseActivity activity = ActivityStack.getInstance().pop();
            if (activity != null) {
                activity.finish();
            }
        }
        NdbCache.clear();
        ActivityStack.getInstance().clear();
        BookDatabase.closeAll();

        WebBookManager.INSTANCE.clearProgress();

        NotificationManager notification = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notification.cancel(19819811);
        ApplicationInit.releaseResources();

        ApplicationInit.clearBitmapCache();

        startBackgroundCleanup();

        System.gc();
    }

    private void startBackgroundCleanup() {
        new Thread(new CacheTrimTask(this)).start();
    }

    /**
     * Builds the tab bar, the menu header and the head menu. It must run after loadAvatarBitmaps,
     * and it ends by sending MSG_MENU_READY to avatarHandler.
     */
    @SuppressLint("NewApi")
    private void initTabsAndMenu() {
        panelShell = (ViewGroup) findViewById(R.id.panel_shell);
        tabGroup = (TabGroup) findViewById(R.id.tab_group);

        // On smart-bar devices the tab bar shrinks to 3 px and becomes nearly transparent, so the
        // options menu stands in for it while the view still exists.
        if (activityThemeHolder != null) {
            ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
            params.height = 3;
            tabGroup.setLayoutParams(params);
            tabGroup.setAlpha(0.001f);            
        }

        tabGroup.setTopMargin(AppHelper.dipToPxInt(2.0f));        
        tabGroup.setBackgroundResource(R.drawable.dn_day_tab_bar_bg);
        tabGroup.setTabs(
                new TabGroup.TabItem(getString(R.string.label_bookcase), R.drawable.tab_shelf_selector),
                new TabGroup.TabItem(getString(R.string.pad_text_shop), R.drawable.tab_shop_selector),
                new TabGroup.TabItem(getString(R.string.label_last), R.drawable.tab_last_selector));

        tabGroup.setTabTitleColorStateListResource(R.color.tab_title_state_list);
        tabGroup.setThumbDrawableResource(R.drawable.tab_thumb_bg);
        tabGroup.setOnTabChangeListener(tabListener);
        tabGroup.setClickAgainListener(tabClickAgainListener);

        if (!firstLaunch) {
            tabGroup.setTabRedPoint(1, true, R.drawable.tab_shop2);
        }

        // A pending URL opens the store tab without animation and schedules delayHandler after 500
        // ms. Otherwise the saved tab is selected, and a non-shelf start sets the entry flag to 1.
        if (pendingUrl != null) {
            delayHandler.sendEmptyMessageDelayed(0, 500);
            tabGroup.setSelectedTabIndex(TAB_STORE, false);
        } else {
            if (lastTabIndex != TAB_SHELF) {
                ApplicationInit.setEntryFlag(1);
            }
            tabGroup.setSelectedTabIndex(lastTabIndex, false);
        }

        tabGroup.setDisabledTabs(new int[] {TAB_LAST});
        tabGroup.setTabTitleColorStateListResource(TAB_LAST, R.color.tab_last_title_state_list);

        menuHeaderView = View.inflate(this, R.layout.layout_shell_menu_header, null);
        panelNameView = menuHeaderView.findViewById(R.id.panel_name);
        panelNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentWidthListener(
                this));
        // Must follow the inflate above, because refreshLoginView looks up its layout inside
        // menuHeaderView.
        refreshLoginView();

        avatarView = (ImageView) menuHeaderView.findViewById(R.id.avatar);
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.height = avatarBitmapSize.height;
        params.width = avatarBitmapSize.width;
        avatarView.setLayoutParams(params);
        avatarView.setOnClickListener(userClickListener);
        // Guards the repeated getCurrentUser calls, which could return null between checks.
        try {
            if (UserSession.getCurrentUser() != null && !TextUtils.isEmpty(UserSession.getCurrentUser().getUserHeadImg())) {
                loadAvatarImage(avatarView, UserSession.getCurrentUser().getUserHeadImg());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        nameText = (TextView) menuHeaderView.findViewById(R.id.name);
        nameText.setOnClickListener(userClickListener);
        nameTipText = (TextView) menuHeaderView.findViewById(R.id.tv_name_tip);
        nameTipText.setOnClickListener(userClickListener);
        
        vipStarLayout = (LinearLayout) menuHeaderView.findViewById(R.id.layout_vip_star);

        vipCrown1 = (ImageView) menuHeaderView.findViewById(R.id.vip_crown1);
        vipCrown2 = (ImageView) menuHeaderView.findViewById(R.id.vip_crown2);
        vipSun1 = (ImageView) menuHeaderView.findViewById(R.id.vip_sun1);
        vipSun2 = (ImageView) menuHeaderView.findViewById(R.id.vip_sun2);
        vipMonth1 = (ImageView) menuHeaderView.findViewById(R.id.vip_month1);
        vipMonth2 = (ImageView) menuHeaderView.findViewById(R.id.vip_month2);
        vipStar1 = (ImageView) menuHeaderView.findViewById(R.id.vip_star1);
        vipStar2 = (ImageView) menuHeaderView.findViewById(R.id.vip_star2);
        // The order matters: showImageRow fills these views by the same index as the parsed image
        // URLs.
        vipIcons = new ImageView[] {
                vipCrown1, vipCrown2, vipSun1, vipSun2, vipMonth1, vipMonth2, vipStar1, vipStar2
        };

        userPanel = menuHeaderView.findViewById(R.id.user_panel);
        changduCoinText = (TextView) userPanel.findViewById(R.id.changdu_coin_textview);
        giftCoinText = (TextView) userPanel.findViewById(R.id.gift_coin_textview);
        signPointIcon = (ImageView) menuHeaderView.findViewById(R.id.sign_point);
        menuHeaderView.findViewById(R.id.rl_sign_area).setOnClickListener(userClickListener);
        menuHeaderView.findViewById(R.id.rl_charge_area).setOnClickListener(userClickListener);

        changduCoinView = userPanel.findViewById(R.id.changdu_coin);
        changduCoinView.setOnClickListener(userClickListener);
        giftCoinView = userPanel.findViewById(R.id.gift_coin);
        giftCoinView.setOnClickListener(userClickListener);

        addNumText = (TextView) menuHeaderView.findViewById(R.id.add_num_show);

        menuAddLayout = (LinearLayout) findViewById(R.id.ll_menu_add);
        menuAddLayout.addView(menuHeaderView);

        HeadGridLinearLayout.popupView = (ImageView) findViewById(R.id.menu_background_iv);
        headGridLayout = (HeadGridLinearLayout) findViewById(R.id.headGridLinearLayout);
        headGridLayout.setOnClicklisten(this);

        initHeadMenu();

        avatarHandler.sendEmptyMessage(MSG_MENU_READY);
    }

    public void onMenuRefresh() {
    }

    /**
     * Built once, at display width, with its items hidden until onPullResult supplies topics.
     * Nothing is built once instance is null.
     */
    private void initHeadMenu() {
        if (headMenuLayout == null) {
            if (instance == null)
                return;
            headMenuLayout = new HeadMenuLinearLayout(this, imageLoader, getWindowManager().getDefaultDisplay().getWidth());
            headMenuLayout.hideItems();
            menuAddLayout.addView(headMenuLayout);
        }
    }

    /**
     * The avatar is sized from the default avatar drawable minus 5 dp in each dimension. For
     * example, 100x100 px at density 2 gives 90x90.
     */
    private void loadAvatarBitmaps() {
        avatarBitmapSize = BitmapUtils.getResourceSize(R.drawable.default_big_avatar);
        avatarBitmapSize.height = avatarBitmapSize.height - AppHelper.dipToPxInt(5.0f);
        avatarBitmapSize.width = avatarBitmapSize.width - AppHelper.dipToPxInt(5.0f);
        editIconBitmap = BitmapUtils.getResourceSize(R.drawable.icon_user_edit);
    }

    /**
     * Each call adds one refresh 300 ms later, up to three in total.
     */
    final void scheduleAvatarRetry() {
        if (avatarHandler != null && avatarRetryCount < 3) {
            avatarRetryCount += 1;
            avatarHandler.sendEmptyMessageDelayed(MSG_DELAYED_REFRESH, 300);
        }
    }

    /**
     * With no current user, LoginTask runs with UserInfoUpdater. An existing user ends the retry
     * loop by maxing avatarRetryCount.
     */
    final void ensureSession() {
        if (UserSession.getCurrentUser() == null) {
            LoginTask loginTask = new LoginTask(getBaseContext(), new UserInfoUpdater(this));
            loginTask.execute();
        } else {
            avatarRetryCount = 3;
        }
    }
    
    /**
     * Static entry point for other screens. It acts only after the tabs are built. A logged-in
     * user triggers a server refresh. Otherwise applyUserInfo(null) falls back to the stored
     * session or the logged-out header.
     */
    public static void refreshUserStatic() {
        if (instance != null) {
            if (instance.tabGroup != null) {
                if (UserSession.isLoggedIn()) {
                    instance.refreshUserInfo();
                } else {
                    instance.applyUserInfo(null);
                }                
            }
        }
    }

    /**
     * Requires signPointIcon, so it must run after initTabsAndMenu. If the shelf is not on the
     * stack yet, BookShelfHandler retries the shelf avatar point after 300 ms.
     */
    final void refreshSignRedPoint() {
        // No current user (logged out) counts as not signed.
        UserSessionInfo currentUser = UserSession.getCurrentUser();
        boolean hasSigned = currentUser != null && currentUser.sessionValid;
        // The sign point shows only when the session is invalid and NdDataHelper still asks for
        // sign-in. For example, a null user with sign-in needed gives didSigned false, so the
        // point is visible and needSignIn becomes true.
        boolean didSigned = hasSigned || !NdDataHelper.needSignIn();

        if (!didSigned) {
            signPointIcon.setVisibility(View.VISIBLE);
            needSignIn = true;
        } else {
            signPointIcon.setVisibility(View.GONE);
            needSignIn = false;
        }

        BaseActivity activity = ActivityStack.getInstance().findActivity(new HomeShelfFilter(this));
        boolean done = false;
        if (activity != null && (activity instanceof BookShelfActivity)) {
            ((BookShelfActivity) activity).setAvatarPoint(!didSigned);
            done = true;
        }
        if (!done) {
            new BookShelfHandler(this, !didSigned).sendEmptyMessageDelayed(0, 300);
        }
    }

    /**
     * The shelf avatar point is on only for a logged-in user with msgCount above 0. For example, a
     * count of 2 while logged out turns it off.
     */
    final void refreshGuideState(int msgCount) {
        boolean isLogin = UserSession.isLoggedIn();
        boolean hasMsg = msgCount > 0;
        boolean showRedPoint = isLogin && hasMsg;

        BaseActivity activity = ActivityStack.getInstance().findActivity(new ShelfActivityFilter(this));
        if (activity != null && (activity instanceof BookShelfActivity)) {
            ((BookShelfActivity) activity).setAvatarPoint(showRedPoint);
        }
    }

    @Override
    public int getBaseStackId() {
        return lastTabIndex;
    }

    /**
     * The pane slides only on the shelf tab, which also uses compat type 1. Other tabs lock it
     * with type 0.
     */
    final void updateSlidingLock(int selectIdx) {
        if (slidingPane != null) {
            slidingPane.setSlidingEnable(selectIdx == TAB_SHELF);
            slidingPane.setSlidingUseCompatType(selectIdx == TAB_SHELF ? 1 : 0);
        }
    }

    /**
     * showBookStoreOnce makes openBookStoreOrShelf pop to the root and start a fresh store, rather
     * than showing the previous top.
     */
    public void selectBookStoreTab() {
        lastTabIndex = TAB_STORE;
        showBookStoreOnce = true;
        tabGroup.setSelectedTabIndex(lastTabIndex);
    }

    /**
     * There are three cases. A pending URL opens either the store (BOOK_SHOP) or StyleActivity
     * with the URL, and is then cleared. A non-empty stack is restarted at the store when
     * showBookStoreOnce is set, and otherwise shows its top. An empty stack starts the store. The
     * TAB_INDEX_KEY extra carries restoredState, and each store start clears the store red point
     * when firstLaunch is false.
     */
    final void openBookStoreOrShelf() {
        if (pendingUrl != null) {
            if (pendingUrl.equals(Changdu.BOOK_SHOP_TARGET)) {
                startActivityByClass(BookStoreActivity.class, null, 537001984);
                if (!firstLaunch) {
                    tabGroup.setTabRedPoint(TAB_STORE, false, 0);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pendingUrl);
                bundle.putBoolean("from_book_shop", true);
                startActivityInGroup(null, StyleActivity.class, bundle, 4194304, false);
            }
            pendingUrl = null;
        } else if (getActivityNameStack(getCurrentStackId()) != null && !getActivityNameStack(getCurrentStackId()).isEmpty()) {
            if (showBookStoreOnce) {
                this.popToRoot();
                Bundle bundle = new Bundle();
                bundle.putBoolean(TAB_INDEX_KEY, restoredState);
                startActivityByClass(BookStoreActivity.class, bundle, 537001984);
                showBookStoreOnce = false;
                if (!firstLaunch) {
                    this.tabGroup.setTabRedPoint(TAB_STORE, false, 0);
                }
            } else {
                this.showTopActivity();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(TAB_INDEX_KEY, restoredState);
            startActivityByClass(BookStoreActivity.class, bundle, 537001984);
            if (!firstLaunch) {
                this.tabGroup.setTabRedPoint(TAB_STORE, false, 0);
            }
        }

    }

    public boolean isSlidingOpen() {
        return slidingPane != null && slidingPane.isOpen();
    }

    /**
     * Records the time since onCreate and notifies delayHandler 100 ms later. The first call only
     * runs checkPermissions and, if the user changed, a device-token request. That request is
     * built from a 1014 URL, tagged 7001 and parsed as Response_1014.
     */
    public void onAccountReady(boolean userChanged) {
        ClickTimestamps.secondTimestamp = System.currentTimeMillis() - ClickTimestamps.firstTimestamp;
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, 1, 1), 100);
        if (!dataInitialized) {
            checkPermissions();
            dataInitialized = true;            
            if (userChanged) {
                NetWriter netWriter = new NetWriter();
                netWriter.append("MacToken", AppHelper.getOrCreateUuid());
                
                String url = netWriter.url(1014);
                if (requestManager == null) {
                    requestManager = new NetRequestHandler();
                }
                
                requestManager.requestAsync(NetRequestHandler.RequestType.ACT, 7001, url, ProtocolData.Response_1014.class, null, null,
                            new BookPushSyncListener(this), true);
            }
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        if (slidingPane != null) {
            slidingPane.setSlidingEnable(enabled);
        }
    }

    /**
     * Requests protocol 1001 with the device id as "chl" when logged in, with the result going to
     * userInfoCallback. The login prompt is refreshed in every case.
     */
    final void refreshUserInfo() {
        if (UserSession.isLoggedIn() && requestManager != null) {
            String requestBody = requestManager.buildCachePath(NetRequestHandler.RequestType.QT, 1001, null, null, ProtocolData.GetUserInfoResponse.class);
            ContentValues values = new ContentValues();
            values.put("chl", ApplicationInit.deviceId);
            String url = MetaDetailHelper.getUrl(1001, values);
            requestManager.requestAsync(NetRequestHandler.RequestType.QT, 1001, url, ProtocolData.GetUserInfoResponse.class, null, requestBody, userInfoCallback, true); 
        }        
        refreshLoginView();
    }

    private void onSessionReset() {
    }

    /**
     * A null info is first rebuilt from the current user, or else from the stored logged-in
     * session, with resultState 10000. A non-null info is copied into the pay session and
     * UserSession. resultState 10000 then fills the avatar, name, VIP row and coins. A still-null
     * info shows the logged-out header.
     */
    void applyUserInfo(ProtocolData.GetUserInfoResponse info) {
        if (info == null) {
            if (UserSession.getCurrentUser() != null) {
                ProtocolData protocolData = ProtocolData.getInstance();
                // GetUserInfoResponse is an inner class, so it needs a ProtocolData instance to
                // create it.
                ProtocolData.GetUserInfoResponse tempData = protocolData.new GetUserInfoResponse(null);                
                info = new UserSessionInfo().copyToResponse(tempData, UserSession.getCurrentUser());
                info.resultState = 10000;                
            } else {
                SessionStore store = new SessionStore();
                UserSessionInfo session = store.getLoggedInSession();
                UserSession.setCurrentUser(session);                
                if (session != null) {
                    ProtocolData protocolData = ProtocolData.getInstance();
                    ProtocolData.GetUserInfoResponse tempInfo = protocolData.new GetUserInfoResponse(null);                    
                    info = new UserSessionInfo().copyToResponse(tempInfo, session);
                    info.resultState = 10000;
                }  
            }            
        }
        
        if (info != null) {
            PayInfoManager.getInstance().session.userName = info.account;
            PayInfoManager.getInstance().session.nickName = info.nickName;
            PayInfoManager.getInstance().session.changduCoins = info.money;
            PayInfoManager.getInstance().session.giftCoins = info.giftMoney;
            PayInfoManager.getInstance().session.userId = info.userId;

            UserSession.setCurrentUser(new UserSessionInfo().copyFromResponse(UserSession.getCurrentUser(), info));
            // The session is persisted only with a positive user id and a non-empty account, so
            // partial responses are not stored.
            if (info.userId > 0 && !TextUtils.isEmpty(info.account)) {
                new SessionStore().updateSession(UserSession.getCurrentUser());
            }
                
            if (info.resultState == 10000) {
                if (avatarView != null && imageLoader != null) {
                    Drawable drawable = imageLoader.getCachedDrawable(info.userHeadImg);
                    // A missing or recycled cached drawable triggers an async load with the
                    // default avatar as placeholder. A live one is scaled and shown at once, and
                    // also handed to the pay session.
                    if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                        imageLoader.loadDrawableAsync(null, info.userHeadImg,
                                R.drawable.default_big_avatar, new HeaderAvatarListener(this));
                    } else {
                        avatarBitmap = ((BitmapDrawable) drawable).getBitmap();
                        avatarBitmap = AppHelper.scaleBitmap(avatarBitmap, avatarBitmapSize.width, avatarBitmapSize.height);
                        avatarView.setImageBitmap(avatarBitmap);
                        PayInfoManager.getInstance().session.headImage = avatarBitmap;
                    }                    
                }

                if (nameText != null) {
                    nameText.setText(info.nickName);
                                                            
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(MSG_USER_INFO, Boolean.valueOf(true)).sendToTarget();
                    }
                }

                if (nameTipText != null)
                    nameTipText.setVisibility(View.GONE);
                if (vipStarLayout != null) {
                    // VIP icons appear only for a positive experience level. expImg is split into
                    // URLs for the eight icon views.
                    if (info.expLv > 0) {
			            vipStarLayout.setVisibility(View.VISIBLE);
                    	showImageRow(splitImageUrls(info.expImg), vipIcons);
                    } else {
			            vipStarLayout.setVisibility(View.GONE);
                    }
                }

                if (userPanel != null)
                    userPanel.setVisibility(View.VISIBLE);
                if (changduCoinText != null)
                    changduCoinText.setText(String.valueOf(info.money));
                if (giftCoinText != null)
                    giftCoinText.setText(String.valueOf(info.giftMoney));

                refreshSignRedPoint();                
                userLoggedIn = true;
            } else {
                userLoggedIn = false;
                refreshSignRedPoint();
            }
        } else {
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.default_big_avatar);
            }
            
            if (nameText != null) {                                
                if (mainHandler != null) {
                    mainHandler.obtainMessage(MSG_USER_INFO, Boolean.valueOf(false)).sendToTarget();
                }
            }

            if (nameTipText != null)
                nameTipText.setVisibility(View.VISIBLE);
            if (vipStarLayout != null) {
		        vipStarLayout.setVisibility(View.GONE);
            }
            if (userPanel != null)
                userPanel.setVisibility(View.GONE);
            userLoggedIn = false;
            refreshSignRedPoint();
        }
    }

    /**
     * Logs the sign-in event, then starts SignInTask with no arguments.
     */
    final void onUserCenterAction() {
        EventTracker.trackEventWithLabel(this, "50001", "本地签到1（个人中心）");
        new SignInTask(this).execute(new String[0]);
    }

    /**
     * Flag tests use exact equality, not bit masks. An intent whose flags are exactly
     * FLAG_ACTIVITY_NEW_TASK records "hasOpened". After that, a launch whose flags exactly equal
     * one of the three listed values finishes this activity, and onCreate returns early.
     */
    private boolean checkLaunchFlags() {
        boolean shouldExit = false;
        Intent intent = getIntent();

        SharedPreferences prefs = getSharedPreferences("APPINFO", Context.MODE_PRIVATE);
        if (intent != null && intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            prefs.edit().putBoolean("hasOpened", true).commit();
        }

        if (prefs.getBoolean("hasOpened", false) && intent != null) {
            if (intent.getFlags() == 274726912 || intent.getFlags() == 274857984
                    || intent.getFlags() == 272760832) {
                shouldExit = true;
                this.finish();
            }
        }

        return shouldExit;
    }

    public void refreshUserInfoAgain() {
        refreshUserInfo();
    }

    /**
     * Dispatches side-menu grid ids 0 to 5, plus 9999 for a badge refresh. Login-only actions open
     * UserLoginActivity with REQUEST_LOGIN when no one is logged in.
     */
    @Override
    public void onMenuItemClick(int itemId) {
        switch (itemId) {
        case 0:
            // The editor opens only when the session is logged in and applyUserInfo has confirmed
            // it. The avatar is passed as JPEG bytes at quality 100, which onActivityResult
            // decodes from "img".
            if (UserSession.isLoggedIn() && userLoggedIn) {
                Intent intent = new Intent(this, UserEditActivity.class);
                if (this.avatarBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    intent.putExtra("img", baos.toByteArray());
                }

                UserSessionInfo currentUser = UserSession.getCurrentUser();
                intent.putExtra("name", currentUser.getNickName());
                intent.putExtra("gender", currentUser.getSex());
                intent.putExtra("account", currentUser.getUserId());
                intent.putExtra("money", currentUser.getMoney());
                intent.putExtra("giftMoney", currentUser.getGiftMoney());
                intent.putExtra("vipscore", currentUser.getAcc());
                intent.putExtra("viplv", currentUser.getVipLv());
                intent.putExtra("infoUrl", currentUser.getInfoUrl());
                intent.putExtra("eMail", currentUser.getEMail());
                // The key contains a trailing space, so the receiver must read it with that exact
                // string.
                intent.putExtra("isAutoAccount ", currentUser.isAutoAccount());
                intent.putExtra("explv", currentUser.getExpLv());
                intent.putExtra("userImg", currentUser.getUserHeadImg());

                intent.putExtra("phone", currentUser.getPhone());
                intent.putExtra("expImg", currentUser.getExpImg());
                intent.putExtra("birthday", currentUser.getBirthday());
                intent.putExtra("province", currentUser.getProvince());
                intent.putExtra("city", currentUser.getCity());
                intent.putExtra("country", currentUser.getCountry());

                this.startActivityForResult(intent, REQUEST_USER_EDIT);
            } else {
                startActivityForResult(
                        new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
            }
            break;
        case 1:
            startActivity(new Intent(this, FavoritesActivity.class));
            break;
        case 2:
            if (UserSession.isLoggedIn()) {
                ActionDispatcher.from(this).dispatch(null, "ndaction:favorite()", null, null, false);
            } else {
                startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
            }
            break;
        case 3:
        	EventTracker.trackEventWithLabel(this, "10029", "侧边栏_私信红点");
            if (!UserSession.isLoggedIn()) {
                startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN);
            } else {
                Intent intent = new Intent(this, MetaDetailActivity.class);
                UserSessionInfo session = UserSession.getCurrentUser();

                MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
                entry.templet = MetaDetailHelper.Entry.Templet.auto;
                entry.code = "Message";
                entry.title = session.getNickName();
                entry.iconResURL = session.getUserHeadImg();

                intent.putExtra("meta_data", entry);
                startActivityForResult(intent, REQUEST_META_DETAIL);
                // After the message screen opens, saveUnreadCount(0) leaves both the field and the
                // stored baseline at 0.
                MessageMetaDBHelper helper = BookDatabase.getMessageHelper();
                if (helper != null) {
                    unreadCount = helper.countNoRead();
                    saveUnreadCount(0);
                }
            }
            break;
        case 4:
            startActivity(new Intent(this, MyCommentActivity.class));
            // Clears the comment badge only for a logged-in user.
            if (UserSession.isLoggedIn() && headGridLayout != null)
                headGridLayout.setItemBadge(false, 4);
            break;
        case 5:
            startActivity(new Intent(this,SettingAll.class));
            break;
        case 9999:
        	if (mainHandler != null) {
                mainHandler.sendEmptyMessage(MSG_REFRESH_TABS);
            }
        	break;
        default:
            break;
        }
    }

    /**
     * Goes through mainHandler, so the badge refresh runs on that handler's thread rather than the
     * caller's.
     */
    @Override
    public void onNewMessageReceive() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(MSG_REFRESH_TABS);
        }
    }

    /**
     * The login prompt shows only when there is neither a live session nor a stored login session.
     */
    public void refreshLoginView() {
        UserSessionInfo loginSession = SessionUtils.getLoginSession(this);
        if (!UserSession.isLoggedIn() && loginSession == null) {
            loginShowLayout = (LinearLayout) menuHeaderView.findViewById(R.id.login_show);
            loginShowLayout.setVisibility(View.VISIBLE);
        } else {
            loginShowLayout = (LinearLayout) menuHeaderView.findViewById(R.id.login_show);
            loginShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends protocol 10004 as an ACT request, with the result going to topicCallback.
     */
    final void requestTopics() {
        if(requestManager != null) {
            String requestBody = requestManager.buildCachePath(NetRequestHandler.RequestType.ACT, 10004, null, null, ProtocolData.TopicQuickResponse.class);
            String url = MetaDetailHelper.getUrl(10004, null);
            requestManager.requestAsync(NetRequestHandler.RequestType.ACT, 10004, url, ProtocolData.TopicQuickResponse.class, null, requestBody, topicCallback, true);    
        }
    }

    /**
     * A null response is ignored. An empty or null topic list hides the head menu items, and any
     * other list replaces them.
     */
    protected void onPullResult(ProtocolData.TopicQuickResponse ext) {
        if (ext != null && menuAddLayout != null) {    
            boolean emptyList = ext.topics == null || ext.topics.size() == 0;
            if (emptyList) {
                if (headMenuLayout != null) {
                    headMenuLayout.hideItems();
                }
            } else if (headMenuLayout != null) {                    
                headMenuLayout.setTopics(ext.topics);
            }

            menuAddLayout.invalidate();
        }
    }

    /**
     * Creates the UpdateChecker once, and only while AdaptConfig reports the panel as visible. The
     * check time is stored before checkUpdate runs, so a second call inside the same window skips
     * the check.
     */
    public synchronized void checkMetaGuide() {
        boolean semaphoreBroken = AdaptConfig.getInstance().getPanelVisibility() == View.VISIBLE && sessionHelper == null;
        if (semaphoreBroken) {
            sessionHelper = UpdateChecker.create(this, false, true);
            if (sessionHelper != null) {
                long curTime = System.currentTimeMillis();                
                if (UpdatePrefs.needsCheck(curTime)) {
                    UpdatePrefs.setLastCheckTime(curTime);
                    sessionHelper.checkUpdate(true);
                }
            }
        }
    }

    /**
     * Shows a bold "+N" label and restarts the fade from alpha 0. HeartbeatTimerTask then ticks
     * every 70 ms on a new Timer.
     */
    public void showCoinAddAnimation(int coinNum) {
        this.coinAlphaMax = 255;
        this.coinAlpha = 0;
        this.addNumText.setVisibility(View.VISIBLE);
        this.addNumText.getPaint().setFakeBoldText(true);
        this.addNumText.setText("+" + String.valueOf(coinNum));
        this.coinAddTimer = new Timer();
        this.coinAddTimer.schedule(new HeartbeatTimerTask(this), 0, 70);
    }

    /**
     * Uses request rather than requestAsync and returns the parsed response directly, or null. A
     * released requestManager is recreated first.
     */
    public ProtocolData.UserSignResponse getCurrentSignGift() {
        NetWriter netWriter = new NetWriter();
        String url = netWriter.url(4002);
        if (requestManager == null) {
            requestManager = new NetRequestHandler();
        }
        ProtocolData.UserSignResponse response = requestManager.request(
                NetRequestHandler.RequestType.ACT, 4002,
                url.toString(), ProtocolData.UserSignResponse.class);
        return response == null ? null : response;
    }

    /**
     * The target is the displayed number plus coinNum. For example, "20" plus 5 gives 25. The
     * label must hold an integer, or Integer.valueOf throws NumberFormatException.
     * MessageTimerTask ticks every 5 ms.
     */
    public void animateCoinGift(int coinNum) {
        coinTarget = Integer.valueOf(giftCoinText.getText().toString()).intValue() + coinNum;
        scheduleTimer = new Timer();
        scheduleTimer.schedule(new MessageTimerTask(this), 0, 5);
    }


    /**
     * Same as animateCoinGift for the other coin label, with ExitTimerTask ticking every 100 ms.
     */
    public void animateChangduCoin(int num) {
        changduCoinTarget = Integer.valueOf(changduCoinText.getText().toString()).intValue() + num;
        coinTimer = new Timer();
        coinTimer.schedule(new ExitTimerTask(this), 0, 100);
    }

    /**
     * The step size grows by powers of ten with the amount. For example, 2500 gives 100, 750 gives
     * 50, 150 gives 10, and 99, 0 or a negative value give 1.
     */
    public int calcCoinStep(int monthly) {
        int step = 0;
        if (monthly >= 10000) {
            step = 1000;
            return step;
        }
        if (monthly >= 1000 && monthly < 10000) {
            step = 100;
            return step;
        }
        if (monthly >= 500 && monthly < 1000) {
            step = 50;
            return step;
        }
        if (monthly >= 100 && monthly < 500) {
            step = 10;
            return step;
        }
        return 1;
    }

    /**
     * The comment badge on grid item 4 follows whether unReadComment is above 0.
     */
    void applyUserGrade(ProtocolData.GetUserInfoResponse result) {
        if (result != null && headGridLayout != null) {
           if (result.unReadComment > 0) {
               hasNewComment = true;
               headGridLayout.setItemBadge(hasNewComment, 4);               
           } else {
               hasNewComment = false;
               headGridLayout.setItemBadge(hasNewComment, 4);
           }
        }
    }

    /**
     * The badge shows only when the database count exceeds the stored baseline. For example, with
     * baseline 3, a count of 5 shows it and a count of 3 clears it. Nothing changes when the
     * message helper is null.
     */
    final void refreshMessageRedPoint() {
        MessageMetaDBHelper messageDBHelper = BookDatabase.getMessageHelper();

        if (messageDBHelper != null) {
            int unreadNum = messageDBHelper.countNoRead();
            if (unreadNum > 0 && unreadNum > unreadCount && headGridLayout != null) {
                hasNewMessage = true;
                headGridLayout.setItemBadge(hasNewMessage, 3);
            } else {
                hasNewMessage = false;
                if (headGridLayout != null) {
                    headGridLayout.setItemBadge(hasNewMessage, 3);
                }
            }
        }
    }

    /**
     * The shelf avatar point is the OR of new messages, new comments and pending sign-in, so each
     * must be refreshed before this runs.
     */
    public void refreshShelfRedPoint() {
        BaseActivity activity = ActivityStack.getInstance().findActivity(new ShelfActivityFilter(this));
        if (activity != null && (activity instanceof BookShelfActivity)) {
            if (hasNewMessage || hasNewComment || needSignIn) {
                ((BookShelfActivity) activity).setAvatarPoint(true);
            } else {
                ((BookShelfActivity) activity).setAvatarPoint(false);
            }
        }        
    }
    /**
     * The prefs file name and the key are the same string.
     */
    public int loadUnreadCount() {        
        unreadCount = ApplicationInit.appContext.getSharedPreferences(MSG_COUNT_KEY, Context.MODE_PRIVATE).getInt(MSG_COUNT_KEY, 0);
        return unreadCount;
    }

    public void saveUnreadCount(int unread) {
        unreadCount = unread;
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(MSG_COUNT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(MSG_COUNT_KEY, unreadCount);
        editor.commit();
    }

    /**
     * The marker file is created only if it is not already a file. If the covers directory does
     * not exist, createNewFile throws, the exception is swallowed, and nothing is created.
     */
    private void ensureCoverFile() {
        String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File coverFile = new File(directory + File.separator + COVER_NOMEDIA_PATH);
        boolean isFile = coverFile.isFile();
        if (!isFile) {
            try {
                coverFile.createNewFile();
            } catch (Exception e) {
                
            }
        }
    }

    /**
     * Splits HTML image tags into URLs, cleaning at most the first 8 parts. For example, "<img
     * src='a'/><img src='b'/>" gives ["", "a", "b"]. Empty input returns null.
     */
    String[] splitImageUrls(String htmlTextVal) {
        String[] ims = null;
        if (!TextUtils.isEmpty(htmlTextVal)) {
            ims = htmlTextVal.split("<img src='");
            int i = 0;
            while (i < ims.length && i < 8) {
                if (!TextUtils.isEmpty(ims[i])) {
                    ims[i] = ims[i].replace("<img src='", "");
                    ims[i] = ims[i].replace("'/>", "");
                }
                i++;
            }
        }
        return ims;
    }
    
    /**
     * Strips any remaining tag text. A live cached drawable becomes the background directly, and
     * otherwise an async load goes through BackgroundImageListener. The view is made visible in
     * both cases.
     */
    private void showImageView(ImageView imgView, String imgVal) {
        String imUrl = "";
        if (!TextUtils.isEmpty(imgVal)) {
            imUrl = imgVal.replace("<img src='", "").replace("'/>", "");
        }        
        if (imgView != null && !TextUtils.isEmpty(imUrl)) {
            boolean cacheExist = false;
            BitmapDrawable drawable = null;
            cacheExist = styleCache != null && !BitmapUtils.isDrawableNullOrRecycled(drawable = styleCache.get(imUrl));
            
            if (cacheExist) {
                imgView.setBackgroundDrawable(drawable);
            } else if (imageLoader != null) {
                imageLoader.loadDrawableAsync(null, imUrl, 0, new BackgroundImageListener(this, imgView));                    
            }
            imgView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * All icons are hidden first, then filled by matching index, skipping empty entries. In the
     * example above, index 0 is empty, so vipIcons[0] stays hidden and "a" goes to vipIcons[1]. At
     * most 8 entries are used.
     */
    void showImageRow(String[] imageUrls, ImageView[] imageViews) {
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
        }
        if (imageUrls != null && imageUrls.length > 0) {
            int i = 0;
            while (i < imageUrls.length && i < 8) {
                if (!TextUtils.isEmpty(imageUrls[i])) {
                    showImageView(imageViews[i], imageUrls[i]);
                }
                i++;
            }
        }        
    }
    
    /**
     * The SDK properties depend on the server type, and any other type passes null to init.
     * Exceptions are caught so startup continues. With a current user, the user info is registered
     * and the access token is requested with mainHandler as the target.
     */
    private void initObleTec() {
        SDKProperties mSDKProperties = null;
        switch (ObleTec.mServerType) {
        case FORMAL:
            mSDKProperties = new SDKProperties("OBLETEC_USER", "OBLETEC_PASSWORD", "OBLETEC_CHANNEL_ID",
                    "http://api.reader.example/api.aspx");
            break;
        case TEST:
            mSDKProperties = new SDKProperties("OBLETEC_TEST_USER", "OBLETEC_TEST_PASSWORD", "OBLETEC_TEST_CHANNEL_ID",
                    "http://baidu.com");
            break;
        default:
            break;
        }

        try {
            ObleTec.getInstance().init(getApplicationContext(), mSDKProperties);
            if (UserSession.getCurrentUser() != null) {
                ObleTec.getInstance().setUserInfo("" + UserSession.getCurrentUser().getUid(),
                        UserSession.getCurrentUser().getUserId(),
                        UserSession.getCurrentUser().getNickName());
                ObleTec.getInstance().getAccessToken(mainHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The "needshop" prefs hold one-shot jump flags that onResume reads and clears. commit writes
     * them synchronously.
     */
    private boolean isShopShown() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
        return preferences.getBoolean("showshop", false);
    }
    
    private void setShopShown(boolean show) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showshop", show);
        editor.commit();
    }
    
    private boolean isShelfShown() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
        return preferences.getBoolean("showshelf", false);
    }
    
    private void setShelfShown(boolean show) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showshelf", show);
        editor.commit();
    }
    
    /**
     * Calls loadDrawableAsync only when the cache already holds a live drawable. With no cached
     * entry, nothing is loaded and the view keeps its current image.
     */
    public void loadAvatarImage(ImageView imgView, String imUrl) {
        if (imgView != null && imageLoader != null) {
            Drawable drawable = imageLoader.getCachedDrawable(imUrl);
            if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                imageLoader.loadDrawableAsync(null, imUrl, R.drawable.default_avatar,
                        new AvatarBitmapListener(this, imgView));
            }
        }
    }

    public class HeaderViews {
        public TextView titleView;
        public TextView subtitleView;
        public int gap;
        public int height;
        public int width;

        public HeaderViews(TextView tvTitle, TextView tvSubtitle) {
            titleView = tvTitle;
            subtitleView = tvSubtitle;
        }
    }

    /**
     * Receives the zone-config result. It shows the guide only on a plain cold start, and
     * otherwise reveals the logo and hides the splash loader through onError.
     */
    private class PullListener implements LoadCallback {

        private boolean versionValid;
        
        public PullListener(boolean versionValid) {
            this.versionValid = versionValid;
        }
        
        @Override
        public void onPulled(int index, Object data, NetRequestHandler.RequestOptions options) {
            // The cast throws ClassCastException if the data is not a Response_10011.
            handleResponse(index, (ProtocolData.Response_10011) data, options);
        }

        public void handleResponse(int index, ProtocolData.Response_10011 response, NetRequestHandler.RequestOptions options) {            
            TipFactory factory = new TipFactory(Changdu.this);
            factory.setType(TipType.NECESSARY);
            Tip workerTip = factory.create();
            boolean cacellable = workerTip.isCancelable();

            // The guide needs all of these: a non-cancelable NECESSARY tip, a live guideHelper, no
            // pending URL, the shelf as last tab, and no restored state. Failing any one falls
            // back to the onError path.
            if (!cacellable && guideHelper != null && TextUtils.isEmpty(pendingUrl) && lastTabIndex == TAB_SHELF && !restoredFromState) {
                guideHelper.show(Changdu.this, versionValid, guideCallback);
            } else {
                onError(index, 0, null);
            }
        }

        /**
         * Used both for request failures and for the skipped-guide case. It shows the static logo
         * and hides the AdvManager splash when they exist.
         */
        @Override
        public void onError(int index, int code, NetRequestHandler.RequestOptions options) {
            View imageView = findViewById(R.id.image_logo);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (pageLoader != null) {
                pageLoader.setHidden(true);
            }
        }
    }
}
