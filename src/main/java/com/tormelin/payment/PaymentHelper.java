/*
 * Payment requests and the tasks and dialog built around them. requestPay appends the parameters
 * to the URL with NetWriter, fetches the bytes with a GET or POST DownloadHelper, and turns the
 * NetReader header into a ResultMessage. pay and checkChapterPay wrap that call, and buildPayUrl
 * makes the buy-chapter request from an entity's "bookId_chapterId" pay info and its resource id.
 * createPayTask runs pay off the main thread. createResultTask marks a successful entity as paid
 * and records the purchase in the background before its callback runs on the main thread.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ResTypeParser;

import java.util.Collections;
import java.util.Map;

/**
 * Requests of the payment flow (check, pay) and the dialogs and tasks PaymentHandler runs them
 * through.
 */
public class PaymentHelper {
    /** Result code when the server answered with an error; the server state is the error code. */
    public static final int CODE_SERVER_ERROR = -12;
    /** Result code when nothing came back. */
    public static final int CODE_NO_DATA = -90;

    /**
     * Action passed to NetWriter.url for the buy-chapter request.
     */
    private static final int ACT_BUY_CHAPTER = 20002;

    public interface PayCallback {
        void onPayResult(ResultMessage result);
    }

    public interface DoneCallback {
        void onDone(ResultMessage result, PaymentEntity entity);
    }

    /**
     * Sends a request and reads the reply's header: 10000 on success, CODE_SERVER_ERROR with the
     * server state as error code, CODE_NO_DATA when nothing came back.
     */
    public static ResultMessage requestPay(String url, Map<String, String> params, boolean isPost) {
        // An empty or null URL fails as CODE_NO_DATA without any network call.
        if (TextUtils.isEmpty(url)) {
            return new ResultMessage(CODE_NO_DATA);
        }
        // Parameters are appended in the map's iteration order; a null or empty map leaves the URL
        // as given.
        if (params != null && !params.isEmpty()) {
            NetWriter writer = new NetWriter(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                writer.append(entry.getKey(), entry.getValue());
            }
            url = writer.url();
        }
        byte[] data = DownloadHelper.create(isPost ? DownloadUtils.DownloadType.post
                : DownloadUtils.DownloadType.get).getBytes(url, -1);
        // A null reply and an empty one are both reported as CODE_NO_DATA.
        if (data == null || data.length == 0) {
            return new ResultMessage(CODE_NO_DATA);
        }
        NetReader reader = new NetReader(data);
        // Success carries the server's message but a null error code.
        if (reader.check()) {
            return new ResultMessage(10000, null, reader.getErrorMsg());
        }
        // The server state is stored as a decimal string, so checkChapterPay can parse it back
        // into a number.
        return new ResultMessage(CODE_SERVER_ERROR, String.valueOf(reader.getResult()),
                reader.getErrorMsg());
    }

    public static ResultMessage pay(String url, boolean isPost) {
        return requestPay(url, null, isPost);
    }

    /**
     * Like pay, but a server error comes back under the server's own state (10001, 10003, 10011).
     */
    public static ResultMessage checkChapterPay(String url, boolean isPost) {
        ResultMessage result = requestPay(url, null, isPost);
        // The parse works because requestPay always stores String.valueOf of an int here: a server
        // state of 10003 becomes code 10003. CODE_NO_DATA results have no error code and are left
        // as they are.
        if (result.getCode() == CODE_SERVER_ERROR) {
            result.setCode(Integer.parseInt(result.getErrorCode()));
        }
        return result;
    }

    /**
     * The buy request of an entity: its pay info is "bookId_chapterId".
     */
    static String buildPayUrl(PaymentEntity entity) {
        String payInfo = entity.getPayInfo();
        // TextUtils.isEmpty treats null as empty; the null returned here makes pay fail as
        // CODE_NO_DATA through requestPay's empty-URL check.
        if (TextUtils.isEmpty(payInfo) || entity.getResId() == null) {
            return null;
        }
        // "123_456" gives book id "123", and the chapter comes from the resource id, not from the
        // part after "_"; pay info without "_" is used whole as the book id.
        return buildPayUrl(payInfo.split("_")[0], entity.getResId());
    }

