/*
 * Shows the theme picker as a slide-in panel over a settings page. labelView holds a title, a back
 * button and a three-column grid of themes. The grid is filled through onBackPressed, which
 * ShowAnimationListener calls when the in-animation starts and ItemClickListener calls before
 * storing a chosen code. Three paths close the panel: the back button, the back key and onPause.
 * Each clears any animation, hides labelView and shows the settings layout underneath again, and
 * that layout is touched only when the host activity is a SettingAll.
 */
package com.tormelin.setting.theme;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.page.BasePage;
import com.tormelin.setting.SettingAll;
import com.fenlevel.pandreader.R;

public class ThemeFragment extends BasePage {

    private GridView gridView;

    private ThemeAdapter adapter;

    /**
     * Package-visible so BackClickListener can hide it; getContentView also returns it as the
     * page's content.
     */
    View labelView;

    /**
     * Package-visible so BackClickListener can play it when closing the panel.
     */
    Animation outAnimation;

    private Animation inAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // labelView must be inflated before initViews, which looks up the title, back button and
        // grid inside it.
        labelView = View.inflate(activity, R.layout.label_theme, null);

        // The listener fields used here are set by field initializers, which run when the object
        // is constructed, so they are already non-null when onCreate runs.
        initAnimations();
        initViews();

        if (activity instanceof SettingAll) {
            refreshSettingState();
        }

    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
        // With fill-after off, the view does not keep the animation's final transformation once it
        // ends.
        inAnimation.setFillAfter(false);
        inAnimation.setAnimationListener(inAnimationListener);

        outAnimation = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
        outAnimation.setFillAfter(false);
        outAnimation.setAnimationListener(outAnimationListener);

    }

    private void initViews() {
        TextView tvTitle = (TextView) labelView.findViewById(R.id.title);
        tvTitle.setText(R.string.label_theme_assist);

        Button btnBack = (Button) labelView.findViewById(R.id.back);
        btnBack.setText(R.string.common_button_return);
        btnBack.setOnClickListener(backClickListener);

        gridView = (GridView) labelView.findViewById(R.id.gridView);
        gridView.setBackgroundResource(R.color.common_background);
        gridView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));

        // A transparent selector and cache colour hint stop the grid from drawing highlight or
        // scrolling backgrounds over the items.
        gridView.setSelector(activity.getResources().getDrawable(R.color.transparent));
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Shows or hides theme_setting_origin_layout when the host is a SettingAll; with any other
     * host, or if that view is absent, it does nothing.
     */
    final void setOriginVisible(boolean visible) {
        if (activity != null && activity instanceof SettingAll) {
            View content = activity.findViewById(R.id.theme_setting_origin_layout);
            if (content != null) {
                content.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    final void refreshSettingState() {
        if (activity != null && activity instanceof SettingAll) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Both branches load a fresh list from ThemeConfig and set the adapter again, so the
        // selection marker is recomputed for the current label; only the first call creates the
        // adapter.
        if (adapter == null) {
            adapter = new ThemeAdapter(activity);
            adapter.setItems(ThemeConfig.getInstance().getThemes());
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        } else {
            adapter.setItems(ThemeConfig.getInstance().getThemes());
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        refreshSettingState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // This also runs while an animation is still attached, so a panel that is mid-slide gets
        // closed too. No out animation is played here.
        if (labelView != null && (labelView.getVisibility() == View.VISIBLE || labelView.getAnimation() != null)) {
            labelView.clearAnimation();
            labelView.setVisibility(View.GONE);

            setOriginVisible(true);
            refreshSettingState();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only while the panel is visible; otherwise the key goes to
                // BasePage.
                if (labelView != null && labelView.getVisibility() == View.VISIBLE) {
                    labelView.clearAnimation();
                    labelView.setVisibility(View.GONE);
                    labelView.startAnimation(outAnimation);

                    setOriginVisible(true);
                    refreshSettingState();

                    dealed = true;
                }
                break;
        }

        return dealed || super.onKeyDown(keyCode, event);
    }


    @Override
    public View getContentView() {
        return labelView;
    }

    private Animation.AnimationListener inAnimationListener = new ShowAnimationListener(this);

    private Animation.AnimationListener outAnimationListener = new HideAnimationListener(this);

    private View.OnClickListener backClickListener = new BackClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private View.OnClickListener emptyClickListener = new EmptyClickListener(this);
}
