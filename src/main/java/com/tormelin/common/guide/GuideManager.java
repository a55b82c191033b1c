/*
 * Shows one-time, full-screen guide overlays as focusable PopupWindows over an activity and
 * records which guides have been shown in the setting_wizards SharedPreferences. The public show
 * methods drop a request when hasShownGuide reports the type as seen; otherwise they post
 * ShowGuideTask or DelayedShowTask to the UI thread, and both end in showGuideNow. showGuideNow
 * builds the type's view, attaches the dismiss listeners, opens the popup, stores it in
 * activeGuides and calls markGuideShown. The per-type int fields cache the stored flags and are
 * loaded lazily, while GuideDismissListener removes activeGuides entries when a popup closes.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.home.Changdu;
import com.tormelin.helper.ReaderFeature;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.HashMap;

public class GuideManager {

	/**
	 * Private preferences file holding one int flag per guide key; loadGuideState, markGuideShown
	 * and resetGuide open it through ApplicationInit.appContext.
	 */
	public static final String PREFS_NAME = "setting_wizards";
	
	public static final String SHELF_WIZARD_KEY = "shelf_wizard";

	public static final String MENU_WIZARD_KEY = "menu_wizard";

	/**
	 * Left-right and up-down page turning keep separate flags, so the text viewer guide is shown
	 * once for each turn mode.
	 */
	public static final String TEXT_VIEWER_LR_WIZARD_KEY = "text_viewer_wizard_lr_wizard_new";

	public static final String TEXT_VIEWER_UD_WIZARD_KEY = "text_viewer_wizard_ud_wizard";

	public static final String CHAPTER_DOWNLOAD_WIZARD_KEY = "chapter_download_wizard";

	/**
	 * Flag for GuideType.last; markGuideShown also writes it when the shelf guide is marked while
	 * ReaderFeature is enabled.
	 */
	public static final String SHELF_LAST_WIZARD_KEY = "shelf_last_wizard";

	public static final String EDIT_NICKNAME_WIZARD_KEY = "edit_nickname_wizard";
	
	public static final String MY_COMMENT_KEY = "my_comment";
	public static final String REWARD_COMMENT_KEY = "reward_comment";
	
	public static final String BOOK_SHELF_FILE_KEY = "book_shelf_file";
	public static final String BOOK_SHELF_FOLDER_KEY = "book_shelf_foder";
	
	public static final String CHAPTER_UPDATE_KEY = "chapter_update";
	
	public static final String SEARCH_FILTER_ENTRANCE_KEY="search_filter_entrance";
	
	public static final String SEARCH_FILTER_RESULT_KEY="search_filter_result";
	
	public static final String VIEWPAGER_LR_KEY = "viewpager_lr";
	
	public static final String BACK_RIGHT_KEY = "back_right";
	
	/**
	 * Marker used only by the in-memory cache fields for "not read yet"; loadGuideState falls back
	 * to VALUE_NOT_SHOWN instead.
	 */
	public static final int VALUE_UNSET = -1;
	
	public static final int VALUE_NOT_SHOWN = 0;

	public static final int VALUE_SHOWN = 1;
	
	/**
	 * ARGB colors: alpha 0xa5 is 165 of 255, about 65% black behind each guide; the menu band of
	 * the up-down text guide uses 0xbf (about 75%), and divider lines use 0xcc (about 80%) white.
	 */
	public static final int OVERLAY_COLOR = 0xa5000000;
	private static final int MENU_OVERLAY_COLOR = 0xbf000000;
	private static final int DRAWABLE_TINT_COLOR = 0xccffffff;

	/**
	 * showGuideNow builds a view only for shelf, last, text_viewer, chapter_update, menu_reader
	 * and menu_update; for every other type the view stays null, so nothing is shown or recorded.
	 */
	public static enum GuideType {
		shelf,
		menu, 
		text_viewer, 
		last, 
		my_comment, 
		reward_comment, 
		book_shelf_file, 
		book_shelf_foder, 
		chapter_update,
		search_filter_entrance,
		search_filter_result,
		viewpager_lr,
		back_right,
		menu_reader,
		menu_update;
	}
	
	/**
	 * Called by DismissGuideTask after dismissGuide closes the guide; GuideDismissListener does
	 * not invoke it.
	 */
	public static interface GuideCallback {
		public void onGuideDismissed(GuideType type);
	}
	
	/**
	 * Record of an open guide popup, kept in activeGuides so dismissGuide can find the activity to
	 * post to and the callback to notify.
	 */
	public static class GuideWindow {
		public Activity activity;
		public GuideType type;
		public PopupWindow popup;
		public GuideCallback callback;
		
		public GuideWindow(Activity activity, GuideType type, PopupWindow popup, GuideCallback callback) {
			this.activity = activity;
			this.type = type;
			this.popup = popup;
			this.callback = callback;
		}
		
		/**
		 * dismissGuide, DismissGuideTask and GuideDismissListener skip a record that lacks its
		 * activity, type or popup.
		 */
		public boolean isInvalid() {
			return activity == null || type == null || popup == null;
		}
		
		public boolean hasCallback() {
			return callback != null;
		}
	}

	/**
	 * Cached shelf flag: VALUE_UNSET until hasShownGuide first loads it, and VALUE_SHOWN once
	 * markGuideShown runs; the fields below follow the same rule for their own types.
	 */
	private static int shelfState = VALUE_UNSET;

	private static int menuState = VALUE_UNSET;

	/**
	 * hasShownGuide and markGuideShown choose between the two text viewer fields from the turn
	 * mode at call time.
	 */
	private static int textViewerLrState = VALUE_UNSET;

	private static int textViewerUdState = VALUE_UNSET;

	private static int chapterDownloadState = VALUE_UNSET;

	/**
	 * Also set by markGuideShown(shelf) when ReaderFeature is enabled, because the shelf guide
	 * reuses this guide's view.
	 */
	private static int lastState = VALUE_UNSET;

	private static int myCommentState = VALUE_UNSET;

	private static int rewardCommentState = VALUE_UNSET;

	private static int bookShelfFileState = VALUE_UNSET;

	private static int bookShelfFolderState = VALUE_UNSET;
	
	private static int chapterUpdateState = VALUE_UNSET;
	
	private static int searchFilterEntranceState = VALUE_UNSET;
	
	private static int searchFilterResultState = VALUE_UNSET;

	private static int viewpagerLrState = VALUE_UNSET;
	
	private static int backRightState = VALUE_UNSET;
	
	/**
	 * Open popups keyed by type, so at most one is recorded per type. showGuideNow writes entries
	 * and GuideDismissListener removes them, both on the main thread; the initial capacity is the
	 * number of guide types.
	 */
	static HashMap<GuideType, GuideWindow> activeGuides = new HashMap<GuideType, GuideWindow>(GuideType.values().length);

	public static void showGuideDelayed(Activity activity, GuideType type, int delayMillis) {
		showGuideWithCallbackDelayed(activity, type, null, delayMillis);
	}
	
	/**
	 * The shown check happens here, at request time. A null type passes it, because hasShownGuide
	 * returns false, and is then dropped by showGuideNow.
	 */
	public static void showGuideWithCallbackDelayed(Activity activity, GuideType type, GuideCallback callback, int delayMillis) {
		if (activity == null || hasShownGuide(type))
			return;
		
		activity.runOnUiThread(new DelayedShowTask(delayMillis, activity, type, callback));
	}

	public static void showGuide(Activity activity, GuideType type) {
		showGuideWithCallback(activity, type, null);
	}
	
	/**
	 * runOnUiThread runs the task at once when called on the UI thread and queues it otherwise.
	 */
	public static void showGuideWithCallback(Activity activity, GuideType type, GuideCallback callback) {
		if (activity == null || hasShownGuide(type)) return;
		
		activity.runOnUiThread(new ShowGuideTask(activity, type, callback));
	}
	
	/**
	 * Ignored off the main thread. The entry is not removed here; GuideDismissListener removes it
	 * when the popup reports the dismissal.
	 */
	public static void dismissGuide(GuideType type) {
		if (type == null || !AppHelper.isMainThread())
			return;

		GuideWindow res = activeGuides.get(type);
		
		if (res == null || res.isInvalid()) {
			return;
		}
		
		// This already runs on the main thread, so runOnUiThread executes DismissGuideTask
		// immediately.
		Activity activity = res.activity;
		activity.runOnUiThread(new DismissGuideTask(res, type));
	}

	/**
	 * True only while a popup for the type is registered; a null type gives false.
	 */
	public static boolean isGuideShowing(GuideType type) {
		return type == null || activeGuides.isEmpty() ? false : activeGuides.containsKey(type);
	}

	/**
	 * Creates views and shows a PopupWindow, so it must run on the UI thread, as ShowGuideTask and
	 * DelayedShowHandler arrange. It does not consult hasShownGuide; callers filter before
	 * posting.
	 */
	static void showGuideNow(Activity activity, GuideType type, GuideCallback callback) {
		if (activity == null || type == null) {
			return;
		}

		View root = null;
		switch (type) {
		case shelf:
			// Only shelf guards against a second popup of the same type; it shows the last guide's
			// picture under the shelf type.
			if (isGuideShowing(GuideType.shelf) == false) {
				root = createLastGuide(activity, type);
			}
			break;

		// No view is built for menu, so root stays null and the menu flag is never written from
		// here.
		case menu:
			if (isGuideShowing(GuideType.shelf)) {
				
			}
			break;

		case last:
			root = createLastGuide(activity, type);
			break;

		case text_viewer:
			root = createTextViewerGuide(activity);
			break;

		case my_comment:
			root = createMyCommentGuide(activity);
			break;

		case book_shelf_file:
			root = createBookShelfGuide(activity, type);
			break;

		case book_shelf_foder:
			root = createBookShelfGuide(activity, type);
			break;
			
		case chapter_update:
			root = createChapterUpdateGuide(activity);
			break;
	
		case menu_reader:
			root = createMenuGuide(activity, type);
			break;
			
		case menu_update:
			root = createMenuGuide(activity, type);
			break;
		default:
			break;
		}

		// The window is registered and marked shown only if showPopupWindow returned a popup. With
		// no window token nothing is recorded, so the guide is retried on the next request.
		if (root != null) {
			// Listeners are set before the popup opens, so the first tap or key press can already
			// reach them.
			attachGuideListeners(type, root);
			PopupWindow popup = showPopupWindow(activity, root, type);
			if (popup != null) {
				activeGuides.put(type, new GuideWindow(activity, type, popup, callback));
				markGuideShown(type);
			}
		}
	}
	
	/**
	 * Layout depends on the turn mode: mode 1 selects the single-image left-right layout, and any
	 * other value selects the three-band up-down layout. GuideDismissListener repeats the same
	 * test to pick the drawables to recycle.
	 */
	@SuppressWarnings("deprecation")
	private static View createTextViewerGuide(Activity activity) {
		
		if (activity == null) {
			return null;
		}

		LinearLayout guide = new LinearLayout(activity);
		guide.setGravity(Gravity.CENTER);

		boolean lrDirection = ReadSettings.getInstance().getTurnMode() == 1;
		if (lrDirection) {
			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView main = new ImageView(activity);
			// If decoding the image runs out of memory, null is returned, so nothing shows and the
			// guide stays unmarked for a later request.
			main.setScaleType(ImageView.ScaleType.FIT_XY);

			try {
				main.setImageResource(R.drawable.wizard_lr_text);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			guide.addView(main, textParam);

		} else {
			guide.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams areaParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Each of the three bands is MATCH_PARENT with weight 1, so after the two 4px lines
			// they split the height evenly. For 1208px: 3*1208 + 8 = 3632 is requested, the -2424
			// excess gives -808 per band, and each band ends at 400px.
			areaParam.weight = 1f;
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4);

			ImageView preview = new ImageView(activity);
			preview.setBackgroundColor(OVERLAY_COLOR);
			preview.setScaleType(ImageView.ScaleType.CENTER);
			preview.setImageResource(R.drawable.wizard_ud_pre);

			guide.addView(preview, areaParam);
			// One ColorDrawable is shared by both divider lines, each drawn over the overlay
			// color.
			ColorDrawable divide = new ColorDrawable(DRAWABLE_TINT_COLOR);
			ImageView divide1 = new ImageView(activity);
			divide1.setBackgroundColor(OVERLAY_COLOR);
			divide1.setImageDrawable(divide);
			guide.addView(divide1, lineParam);
			ImageView menu = new ImageView(activity);
			menu.setBackgroundColor(MENU_OVERLAY_COLOR);
			menu.setScaleType(ImageView.ScaleType.CENTER);
			menu.setImageResource(R.drawable.wizard_ud_menu);

			guide.addView(menu, areaParam);
			ImageView divide2 = new ImageView(activity);
			divide2.setBackgroundColor(OVERLAY_COLOR);
			divide2.setImageDrawable(divide);
			guide.addView(divide2, lineParam);
			ImageView next = new ImageView(activity);
			next.setBackgroundColor(OVERLAY_COLOR);
			next.setScaleType(ImageView.ScaleType.CENTER);
			next.setImageResource(R.drawable.wizard_ud_next);

			guide.addView(next, areaParam);
		}
		return guide;
	}

	/**
	 * Serves both shelf and last. When ReaderFeature is disabled it returns null, so neither guide
	 * is shown or marked.
	 */
	private static View createLastGuide(Activity activity, GuideType type) {

		if (activity == null || !ReaderFeature.isEnabled()) {
			return null;
		}

		FrameLayout lastWrapper = new FrameLayout(activity);
		lastWrapper.setBackgroundColor(OVERLAY_COLOR);
		StatusBarHelper.estimateByDensity(activity);

		// When the host is Changdu, its static defaultFlag is cleared before the guide opens.
		if (activity != null && activity instanceof Changdu) {
			Changdu changdu = (Changdu) activity;
			Changdu.defaultFlag = false;
		} 
		
		ImageView lastWizard = new ImageView(activity);
		lastWizard.setImageResource(R.drawable.wizard_last);

		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		// One sixth of the screen width minus 25dp; for example, width 1080 with 25dp = 75px gives
		// 180 - 75 = 105px from the right edge.
		param.rightMargin = ScreenSize.getScreenSize().width / 6 - AppHelper.dipToPxInt(25.0f);
		lastWrapper.addView(lastWizard, param);

		return lastWrapper;
	}

	/**
	 * menu_reader gets one image at the bottom centre and menu_update gets one at the top right;
	 * any other type yields just the overlay.
	 */
	private static View createMenuGuide(Activity activity, GuideType type) {

		if (activity == null) {
			return null;
		}
		
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(OVERLAY_COLOR);

		if (type == GuideType.menu_reader) {
			ImageView comment = new ImageView(activity);
			comment.setImageResource(R.drawable.wizard_menu_reader);
			FrameLayout.LayoutParams commentParam= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			root.addView(comment, commentParam);
		}
		
		if (type == GuideType.menu_update) {
			ImageView bookstore = new ImageView(activity);
			bookstore.setImageResource(R.drawable.wizard_menu_update);
			FrameLayout.LayoutParams bookstoreParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
			// The vertical offset is computed from the screen width: width / 6 + 45dp, for example
			// 1080 / 6 + 135 = 315px when 45dp is 135px.
			bookstoreParam.topMargin = ScreenSize.getScreenSize().width / 6 + AppHelper.dipToPxInt(45.0f);
			root.addView(bookstore, bookstoreParam);
		}
		
		return root;

	}
	private static View createEmptyGuide(Activity activity) {
		return null;

	}
	private static View createBookShelfGuide(Activity activity, GuideType type) {
		return null;
	}

	private static View createMyCommentGuide(Activity activity) {
		if (activity != null) {
			RelativeLayout guide = new RelativeLayout(activity);
			guide.setBackgroundColor(OVERLAY_COLOR);
		}
		
		return null;
	}

	/**
	 * One image at the bottom centre of the overlay; GuideDismissListener recycles the same
	 * drawable for chapter_update.
	 */
	private static View createChapterUpdateGuide(Activity activity) {
		
		if (activity == null) {
			return null;
		}

		FrameLayout updateWrapper = new FrameLayout(activity);
		updateWrapper.setBackgroundColor(OVERLAY_COLOR);

		ImageView updateWizard = new ImageView(activity);
		updateWizard.setImageResource(R.drawable.wizard_chapter_update);

		FrameLayout.LayoutParams updateParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		updateWrapper.addView(updateWizard, updateParam);

		return updateWrapper;
	}
	
	
	
	/**
	 * showGuideNow has no viewpager_lr or back_right case; this method and createBackRightGuide
	 * are package-private builders that each centre one image on the overlay.
	 */
	static View createViewPagerGuide(Activity activity) {
		
		if (activity == null) {
			return null;
		}

		FrameLayout updateWrapper = new FrameLayout(activity);
		updateWrapper.setBackgroundColor(OVERLAY_COLOR);

		ImageView updateWizard = new ImageView(activity);
		updateWizard.setImageResource(R.drawable.wizard_viewpager_lr);

		FrameLayout.LayoutParams updateParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		updateWrapper.addView(updateWizard, updateParam);

		return updateWrapper;
	}
	
	static View createBackRightGuide(Activity activity) {
		
		if (activity == null) {
			return null;
		}

		FrameLayout updateWrapper = new FrameLayout(activity);
		updateWrapper.setBackgroundColor(OVERLAY_COLOR);

		ImageView updateWizard = new ImageView(activity);
		updateWizard.setImageResource(R.drawable.wizard_back_right);

		FrameLayout.LayoutParams updateParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		updateWrapper.addView(updateWizard, updateParam);

		return updateWrapper;
	}

	/**
	 * Returns null while the decor view has no window token, as before the activity window is
	 * attached. Showing a PopupWindow without a token fails, and a null result stops showGuideNow
	 * from registering or marking the guide.
	 */
	private static PopupWindow showPopupWindow(Activity activity, View root, final GuideType type) {
		PopupWindow window = null;

		if (root == null || activity == null || activity.getWindow().getDecorView().getWindowToken() == null) {
			return window;
		}

		// Full-screen and focusable, so the popup covers the activity and receives the key events
		// for the listener set in attachGuideListeners.
		window = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// The background is transparent; the visible tint comes from the root view's own
		// background color.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Because this listener removes the guide from activeGuides, every way of closing the
		// popup clears the registration.
		window.setOnDismissListener(new GuideDismissListener(type));
		return window;
	}

	private static void attachGuideListeners(GuideType type, View root) {
		if (root == null || type == null) {
			return;
		}

		// The root must be focusable in touch mode for its OnKeyListener to receive key presses.
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		root.setOnClickListener(new DismissClickListener(type));

		root.setOnKeyListener(new DismissKeyListener(type));
	}

	/**
	 * Each case reads its cached field and loads it from preferences on first use. A null type or
	 * a type with no case, such as menu_reader or menu_update, returns false, so those guides are
	 * never treated as seen.
	 */
	public static boolean hasShownGuide(GuideType type) {
		if (type != null) {
			switch (type) {
			case shelf:
				if(shelfState == VALUE_UNSET){
					shelfState = loadGuideState(GuideType.shelf);
				}
				return shelfState == VALUE_SHOWN;

			case menu:
				if(menuState == VALUE_UNSET){
					menuState = loadGuideState(GuideType.menu);
				}
				return menuState == VALUE_SHOWN;

			case last:
				if(lastState == VALUE_UNSET){
					lastState = loadGuideState(GuideType.last);
				}
				return lastState == VALUE_SHOWN;

			// The turn mode is read on every call, so after a mode change the other field and flag
			// are consulted.
			case text_viewer:
				boolean lrDirection = ReadSettings.getInstance().getTurnMode() == 1;
				if(lrDirection){
					if(textViewerLrState == VALUE_UNSET){
						textViewerLrState = loadGuideState(GuideType.text_viewer);
					}
					return textViewerLrState == VALUE_SHOWN;
				}
				else{
					if(textViewerUdState == VALUE_UNSET){
						textViewerUdState = loadGuideState(GuideType.text_viewer);
					}
					return textViewerUdState == VALUE_SHOWN;
				}

			case my_comment:
				if(myCommentState == VALUE_UNSET){
					myCommentState = loadGuideState(GuideType.my_comment);
				}
				return myCommentState == VALUE_SHOWN;

			case reward_comment:
				if(rewardCommentState == VALUE_UNSET){
					rewardCommentState = loadGuideState(GuideType.reward_comment);
				}
				return rewardCommentState == VALUE_SHOWN;

			case book_shelf_file:
				if(bookShelfFileState == VALUE_UNSET){
					bookShelfFileState = loadGuideState(GuideType.book_shelf_file);
				}
				return bookShelfFileState == VALUE_SHOWN;

			case book_shelf_foder:
				if(bookShelfFolderState == VALUE_UNSET){
					bookShelfFolderState = loadGuideState(GuideType.book_shelf_foder);
				}
				return bookShelfFolderState == VALUE_SHOWN;

			case chapter_update:
				if(chapterUpdateState == VALUE_UNSET){
					chapterUpdateState = loadGuideState(GuideType.chapter_update);
				}
				return chapterUpdateState == VALUE_SHOWN;
	
			case search_filter_entrance:
				if(searchFilterEntranceState == VALUE_UNSET){
					searchFilterEntranceState = loadGuideState(GuideType.search_filter_entrance);
				}
				return searchFilterEntranceState == VALUE_SHOWN;
				
			case search_filter_result:
				if(searchFilterResultState == VALUE_UNSET){
					searchFilterResultState = loadGuideState(GuideType.search_filter_result);
				}
				return searchFilterResultState == VALUE_SHOWN;
				
			case viewpager_lr:
				if(viewpagerLrState == VALUE_UNSET){
					viewpagerLrState = loadGuideState(GuideType.viewpager_lr);
				}
				return viewpagerLrState == VALUE_SHOWN;
			case back_right:
				if(backRightState == VALUE_UNSET){
					backRightState = loadGuideState(GuideType.back_right);
				}
				return backRightState == VALUE_SHOWN;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Only the two search-filter guides can be reset: the cache goes back to VALUE_UNSET and the
	 * key is removed, so the next hasShownGuide reads VALUE_NOT_SHOWN. Any other type commits an
	 * empty edit.
	 */
	public static void resetGuide(GuideType type) {
		if (type != null) {
			Context context = ApplicationInit.appContext;
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = settings.edit();
			switch (type) {
			case search_filter_entrance:
				searchFilterEntranceState = VALUE_UNSET;
				editor.remove(SEARCH_FILTER_ENTRANCE_KEY);
				break;
			case search_filter_result:
				searchFilterResultState = VALUE_UNSET;
				editor.remove(SEARCH_FILTER_RESULT_KEY);
				break;
			default:
				break;
			}
			editor.commit();
		}
	}
	
	/**
	 * Missing keys read as VALUE_NOT_SHOWN, and a null type or a type with no key gives the same
	 * value.
	 */
	private static int loadGuideState(GuideType type) {
		if (type != null) {
			Context context = ApplicationInit.appContext;
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			
			switch (type) {
			case shelf:
				return settings.getInt(SHELF_WIZARD_KEY, VALUE_NOT_SHOWN);
			case menu:
				return settings.getInt(MENU_WIZARD_KEY, VALUE_NOT_SHOWN);
			case last:
				return settings.getInt(SHELF_LAST_WIZARD_KEY, VALUE_NOT_SHOWN);
			case text_viewer:
				boolean lrDirection = ReadSettings.getInstance().getTurnMode() == 1;
				return settings.getInt(
						lrDirection ? TEXT_VIEWER_LR_WIZARD_KEY : TEXT_VIEWER_UD_WIZARD_KEY,
						VALUE_NOT_SHOWN);
			case my_comment:
				return settings.getInt(MY_COMMENT_KEY, VALUE_NOT_SHOWN);
			case reward_comment:
				return settings.getInt(REWARD_COMMENT_KEY, VALUE_NOT_SHOWN);
			case book_shelf_file:
				return settings.getInt(BOOK_SHELF_FILE_KEY, VALUE_NOT_SHOWN);
			case book_shelf_foder:
				return settings.getInt(BOOK_SHELF_FOLDER_KEY, VALUE_NOT_SHOWN);
			case chapter_update:
				return settings.getInt(CHAPTER_UPDATE_KEY, VALUE_NOT_SHOWN);
			case search_filter_entrance:
				return settings.getInt(SEARCH_FILTER_ENTRANCE_KEY, VALUE_NOT_SHOWN);
			case search_filter_result:
				return settings.getInt(SEARCH_FILTER_RESULT_KEY, VALUE_NOT_SHOWN);
			case viewpager_lr:
				return settings.getInt(VIEWPAGER_LR_KEY, VALUE_NOT_SHOWN);
			case back_right:
				return settings.getInt(BACK_RIGHT_KEY, VALUE_NOT_SHOWN);
			default:
				break;
			}
		
		}
		return VALUE_NOT_SHOWN;
	}

	/**
	 * Sets the cache field and the preference together and writes them with commit. The type must
	 * be non-null, because switching on a null enum throws NullPointerException.
	 */
	public static void markGuideShown(GuideType type) {
		Context context = ApplicationInit.appContext;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		switch (type) {
		case shelf:
			shelfState = VALUE_SHOWN;
			editor.putInt(SHELF_WIZARD_KEY, shelfState);

			// The shelf guide shows the last guide's image, so the last flag is set too while that
			// feature is on.
			if (ReaderFeature.isEnabled()) {
				lastState = VALUE_SHOWN;
				editor.putInt(SHELF_LAST_WIZARD_KEY, lastState);
			}
			break;

		case menu:
			menuState = VALUE_SHOWN;
			editor.putInt(MENU_WIZARD_KEY, menuState);
			break;

		case text_viewer:
			boolean lrDirection = ReadSettings.getInstance().getTurnMode() == 1;
			if(lrDirection){
				textViewerLrState = VALUE_SHOWN;
				editor.putInt(TEXT_VIEWER_LR_WIZARD_KEY, textViewerLrState);
			}
			else{
				textViewerUdState = VALUE_SHOWN;
				editor.putInt(TEXT_VIEWER_UD_WIZARD_KEY, textViewerUdState);
			}

			break;

		case last:
			lastState = VALUE_SHOWN;
			editor.putInt(SHELF_LAST_WIZARD_KEY, lastState);

			break;
			
		case my_comment:
			myCommentState = VALUE_SHOWN;
			editor.putInt(MY_COMMENT_KEY, myCommentState);

			break;
			
		case reward_comment:
			rewardCommentState = VALUE_SHOWN;
			editor.putInt(REWARD_COMMENT_KEY, rewardCommentState);

			break;
			
		case book_shelf_file:
			bookShelfFileState = VALUE_SHOWN;
			editor.putInt(BOOK_SHELF_FILE_KEY, bookShelfFileState);

			break;
			
		case book_shelf_foder:
			bookShelfFolderState = VALUE_SHOWN;
			editor.putInt(BOOK_SHELF_FOLDER_KEY, bookShelfFolderState);

			break;
			
		case chapter_update:
			chapterUpdateState = VALUE_SHOWN;
			editor.putInt(CHAPTER_UPDATE_KEY, chapterUpdateState);

			break;
		case search_filter_entrance:
			searchFilterEntranceState = VALUE_SHOWN;
			editor.putInt(SEARCH_FILTER_ENTRANCE_KEY, searchFilterEntranceState);
			break;
			
		case search_filter_result:
			searchFilterResultState = VALUE_SHOWN;
			editor.putInt(SEARCH_FILTER_RESULT_KEY, searchFilterResultState);
			break;
			
		case viewpager_lr:
			viewpagerLrState = VALUE_SHOWN;
			editor.putInt(VIEWPAGER_LR_KEY, viewpagerLrState);
			break;
		case back_right:
			backRightState = VALUE_SHOWN;
			editor.putInt(BACK_RIGHT_KEY, backRightState);
			break;
		default:
			break;
		}
		editor.commit();
	}
	
	/**
	 * Hands the activity, view and type to a GuideHandler, which receives an empty message after
	 * 300 ms; hasShownGuide is not checked here.
	 */
	public static void showGuideForView(Activity activity,View view,GuideType type){
		GuideHandler guideCallback = new GuideHandler(activity,view,type);
		guideCallback.sendEmptyMessageDelayed(0, 300);
	}
}