    /**
     * The buy request of one chapter of a book.
     */
    public static String buildPayUrl(String bookId, String chapterId) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapterId);
        return writer.url(ACT_BUY_CHAPTER);
    }

    /**
     * Records the entity's chapter as bought.
     */
    public static void notifyPaid(PaymentEntity entity) {
        String payInfo = entity.getPayInfo();
        String resId = entity.getResId();
        if (!TextUtils.isEmpty(payInfo) && resId != null) {
            // Uses the same book-id split as buildPayUrl and records the single resource id under
            // the resource type parsed from the entity's currency.
            PurchaseRecords.save(null, payInfo.split("_")[0],
                    ResTypeParser.parseResType(entity.getCurrency()), Collections.singleton(resId));
        }
    }

    public static void reportError(ResultMessage result) {
        if (result != null) {
            Logger.e("payment error: " + result.getCode() + " " + result.getErrorCode() + " "
                    + result.getMessage());
        } else {
            Logger.e("payment error");
        }
    }

    /**
     * Pays the entity in the background and hands the result to the callback.
     */
    public static AsyncTask<PaymentEntity, Void, ResultMessage> createPayTask(final PayCallback callback) {
        return new AsyncTask<PaymentEntity, Void, ResultMessage>() {
            @Override
            protected ResultMessage doInBackground(PaymentEntity... entities) {
                // execute must be given at least one entity, and only the first one is used.
                return pay(buildPayUrl(entities[0]), false);
            }

            @Override
            protected void onPostExecute(ResultMessage result) {
                // onPostExecute runs on the main thread; the callback must be non-null.
                callback.onPayResult(result);
            }
        };
    }

    /**
     * Ends a confirmed payment: a successful result marks the entity paid and records it.
     */
    public static AsyncTask<ResultMessage, Void, ResultMessage> createResultTask(Activity activity,
            final PaymentEntity entity, String sourceUrl, final DoneCallback callback) {
        return new AsyncTask<ResultMessage, Void, ResultMessage>() {
            @Override
            protected ResultMessage doInBackground(ResultMessage... results) {
                // A null result is passed on unchanged, and the entity is left untouched.
                ResultMessage result = results[0];
                if (result != null && result.getCode() == 10000) {
                    // The status is set and the purchase recorded on the background thread, before
                    // the callback sees the result.
                    entity.setStatus(PaymentEntity.STATUS_PAID);
                    notifyPaid(entity);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResultMessage result) {
                callback.onDone(result, entity);
            }
        };
    }

    /**
     * A message dialog showing a result's message, or a default text when it has none.
     */
    public static class ErrorDialog {
        private final Activity activity;
        /**
         * Resource ids stay 0 until set; a button is added only when its listener was set, so an
         * id without a listener is ignored.
         */
        private int positiveRes, negativeRes;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public ErrorDialog(Activity activity) {
            this.activity = activity;
        }

        public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            positiveRes = resId;
            positiveListener = listener;
        }

        public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeRes = resId;
            negativeListener = listener;
        }

        public DialogBuilder.Builder build(int titleRes, ResultMessage result, int defaultMessageRes) {
            String message = result != null ? result.getMessage() : null;
            DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
            builder.setTitle(titleRes);
            // A null result or an empty message both fall back to defaultMessageRes.
            if (TextUtils.isEmpty(message)) {
                builder.setMessage(defaultMessageRes);
            } else {
                builder.setMessage(message);
            }
            if (positiveListener != null) {
                builder.setPositiveButton(positiveRes, positiveListener);
            }
            if (negativeListener != null) {
                builder.setNegativeButton(negativeRes, negativeListener);
            }
            // The builder is returned without being shown; the caller decides when to display it.
            return builder;
        }
    }
}
