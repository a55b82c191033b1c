/*
 * Two-tab favorites screen that holds a history page and a bookmark page in one frame container.
 * Each page is created through PageFactory the first time its tab is chosen, receiving the intent
 * extras. On later switches the pages are only shown or hidden. One FavoritesClickListener serves
 * the back button, the hidden right button and both tab buttons. Lifecycle calls go to whichever
 * pages exist. Menu preparation and item selection go to the history page when it is showing, else
 * to the bookmark page.
 */
package com.tormelin.favorite;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;
import com.fenlevel.pandreader.R;

public class FavoritesActivity extends BaseActivity {
    /**
     * SHOW_VIEW is the intent extra naming the tab to open, TAB_HISTORY or TAB_BOOKMARK.
     * FAVORITES_AMOUNT is not read in this class.
     */
    public static final String SHOW_VIEW = "show_view";
    public static final String FAVORITES_AMOUNT = "favorites_amount";
    public static final int TAB_HISTORY = 0;
    public static final int TAB_BOOKMARK = 1;
    @SuppressWarnings("unused")
    private Bundle savedArgs;
    private FrameLayout container;
    private BasePage historyContent;
    private BasePage bookmarkContent;
    private View.OnClickListener tabClickListener;

    private int currentTab;

    /**
     * The shared listener is built here so it exists before initViews attaches it to the buttons.
     */
    public FavoritesActivity() {
        tabClickListener = new FavoritesClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.favorites_layout);

        initLayout();
        initViews();
        loadInitialTab();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (historyContent != null) {
            historyContent.onPause();
        }

        if (bookmarkContent != null) {
            bookmarkContent.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (historyContent != null) {
            historyContent.onStop();
        }

        if (bookmarkContent != null) {
            bookmarkContent.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (historyContent != null) {
            historyContent.onDestroy();
        }

        if (bookmarkContent != null) {
            bookmarkContent.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (historyContent != null) {
            historyContent.onResume();
        }

        if (bookmarkContent != null) {
            bookmarkContent.onResume();
        }
    }

    /**
     * Only delegates. Android calls this only for changes the activity declares it handles, and
     * recreates it for the others.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initLayout() {

    }

    private void initViews() {
        TextView exportView = (TextView) findViewById(R.id.common_back);
        exportView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        exportView.setText("");
        // The back button uses the same listener as the tabs.
        exportView.setOnClickListener(tabClickListener);

        exportView = (TextView) findViewById(R.id.right_view);
        exportView.setBackgroundResource(R.drawable.shelf_menu_selector);
        exportView.setText("");
        exportView.setOnClickListener(tabClickListener);
        // The right view has a listener but is set to GONE, so it takes no clicks unless made
        // visible elsewhere.
        exportView.setVisibility(View.GONE);

        exportView = (TextView) findViewById(R.id.history);
        exportView.setOnClickListener(tabClickListener);
        exportView = (TextView) findViewById(R.id.bookmark);
        exportView.setOnClickListener(tabClickListener);
        container = (FrameLayout) findViewById(R.id.frame);
    }

    private void loadInitialTab() {
        // A missing extra selects TAB_HISTORY (0). Any value other than 0 or 1 deselects both tabs
        // and shows no page.
        showTab(getIntent().getIntExtra(SHOW_VIEW, TAB_HISTORY));
    }

    /**
     * Clears the selected state of both tab buttons, so the chosen tab is the only one highlighted
     * afterwards.
     */
    private void resetTabs() {
        TextView exportView = (TextView) findViewById(R.id.history);
        if (exportView != null) {
            exportView.setSelected(false);
        }

        exportView = (TextView) findViewById(R.id.bookmark);
        if (exportView != null) {
            exportView.setSelected(false);
        }
    }

    /**
     * Package-visible so code in this package can switch tabs. For example, a first showTab(1)
     * clears both buttons, selects the bookmark button and hides the history page if one exists.
     * It then creates and attaches the bookmark page and shows it.
     */
    final void showTab(int tab) {
        resetTabs();
        TextView exportView;

        switch (tab) {
            case TAB_HISTORY:
                exportView = (TextView) findViewById(R.id.history);
                if (exportView != null) {
                    exportView.setSelected(true);
                }


                if (historyContent == null) {
                    // Both pages receive the same intent extras, which may be null.
                    historyContent = PageFactory.create(HistoryFragment.class, this, getIntent().getExtras());
                    if (historyContent != null && historyContent.getContentView() != null && container != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // A page that fails to build, or has no view, stays unattached. It may
                        // still be non-null, in which case later calls only call show2 on it.
                        container.addView(historyContent.getContentView(), params);
                        historyContent.show2();
                    }
                } else {
                    historyContent.show2();
                }

                if (bookmarkContent != null) {
                    // The history branch shows its page before hiding the bookmark page. The
                    // bookmark branch hides history first.
                    bookmarkContent.hide();
                }

                break;
            case TAB_BOOKMARK:
                exportView = (TextView) findViewById(R.id.bookmark);
                if (exportView != null) {
                    exportView.setSelected(true);
                }

                if (historyContent != null) {
                    historyContent.hide();
                }


                if (bookmarkContent == null) {
                    bookmarkContent = PageFactory.create(BookmarkTabFragment.class, this, getIntent().getExtras());
                    if (bookmarkContent != null && bookmarkContent.getContentView() != null && container != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        container.addView(bookmarkContent.getContentView(), params);
                        bookmarkContent.show2();
                    }
                } else {
                    bookmarkContent.show2();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on every prepare, so items from the previously shown tab do not
        // remain.
        menu.clear();
        // History takes precedence. When it is showing, its createMenu result alone decides and
        // the bookmark page is not asked. If neither page supplies a menu, super's result is used.
        return ((historyContent != null && historyContent.isShowing() ? historyContent
                .createMenu(menu)
                : (bookmarkContent != null && bookmarkContent.isShowing() ? bookmarkContent
                .createMenu(menu) : false)) || super.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ((historyContent != null && historyContent.isShowing() ? historyContent
                .onMenuItemSelected(item)
                : (bookmarkContent != null && bookmarkContent.isShowing() ? bookmarkContent
                .onMenuItemSelected(item) : false)) || super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns true, consuming the key; other keys go to super.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                break;
        }

        return (result || super.onKeyDown(keyCode, event));
    }
}
