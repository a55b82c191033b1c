/*
 * Shows the eye-rest screen: onCreate inflates the layout, makes a tap on eye_layout close it,
 * wires the goto button and hides its panel, then posts a one-shot EyestrainHandler message. The
 * panel becomes visible only when the activity stack holds a text viewer, checked after 500 ms by
 * the handler and again on each onResume.
 */
package com.tormelin.bookread;

import android.os.Bundle;
import android.view.InflateException;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.SuperViewerActivity;
import com.tormelin.common.ActivityStack;
import com.fenlevel.pandreader.R;

public class EyestrainActivity extends SuperViewerActivity {

    View panel;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.eye_strain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails, the screen closes at once and returns before any findViewById call,
        // since there would be no views to wire.
        try {
            setContentView(R.layout.layout_eye);
        } catch (InflateException e) {
            e.printStackTrace();
            System.gc();
            finish();
            return;
        }
        findViewById(R.id.eye_layout).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.btn_listen_goto).setOnClickListener(new ListenGotoClickListener(this));
        panel = findViewById(R.id.panel_listen_goto);
        panel.setVisibility(View.GONE);
        // The no-op listener makes the panel clickable, so taps on it are consumed here and go no
        // further.
        panel.setOnClickListener(new PanelClickListener(this));
        new EyestrainHandler(this).sendEmptyMessageDelayed(0, 500L);

        // 加载新动画
        overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().refresh();
        BaseActivity act = ActivityStack.getInstance().findActivity(new TextViewerFilter(this));
        if (null != panel) {
            panel.setVisibility(act != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // 加载新动画
        overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
