/*
 * Splits a comma-separated purchase argument into book parameters on the action. The fields are,
 * in order, item id, name, price, pay URL, then an optional book id and an optional recharge
 * message. The branch is chosen by field count, so any fields past the sixth are ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.file.FileBytesReader;

import java.net.URLDecoder;

/**
 * 购买书籍
 */
class BookPayParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        // An empty argument yields zero fields, so no branch runs and nothing is set.
        String[] params = TextUtils.split(url, ",");
        if (params != null && params.length >= 6) {
            action.putParam("book_itemid", UrlCodec.decodeParam(params[0]));
            String name;
			// The name is URL-decoded first; if that throws, for example on a stray '%', the raw
			// field is used instead. In either case UrlCodec.decodeParam and then toFileName
			// follow.
			try {
				name = URLDecoder.decode(params[1]);
			} catch (Exception e) {
				Logger.e(e);
				name = params[1];
			}
            action.putParam("book_name", FileBytesReader.toFileName(UrlCodec.decodeParam(name)));
            action
                    .putParam("book_price", UrlCodec.decodeParam(params[2]));
            action.putParam("book_pay_url", UrlCodec.decodeParam(params[3]));
            // book_id and the recharge message are stored as given, without UrlCodec decoding.
            action.putParam("book_id", params[4]);
            action.putParam("message_recharge_panda_coin", params[5]);
        }else if (params != null && params.length >= 5) {
            action.putParam("book_itemid", UrlCodec.decodeParam(params[0]));
            String name;
			try {
				name = URLDecoder.decode(params[1]);
			} catch (Exception e) {
				Logger.e(e);
				name = params[1];
			}
            action.putParam("book_name", FileBytesReader.toFileName(UrlCodec.decodeParam(name)));
            action
                    .putParam("book_price", UrlCodec.decodeParam(params[2]));
            action.putParam("book_pay_url", UrlCodec.decodeParam(params[3]));
            action.putParam("book_id", params[4]);
        } else if (params != null && params.length >= 4) {
            action.putParam("book_itemid", UrlCodec.decodeParam(params[0]));
            String name;
			try {
				name = URLDecoder.decode(params[1]);
			} catch (Exception e) {
				Logger.e(e);
				name = params[1];
			}
            action.putParam("book_name", FileBytesReader.toFileName(UrlCodec.decodeParam(name)));
            action
                    .putParam("book_price", UrlCodec.decodeParam(params[2]));
            action.putParam("book_pay_url", UrlCodec.decodeParam(params[3]));
        }
    }
}
