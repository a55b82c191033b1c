/*
 * Base class for the favorite pages: a BasePage that carries shared constants for extras keys,
 * menu ids and column indexes. Its refresh and onPageSelected hooks do nothing here, and
 * HistoryFragment overrides both.
 */
package com.tormelin.favorite;

import com.tormelin.page.BasePage;

public class FavoriteBaseFragment extends BasePage
{      
    public static final String SELECTED_IDS_KEY         =   "ids";
    
    /**
     * Options-menu item ids; HistoryFragment adds MENU_ID_CLEAR_LIST in createMenu and matches it
     * in onMenuItemSelected.
     */
    public static final int MENU_ID_SORT                =   996;
    public static final int MENU_ID_SEARCH              =   997;
    public static final int MENU_ID_EXPORT              =   998;
    public static final int MENU_ID_CLEAR_LIST          =   999;
    
    public static final int COLUMN_ZERO                 =   0;
    public static final int COLUMN_TWO                  =   2;
    public static final int COLUMN_THREE                =   3; 
    public static final int COLUMN_FOUR                 =   4; 
    public static final int COLUMN_FIVE                 =   5;
    public static final int COLUMN_SIX                  =   6;
    public static final int COLUMN_SEVEN                =   7;
    public static final int COLUMN_EIGHT                =   8;

    /**
     * String keys for book and chapter extras; HistoryFragment writes its bundles with its own
     * literal keys.
     */
    public static final String BOOK_NAME_KEY            =   "bookName";
    public static final String BOOK_ID_KEY              =   "bookID";
    public static final String URL_KEY                  =   "url";
    public static final String CHAPTER_INDEX_KEY        =   "chapterIndex";
    public static final String CHAPTER_NAME_KEY         =   "chapterName";

    /** Reloads the page's list; the pages with a list override it. */
    public void refresh() {
    }

    /** The page became the one shown; the pages with a menu button override it. */
    public void onPageSelected() {
    }
}
