/*
 * Hosts one bookmark list page inside a frame container, under a title taken from the "showName"
 * intent extra. onCreate sets up the title bar and then loads the page through PageFactory,
 * passing it the intent extras. If there are no extras, the activity finishes at once. Lifecycle
 * callbacks, and options-menu handling while the page is showing, are forwarded to the page.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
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

public class BookMarkDetailActivity extends BaseActivity {
    private BasePage content;
    private FrameLayout container;
    private TextView nameLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView; Android throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.label_layout);

        initLayout();
        initViews();
        loadContent();
    }

    private void initLayout() {
    }

    private void initViews() {
        // The back button becomes an image-only button that finishes the activity. Clicks on the
        // right view go to MenuButtonClickListener.
        android.widget.TextView backView = (TextView) findViewById(R.id.common_back);
        android.widget.TextView exportView = (TextView) findViewById(R.id.right_view);
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setText("");
        backView.setOnClickListener(new BookMarkBackListener(this));
        exportView.setOnClickListener(new MenuButtonClickListener(this));
        nameLabel = (TextView) findViewById(R.id.name_label);
        container = (FrameLayout) findViewById(R.id.frame);
    }

    private void loadContent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (nameLabel != null) {
                String name = bundle.getString("showName");
                nameLabel.setText(name);
            }
            // The page is built only on the first call. A later call with a page already present
            // calls onBackPressed on it and shows it again.
            if (content == null) {
                content = PageFactory.create(BookmarkListFragment.class, this, bundle);
                // The page is attached only if it, its content view and the container all exist.
                // Otherwise the activity stays open with an empty frame.
                if (content != null && content.getContentView() != null && container != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    container.addView(content.getContentView(), params);
                    content.show2();
                }
            } else {
                content.onBackPressed();
                content.show2();
            }
        } else {
            this.finish();
        }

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed to super, whose result is
        // returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The page's menu is used only while the page is showing and createMenu returns true;
        // otherwise super decides.
        return (((content != null && content.isShowing() && content.createMenu(menu)))
                || super.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ((content != null && content.isShowing() && content.onMenuItemSelected(item))
                || super.onOptionsItemSelected(item));
    }

}
