/*
 * Runs the reading screen around a TextDraw view. readIntent turns the starting intent into
 * filePath, chapterIndex and a start place; textOf turns UMD, HTML, epub-chapter and CHM-page
 * sources into a temp text file; LoadBookTask opens that file; and showBook hands the opened
 * reader to the view. Page turns and jumps change the view's offset and call loadBook, and jumps
 * are pushed onto the view's page history for back and forward. Online chapters go through
 * chapterList and this package's loader threads, which change chapterIndex and report to
 * loadHandler. Most state lives in public fields that those listeners, handlers and threads use
 * directly.
 */
package com.tormelin.bookread.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.bookread.epub.EpubArchive;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.text.textpanel.PageScroller;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TimeBatteryReceiver;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookread.text.model.BookItem;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.book.chapter.ChapterParser;
import com.tormelin.changdulib.parser.chm.ChmParser;
import com.tormelin.changdulib.parser.umd.UmdLoader;
import com.tormelin.changdulib.parser.umd.UmdParser;
import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.view.DragGridView;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.BookNoteActivity;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.helper.AppHelper;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.listen.ListenController;
import com.tormelin.listen.ReaderController;
import com.tormelin.setting.theme.ThemeConfig;
import com.tormelin.setting.theme.ThemeItem;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ResTypeParser;
import com.tormelin.zone.chapterbuy.ChapterBuyCache;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.obletec.sdk.ObleTec;
import changdu.android.support.v4.view.ViewPager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reader screen. It opens a text book (txt or html, or an entry taken out of an archive) at
 * the position the intent names, shows it in a TextDraw page by page or scrolled, and saves the
 * position when it closes. The listeners, handlers and threads of this package work on its
 * fields.
 */
public class TextViewerActivity extends ViewerActivity {

    /** the record a closed reader leaves for the next start; cleared once a book is shown */
    public static Object lastRecord = null;
    /** the text state kept across a restart of the screen */
    public static Bundle tempTextState = null;

    /** page turns and jumps */
    private static final int TURN_NEXT = 1;
    /**
     * turnPage compares the direction only with TURN_PREVIOUS, so any other value, TURN_NEXT
     * included, takes the other branch.
     */
    private static final int TURN_PREVIOUS = 5;

    // the book
    public String filePath;
    /** the text file the reader reads: the book's own, or the text taken out of a UMD book */
    String textPath;
    /**
     * The book's own path, set from filePath by readIntent and openEntry and returned by
     * getBookPath().
     */
    public String bookPath;
    public String bookName;
    public String bookId;
    public String netBookId;
    public String chatBookId;
    /**
     * Set by readIntent only for a content SDK book: bookId without its last three characters, so
     * "123456789" gives "123456". downloadCmChapter sends it.
     */
    public String cmBookId;
    public String siteId;
    public String bookUrl;
    public String onlineUrl;
    public String bookSource;
    public String sourceBrowser;
    public String chapterId;
    public String chapterName;
    public String chapterAddition;
    public String chapterExtra;
    /**
     * The chapter being read: an epub's chapter, a CHM book's page, or the index into chapterList
     * for an online book. The loader threads and handlers of this package change it directly.
     */
    public int chapterIndex;
    public int lastChapterIndex;
    public int shownChapterIndex;
    public int payChapterIndex;
    public int chapterType;
    public int chapterNextPage;
    public int voiceChapterIndex;
    /**
     * chapterIndex + 1 at the time preloadNextChapter ran; requestChapter loads at this index and
     * getCachedChapterPath looks it up.
     */
    public int preloadIndex;
    /**
     * Position in rarEntries of the file shown; hasNextChapter and the chapter moves compare and
     * step it.
     */
    public int rarEntryIndex;
    public ArrayList<String> rarEntries;
    /**
     * Opened by LoadBookTask. showBook will not show the page without it, and it makes textReader
     * and bookFile the same object.
     */
    public BookReader bookReader;
    public BookReader textReader;
    public BookReader bookFile;
    public boolean bookFilePending;
    /**
     * The place showBook opens at, paired with pageOffset as the line within it; readIntent,
     * openEntry, openBookChapter and reloadContent set both before a new load.
     */
    public long initialOffset;
    /**
     * The page start saved to the reading history; onPause takes it from the view just before
     * saving.
     */
    public long currentOffset;
    public int bookmarkPosition;
    public long jumpRecord;
    public boolean recordJumped;

    // the view
    public TextDraw readerView;
    public ViewGroup readerLayout;
    public View topBar;
    public View bottomBar;
    public View bottomMenu;
    public boolean bottomMenuPinned;
    public View progressPanel;
    public SeekBar progressSeekBar;
    public TextView progressText;
    public EditText progressInput;
    public TextView percentText;
    public EditText percentInput;
    public TextWatcher percentWatcher = new PercentTextWatcher(this);
    public AlertDialog jumpDialog;
    public DialogInterface.OnClickListener jumpConfirmListener = new JumpToProgressListener(this);
    public SeekBar brightnessSeekBar;
    public BrightnessRegulator brightnessController;
    public RollingPanel rollingPanel;
    public SeekBar fontSizeSeekBar;
    public EditText searchInput;
    public View tipView;
    public View panelView;
    public ViewGroup pageContainer;
    public HorizontalScrollView pageScrollView;
    public ListView optionListView;
    public AdapterView.OnItemClickListener optionItemClickListener;
    public AdapterView.OnItemLongClickListener optionItemLongClickListener;
    public PopupWindow addNotePopup;
    public PopupWindow editNotePopup;
    public PopupWindow bookNotePopup;
    public Dialog buyDialog;
    public Dialog cmOrderDialog;
    public List<Map<String, Object>> menuItems;
    public List<Object> recommendItems;
    public List<Object> pendingItems;
    public PageScroller pageScroller;
    public ListenController listenController;

    // state
    public Boolean initFinished = Boolean.FALSE;
    public boolean readyHandled;
    public boolean refreshPending;
    public boolean reloadPending;
    public boolean panelPending;
    public boolean loadPending;
    public boolean isLoading;
    public boolean isExiting;
    public boolean isAnimating;
    public boolean isTouching;
    public boolean isPendingRelayout;
    public boolean layoutDirty;
    public boolean settingChanged;
    public boolean fontSizeChanged;
    public boolean themeChanged;
    public boolean dayMode = true;
    public boolean nightMode;
    public boolean autoLighting;
    public boolean followSystemBrightness;
    public boolean autoPaging;
    public boolean autoScrolling;
    public boolean autoRolling;
    public int autoScrollMode;
    public boolean speedChanged;
    /**
     * Stays -1 until something sets it. computeScrollStep then divides -50 by an interval of at
     * least 50 ms, which gives 0 in integer division, so the step falls to the 1-pixel minimum.
     */
    public int pageHeight = -1;
    public int pageIndex;
    public int pageOffset;
    public float touchOffset;
    public int selectedItem;
    public boolean progressTouched;
    public boolean chapterTurned;
    public boolean chapterOrderValid;
    public boolean isDirectOrder;
    public boolean updateTipOn;
    public boolean readAloudAfterRotate;
    public boolean voiceLocked;
    public boolean rollingShown;
    public boolean rollingTouched;
    /**
     * preloadNextChapter's compareAndSet lets only a caller that finds this false start a preload;
     * it stays true until something sets it back to false.
     */
    public AtomicBoolean preloadFlag = new AtomicBoolean(false);
    /**
     * Non-null once identifyChapters has bound the split service, which keeps it from binding a
     * second time.
     */
    public ServiceConnection serviceConnection;
    /** the chapter split service (SmartSplitChapter) while it finds a txt book's chapters, and its client */
    public SplitService readerService;
    public ServiceCallback serviceCallback = new ServiceConnectionCallback(this);

    // search
    public IndexedBookReader searchReader;
    public String searchKeyword;
    public String searchText;
    public long searchLocation;
    public int searchIndex = -1;
    public int searchCount;
    public int searchStartLine;
    public int highlightCount;
    public boolean isSearching;
    public boolean searchRequested;
    public boolean forceNewSearch;
    public boolean needResetSearch;

    // the read-aloud timer
    private int timerMinutes;
    private int timerSeconds;
    private boolean timerRunning;
    private boolean timerPaused;
    public boolean countdownRunning;
    public int countdownSeconds;
    private int listenState;

