/*
 * URL-decodes the argument, then applies UrlCodec.decodeParam and stores it as
 * message_recharge_panda_coin; a decoding exception is logged and nothing is stored.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;

import java.net.URLDecoder;

class RechargeCoinParser implements ParamParsers.ParamParser {

	@Override
	public void apply(NdAction.Entity action, String key) {
		String param;
		try {
			param = URLDecoder.decode(key);
			param = UrlCodec.decodeParam(param);
			action.putParam("message_recharge_panda_coin", param);
		} catch (Exception e) {
			Logger.e(e);
		}

	}
}
