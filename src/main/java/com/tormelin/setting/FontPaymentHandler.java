/*
 * Payment handler for one font at a given list position. Only isReadyToPay acts: for a font
 * already bought it queues a download of the font's url, keyed so FontDownloadCallback can find
 * the font's cell, and on old SDKs it shows a hint toast. Preparing, paying and errors do nothing,
 * and results show their message when one is present.
 */
package com.tormelin.setting;

import android.app.Activity;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

class FontPaymentHandler extends PaymentHandler {
	final FontAdapter adapter;
    private final ArrayList list;
    private final int position;

    FontPaymentHandler(FontAdapter adapter, Activity activity, PaymentEntity data, ArrayList fonts, int position) {
        super(activity, data);
        this.adapter = adapter;
        this.list = fonts;
        this.position = position;
    }

    @Override
    public void onPrepare() {

    }

    /**
     * Fonts that are not bought queue nothing, yet the method returns true in both cases.
     */
    @Override
    public boolean isReadyToPay(PaymentEntity data) {
        if (((ProtocolData.FontInfo)list.get(position)).hasBuy) {
            DownloadData download = new DownloadData();
            download.setUrl(((ProtocolData.FontInfo)list.get(position)).downloadUrl);
            // With AppConfig.payEnabledFlag set, the display name is passed through
            // configHolder.convert; otherwise the raw font name is used.
            download.setDisplayName(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(((ProtocolData.FontInfo)list.get(position)).fontName) :
            	((ProtocolData.FontInfo)list.get(position)).fontName);
            download.setType(12);
            // the task's key, as FontDownloadCallback finds the font's cell by it
            download.setCover(adapter.context.getString(R.string.font) + "_" + ((ProtocolData.FontInfo)list.get(position)).fontName);
            ActionDispatcher.startDownload((Activity)adapter.context, download);//开始下载
            if (((TypefaceActivity)adapter.context).isOldSdk())
            	ToastUtil.show(R.string.low_version_font_loadtip);
        }
        return true;
    }

    @Override
    public void onPay(PaymentEntity data) {
    }

    @Override
    public void onError(ResultMessage errMsg, PaymentEntity data) {

    }

    @Override
    public void onResult(ResultMessage resultMsg, PaymentEntity data) {
        // A null result is ignored; any other result shows its message.
        if(resultMsg == null)
        	return;
        resultMsg.show();
    }
}
