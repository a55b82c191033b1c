/*
 * Builds the order post data for the ObleTec SDK from an order id and name. It adds a random
 * signature, a timestamp, a signed redirect URL and the channel code.
 */
package com.tormelin.obletec;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.obletec.sdk.ObleTec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ObleTecOrderBuilder {

    public static String buildOrderPostData(String orderId, String orderName) throws UnsupportedEncodingException {
        // A random UUID with its dashes removed gives 32 hex characters.
        String signature = UUID.randomUUID().toString().replaceAll("-", "");
        // A 14-digit local timestamp, from year down to second.
        String epoch = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        String redirectUrl = ObleTec.getInstance().getRedirectUri() + "?actionid=8003";
        redirectUrl = NetWriter.urlSign(redirectUrl);

        String chid = ObleTec.getInstance().getChannelCode();
        String returnCode = "ok";

        String postData = null;
        // If the SDK throws, the trace is printed and the method returns null, so callers must
        // handle a null result.
        try {
            postData = ObleTec.getInstance().getOrderPostParamData(signature, epoch, orderId, orderName, redirectUrl,
                    "", returnCode, chid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

}
