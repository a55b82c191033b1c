/*
 * Parses an action string (an optional ndaction: or ndunaction: prefix, a name, then parameters in
 * parentheses) into fields, and offers checks that throw a payment exception when no user is
 * logged in, the resource id or type is unusable, or no page key is set. The main constructor does
 * all the parsing, and the copy constructor hands another action's parsed state to a subclass
 * instance.
 */
package com.tormelin.payment;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.payment.exception.PaymentException;
import com.tormelin.payment.exception.PaymentFailureException;
import com.tormelin.payment.exception.PaymentTimeoutException;

import java.util.HashMap;
import java.util.Map;

public class PaymentAction {
    protected static final String ACTION_PREFIX = "ndaction:";
    protected static final String UNACTION_PREFIX = "ndunaction:";
    public static final String DOWNLOAD_ACTION = "download";
    private static final String RES_TYPE_KEY = "restype";
    private static final String RES_ID_KEY = "resid";

    protected String actionPrefix;
    protected String actionName;
    protected Context context;
    protected Map<String, String> params;
    protected String resId;
    protected String resType;
    protected String pageKey;

    protected ActionCallback callback;

    /**
     * Copies field by field; params is assigned, not cloned, so both actions share one map.
     */
    protected PaymentAction(PaymentAction o) {
        context = o.context;
        pageKey = o.pageKey;
        actionPrefix = o.actionPrefix;
        actionName = o.actionName;
        params = o.params;
        resId = o.resId;
        resType = o.resType;
        callback = o.callback;
    }

    /**
     * For "ndaction:download(a?resid=12&x=1)" the prefix is stripped, '(' is found at index 8 with
     * a ')' after it, so actionName is "download" and parseParams reads only the text after '?',
     * giving resId "12". A string with neither prefix leaves actionPrefix null, so isAction and
     * isUnAction both return false.
     */
    public PaymentAction(Context context, String ndaction, String pageKey, ActionCallback callback) {
        this.context = context;
        this.pageKey = pageKey;
        this.callback = callback;
        Logger.debug(ndaction);

        String str = ndaction;
        if (str.startsWith(ACTION_PREFIX)) {
            actionPrefix = ACTION_PREFIX;
            str = str.substring(actionPrefix.length());
        } else if (str.startsWith(UNACTION_PREFIX)) {
            actionPrefix = UNACTION_PREFIX;
            str = str.substring(actionPrefix.length());
        }
        int pos = str.indexOf('(');
        actionName = str;
        // With an empty name before '(' or no later ')', the whole remainder becomes the name and
        // params, resId and resType stay null.
        if (pos > 0 && str.lastIndexOf(')') > pos) {
            actionName = str.substring(0, pos);
            params = parseParams(str.substring(pos + 1));
            resId = params.get(RES_ID_KEY);
            resType = params.get(RES_TYPE_KEY);
        }
    }

    /**
     * Throws when no one is logged in.
     */
    protected void ensureLoggedIn() {
        if (UserSession.getCurrentUser() == null)
            throw new PaymentFailureException();
    }

    /**
     * Fails when resId is null or empty, or when resType does not read as a positive int;
     * AppHelper.readInt gets -1 as its fallback, so an unreadable or missing type fails too.
     */
    protected void checkResource() {
        if (resId == null
                || resId.length() == 0
                || AppHelper.readInt(resType, -1) <= 0) {
            throw new PaymentException();
        }
    }

    protected void checkPageKey() {
        if (pageKey == null) {
            throw new PaymentTimeoutException();
        }
    }

    protected boolean isAction() {
        // A reference comparison is enough here because the constructors only ever store one of
        // the two prefix constants or null.
        boolean result = actionPrefix == ACTION_PREFIX;
        return result;
    }

    public boolean isUnAction() {
        return actionPrefix == UNACTION_PREFIX;
    }

    /**
     * Drops everything up to the first '?', splits the rest on '&' and each item at its first '=':
     * "a=1&b=x=y&c" gives a→1 and b→x=y, while c, having no '=', is skipped; a repeated key keeps
     * its last value.
     */
    private static Map<String, String> parseParams(String paramList) {
        Map<String, String> map = new HashMap<String, String>();

        int pos = paramList.indexOf('?');
        if (pos != -1)
            paramList = paramList.substring(pos + 1);

        String[] items = paramList.split("&");
        for (int i = 0; i < items.length; i++) {
            pos = items[i].indexOf('=');
            if (pos != -1)
                map.put(items[i].substring(0, pos), items[i].substring(pos + 1));
        }

        return map;
    }

    protected static boolean containsString(String text, String[] pattern) {
        boolean result = false;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals(text)) {
                result = true;
                break;
            }
        }
        return result;
    }

    protected String getString(int rcid) {
        String result = context.getString(rcid);
        return result;
    }

    public interface ActionCallback {
        void run();
    }

}
