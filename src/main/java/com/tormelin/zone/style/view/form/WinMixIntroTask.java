/*
 * Builds the item's introduction text off the main thread and then shows it. doInBackground calls
 * loadIntro, which builds a Spanned with images through the form's drawable puller and observer.
 * onPostExecute calls showIntro on the main thread, which sets the text, makes the view visible
 * and fills the count badges in the bottom view.
 */
package com.tormelin.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class WinMixIntroTask extends AsyncTask<Void, Integer, Spanned> {
    final StyleWinMixFormView view;
    private final ProtocolData.PortalItem_Style4 style;
    private final TextView introView;
    private final View bottomView;

    WinMixIntroTask(StyleWinMixFormView view, ProtocolData.PortalItem_Style4 style, TextView introView, View bottomView) {
        this.view = view;
        this.style = style;
        this.introView = introView;
        this.bottomView = bottomView;
    }

    @Override
    protected Spanned doInBackground(Void... params) {
        return loadIntro(params);
    }

    @Override
    protected void onPostExecute(Spanned sp) {
        showIntro(sp);
    }

    protected Spanned loadIntro(Void... params) {
        return ViewHelper.buildImageSpannable(style.introduce, view.drawablePullover, view.styleDrawableObserver);
    }

    protected void showIntro(Spanned sp) {
        introView.setText(sp);
        introView.setVisibility(View.VISIBLE);
        // Badges are bound only after the intro is ready, so they appear together with the text.
        view.bindCountBadges(bottomView, R.id.bottom, R.id.subTitle, style);
    }
}
