/*
 * Shows the book notes page in edit mode for the note ids passed in the BOOK_NOTE_IDS intent
 * extra. onCreate sets a title bar labelled with the book_note string and then loads the page into
 * the frame container. Lifecycle callbacks are forwarded to the page. finish also calls the page's
 * onStart. The options menu is left entirely to the base activity, and the page is not consulted.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;
import com.fenlevel.pandreader.R;

public class BookNoteEditListActivity extends BaseActivity {
    /**
     * Intent extra keys. Of these, only BOOK_NOTE_IDS is read in this class.
     */
    public static final String READ_LOCATION = "read_location";
    public static final String FILE_PATH = "filepath";
    public static final String DEFAULT_SUMMARY = "default_summary";
    public static final String INDEX = "index";
    public static final String PERCENT = "percent";
    public static final String BOOK_NOTE_IDS = "booknoteids";
    private BasePage content;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.label_nddata);

        initHeader();
        initViews();
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (content != null) {
            content.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (content != null) {
            content.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (content != null) {
            content.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (content != null) {
            content.onDestroy();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, so the page's onStart is called while the activity is already
        // finishing.
        super.finish();

        if (content != null) {
            content.onStart();
        }
    }

    private void initHeader() {

    }

    private void initViews() {
        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setText(R.string.book_note);
        TextView backView = (TextView) findViewById(R.id.common_back);
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setText("");
        // The back button becomes an image-only button wired to BookNoteBackListener.
        backView.setOnClickListener(new BookNoteBackListener(this));
        container = (FrameLayout) findViewById(R.id.frame);
    }

    private void loadContent() {
        if (content == null) {
            // The same ids ("bookName", as the other hosts of the notes page pass them) and
            // "editMode" arguments are used both when the page is created and when an existing
            // page is restored.
            Bundle bundle = new Bundle();
            bundle.putString("bookName", getIntent().getStringExtra(BOOK_NOTE_IDS));
            bundle.putBoolean("editMode", true);
            content = PageFactory.create(BookNoteActivity.class, this, bundle);
            // The page is attached and shown only if it, its content view and the container all
            // exist.
            if (content != null && content.getContentView() != null && container != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(content.getContentView(), params);
                content.show2();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bookName", getIntent().getStringExtra(BOOK_NOTE_IDS));
            bundle.putBoolean("editMode", true);
            // An existing page gets the same arguments through onRestoreState. It then gets
            // onBackPressed and is shown again.
            content.onRestoreState(bundle);
            content.onBackPressed();
            content.show2();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only delegates, so no page menu is added here.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