    /**
     * The anonymous subclass reads the handler field when a message arrives, not when it is built,
     * so it works even though handler is assigned on a later line.
     */
    public Handler mainHandler = new TextViewerMessageHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // the search thread reports its hits here; the reader's handler shows them
            if (msg.what == 100002 || msg.what == 100003) {
                handler.handleMessage(msg);
            } else {
                super.handleMessage(msg);
            }
        }
    };
    /**
     * uiHandler, autoPageEndHandler, tickHandler, scrollHandler and rollingHandler are all this
     * one instance, so their message numbers meet in ReaderHandler's single switch.
     */
    public Handler handler = new ReaderHandler(this);
    /**
     * readerHandler and recordJumpHandler are two separate PageOffsetHandler instances; removing
     * messages from one does not touch the other.
     */
    public Handler readerHandler = new PageOffsetHandler(this);
    /** the online chapter loaders' own handler: what a chapter load came to (ResultHandler's messages) */
    public Handler loadHandler = new ResultHandler(this);
    public Handler uiHandler = handler;
    public Handler seekHandler = new SeekProgressHandler(this);
    /**
     * The same SeekProgressHandler instance as seekHandler, so jumpToPosition's message 3326 and
     * the history messages share one queue.
     */
    public Handler historyHandler = seekHandler;
    public Handler hideHandler = new AutoHideHandler(this);
    public Handler readyHandler = new InitReadyHandler(this);
    public Handler recordJumpHandler = new PageOffsetHandler(this);
    public Handler autoPageEndHandler = handler;
    public Handler tickHandler = handler;
    public Handler scrollHandler = handler;
    public Handler rollingHandler = handler;
    public Handler rollingPanelHandler = new RollingPanelHandler(this);
    /**
     * startTimer posts its message 0 and clearTimer removes it; each tick arrives a second after
     * the one before.
     */
    public Handler countdownHandler = new CountdownHandler(this);
    /** the content SDK's answer to a chapter's order check (checkAgentOrder) */
    public Handler identityHandler = new IdentityHandler(this);

    /** the messages of the book loading and of the reader view */
    static class ReaderHandler extends Handler {
        final TextViewerActivity activity;

        ReaderHandler(TextViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100002: {
                    // a search hit: show its paragraph; the next search goes on from it
                    activity.isSearching = false;
                    // The hit's offset comes in the message's data bundle under location, not in
                    // obj.
                    long location = msg.getData().getLong("location");
                    activity.readerView.setOffset(location, 0, true, true);
                    activity.readerView.loadBook();
                    break;
                }
                case 100003:
                    activity.isSearching = false;
                    ToastUtil.show(R.string.nullforsearch);
                    break;
                case 100005:
                case 100015:
                    activity.showBook();
                    break;
                default:
                    // Every other number goes to mainHandler, whose override sends only 100002 and
                    // 100003 back here, and those are caught by the cases above.
                    activity.mainHandler.handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    /**
     * The intent is read before the layout because the TextDraw built below takes filePath,
     * bookName, chapterName and chapterIndex. The book itself is opened last, on LoadBookTask,
     * while the waiting dialog shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        setContentView(R.layout.layout_text_viewer);
        readerLayout = (ViewGroup) findViewById(R.id.reader_layout);
        // If building the brightness regulator or the rolling panel throws, the error is only
        // logged and the field stays null; the code below checks both for null before using them.
        try {
            brightnessController = BrightnessRegulator.create(this, readerLayout);
            rollingPanel = RollingPanel.create(this, readerLayout);
        } catch (Throwable e) {
            Logger.e(e);
        }
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        // bottomMenu, and later progressPanel in initPanels, are the same view as bottomBar.
        bottomMenu = bottomBar;
        percentText = (TextView) findViewById(R.id.percent_text);
        findViewById(R.id.btn_bookmark).setOnClickListener(new BookmarkClickListener(this));
        findViewById(R.id.btn_jump).setOnClickListener(new JumpPercentClickListener(this));
        progressSeekBar = (SeekBar) findViewById(R.id.progress_seek);
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        searchInput = (EditText) findViewById(R.id.search_input);
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.btn_read_aloud).setOnClickListener(new ReadAloudClickListener(this));
        findViewById(R.id.btn_book_detail).setOnClickListener(new BookDetailClickListener(this));
        topMenu = new ReaderTopMenu((ViewGroup) topBar);
        findViewById(R.id.btn_update_tip).setOnClickListener(new UpdateToggleClickListener(this));
        findViewById(R.id.btn_contents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContents();
            }
        });
        View.OnClickListener chapters = new ChapterNavClickListener(this);
        findViewById(R.id.button_backwark).setOnClickListener(chapters);
        findViewById(R.id.button_forware).setOnClickListener(chapters);
        findViewById(R.id.btn_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.btn_history_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForward();
            }
        });
        // the settings rows of the bottom menu: font size, day and night, brightness
        fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size_seek);
        fontSizeSeekBar.setProgress(settingContent.getTextSize());
        View.OnClickListener fontSize = new FontSizeClickListener(this);
        findViewById(R.id.font_num_min).setOnClickListener(fontSize);
        findViewById(R.id.font_num_max).setOnClickListener(fontSize);
        findViewById(R.id.btn_left).setOnClickListener(new DayNightToggleListener(this));
        View.OnClickListener toolbar = new ToolbarClickListener(this);
        findViewById(R.id.btn_font).setOnClickListener(toolbar);
        findViewById(R.id.more_setting).setOnClickListener(toolbar);
        findViewById(R.id.btn_lighting).setOnClickListener(toolbar);
        findViewById(R.id.common_back).setOnClickListener(new CloseClickListener(this));
        brightnessSeekBar = (SeekBar) findViewById(R.id.lightness_seek);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        if (brightnessController != null) {
            brightnessSeekBar.setProgress(brightnessController.getCurrentBrightness());
        }
        View.OnClickListener brightness = new BrightnessClickListener(this);
        findViewById(R.id.lightness_num_min).setOnClickListener(brightness);
        findViewById(R.id.lightness_num_max).setOnClickListener(brightness);
        // the view finds the page's notes by the key it is given: the book's path, which a saved note keeps
        readerView = new TextDraw(this, filePath, bookName, chapterName, chapterIndex, null, filePath, -1, -1);
        readerView.setToolControlHandler(mainHandler);
        readerView.setinitFinishHandler(new InitFinishHandler(this));
        // Index 0 puts the page view first among the layout's children, so the bars and panels of
        // the layout draw over it.
        readerLayout.addView(readerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // auto page and auto scroll: while they run a tap on the page shows or hides their panel
        // (speed, exit), and its exit ends them
        readerView.setOnTouchListener(new ViewerTouchListener(this));
        if (rollingPanel != null) {
            // This override also turns auto page off on every dismissal, after the base listener
            // has cleared the rolling flags.
            rollingPanel.setListener(new RollingPanelStateListener(this) {
                @Override
                public void onDismissed(View panel, boolean animated) {
                    super.onDismissed(panel, animated);
                    setAutoPage(false);
                }
            });
        }
        findViewById(R.id.btn_auto_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoPage();
            }
        });
        // initPanels must run after fontSizeSeekBar and progressSeekBar are found, and
        // joinStoreControls reads chapterList, which readIntent has already set.
        initPanels();
        joinStoreControls();
        showWaiting(R.string.common_message_isLoading);
        // The same text path is given for both of LoadBookTask's path arguments.
        new LoadBookTask(this, true, textPath, textPath).execute();
    }

    /** the book and position the intent names */
    private void readIntent(Intent intent) {
        // A missing extras bundle is treated as empty, so each lookup below falls back to its
        // default.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        filePath = extras.getString("absolutePath");
        if (filePath != null && !new File(filePath).exists() && FileStorage.exists(filePath)) {
            // a chapter downloaded by the store comes by its place in the app's folder (/download/...)
            filePath = FileStorage.findExistingPath(filePath);
        }
        bookPath = filePath;
        bookName = filePath == null ? null : new File(filePath).getName();
        chapterName = extras.getString("chapterName");
        chapterIndex = extras.getInt("chapterIndex", 0);
        // an online chapter's book and site, as ChapterManager and the store's openers name them
        bookId = extras.getString("bookID");
        siteId = extras.getString("siteID");
        if (extras.containsKey("web_book_id")) {
            // a web book's chapter, as its openers (FileBrowserHelper.openWebChapter ...) name it
            bookId = extras.getString("web_book_id");
            siteId = extras.getString("web_book_siteid");
            chapterIndex = extras.getInt("web_chapter_index");
        }
        onlineUrl = extras.getString("key_primeval_url");
        // a chapter the reader went on to while reading aloud (ViewerControlCallback.onVoiceStateChanged) is read aloud on
        listenState = extras.getInt("key_auto_playbook", 0);
        bookUrl = onlineUrl;
        // a chapter opened from its book's chapter list: the list the next and previous chapters come from
        ChapterManager list = ChapterManager.getInstance(this);
        // The shared ChapterManager is kept only when it holds this bookId's list; otherwise
        // chapterList is null, and every chapter move treats the book as a local file.
        chapterList = list != null && bookId != null && bookId.equals(list.getBookId()) ? list : null;
        if (AppHelper.matchesAwValue(bookId, siteId) && bookId != null && bookId.length() > 3) {
            // a book of the content SDK: its content id lacks the store's 3-digit suffix
            cmBookId = bookId.substring(0, bookId.length() - 3);
        }
        sourceBrowser = extras.getString("from");
        // The files of the same archive or folder, from the fileList extra, or null; the chapter
        // moves step through them when a book has no chapters of its own.
        rarEntries = extras.getStringArrayList("fileList");
        // indexOf gives -1 when filePath is not in the list, and Math.max turns that into 0, the
        // first entry.
        rarEntryIndex = rarEntries == null ? 0 : Math.max(0, rarEntries.indexOf(filePath));
        initialOffset = extras.getLong("location", 0L);
        pageOffset = extras.getInt("sectOffset", 0);
        // without a place in the intent the book opens where it was left
        if (!extras.containsKey("location") && filePath != null) {
            // The history is read only when the intent names no place, so a location extra of 0
            // still opens at the very start.
            HistoryItem record = BookDatabase.getInstance().getFavorite(filePath);
            if (record != null) {
                initialOffset = record.getLocation();
                pageOffset = record.getSectionOffset();
            }
        }
        currentOffset = initialOffset;
        // textPath is worked out last because textOf reads chapterIndex for epub and CHM books.
        textPath = textOf(filePath);
    }

    /**
     * the text file a book is read from: a UMD book's text, or the text of an html book or of an
     * epub's chapter page, goes to temp/
     */
    private String textOf(String path) {
        // This test, like the .epub and .chm tests below, ignores case, so BOOK.UMD counts.
        boolean umd = path != null && path.toLowerCase().endsWith(".umd");
        // page stays the very same String object as path unless an epub chapter or a CHM page is
        // found; the check below tests that identity with ==.
        String page = path;
        if (path != null && path.toLowerCase().endsWith(".epub")) {
            // an epub is read by chapters: the chapter's page, which the archive unpacks under temp/
            try {
                EpubArchive epub = EpubArchive.open(path);
                EpubChapter chapter = epub.getChapter(chapterIndex);
                if (chapter != null) {
                    page = FileStorage.resolvePath("temp/" + epub.getCacheFolder() + chapter.getPath());
                }
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        if (path != null && path.toLowerCase().endsWith(".chm")) {
            // a CHM book's pages are taken out by the native CHM library and read by chapters, one page each; where that fails the reader says so and closes
            try {
                java.util.List<String> pages = chmPages(path);
                // An index past the last page leaves page as path.
                if (chapterIndex < pages.size()) {
                    page = pages.get(chapterIndex);
                }
            } catch (Exception e) {
                Logger.e(e);
                // ParseFailHandler gets -3, and this method carries on with path as the page.
                new ParseFailHandler(this).sendEmptyMessage(-3);
            }
        }
        // A book that is not UMD, was not swapped for a chapter page and has no HTML ending is
        // read from its own file, with no temp copy.
        if (!umd && page == path && !AppHelper.isSupportedFormat(path, R.array.fileEndingHTML)) {
            return path;
        }
        // The temp name is the page's file name plus .txt, so chap1.html becomes
        // temp/chap1.html.txt.
        String text = FileStorage.resolvePath("/temp/" + new File(page).getName() + ".txt");
        try {
            new File(text).getParentFile().mkdirs();
            // UMD text is unpacked by UmdLoader. Anything else is read whole, its charset is found
            // by BookReader.charsetOf, its HTML is stripped, and the text is written as UTF-8.
            if (umd) {
                UmdLoader.unpackText(path, text);
            } else {
                byte[] bytes = java.nio.file.Files.readAllBytes(new File(page).toPath());
                String html = new String(bytes, BookReader.charsetOf(bytes, bytes.length, false));
                java.nio.file.Files.write(new File(text).toPath(), WebBookManager.stripHtml(html).getBytes("UTF-8"));
            }
        } catch (IOException e) {
            Logger.e(e);
            // On an I/O error the original path is read as it is.
            return path;
        }
        return text;
    }

    /** called when the reader of the book is open: lays out the first page */
    void showBook() {
        // Without an opened file nothing can be shown: the waiting dialog goes, a file-not-found
        // toast shows and the screen closes.
        if (bookReader == null || bookReader.getFile() == null) {
            hideWaiting();
            ToastUtil.show(R.string.common_message_fileNotExist);
            finish();
            return;
        }
        // From here on, textReader and bookFile refer to the same reader as bookReader.
        textReader = bookReader;
        bookFile = bookReader;
        readerView.setReader(bookReader, filePath, bookName, chapterName, chapterIndex, null, filePath, -1, -1);
        if (!TextUtils.isEmpty(chapterName)) {
            // the chapter's name heads the first page of its text
            readerView.setChapterTitle(chapterName);
        }
        try {
            // A failure to open at the saved place is logged, and loadBook still runs.
            readerView.open(initialOffset, pageOffset, 0);
        } catch (Exception e) {
            Logger.e(e);
        }
        readerView.loadBook();
        // Chapter splitting starts only once the first page has been handed to the view.
        identifyChapters();
    }

    /** a txt book's chapters are found by the split service the first time it is read */
    private void identifyChapters() {
        // Nothing is bound for a non-txt book, for a split that is already bound, or for a path
        // whose chapters the split table already holds.
        if (!isFileType(".txt") || serviceConnection != null
                || BookDatabase.getChapterSplitDao().queryChapterCount(filePath, null) > 0) {
            return;
        }
        serviceConnection = new RemoteServiceConnection(this);
        Intent split = new Intent(this, SmartSplitChapter.class).putExtra("absolutePath", filePath)
                .putExtra("code", 0).putExtra("request", 0);
        // BIND_AUTO_CREATE creates the service when needed; onDestroy unbinds it only once
        // readerService is set.
        bindService(split, serviceConnection, BIND_AUTO_CREATE);
    }

    /** the contents screen: the chapters of a txt or epub book, its bookmarks and notes; a place tapped there comes back with 45 */
    void openContents() {
        hideMenu();
        if (isFileType(".umd")) {
            openUmdContents();
            return;
        }
        // txt, epub and CHM books use TxtContents, and any other kind uses ContentActivity; the
        // path also goes in as the bookName extra.
        Intent contents = new Intent(this, isFileType(".txt") || isFileType(".epub") || isFileType(".chm") ? TxtContents.class : ContentActivity.class)
                .putExtra("absolutePath", filePath).putExtra("bookName", filePath)
                .putExtra(BookNoteActivity.TYPE_KEY, BookNoteActivity.TYPE_BOOK);
        // The request code is 45; onActivityResult acts on result code 45, whatever the request
        // code.
        startActivityForResult(contents, 45);
    }

    /**
     * A UMD book's contents are its UMDContents: the one that opened the book from the file browser
     * (from FileBrowser) shows its chapter list at the chapter read, on this screen's result; from
     * elsewhere a new one lists the chapters, and a chapter picked there replaces this screen.
     */
    private void openUmdContents() {
        if ("FileBrowser".equals(sourceBrowser)) {
            // The place is passed as the page offset less UmdParser.TEXT_START, so a page start of
            // TEXT_START + 300 is sent as 300.
            setResult(UMDContents.RESULT_CHAPTER_SELECTED,
                    new Intent().putExtra("totalOffset", getReadOffset() - UmdParser.TEXT_START));
            finish();
        } else {
            startActivity(new Intent(this, UMDContents.class).putExtra("absolutePath", filePath));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the eye-rest reminder counts while a book is read (at the interval the settings give)
        EyestrainManager.startTimer();
        // back from the read-aloud engine's settings screen: the panel shows again, and back from it reads on
        if (listenController != null) {
            listenController.resumeIfPending();
        }
        // a font size or setting changed by the menus is applied to the pages
        if (readerView != null && (fontSizeChanged || settingChanged)) {
            // sizeChanged keeps the flag's value because fontSizeChanged is cleared before the
            // relayout check further down.
            boolean sizeChanged = fontSizeChanged;
            if (fontSizeChanged) {
                readerView.updateTextSize();
                fontSizeChanged = false;
            }
            // applySettings also clears settingChanged.
            applySettings(true);
            if (sizeChanged && bookReader != null) {
                // the pages are laid out again in the new size from the place shown
                try {
                    // Reopening at the current page start and line keeps the place shown across
                    // the new text size.
                    readerView.open(readerView.getPageStartPos(), readerView.getPageLineIndex(), 0);
                } catch (Exception e) {
                    Logger.e(e);
                }
                readerView.loadBook();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EyestrainManager.cancelTimer();
        // Saving happens only while a book is open.
        if (readerView != null && bookReader != null && bookReader.getFile() != null) {
            currentOffset = readerView.getPageStartPos();
            saveReadRecord();
        }
    }

    /** keeps the place reached in the reading history, where the shelf and the next start find it */
    private void saveReadRecord() {
        HistoryItem item = new HistoryItem();
        item.setAbsolutePath(filePath);
        item.setBookName(bookName);
        item.setName(bookName);
        item.setChapterName(chapterName);
        item.setChapterIndex(chapterIndex);
        item.setLocation(currentOffset);
        // with the line of that paragraph the page starts at: the pair open() takes back
        item.setSectionOffset(readerView.getPageLineIndex());
        // The percent is the progress times 100, cut to an int: 0.457 gives 45.
        item.setPercent((int) (readerView.getReadProgress() * 100));
        item.setReadTime(System.currentTimeMillis());
        item.setBookId(bookId);
        // a book read online keeps its address, by which the shelf checks it for new chapters
        item.setSiteId(siteId);
        item.setUrl(onlineUrl);
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        items.add(item);
        // saveFavorites takes a list, here holding the one record.
        BookDatabase.getInstance().saveFavorites(items);
    }

    @Override
    protected void onDestroy() {
        autoPaging = false;
        if (readerService != null) {
            // The unbind waits for readerService; serviceConnection being set is not enough to
            // trigger it.
            unbindService(serviceConnection);
        }
        if (listenController != null) {
            listenController.stopListening();
        }
        // LISTEN_NONE removes the call listener that prepareListen registered.
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (readerView != null) {
            readerView.release();
        }
        if (searchReader != null) {
            searchReader.close();
        }
        if (ownBooks != null) {
            ownBooks.recycleCovers();
        }
        // super.onDestroy runs last, after the view, the search reader and the cover images are
        // released.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // while the book is read aloud its panel takes the keys first (back folds the panel, or asks to stop)
        if (listenController != null && listenController.onKeyEvent(keyCode, event)) {
            return true;
        }
        // the volume keys turn the page, where the page options let them
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && readerView != null && settingContent.isTurnBySoundKey()) {
            turnPage(this, TURN_NEXT);
            // Returning true consumes the key, so the volume does not change as well.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && readerView != null && settingContent.isTurnBySoundKey()) {
            turnPage(this, TURN_PREVIOUS);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // page turning and jumps

    static void turnPage(TextViewerActivity activity, int direction) {
        try {
            if (activity.readerView.isScrollMode()) {
                // scrolled text moves on by a screen, as a tap does in that mode
                if (direction == TURN_PREVIOUS) {
                    activity.readerView.turnToPrevPage();
                } else {
                    activity.readerView.turnToNextPage();
                }
            } else if (direction == TURN_PREVIOUS) {
                // the view's own page turns: with the turn animation set they play it
                activity.readerView.onTapNext();
            } else {
                activity.readerView.handleBack(false);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        // The progress views are updated even when the turn threw.
        activity.updateProgressViews();
    }

    /** moves to a position of the book, kept in the page history for back and forward */
    public void jumpToPosition(String path, int position) {
        // The place before the jump is pushed onto the view's page history, so goBack returns to
        // it.
        ChapterPosition from = new ChapterPosition();
        fillPosition(from);
        readerView.getTextStyle().pushAndSync(from);
        readerView.setOffset(position, 0, true, true);
        readerView.loadBook();
        // the place reached is recorded once the pages are laid out
        seekHandler.sendEmptyMessageDelayed(3326, 300);
    }

    /** moves to a share of the book, from 0 to 1 (the seek bar's listener keeps the jump in the page history) */
    public void jumpToPercent(float percent) {
        try {
            // The offset is the book's length times the share, truncated: a length of 200000 at
            // 0.25 gives 50000. An IOException from getLength is only logged, and the page does
            // not move.
            readerView.setOffset((long) (bookReader.getLength() * percent), 0, true, true);
            readerView.loadBook();
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    /** the current place, for the page history */
    void fillPosition(ChapterPosition position) {
        position.chapterIndex = chapterIndex;
        position.offset = readerView.getPageStartPos();
    }

    /** goes back to the place before the last jump */
    void goBack() {
        // back() gives null when there is nowhere to go back to; the buttons are refreshed either
        // way.
        ChapterPosition position = readerView.getTextStyle().back();
        if (position != null) {
            readerView.setOffset(position.offset, 0, true, true);
            readerView.loadBook();
        }
        updateHistoryButtons();
    }

    /** goes forward again to a place that goBack left */
    void goForward() {
        // forward() gives null when no later place is kept; the buttons are refreshed either way.
        ChapterPosition position = readerView.getTextStyle().forward();
        if (position != null) {
            readerView.setOffset(position.offset, 0, true, true);
            readerView.loadBook();
        }
        updateHistoryButtons();
    }

    /** the next chapter: an online book's next chapter, an epub's next chapter or a CHM book's next page, the next chapter found in a txt book, or the archive's next book; else it says this is the last chapter */
    void gotoNextChapter(boolean a, boolean b, int jumpState, boolean c, boolean d) {
        if (chapterList != null) {
            // an online book: the next chapter of its list (ChapterLoadThread rolls the index back when it can't open)
            chapterIndex++;
            new ChapterLoadThread(this, b, jumpState, c, a, d).start();
            return;
        }
        // openBookChapter succeeds only for an epub or CHM book with a chapter after this one, so
        // other books fall through to the split chapters.
        if (openBookChapter(chapterIndex + 1, 0)) {
            // gone on to while reading aloud (onVoiceStateChanged's jump state): it is read aloud on
            listenState = jumpState;
            return;
        }
        // splitChapter gives -1 for a non-txt book, or when no split chapter starts after the
        // page.
        long next = splitChapter(1);
        if (next >= 0) {
            jumpToPosition(filePath, (int) next);
        } else if (hasNextChapter()) {
            rarEntryIndex++;
            openEntry(rarEntries.get(rarEntryIndex));
        } else {
            ToastUtil.show(R.string.last_chapter);
        }
    }

    /** the previous chapter: an online book's previous chapter, an epub's previous chapter or a CHM book's previous page, the start of the chapter found before the page shown, or the archive's previous book; else the book's start */
    void gotoPreviousChapter(boolean a, boolean b, boolean c, boolean d) {
        if (chapterList != null) {
            // An online book reloads the chapter before this one via retryChapter, which
            // decrements chapterIndex first.
            retryChapter(a, b, d);
            return;
        }
        if (openBookChapter(chapterIndex - 1, 0)) {
            return;
        }
        long previous = splitChapter(-1);
        // The archive's previous file opens only when no split chapter lies before the page;
        // otherwise the jump goes to that chapter, or to offset 0 when previous is -1.
        if (previous < 0 && rarEntries != null && rarEntryIndex > 0) {
            rarEntryIndex--;
            openEntry(rarEntries.get(rarEntryIndex));
        } else {
            jumpToPosition(filePath, (int) Math.max(0, previous));
        }
    }

    /** where the chapter found by the split after (1) or before (-1) the page shown starts; -1 if there is none */
    private long splitChapter(int direction) {
        // at is the start of the page shown.
        long at = getReadOffset();
        long found = -1;
        if (isFileType(".txt")) {
            // The loop takes the chapters in the order queryChapters gives them. With chapters at
            // 0, 500 and 900 and the page at 600, direction 1 returns 900 and direction -1 ends on
            // 500.
            for (ChapterParser.ChapterInfo chapter : BookDatabase.getChapterSplitDao().queryChapters(filePath, null)) {
                if (direction > 0 && chapter.offset > at) {
                    return chapter.offset;
                }
                if (direction < 0 && chapter.offset < at) {
                    found = chapter.offset;
                }
            }
        }
        return found;
    }

    /** opens another file of the same archive or folder from its start */
    private void openEntry(String path) {
        // The new file's name becomes the chapter name, and the place resets to its start.
        filePath = path;
        // textPath is worked out again, since the new file may need a temp text copy.
        textPath = textOf(path);
        chapterName = new File(path).getName();
        bookPath = path;
        initialOffset = 0;
        pageOffset = 0;
        new LoadBookTask(this, true, textPath, textPath).execute();
    }

    /** opens the epub's chapter or the CHM book's page at index from location; false when the book is neither or has no such chapter */
    private boolean openBookChapter(int index, long location) {
        // chapterCount is 0 for books that are neither epub nor CHM, so every index fails for
        // them.
        if (index < 0 || index >= chapterCount()) {
            return false;
        }
        chapterIndex = index;
        // textOf reads the chapterIndex just set to find that chapter's page.
        textPath = textOf(filePath);
        initialOffset = location;
        pageOffset = 0;
        new LoadBookTask(this, true, textPath, textPath).execute();
        return true;
    }

    /** whether an epub book or a CHM book has a chapter after the one shown (openBookChapter) */
    public boolean hasNextBookChapter() {
        return chapterIndex + 1 < chapterCount();
    }

    /** the chapters of an epub book, or the pages of a CHM book, which are read one at a time; 0 for other books */
    private int chapterCount() {
        // Any error opening the book is logged and counts as 0 chapters.
        try {
            if (isFileType(".epub")) {
                return EpubArchive.open(filePath).getChapterCount();
            }
            if (isFileType(".chm")) {
                return chmPages(filePath).size();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return 0;
    }

    /** a CHM book's pages, taken out by the native CHM library, in the book's order (ChmParser.pages) */
    public static java.util.List<String> chmPages(String path) throws Exception {
        // The HTML endings of R.array.fileEndingHTML are passed to ChmParser.pages to pick the
        // pages by.
        return ChmParser.open(path).pages(ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingHTML));
    }

    void showPage(int index) {
        pageIndex = index;
        readerView.invalidate();
    }

    public void jumpToChapter(int index) {
        // an online book's chapter is loaded as the one before the index set (loadChapter)
        chapterIndex = chapterList != null ? index + 1 : index;
        loadChapter(this, true, true, false, false);
    }

    /**
     * For an online book the chapter before chapterIndex is loaded, which is why jumpToChapter
     * adds one first: index 4 sets chapterIndex to 5, and retryChapter brings it back to 4 before
     * the thread loads.
     */
    static void loadChapter(TextViewerActivity activity, boolean a, boolean b, boolean c, boolean d) {
        if (activity.chapterList != null) {
            // the view is at an online chapter's start: the chapter before it
            activity.gotoPreviousChapter(a, b, c, d);
            return;
        }
        activity.readerView.loadBook();
    }

    /**
     * The end-of-book check comes before the chapter list, so past the last online chapter the
     * recommendations show instead of another load.
     */
    static void gotoPosition(TextViewerActivity activity, int chapter, boolean a, int b, boolean c, boolean d) {
        // past the last page of an online book's last chapter: the end-of-book recommendations
        if (activity.isNetBook() && activity.isLastChapter()) {
            activity.showRecommend();
            return;
        }
        if (activity.chapterList != null) {
            // the view is past an online chapter's end: the chapter after it, asking before a purchase
            activity.gotoNextChapter(a, false, b, c, d);
            return;
        }
        activity.readerView.loadBook();
    }

    static void gotoPositionNoAnim(TextViewerActivity activity, int chapter, boolean a, int b, boolean c, boolean d) {
        if (activity.chapterList != null) {
            // the view's next page is held back (a chapter to pay for, or a jump): the chapter after it is preloaded
            activity.preloadNextChapter();
            return;
        }
        activity.readerView.loadBook();
    }

    static void relayout(TextViewerActivity activity, boolean force) {
        activity.isPendingRelayout = false;
        activity.readerView.refreshPages();
    }

    /**
     * The mode is set before setupPaints so the paints take its colours; refreshPages then lays
     * the pages out with them.
     */
    static void applyNightMode(TextViewerActivity activity, boolean night) {
        activity.settingContent.setMode(night);
        activity.readerView.setupPaints();
        activity.readerView.refreshPages();
    }

    public void updateProgressViews() {
        if (percentText != null && readerView != null) {
            float progress = readerView.getReadProgress();
            // Locale.US keeps a dot as the decimal mark; a progress of 0.4567 shows as 45.7%.
            percentText.setText(String.format(java.util.Locale.US, "%.1f%%", progress * 100));
            // The seek bar gets thousandths: 0.4567 becomes 457.
            progressSeekBar.setProgress(Math.round(progress * 1000));
            refreshChapterInfo();
        }
    }

    /** back and forward are enabled while the page history has somewhere to go */
    public void updateHistoryButtons() {
        PageHistory history = readerView == null ? null : readerView.getTextStyle();
        findViewById(R.id.btn_history_back).setEnabled(history != null && history.hasBack());
        findViewById(R.id.btn_history_forward).setEnabled(history != null && history.hasForward());
        // and the progress panel's button back to before the last jump
        progressHandler.sendEmptyMessage(0);
    }

    // bookmarks

    // a mark keeps the chapter it is in (an epub's), where the contents' bookmark tab takes the reader back

    public boolean hasBookmark() {
        return hasBookMark(filePath, getBookmarkOffset(), chapterIndex);
    }

    public boolean deleteBookmark() {
        return delectBookMark(filePath, chapterIndex, null, getBookmarkOffset(), 0, 0);
    }

    /** the place a bookmark of the page shown is kept at, as BookmarkClickListener adds it */
    private long getBookmarkOffset() {
        // Turn mode 0 keys bookmarks by the page start and other modes by getFirstPageStartPos;
        // hasBookmark and deleteBookmark both use this same value.
        return settingContent.getTurnMode() == 0 ? readerView.getPageStartPos() : readerView.getFirstPageStartPos();
    }

    boolean addBookmark(String text, long offset, float percent, int line) {
        // True only when the base class reports ADD_BOOKMARK_SUCCESS.
        return addBookmark(filePath, text, offset, percent, chapterIndex) == ADD_BOOKMARK_SUCCESS;
    }

    public void onBookmarkAdded() {
        readerView.invalidate();
    }

    public void onBookmarkDeleted() {
        readerView.invalidate();
    }

    // search

    public void searchNext() {
        // isSearching keeps a second search thread from starting; ReaderHandler clears it on
        // message 100002 or 100003.
        if (!isSearching) {
            isSearching = true;
            new TextSearchThread(this).start();
        }
    }

    public void clearHighlights() {
        highlightCount = 0;
        readerView.clearKeywords();
    }

    public void updateSearchViews() {
    }

    // menus and bars

    public boolean isMenuVisible() {
        // && binds tighter than ||, so the panel counts only when it exists and is showing.
        return topBar.getVisibility() == View.VISIBLE || menuPanel != null && menuPanel.isShowing();
    }

    public void hideMenu() {
        if (menuPanel != null) {
            menuPanel.hide(this);
        }
        hideTopBar();
        hideBottomBar();
    }

    public void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
        readerView.setMenuShow(true);
    }

    public void hideTopBar() {
        topBar.setVisibility(View.GONE);
        readerView.setMenuShow(false);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // The purchase tip shows only when the store list's next chapter is charged.
        setPurchaseTipVisible(isNextChapterCharged());
        updateProgressViews();
    }

    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public void hideAllPanels() {
        hideMenu();
        closeDialogs();
    }

    public void closeDialogs() {
        if (jumpDialog != null && jumpDialog.isShowing()) {
            jumpDialog.dismiss();
        }
    }

    public boolean isAutoPageTurning() {
        return autoPaging;
    }

    public void setAutoPage(boolean on) {
        autoPaging = on;
    }

    /**
     * Auto page (pages turn) or, in scroll mode, auto scroll (the text moves up), at the speed of
     * the auto-scroll panel, which shows until the page is tapped.
     */
    void startAutoPage() {
        // A call while auto page is already running does nothing, so only one AutoPageThread is
        // started.
        if (autoPaging) {
            return;
        }
        hideMenu();
        autoPaging = true;
        autoScrolling = true;
        if (rollingPanel != null) {
            rollingPanel.show(true);
        }
        new AutoPageThread(this).start();
    }

    /** the auto-scroll panel's speed changed: auto page takes the new interval from its next step */
    public void updateRollingProgress() {
        speedChanged = true;
    }

    /**
     * Auto scroll moves the text in small steps: the pixels of a 50 ms tick such that a page's
     * height passes in the interval given, and the tick.
     */
    public int[] computeScrollStep(int millis) {
        int tick = 50;
        // Example: a pageHeight of 1200 at 6000 ms gives 1200 * 50 / 6000 = 10 pixels per 50 ms
        // tick. Intervals under 50 ms count as 50, and the step never drops below 1.
        return new int[] { Math.max(1, pageHeight * tick / Math.max(tick, millis)), tick };
    }

    // the read-aloud timer

    public int getTimerMinutes() {
        return timerMinutes;
    }

    public void setTimerMinutes(int minutes) {
        timerMinutes = minutes;
    }

    public void setTimerSeconds(int seconds) {
        timerSeconds = seconds;
    }

    /** the sleep timer's seconds left: the countdown's while it runs, else those it was set to (it starts when the reading plays) */
    public int getRemainingSeconds() {
        return countdownRunning ? countdownSeconds : timerSeconds;
    }

    public void setTimerRunning(boolean running) {
        timerRunning = running;
    }

    public void setTimerPaused(boolean paused) {
        timerPaused = paused;
    }

    public boolean isTimerActive() {
        return timerRunning;
    }

    public boolean isCountdownRunning() {
        return countdownRunning;
    }

    public boolean isCountdownPaused() {
        return timerPaused;
    }

    public boolean isTimerPanelOpen() {
        return timerRunning || timerPaused;
    }

    public void startTimer(int seconds) {
        countdownSeconds = seconds;
        countdownRunning = true;
        // Any pending tick is removed first, so only one countdown chain runs; the first tick
        // comes a second later.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void clearTimer() {
        countdownHandler.removeMessages(0);
        countdownRunning = false;
        countdownSeconds = 0;
        // Besides the running countdown, the set minutes and seconds are reset as well.
        timerMinutes = 0;
        timerSeconds = 0;
    }

    public void setListenState(int state) {
        listenState = state;
    }

    // the book's kind

    public boolean isFileType(String ending) {
        // Ignores case, and gives false for a null path.
        return filePath != null && filePath.toLowerCase().endsWith(ending);
    }

    public boolean isNetBook() {
        return !TextUtils.isEmpty(bookId);
    }

    public boolean isOnlineBook() {
        // An online book is one opened with key_primeval_url, whereas isNetBook asks only for a
        // bookId.
        return !TextUtils.isEmpty(onlineUrl);
    }

    public boolean hasBookId() {
        return !TextUtils.isEmpty(chatBookId);
    }

    public boolean isExternalOpen() {
        // True when the intent had no from extra.
        return sourceBrowser == null;
    }

    public boolean hasNextChapter() {
        // With three entries, index 1 has a next file and index 2 does not; with no list there is
        // none.
        return rarEntries != null && rarEntryIndex < rarEntries.size() - 1;
    }

    public String getBookPath() {
        return bookPath;
    }

    public long getReadOffset() {
        // Before the view exists, this is the place the book is to open at.
        return readerView == null ? initialOffset : readerView.getPageStartPos();
    }

    // the new-chapter notification toggle of the top menu

    public ReaderTopMenu topMenu;

    /** the shelf's book file (an .ndl) of the online book with this id, or def when the shelf holds none */
    public String getBookPath(String id, String def) {
        // Every shelf item is checked, and each .nd file's info parsed, until one's author field
        // equals id.
        ArrayList<BookshelfManager.BookshelfItem> items = BookDatabase.getShelfDatabase().getAll();
        for (int i = 0; items != null && i < items.size(); i++) {
            String path = items.get(i).path;
            if (path != null && AppHelper.isNdFile(new File(path))) {
                BookInfo info = BookCacheHelper.parseBookInfo(path);
                // parseBookInfo keeps the book's id under author
                if (info != null && id != null && id.equals(info.getAuthor())) {
                    return path;
                }
            }
        }
        return def;
    }

    // a store book's pay page, purchases and exit tip, a web book's page, the book's file, the menu's
    // search and the new-comment badge (onCreate joins them); the end page's own books

    /** 460 asks before the next chapter is bought; 461 is the exit tip of a store book the shelf lacks */
    private static final int DIALOG_BUY_CHAPTER = 460;
    private static final int DIALOG_EXIT_TIP = 461;

    private void joinStoreControls() {
        findViewById(R.id.btn_pay).setOnClickListener(new PayButtonClickListener(this));
        findViewById(R.id.btn_buy_chapter).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.purchase_tip).setOnClickListener(new ShowDialogClickListener(this));
        findViewById(R.id.btn_web_chapter).setOnClickListener(new WebChapterClickListener(this));
        findViewById(R.id.btn_open_file).setOnClickListener(new OpenFileClickListener(this));
        findViewById(R.id.btn_menu_search).setOnClickListener(new MenuSearchClickListener(this));
        // a store book's chapter opened from its list is paid for here; a web book's chapter has its page
        findViewById(R.id.store_row).setVisibility(chapterList != null ? View.VISIBLE : View.GONE);
        // The web chapter button shows only when chapters of this site and book are stored.
        findViewById(R.id.btn_web_chapter).setVisibility(
                BookDatabase.getInstance().getChapterCount(siteId, bookId) > 0 ? View.VISIBLE : View.GONE);
        new CommentCountTask(this).execute();
    }

    /** the next chapter of the store book's list is for sale (the menu's purchase tip tells it) */
    private boolean isNextChapterCharged() {
        // The next chapter is found by its own index, chapterIndex + 1, not by its place in the
        // array; no match counts as not charged.
        Chapter[] chapters = chapterList == null ? null : chapterList.getChapters();
        for (int i = 0; chapters != null && i < chapters.length; i++) {
            if (chapters[i] != null && chapters[i].getChapterIndex() == chapterIndex + 1) {
                return chapters[i].isCharged();
            }
        }
        return false;
    }

    void setPurchaseTipVisible(boolean visible) {
        findViewById(R.id.purchase_tip).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** the store's whole-book purchase of the book read (its link, as readuserdo type 10), or null */
    String getPayUrl() {
        // Only a store book whose online address ends in ')' has a pay link.
        if (chapterList == null || TextUtils.isEmpty(onlineUrl) || !onlineUrl.endsWith(")")) {
            return null;
        }
        // Only the first readonline is replaced, and the closing bracket gains ",10":
        // readonline(1,2) becomes readuserdo(1,2,10).
        return onlineUrl.replaceFirst("readonline", "readuserdo").replaceFirst("\\)$", ",10)");
    }

    void preparePayPage() {
        hideMenu();
    }

    void openPayPage(String url, String title) {
        ActionDispatcher.openAction(this, url, title);
    }

    /** buys the next chapter once the purchase is agreed to: through ChapterBuyer's checks, without asking again */
    void buyChapter() {
        hideMenu();
        gotoNextChapter(false, false, 0, false, false);
    }

    /** the next chapter, its purchase asked for as a page turn asks for it */
    void startPurchase() {
        hideMenu();
        gotoNextChapter(true, false, 0, false, false);
    }

    @Override
    public void onBackPressed() {
        // An online book that is not on the shelf asks first, with dialog 461, instead of closing.
        if (isOnlineBook() && getBookPath(bookId, null) == null) {
            showDialog(DIALOG_EXIT_TIP);
        } else {
            super.onBackPressed();
        }
    }

    Dialog createStoreDialog(int id) {
        if (id == DIALOG_BUY_CHAPTER) {
            return new AlertDialog.Builder(this).setTitle(R.string.reader_buy_next_confirm)
                    .setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buyChapter();
                        }
                    }).setNegativeButton(R.string.cancel, null).create();
        }
        // Any id other than 460 builds the exit tip.
        return new AlertDialog.Builder(this).setTitle(R.string.reader_exit_tip)
                .setPositiveButton(R.string.reader_exit_add, new ExitTipListener(this))
                .setNegativeButton(R.string.reader_exit_leave, new ConfirmExitListener(this)).create();
    }

    /**
     * The store book's file (id, or else name): the shelf's, or the one its info (40004) makes afresh under its
     * name; null when there is none.
     */
    String getNdlFilePath(String id, String name) {
        // An empty id skips the shelf search.
        String path = TextUtils.isEmpty(id) ? null : getBookPath(id, null);
        if (path == null && !TextUtils.isEmpty(name)) {
            BookCacheHelper.cacheBook(true, name + ".ndl", id, ResTypeParser.parseResType(onlineUrl), onlineUrl, 0, 0);
            // The freshly cached file is looked up by its name under the app's folder; the result
            // is null when it is not there.
            path = FileStorage.findExistingPath("/" + name + ".ndl");
        }
        return path;
    }

    /** puts the store book's file on the shelf, from where it opens again */
    void openNdlFile(String path) {
        BookshelfManager.addItem(path);
    }

    /** a book file's store id (parseBookInfo keeps it under author), "" for a file without one */
    String getBookAuthor(String path) {
        // Files that are not .nd files give "" without being parsed.
        BookInfo info = AppHelper.isNdFile(new File(path)) ? BookCacheHelper.parseBookInfo(path) : null;
        return info == null || info.getAuthor() == null ? "" : info.getAuthor();
    }

    /** the end page's second list: the reader's own unread books (BookScanTask); a tap opens one */
    public RecommendBookAdapter ownBooks;
    final ArrayList<BookItem> ownBookItems = new ArrayList<BookItem>();

    void scanOwnBooks() {
        // Runs once: an existing ownBooks means the list has already been built.
        if (ownBooks != null) {
            return;
        }
        ownBooks = new RecommendBookAdapter(this);
        ownBooks.setAuthor(bookId);
        ownBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A scanned book opens through its history record when it has one, and otherwise
                // as a plain file.
                BookItem item = ownBookItems.get(position);
                if (item.favorite != null) {
                    FileBrowserHelper.newInstance(TextViewerActivity.this).openRecentFile(item.favorite);
                } else {
                    FileBrowserHelper.newInstance(TextViewerActivity.this).openFile(item.file);
                }
            }
        });
        ((ViewPager) recommendView.findViewById(R.id.recommend_pager)).setAdapter(ownBooks);
        new BookScanTask(filePath, bookId, 0) {
            @Override
            protected void onProgress(BookItem... values) {
                // Each batch is appended, and the whole list is given to the adapter again.
                ownBookItems.addAll(java.util.Arrays.asList(values));
                ownBooks.setItems(ownBookItems);
                ownBooks.notifyDataSetChanged();
            }

            @Override
            protected void onResult(Boolean isChange) {
            }
        }.execute();
    }

    // the end-of-book recommendations

    public View recommendView;
    public ArrayList<PageItem> recommendList = new ArrayList<PageItem>();
    public boolean recommendLoading;

    /** the chapter shown is the last of the online book's chapter list */
    public boolean isLastChapter() {
        ChapterManager book = ChapterManager.getInstance(this);
        // With 20 chapters, index 19 and above is the last; a total of 0 never counts as last.
        return book != null && book.getChapterTotal() > 0 && chapterIndex >= book.getChapterTotal() - 1;
    }

    /** the page after the book's end: the books the server guesses the reader likes, asked for once */
    void showRecommend() {
        // The view is inflated and added once, then reused.
        if (recommendView == null) {
            recommendView = getLayoutInflater().inflate(R.layout.layout_recommend, readerLayout, false);
            readerLayout.addView(recommendView);
        }
        recommendView.setVisibility(View.VISIBLE);
        scanOwnBooks();
        // recommendLoading keeps a second request from starting while one runs, and a list that is
        // already filled is not asked for again.
        if (!recommendLoading && recommendList.isEmpty()) {
            recommendLoading = true;
            new GuessLikeTask(bookId, new ChapterListCallback(new PagerLoadHelper(this))).execute(new String[] { bookId });
        }
    }

    /** the recommendation page's holder of the reader, for the load's callback */
    static class PagerLoadHelper {
        final TextViewerActivity activity;

        PagerLoadHelper(TextViewerActivity activity) {
            this.activity = activity;
        }
    }

    /** lists the loaded recommendations; a tap opens one (RecommendItemClickListener) */
    void showRecommendPager() {
        // recommendItems is a copy, so later changes to recommendList do not reach it.
        recommendItems = new ArrayList<Object>(recommendList);
        ClickableItemList list = (ClickableItemList) recommendView.findViewById(R.id.recommend_list);
        list.setOnItemClickListener(new RecommendItemClickListener(this));
        list.setItems(recommendList);
    }

    /** a recommendation without a link: the book's page in the store */
    void openRecommendedBook(PageItem item) {
        AppHelper.openUrlInternal(this, AppHelper.buildReadByteUrl(5, item.id), true);
    }

    /** the tag of a view clicked for the user, so that its handler knows the click was made for them */
    public class ViewTag {
        public final boolean confirmed;

        ViewTag(boolean confirmed) {
            this.confirmed = confirmed;
        }
    }

    // settings, day and night, brightness and font

    /** applies changed reading settings to the pages */
    void applySettings(boolean relayout) {
        readerView.setupPaints();
        if (relayout) {
            readerView.refreshPages();
        }
        // settingChanged is cleared even when no relayout was asked for.
        settingChanged = false;
    }

    public void applyTheme() {
        applyNightMode(this, !settingContent.isDayMode());
    }

    public void refreshReadView() {
        readerView.setupPaints();
        readerView.invalidate();
    }

    public void refreshPage() {
        readerView.refreshPages();
    }

    public void refreshPage(boolean relayout) {
        // true lays the pages out again; false only redraws the current layout.
        if (relayout) {
            readerView.refreshPages();
        } else {
            readerView.invalidate();
        }
    }

    public void refreshPage(boolean relayout, boolean a, int b, boolean c, boolean d) {
        refreshPage(relayout);
    }

    public void refresh() {
        readerView.invalidate();
    }

    /**
     * Reached only from the read-aloud progress bar (ViewerControlCallback.onFontScaleChanged, the
     * reader controller's "place to read from"): moves to that fraction of the book, 0 to 1.
     */

    public boolean isBrightnessVisible() {
        return !isMenuVisible();
    }

    public void showBrightness() {
        showSettings(false);
    }

    /** shows the bottom bar with the font size (font) or the brightness controls */
    public void showSettings(boolean font) {
        hideTopBar();
        showBottomBar();
    }

    public void updateLighting(boolean auto) {
        autoLighting = auto;
        settingContent.setAutoBrightness(auto);
        setFollowSystemBrightness(auto);
    }

    public void setFollowSystemBrightness(boolean follow) {
        followSystemBrightness = follow;
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands the brightness back to the system; otherwise the stored
        // value is divided by 255, so 128 gives about 0.50.
        lp.screenBrightness = follow ? android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : settingContent.getBrightness() / 255.0f;
        getWindow().setAttributes(lp);
    }

    public boolean isClickIntercepted(int viewId) {
        // Clicks are held back while there is no view or while it is loading.
        return readerView == null || readerView.isLoading();
    }

    /** colour options past the preset ones can be set by the user */
    public boolean isCustomizable(int position) {
        // With 5 presets, positions 0 to 4 are presets, and position 5, the custom row that
        // initPanels adds, is customizable.
        return position >= colorPresets().size();
    }

    /** a preset's colours (or, past them, the user's own) on the page; custom: the user's own, to be picked */
    public void applyColorOption(boolean custom, int position) {
        List<ThemeItem> presets = colorPresets();
        // A custom pick, or a position past the presets, only sets the theme code to the custom
        // name and leaves the colours as they are.
        if (!custom && position < presets.size()) {
            ThemeItem preset = presets.get(position);
            settingContent.setThemeCode(preset.code);
            // The page colour is the preset's matrix applied to white, and the text colour is the
            // matrix applied to black.
            settingContent.setBackgroundColor(presetColor(preset, Color.WHITE), -1);
            settingContent.setTextColor(presetColor(preset, Color.BLACK));
        } else {
            settingContent.setThemeCode(getString(R.string.custom_color));
        }
        settingContent.setBackgroundMode(2);
        // showColors then lays the page out in the new colours.
        showColors();
    }

    // menus

    private boolean updateGuideEnabled = true;

    public boolean isUpdateGuideEnabled() {
        return updateGuideEnabled;
    }

    void setUpdateGuideEnabled(boolean enabled) {
        updateGuideEnabled = enabled;
    }

    /** keeps the order the user gave the menu items, for the next time the reader opens */
    void saveMenuOrder(List<Map<String, Object>> items) {
        menuItems = items;
        StringBuilder order = new StringBuilder();
        for (Map<String, Object> item : items) {
            // The cells are stored as numbers joined by commas, such as 0,2,1,3,4,5,6,7,8,9;
            // initPanels reads the same key.
            order.append(order.length() == 0 ? "" : ",").append(item.get("cell"));
        }
        // commit writes at once and waits until the write is done.
        getSharedPreferences("read_setting", MODE_PRIVATE).edit().putString("menuOrder", order.toString()).commit();
    }

    public void showBottomMenu(boolean show) {
        if (show) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    public void showSearch() {
        showTopBar();
        searchInput.requestFocus();
    }

    public boolean isPanelShown() {
        return bottomBar.getVisibility() == View.VISIBLE;
    }

    public void showPendingPanel() {
        panelPending = false;
        showBottomBar();
    }

    public int getPopupHeight() {
        // A quarter of the screen height: 1920 pixels gives 480.
        return getResources().getDisplayMetrics().heightPixels / 4;
    }

    public boolean isAnimationEnabled() {
        // Turn mode 0 means no turn animation.
        return settingContent.getTurnMode() != 0;
    }

    // notes

    public void clearSelection() {
        readerView.resetSelection();
    }

    /** keeps the range selected on the page (the selection's current item) as a note of this book and chapter */
    void addNoteFromSelection() {
        FavoriteRange range = ApplicationInit.getCurrentItem();
        // With nothing selected, nothing is saved.
        if (range == null) {
            return;
        }
        // The note is tied to this book's path, chapter and page start before it is saved.
        range.setBookPath(filePath);
        range.setChapterIndex(chapterIndex);
        range.setReadLocation(readerView.getPageStartPos());
        try {
            BookDatabase.getInstance().saveNote(range);
        } catch (Exception e) {
            Logger.e(e);
        }
        // The current item is cleared and the selection removed even when the save threw.
        ApplicationInit.setCurrentItem((FavoriteRange) null);
        readerView.resetSelection();
    }

    /** writes the note whose colour was picked back to the notes store */
    static void updateNoteColor(TextViewerActivity activity, FavoriteRange note) {
        try {
            BookDatabase.getInstance().updateNote(note);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void resetNoteState() {
        readerView.setNoting(false);
        readerView.clearNoteLayout();
    }

    public void onNoteTimeout() {
        readerView.setNoteEditing(false);
    }

    // the page shown

    public void checkBookmark() {
        readerView.invalidate();
    }

    public void onJumpFinished() {
        updateProgressViews();
        updateHistoryButtons();
    }

    public void onReadReady() {
        hideWaiting();
        updateProgressViews();
    }

    public void runDelayedTask() {
        refreshPage(true);
    }

    public void updatePageIndex(int index) {
        pageIndex = index;
        updateProgressViews();
    }

    public void reload() {
        reloadContent(false);
    }

    /** opens the book again at the place shown */
    public void reloadContent(boolean keepPage) {
        // The place shown becomes the start place, so the reloaded book opens where it was.
        initialOffset = getReadOffset();
        new LoadBookTask(this, true, textPath, textPath).execute();
    }

    /** shows another book or place that the intent names */
    /** a bookmark or note tapped in the contents screen (ContentActivity) comes back with 45 and its place */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 45, from the contents screens, is handled here.
        if (resultCode == 45 && data != null) {
            // An epub or CHM result for another chapter reopens that chapter; a result for the
            // same chapter falls through to the checks below.
            if ((isFileType(".epub") || isFileType(".chm")) && data.getIntExtra("chapterIndex", chapterIndex) != chapterIndex) {
                // another chapter of the epub (or page of the CHM book), at the place given
                openBookChapter(data.getIntExtra("chapterIndex", 0), data.getLongExtra("location", 0L));
            } else if (filePath != null && filePath.equals(data.getStringExtra("absolutePath")) && data.getIntExtra("sectOffset", 0) == 0) {
                // a place in the book shown (a chapter): a jump, which back and forward know
                jumpToPosition(filePath, (int) data.getLongExtra("location", 0L));
            } else {
                // Anything else, such as another file or a place with a line offset, replaces the
                // intent and loads from scratch.
                reloadWithIntent(null, data);
            }
        }
        // After the login screen that openChapter opened, the chapter is asked for again only if
        // the user is now logged in.
        if ((requestCode == REQUEST_LOGIN_NEXT || requestCode == REQUEST_LOGIN_PREVIOUS) && UserSession.isLoggedIn()) {
            // When the login screen returns no intent, auto scroll is off and the play state is 0.
            boolean autoScroll = data != null && data.getBooleanExtra("key_auto_scroll", false);
            int playState = data == null ? 0 : data.getIntExtra("key_auto_playbook", 0);
            if (requestCode == REQUEST_LOGIN_NEXT) {
                gotoNextChapter(false, autoScroll, playState, true, false);
            } else {
                gotoPreviousChapter(false, autoScroll, false, false);
            }
        }
    }

    public void reloadWithIntent(Bundle state, Intent intent) {
        // setIntent comes first, so later getIntent calls see the new book; readIntent then
        // replaces every book field, chapterList included.
        setIntent(intent);
        readIntent(intent);
        new LoadBookTask(this, true, textPath, textPath).execute();
    }

    public boolean needsReopen(int fileType) {
        return false;
    }

    public boolean loadPreviousChapter(boolean a, int b) {
        // True only when there is an earlier file of the archive to go back to.
        if (rarEntries != null && rarEntryIndex > 0) {
            gotoPreviousChapter(false, false, false, false);
            return true;
        }
        return false;
    }

    // online chapters: what the loaders of this package (ChapterLoadThread, PreviousChapterLoadThread,
    // ChapterPreloadThread, CacheCheckThread) work on, and what their handler (ResultHandler) calls

    /** the online book's chapter list, when the chapter was opened from it (else null) */
    public ChapterManager chapterList;
    /** the chapter whose order the content SDK is asked for (ResultHandler, message 11) */
    public ChapterContent currentChapter;
    /** a load kept back to be opened at its mark (nothing in this build keeps one) */
    public ChapterContent restoreMark;
    /** the images of a chapter's buy and recharge dialogs */
    private final DrawableLoader chapterImages = new DrawableLoader();
    /** the auto scroll's thread, resumed when a buy dialog is cancelled (startAutoPage keeps none: nothing sets it) */
    public Thread autoScroller;

    /** the book buys its chapters without asking (its auto-buy status, as the store's readuserdo link set it) */
    boolean isAutoBuy() {
        return ChapterBuyCache.getInstance().getResponse(bookId, ResTypeParser.parseResType(onlineUrl)) == 1;
    }

    /**
     * The chapter at chapterIndex from the online book's list: its file, or what stands before it (a
     * purchase, a login, the end of the list). With a handler, a chapter of the content SDK comes to it later.
     */
    ChapterDownloadInfo fetchChapter(int actionMode, boolean online, boolean showPaying, boolean nextOrPrevious,
            boolean vipChapter, boolean noLogin, Handler handler, ChapterContent content) {
        // chapterIndex is read at call time, so a caller that changes it first loads the new
        // index.
        return loadChapterAt(chapterIndex, actionMode, online, showPaying, nextOrPrevious, vipChapter, noLogin, handler, content);
    }

    /** the chapter at preloadIndex, as fetchChapter asks for it, with no handler */
    ChapterDownloadInfo requestChapter(int actionMode, boolean online, boolean showPaying, boolean nextOrPrevious,
            boolean vipChapter, boolean noLogin, ChapterContent content) {
        return loadChapterAt(preloadIndex, actionMode, online, showPaying, nextOrPrevious, vipChapter, noLogin, null, content);
    }

    private ChapterDownloadInfo loadChapterAt(int index, int actionMode, boolean online, boolean showPaying,
            boolean nextOrPrevious, boolean vipChapter, boolean noLogin, Handler handler, ChapterContent content) {
        // Without a chapter list there is nothing to load; PreviousChapterLoadThread treats the
        // null like an unknown type.
        if (chapterList == null) {
            return null;
        }
        // chapterImages is shared by every load, for the images of the buy and recharge dialogs.
        return chapterList.loadChapter(this, index, online, actionMode, true, null, showPaying, nextOrPrevious,
                vipChapter, noLogin, chapterImages, handler, content);
    }

    /** loads the chapter before the one shown (PreviousChapterLoadThread rolls the index back when it can't open) */
    void retryChapter(boolean showFirst, boolean showPaying, boolean noLogin) {
        // The index is decremented before the thread starts because the thread reads chapterIndex
        // for both the cache query and the load.
        chapterIndex--;
        new PreviousChapterLoadThread(this, showFirst, showPaying, noLogin).start();
    }

    /**
     * Preloads the chapter after the one shown: from the web book's stored chapters (CacheCheckThread)
     * or from the book's list (ChapterPreloadThread); one at a time.
     */
    void preloadNextChapter() {
        if (!preloadFlag.compareAndSet(false, true)) {
            return;
        }
        // A chapterIndex of 7 gives a preloadIndex and payChapterIndex of 8.
        preloadIndex = chapterIndex + 1;
        payChapterIndex = preloadIndex;
        // Whether the web book has stored chapters decides which thread preloads.
        if (BookDatabase.getInstance().getChapterCount(siteId, bookId) > 0) {
            new CacheCheckThread(this).start();
        } else {
            new ChapterPreloadThread(this).start();
        }
    }

    /** the stored file of the web book's chapter at preloadIndex, or null */
    String getCachedChapterPath() {
        Cursor cursor = BookDatabase.getInstance().queryChapter(bookId, preloadIndex);
        // The finally block closes the cursor on both the return path and the null path.
        try {
            // Column 0 is the stored file path, as PreviousChapterLoadThread also reads it.
            if (cursor != null && cursor.moveToFirst() && FileStorage.exists(cursor.getString(0))) {
                return FileStorage.resolvePath(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** no chapter past the end of the book's list */
    void onChapterLoadFailed() {
        hideWaiting();
        ToastUtil.show(R.string.last_chapter);
    }

    /**
     * A guest's chapter needs a login (ResultHandler, message 4): the login screen, after which the chapter
     * is asked for again (state 1 the next, -1 the previous one).
     */
    void openChapter(int state, boolean autoScroll, int position, int playState) {
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("key_auto_scroll", autoScroll);
        intent.putExtra("key_auto_playbook", playState);
        // A negative state asks for REQUEST_LOGIN_PREVIOUS, and any other state, 0 included, for
        // REQUEST_LOGIN_NEXT.
        startActivityForResult(intent, state < 0 ? REQUEST_LOGIN_PREVIOUS : REQUEST_LOGIN_NEXT);
    }

    private static final int REQUEST_LOGIN_NEXT = 1101;
    private static final int REQUEST_LOGIN_PREVIOUS = 1102;

    /** a buy dialog's sale (several chapters at a price) opens its link */
    void openMulityWml(ProtocolData.MulityWMLInfo info, ChapterDownloadInfo chapter) {
        ActionDispatcher.openAction(this, info.href, info.name);
    }

    /** the content SDK's chapter, once ordered, is fetched and saved (ChapterSaveHandler), then opened */
    void downloadCmChapter() throws UnsupportedEncodingException {
        showWaiting(0);
        // currentChapter and its download info must be set, and cmBookId must have been set by
        // readIntent, before this is called.
        ObleTec.getInstance().getChapterInfo(cmBookId, currentChapter.getDownloadInfo().getChapterId(), "", "", "",
                new ChapterSaveHandler(this));
    }

    /** the content SDK refused the chapter's order: the chapter stays unread */
    void onCmOrderFailed() {
        hideWaiting();
        if (readerView != null) {
            readerView.setWaiting(false);
        }
        ToastUtil.show(R.string.read_identity_chapter_fail);
    }

    public void onOptionChecked() {
        settingChanged = true;
    }

    public void onOptionUnchecked() {
        settingChanged = true;
    }

    // read aloud

    /** what the read-aloud controller asks of this screen */
    public ReaderController listenCallback = new ViewerControlCallback(this);
    /** the online book being read, whose chapters' recorded voice is fetched ahead */
    public ChapterManager voiceBook;
    public NetRequestHandler requestHandler = new NetRequestHandler();
    private PhoneStateListener callStateListener;

    /** before reading aloud: the bars go, and a phone call pauses the reading */
    void prepareListen() {
        hideMenu();
        // voiceBook is taken afresh each time reading is prepared.
        voiceBook = ChapterManager.getInstance(this);
        // The call listener is registered once and stays until onDestroy removes it.
        if (callStateListener == null) {
            callStateListener = new com.tormelin.bookread.text.CallStateListener(this);
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /** starts reading aloud from the page shown (the toolbar's read-aloud button) */
    void startReadAloud(boolean checkMusicActive) {
        if (listenController != null && !readerView.isPlayBookMode()) {
            // a reading that was stopped (stopListening) left its controller without a player: a new one reads
            listenController.releasePlayer();
            listenController = null;
        }
        if (listenController == null) {
            prepareListen();
            // an online chapter with a recorded voice (the chapter list's voice address) can be listened to as
            // recorded: downloaded under download/<book>/<chapter>.mp3, as VoiceDownloadTask fetches the next one
            Chapter voice = voiceChapter();
            // voiceChapterIndex records the chapter the player was built for.
            voiceChapterIndex = chapterIndex;
            // Without a voice chapter, the controller gets a null url, a null file and a length of
            // 0.
            listenController = new ListenController(this, readerView, listenCallback, voice == null ? null : voice.getVoiceUrl(),
                    voice == null ? null : FileStorage.createFilePath("/download/" + voice.getBookName() + File.separator
                            + voice.getChapterName() + ".mp3"), voice == null ? 0 : voice.getVoiceLength());
            listenController.refreshPlayer(false);
            listenController.showPanel();
        }
        // A failed start discards the controller, so the next press builds a new one.
        if (!listenController.startPlayback(checkMusicActive, false)) {
            listenController.releasePlayer();
            listenController = null;
        }
        // The button state is refreshed whether or not playback started.
        refreshListenState();
    }

    /** once the chapter is laid out (InitFinishHandler), reading aloud goes on in it if it was opened so */
    void readAloudOn() {
        // listenState is cleared first, so reading goes on only once for each opening.
        if (listenState != 0) {
            listenState = 0;
            startReadAloud(false);
        }
    }

    /** the chapter shown in the online book's chapter list, or null */
    private Chapter voiceChapter() {
        Chapter[] chapters = voiceBook == null ? null : voiceBook.getChapters();
        for (int i = 0; chapters != null && i < chapters.length; i++) {
            // The chapter is matched by its own index, not by its place in the array.
            if (chapters[i] != null && chapters[i].getChapterIndex() == chapterIndex) {
                return chapters[i];
            }
        }
        return null;
    }

    /** the read-aloud button shows whether the book is being read aloud */
    void refreshListenState() {
        findViewById(R.id.btn_read_aloud).setSelected(readerView.isPlayBookMode());
    }

    /** the tip shown before the first reading aloud */
    Dialog createTipDialog() {
        return new AlertDialog.Builder(this).setTitle(R.string.read_aloud_ask)
                .setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startReadAloud(true);
                    }
                }).create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_BUY_CHAPTER || id == DIALOG_EXIT_TIP) {
            return createStoreDialog(id);
        }
        // 457: other audio plays, read aloud all the same; 458: stop reading aloud
        if (id == 457 || id == 458) {
            // Both dialogs share ActionDialogListener, which is told the dialog's id.
            return new AlertDialog.Builder(this).setTitle(id == 457 ? R.string.read_aloud_ask : R.string.confirm_exit_listenmode)
                    .setPositiveButton(R.string.common_btn_confirm, new ActionDialogListener(this, id))
                    .setNegativeButton(R.string.cancel, null).create();
        }
        return super.onCreateDialog(id);
    }

    /** the book id in a store address (its bookid parameter) */
    public String parseBookId(String url) {
        if (url == null) {
            return null;
        }
        // The ndaction: prefix is removed so that Uri parses the string as a normal address.
        android.net.Uri uri = android.net.Uri.parse(url.replace("ndaction:", ""));
        // An opaque address such as abc:xyz has no query and gives null.
        return uri.isHierarchical() ? uri.getQueryParameter("bookid") : null;
    }

    // the menu panel (the grid of the reader's actions, the colour options), the progress panel's
    // views and the status banner (the time and battery on the page)

    public MenuPanel menuPanel;
    public PercentView topProgressView;
    public PercentView bottomProgressView;
    /** the chapter after the one shown, of an epub book; null at its last */
    public EpubChapter nextChapterEntry;
    public Handler progressHandler = new ProgressHandler(this);
    private View progressJumpButton;
    private View nextEntryButton;
    public StateBannerView timeBatteryView;
    private TimeBatteryReceiver timeBatteryReceiver;

    /** the grid's cells: a word, and the button of the reader that it stands for (0: the auto-scroll modes); cell 2 closes the panel */
    private static final int[][] MENU_CELLS = { { R.string.menu_contents, R.id.btn_contents },
            { R.string.menu_bookmark, R.id.btn_bookmark }, { R.string.menu_close, 0 },
            { R.string.menu_read_aloud, R.id.btn_read_aloud }, { R.string.menu_auto_page, R.id.btn_auto_page },
            { R.string.menu_day_night, R.id.btn_left }, { R.string.menu_font, R.id.btn_font },
            { R.string.menu_settings, R.id.more_setting }, { R.string.menu_book_detail, R.id.btn_book_detail },
            { R.string.menu_rolling_mode, 0 } };

    /** builds the menu panel, the progress panel's buttons and the status banner */
    private void initPanels() {
        // The same toggle serves the top bar's menu button and grid cell 2.
        View.OnClickListener toggle = new MenuToggleClickListener(this);
        Button menuButton = new Button(this);
        menuButton.setText(R.string.menu_button);
        menuButton.setOnClickListener(toggle);
        ((ViewGroup) topBar).addView(menuButton);
        topProgressView = new PercentView(this);
        ((ViewGroup) topBar).addView(topProgressView);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SettingSeekListener(this));

        // the progress panel: back to the place before a jump, or on to the archive's next file
        progressPanel = bottomBar;
        // The progress buttons go into the seek bar's parent row and start hidden.
        ViewGroup progressRow = (ViewGroup) progressSeekBar.getParent();
        progressJumpButton = addButton(progressRow, R.string.progress_jump_back, new ProgressJumpClickListener(this));
        nextEntryButton = addButton(progressRow, R.string.progress_next_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextChapter(false, false, 0, false, false);
            }
        });

        menuItems = new ArrayList<Map<String, Object>>();
        // Each stored number indexes MENU_CELLS, so the saved order may hold only 0 to 9; the
        // default keeps the array's own order.
        for (String cell : getSharedPreferences("read_setting", MODE_PRIVATE).getString("menuOrder", "0,1,2,3,4,5,6,7,8,9").split(",")) {
            Map<String, Object> item = new java.util.HashMap<String, Object>();
            item.put("text", getString(MENU_CELLS[Integer.parseInt(cell)][0]));
            item.put("cell", Integer.valueOf(cell));
            menuItems.add(item);
        }
        final View.OnClickListener close = toggle;
        SimpleAdapter cells = new SimpleAdapter(this, menuItems, R.layout.menu_grid_item, new String[] { "text" },
                new int[] { R.id.item_text }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                // the fixed cell closes the panel itself; the grid hands the others on by their word
                cell.setOnClickListener(position == 2 ? close : null);
                // setOnClickListener makes a view clickable even when given null, so setClickable
                // must follow to keep the other cells unclickable and let the grid's item click
                // reach them.
                cell.setClickable(position == 2);
                return cell;
            }
        };
        DragGridView grid = new DragGridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(cells);
        grid.setOnItemClickListener(new TextItemClickListener(this));
        grid.setOnItemMovedListener(new MenuReorderListener(this, cells));

        // the colour options: the presets of raw/skin_config, then the user's own colours
        optionItemClickListener = new ItemSelectListener(this);
        optionItemLongClickListener = new ColorItemLongClickListener(this);
        final View.OnClickListener pick = new ItemClickDelegate(this);
        final View.OnLongClickListener custom = new ItemLongClickDelegate(this);
        // presets is final so that the adapter's getView can read it; the list has one row per
        // preset plus the custom row.
        final List<ThemeItem> presets = colorPresets();
        List<String> titles = new ArrayList<String>();
        for (ThemeItem item : presets) {
            titles.add(item.title);
        }
        titles.add(getString(R.string.custom_color));
        optionListView = new ListView(this);
        optionListView.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_grid_item, R.id.item_text, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView option = (TextView) super.getView(position, convertView, parent);
                // The tag gives the click and long-click delegates the row's position.
                option.setTag(Integer.valueOf(position));
                option.setOnClickListener(pick);
                option.setOnLongClickListener(custom);
                boolean preset = position < presets.size();
                // Preset rows preview their colours through presetColor; the custom row uses the
                // user's current colours.
                option.setBackgroundColor(preset ? presetColor(presets.get(position), Color.WHITE) : settingContent.getBackgroundColor());
                option.setTextColor(preset ? presetColor(presets.get(position), Color.BLACK) : settingContent.getTextColor());
                return option;
            }
        });
        bottomProgressView = new PercentView(this);
        menuPanel = new MenuPanel(this, readerLayout, bottomProgressView, grid, optionListView);
        menuPanel.pager.setOnPageChangeListener(new PageProgressListener(this));

        // the time and the battery at the foot of a scrolled page (a turned page draws its own battery line)
        timeBatteryView = new StateBannerView(this);
        timeBatteryView.setColor(settingContent.getInfoColor());
        timeBatteryView.setTextSize(getResources().getDimension(R.dimen.state_text_size));
        timeBatteryView.setVisibility(PanelStyles.isPageMode() ? View.GONE : View.VISIBLE);
        // Index 1 puts the banner just above the page view, which sits at index 0.
        readerLayout.addView(timeBatteryView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        // The receiver is only built here; onStart registers it and onStop unregisters it.
        timeBatteryReceiver = new TimeBatteryReceiver(this);
        timeBatteryReceiver.setListener(new TimeBatteryListener(this));
    }

    /**
     * Buttons start out GONE; showNextChapterButton and showProgressButton decide which one shows.
     */
    private Button addButton(ViewGroup row, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.GONE);
        row.addView(button);
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        timeBatteryReceiver.register();
        // back from the screen of the colour picker: the page takes its colours
        if (settingContent.isChanged() && readerView != null && bookReader != null) {
            settingContent.setChanged(false);
            showColors();
        }
        // A keep-alive service started by onStop ends once the screen is in front again.
        stopService(new Intent(this, OutKeepService.class));
    }

    @Override
    protected void onStop() {
        timeBatteryReceiver.unregister();
        // a book read aloud goes on behind other screens: the one-pixel window keeps the reader at hand
        if (listenController != null && readerView != null && readerView.isPlayBookMode()) {
            // The service starts only while the book is being read aloud.
            startService(new Intent(this, OutKeepService.class));
        }
        super.onStop();
    }

    /** the panel has shown: the bars give way to it */
    void onMenuShown() {
        hideTopBar();
        hideBottomBar();
    }

    /** a cell of the menu grid, by its word: the reader's button it stands for */
    void onMenuItemSelected(String label) {
        menuPanel.hide(this);
        // Cells are matched by their word, not their place, so a reordered grid still finds its
        // action.
        for (int[] cell : MENU_CELLS) {
            if (label.equals(getString(cell[0]))) {
                if (cell[1] != 0) {
                    findViewById(cell[1]).performClick();
                } else {
                    // A cell with no button, 0, opens the rolling-mode choice with the stored type
                    // checked.
                    selectedItem = settingContent.getRollingType();
                    new AlertDialog.Builder(this).setTitle(R.string.menu_rolling_mode)
                            .setSingleChoiceItems(R.array.rolling_type_option, selectedItem, new ChoiceSelectListener(this))
                            .setPositiveButton(R.string.common_btn_confirm, new ChoiceConfirmListener(this))
                            .setNegativeButton(R.string.cancel, new ChoiceCancelListener(this)).show();
                }
            }
        }
    }

    /** the progress panel's button: on to the next file of the archive, or back to before a jump */
    void showNextChapterButton() {
        nextEntryButton.setVisibility(View.VISIBLE);
        progressJumpButton.setVisibility(View.GONE);
    }

    void showProgressButton() {
        nextEntryButton.setVisibility(View.GONE);
        PageHistory history = readerView.getTextStyle();
        // The jump-back button shows only while the page history holds a jump position.
        progressJumpButton.setVisibility(history != null && history.getJumpPosition() != null ? View.VISIBLE : View.GONE);
    }

    /** the chapter after the one shown (of an epub book), and the progress views */
    void refreshChapterInfo() {
        nextChapterEntry = null;
        if (isFileType(".epub")) {
            try {
                nextChapterEntry = EpubArchive.open(filePath).getChapter(chapterIndex + 1);
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        progressHandler.sendEmptyMessage(0);
    }

    /** the colour presets of raw/skin_config */
    private static List<ThemeItem> colorPresets() {
        List<ThemeItem> themes = ThemeConfig.getInstance().getThemes();
        // A null theme list becomes an empty one, so callers can size it and loop over it without
        // checks.
        return themes == null ? new ArrayList<ThemeItem>() : themes;
    }

    /** what a preset's colour matrix makes of a colour: of white the page's, of black the text's */
    private static int presetColor(ThemeItem item, int color) {
        // The matrix is read as a 4x5 colour matrix, so it needs at least 15 entries; with no
        // matrix the colour is returned as it is.
        float[] m = item.getColorMatrix();
        if (m == null) {
            return color;
        }
        int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            // Row i gives channel i from red, green and blue, with alpha taken as 255, plus an
            // offset: a row of 0, 0, 0, 0, 40 makes that channel 40 for any colour.
            float v = m[i * 5] * rgb[0] + m[i * 5 + 1] * rgb[1] + m[i * 5 + 2] * rgb[2] + m[i * 5 + 3] * 255 + m[i * 5 + 4];
            // The result is rounded and clamped to 0 to 255, so an identity matrix keeps white
            // white.
            out[i] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    /** lays the page out again at its place in the colours of the settings */
    void showColors() {
        // applySettings(false) only sets the paints, since open and loadBook below lay the page
        // out again at the place shown.
        applySettings(false);
        try {
            readerView.open(readerView.getPageStartPos(), readerView.getPageLineIndex(), 0);
        } catch (Exception e) {
            Logger.e(e);
        }
        readerView.loadBook();
        timeBatteryView.setColor(settingContent.getInfoColor());
        menuPanel.update(false);
    }
}
