/*
 * Runs one payment as a chain of steps, each an empty message whose what value names the step;
 * handleMessage does that step's work and queues the next through sendStep, nextStep or payNow.
 * messageCode remembers the current step and nextStep adds 100 to it, so from MSG_START (5000) the
 * default order is MSG_CHECK_LOGIN (5100), MSG_PREPARE (5200) and MSG_DO_PAY (5300). Dialog
 * listeners and task callbacks built with this handler trigger later steps, and handleResult maps
 * a server ResultMessage to a step after storing it in resultBundle, where the error and success
 * steps read it. Subclasses supply readiness, paying, result and error handling.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.zone.ZoneSettings;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;
import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;
import com.tormelin.zone.chapterbuy.RechargeDialogHelper;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

/**
 * 进行支付操作的流程管理器
 */
public abstract class PaymentHandler extends Handler {
    /**
     * Server error codes compared with ResultMessage.getErrorCode() in MSG_RESULT_ERROR; of these,
     * only 10003 and 10011 get a retry there.
     */
    public static final int CODE_SESSION_ESTIMATE_ERROR = 10003;
    public static final int CODE_SESSION_INVALID = 10001;
    public static final int CODE_RECHARGE_ERROR = 10011;
    public static final int CODE_NETWORK_ERROR = 530;
    public static final int CODE_SERVER_BUSY = 540;
    public static final int REQUEST_LOGIN = 0x1b80;

    public static final int STATE_ORDER_CLOSED = 9;
    public static final int STATE_PAY_STARTED = 4;
    public static final int STATE_PAY_DONE = 5;
    /**
     * Each kind of retry runs at most this many times between resets; resetRetries zeroes both
     * counters at MSG_START, MSG_PAY and MSG_FAIL.
     */
    private static final int MAX_SESSION_RETRY = 1;
    private static final int MAX_RECHARGE_RETRY = 1;
    private static final int STEP_OFFSET = 100;

    public static final String RESULT_MESSAGE_KEY = "code_result_message";
    public static final String NEXT_STEP_KEY = "code_next_step";

    /**
     * Every step id is a multiple of 100, so nextStep always lands on a defined id up to
     * MSG_DOWNLOAD_DONE (6800), whose successor 6900 has no case. MSG_FAIL (4900) and MSG_PAY
     * (4800) sit below MSG_START, so a nextStep from them goes 4800 to 4900 and 4900 to 5000.
     */
    public static final int MSG_START = 5000;
    public static final int MSG_FAIL = MSG_START - 100;
    public static final int MSG_PAY = MSG_START - 200;
    public static final int MSG_CHECK_LOGIN = MSG_START + 100;
    public static final int MSG_PREPARE = MSG_START + 200;
    public static final int MSG_DO_PAY = MSG_START + 300;
    public static final int MSG_RETRY_DIALOG = MSG_START + 400;
    public static final int MSG_SUCCESS_DIALOG = MSG_START + 500;
    public static final int MSG_CONFIRM_CANCEL = MSG_START + 600;
    public static final int MSG_WAIT = MSG_START + 700;
    public static final int MSG_RESET = MSG_START + 800;

    public static final int MSG_RELOAD = MSG_START + 900;

    public static final int MSG_CLOSE = MSG_START + 1000;
    public static final int MSG_DOWNLOAD_FAIL = MSG_START + 1100;
    public static final int MSG_DOWNLOAD = MSG_START + 1200;
    public static final int MSG_RESULT_ERROR = MSG_START + 1300;
    public static final int MSG_RECHARGE = MSG_START + 1400;
    public static final int MSG_FATAL = MSG_START + 1500;
    public static final int MSG_SESSION_FAIL = MSG_START + 1600;
    public static final int MSG_PAY_FAIL = MSG_START + 1700;
    public static final int MSG_DOWNLOAD_DONE = MSG_START + 1800;

    public static final int ACTION_ONE = 0x01;
    public static final int ACTION_TWO = 0x02;
    public static final int ACTION_THREE = 0x03;

    /**
     * Entity status captured in bind and otherwise changed only by confirmAndPay(true);
     * MSG_PAY_FAIL branches on this copy, not on the entity's current status.
     */
    int status;
    private int sessionRetryCount, rechargeRetryCount;
    /**
     * Integer.MIN_VALUE until start, sendStep or payNow sets it, so calling nextStep first queues
     * an id that no case handles.
     */
    public int messageCode = Integer.MIN_VALUE;

    /**
     * Step data shared between steps: handleResult and mergeBundle write to it, and the dialog,
     * failure and result steps read the ResultMessage under RESULT_MESSAGE_KEY; nothing in this
     * class clears it, so a message from an earlier step stays visible to later ones.
     */
    Bundle resultBundle = new Bundle();

    PaymentEntity entity;
    String sourceUrl;

    private String saveDir;
    Activity activity;
    /**
     * Menu behind the chapter purchase dialog; showPayDialog shows nothing while it is null, and
     * MSG_PREPARE builds one for type 6 when it is absent.
     */
    ChapterDownloadMenu payParams;

    ROChapterActivity.ChapterBuyArgs chapterListener;

    DialogBuilder payDialog;

    private ActionDispatcher actionHandler;

    /**
     * retryListener queues MSG_DO_PAY and cancelListener queues MSG_FAIL; each instance is shared
     * by every dialog in this class that uses it.
     */
    private DialogInterface.OnClickListener retryListener = new ReloginDialogListener(
            this);

    private DialogInterface.OnClickListener cancelListener = new CancelDialogListener(
            this);

    public DialogInterface.OnKeyListener backKeyListener = new BackKeyListener(
            this);
    private DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(
            this);

    public PaymentHandler(Activity a, PaymentEntity o) {
        bind(a, o);
    }

    public PaymentHandler(Activity a, PaymentEntity o, Looper looper) {
        super(looper);
        bind(a, o);
    }

    public void setPayParams(ChapterDownloadMenu payParams) {
        this.payParams = payParams;
    }

    public void setChapterListener(ROChapterActivity.ChapterBuyArgs chapterListener) {
        this.chapterListener = chapterListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_START:
                resetRetries();
                // A ready entity skips login and preparation: messageCode becomes MSG_PAY without
                // a message being queued, and onPay runs at once; otherwise nextStep queues
                // MSG_CHECK_LOGIN.
                if (isReadyToPay(entity)) {
                    messageCode = MSG_PAY;
                    onPay(entity);
                } else {
                    nextStep();
                }
                break;
            case MSG_CHECK_LOGIN:
                // An entity already pending (1) or started (4) goes straight to the pay task with
                // no login check. Otherwise a logged-in user moves on to MSG_PREPARE; with no user
                // the login screen opens with REQUEST_LOGIN and no step is queued, so the run
                // waits until a step method is called again.
                if (entity.getStatus() == PaymentEntity.STATUS_PENDING
                        || entity.getStatus() == STATE_PAY_STARTED) {
                    sendStep(MSG_DO_PAY);
                } else if (UserSession.isLoggedIn()) {
                    nextStep();
                } else {
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    activity.startActivityForResult(intent, REQUEST_LOGIN);
                }
                break;
            case MSG_PREPARE:
                // Only a direct-status entity with a count of 0 needs confirming; every other
                // entity goes straight to MSG_DO_PAY.
                if (entity.getCount() == 0
                        && entity.getStatus() == PaymentEntity.STATUS_DIRECT) {
                    // Type 6 pays at once when the purchase hint is off; otherwise the zone config
                    // is loaded first, and ZoneConfigCallback receives this handler, the request
                    // handler and the pay tip.
                    if (entity.getType() == 6) {
                        if (!AppHelper.shouldShowPurchaseHint()) {
                            sendStep(MSG_DO_PAY);
                        } else {
                            // A menu is built from the entity's name, type and currency only when
                            // setPayParams has not supplied one.
                            if (payParams == null) {
                                payParams = new ChapterDownloadMenu(activity,
                                        entity.getName(), entity.getType(),
                                        entity.getCurrency(),
                                        new NovelChapterLoader(),
                                        new NetRequestHandler());
                            }
                            NetRequestHandler netHandler = new NetRequestHandler();
                            String payTip = buildPayTip(activity,
                                    entity.getRechargeUrl(), entity.getPrice(),
                                    entity.getOrderId(), entity.getPayToken());
                            ZoneConfigManager.loadZoneConfigDefault(netHandler,
                                    false, new ZoneConfigCallback(this,
                                            netHandler, payTip));
                        }
                    } else {
                        // Other types get a plain confirm dialog whose text is the entity's extra
                        // data when present, else the price tip; pay queues MSG_DO_PAY and cancel
                        // queues MSG_FAIL.
                        String payTip = buildPayTip(activity,
                                entity.getRechargeUrl(), entity.getPrice(),
                                entity.getOrderId(), entity.getPayToken());
                        String payTip2 = !TextUtils.isEmpty(entity
                                .getExtraData()) ? entity.getExtraData()
                                : payTip;
                        DialogBuilder.Builder confirm = new DialogBuilder.Builder(
                                activity);
                        confirm.setTitle(R.string.hite_humoral)
                                .setMessage(payTip2)
                                .setPositiveButton(R.string.button_pay, retryListener)
                                .setNegativeButton(R.string.cancel, cancelListener);
                        confirm.setOnKeyListener(backKeyListener);
                        confirm.show();
                    }
                } else {
                    sendStep(MSG_DO_PAY);
                }
                break;
            case MSG_RETRY_DIALOG:
                // Error dialog built from the stored result; retry queues MSG_DO_PAY and cancel
                // queues MSG_FAIL.
                PaymentHelper.ErrorDialog dialog2 = new PaymentHelper.ErrorDialog(activity);
                ResultMessage msg2 = resultBundle
                        .getParcelable(RESULT_MESSAGE_KEY);
                dialog2.setPositiveButton(R.string.try_again, new PayRetryDialogListener(this));
                dialog2.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                dialog2.build(R.string.hite_humoral, msg2,
                        R.string.payment_again).show();
                break;
            case MSG_SUCCESS_DIALOG:
                // A direct-status entity of any type but 6 is reported as paid and gets a success
                // dialog; every other case goes to confirmAndPay, with asFix true only for type 6.
                if (this.entity.getStatus() == PaymentEntity.STATUS_DIRECT
                        && this.entity.getType() != 6) {
                    PaymentHelper.notifyPaid(this.entity);
                    PaymentHelper.ErrorDialog dialog1 = new PaymentHelper.ErrorDialog(
                            this.activity);
                    ResultMessage message = this.resultBundle
                            .getParcelable(RESULT_MESSAGE_KEY);
                    dialog1.setPositiveButton(R.string.common_btn_confirm,
                            new PaySuccessConfirmListener(this));
                    dialog1.setNegativeButton(R.string.common_button_cancel_2,
                            this.confirmListener);
                    DialogBuilder.Builder dialog = dialog1.build(
                            R.string.hite_humoral, message,
                            R.string.payment_seccuss);
                    // Any exception from show() is logged and dropped, which leaves the run with
                    // no further step queued.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
                } else {
                    confirmAndPay(this.entity.getType() == 6);
                }
                break;
            case MSG_DO_PAY:
                // Starts the pay task for the entity with a PayTaskCallback bound to this handler;
                // this step queues nothing itself.
                PaymentHelper.createPayTask(new PayTaskCallback(this)).execute(
                        new PaymentEntity[]{entity});
                break;
            case MSG_FAIL:
                ResultMessage result = resultBundle
                        .getParcelable(RESULT_MESSAGE_KEY);
                // Nothing stored: the reader ended the run (a cancelled login or dialog) before any
                // answer came. The fallback -90 result, the code handleResult maps to MSG_FAIL, says so.
                if (result == null) {
                    result = new ResultMessage(-90, null, activity.getString(UserSession.isLoggedIn()
                            ? R.string.purchase_cancelled : R.string.please_login));
                }
                resetRetries();
                onError(result, entity);
                break;
            case MSG_PAY:
                // Marking the entity started (4) before onPay means a later MSG_CHECK_LOGIN sends
                // it straight to MSG_DO_PAY; 4 is also STATUS_PAID, which MSG_DOWNLOAD_DONE tests.
                entity.setStatus(STATE_PAY_STARTED);
                resetRetries();
                onPay(entity);
                break;
            case MSG_DOWNLOAD_FAIL:
                // Toasts the stored message, or the generic download failure text when that is
                // empty, then ends the run.
                ResultMessage message2 = resultBundle
                        .getParcelable(RESULT_MESSAGE_KEY);
                String failInfo = message2.getMessage();
                if (!TextUtils.isEmpty(failInfo))
                    Toast.makeText(activity, failInfo, Toast.LENGTH_SHORT)
                            .show();
                else
                    Toast.makeText(activity, R.string.download_fail,
                            Toast.LENGTH_SHORT).show();
                sendStep(MSG_FAIL);
                break;
            case MSG_RESULT_ERROR:
                ResultMessage errorResult = resultBundle
                        .getParcelable(RESULT_MESSAGE_KEY);
                // Only code -12 can earn a retry; any other stored result, or none, ends the run
                // through MSG_FAIL, and a non-numeric error code goes to MSG_FATAL.
                if (errorResult == null
                        || errorResult.getCode() != -12) {
                    sendStep(MSG_FAIL);
                    break;
                }

                String code = errorResult.getErrorCode();
                if (NumberParser.isNumeric(code)) {
                    int faceCode = Integer.parseInt(code);
                    switch (faceCode) {
                        // With MAX_SESSION_RETRY at 1, the first 10003 clears the current user and
                        // queues MSG_CHECK_LOGIN; a second 10003 before a reset goes to MSG_FATAL.
                        case CODE_SESSION_ESTIMATE_ERROR:
                            if (sessionRetryCount < MAX_SESSION_RETRY) {
                                UserSession.setCurrentUser(null);
                                sendStep(MSG_CHECK_LOGIN);
                                sessionRetryCount++;
                            } else {
                                Logger.e("-- sever sessionId estimate error! --");
                                sendStep(MSG_FATAL);
                            }
                            break;
                        // 10011 likewise gets one MSG_RECHARGE before it turns fatal.
                        case CODE_RECHARGE_ERROR:
                            if (rechargeRetryCount < MAX_RECHARGE_RETRY) {
                                sendStep(MSG_RECHARGE);
                                rechargeRetryCount++;
                            } else {
                                Logger.e("-- sever recharg error! --");
                                sendStep(MSG_FATAL);
                            }
                            break;
                        default:
                            sendStep(MSG_FATAL);
                            break;
                    }
                } else {
                    sendStep(MSG_FATAL);
                }
                break;
            case MSG_SESSION_FAIL:
                // A session failure offers only a confirm button, which closes the dialog and ends
                // the run with MSG_FAIL.
                PaymentHelper.ErrorDialog dialog3 = new PaymentHelper.ErrorDialog(activity);
                ResultMessage msg5 = resultBundle
                        .getParcelable(RESULT_MESSAGE_KEY);
                dialog3.setPositiveButton(R.string.common_btn_confirm,
                        new CancelDialogListener(this));
                dialog3.build(R.string.hite_humoral, msg5,
                        R.string.recharge_session_fail).show();
                break;
            case MSG_FATAL:
                // Reuses the result local declared under MSG_FAIL, since all cases share one
                // scope; the stored result is reported before the run fails.
                result = resultBundle.getParcelable(RESULT_MESSAGE_KEY);
                PaymentHelper.reportError(result);
                sendStep(MSG_FAIL);
                break;
            case MSG_RECHARGE:
                // Both the recharge dialog's cancel listener and its done callback queue MSG_FAIL.
                CancelDialogListener rechargeListener = new CancelDialogListener(
                        this);
                PayFailCallback failCallback = new PayFailCallback(this);
                result = resultBundle.getParcelable(RESULT_MESSAGE_KEY);
                RechargeDialogHelper.getInstance().createResultDialog(activity,
                        new DrawableLoader(), result, rechargeListener,
                        failCallback, true);
                break;
            case MSG_PAY_FAIL:
                // Direct payments get a retry-or-cancel dialog; for any other status the pay task
                // is rerun at once.
                if (status == PaymentEntity.STATUS_DIRECT) {
                    PaymentHelper.ErrorDialog dialog = new PaymentHelper.ErrorDialog(activity);
                    ResultMessage payFailMessage = resultBundle
                            .getParcelable(RESULT_MESSAGE_KEY);
                    dialog.setPositiveButton(R.string.try_again, new PayRetryDialogListener(
                            this));
                    dialog.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                    dialog.build(R.string.hite_humoral, payFailMessage, R.string.pay_fail)
                            .show();
                } else {
                    sendStep(MSG_DO_PAY);
                }
                break;
            case MSG_DOWNLOAD_DONE:
                // A paid entity (status 4, the value MSG_PAY stores) gets onPay again before the
                // download is handled.
                if (this.entity.getStatus() == PaymentEntity.STATUS_PAID) {
                    this.onPay(entity);
                }
                // A DownloadData payload starts at once in the info browser. Elsewhere, with auto
                // download on, the flag is switched off and the data parked in ZoneSettings
                // instead of started; with it off, the download starts.
                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    if (activity instanceof ShowInfoBrowserActivity) {
                        ActionDispatcher.startDownload(activity, (DownloadData) msg.obj);
                    } else if (ZoneSettings.getInstance().getAutoDownload()) {
                        ZoneSettings.getInstance().setAutoDownload(false);
                        ZoneSettings.getInstance().setDownloadData((DownloadData) msg.obj);
                    } else {
                        ActionDispatcher.startDownload(activity, (DownloadData) msg.obj);
                    }
                }
                break;
        }
    }

    /**
     * Shows the chapter purchase dialog with this package's four dialog listeners, only when
     * payParams is set; a dialog still showing is closed first, so only one is open at a time.
     */
    final void showPayDialog(NetRequestHandler netHandler, String payTip,
                             int buyType) {
        ChapterBuyViews.SelectCallback selectCallback = new PayProgressListener(this);
        ChapterBuyViews.ConfirmCallback confirmCallback = new PayDialogRetryListener(this);
        ChapterBuyViews.ViewCallback viewCallback = new PayDialogFailListener(this);
        View.OnClickListener okListener = new PayDialogOkListener(this);

        // The flags are reset even when no dialog follows; with the temporary flag false,
        // confirming without ever toggling the checkbox copies false into the enabled flag.
        AppHelper.setPurchaseHintTmp(false);
        AppHelper.setPurchaseHintEnabled(true);
        if (payParams != null) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            payDialog = ChapterBuyViews.showChapterBuyDialog(activity, payTip,
                    selectCallback, confirmCallback, viewCallback, okListener,
                    netHandler, payParams.getBookId(),
                    payParams.getChapterIndex(), buyType,
                    payParams.isFreeChapter());
            payDialog.setOnDismissListener(new PayDismissListener(this));
        }
    }

    public void setSourceUrl(String value) {
        sourceUrl = value;
    }

    /**
     * The folder the bought item is saved to, for the subclass that starts its download.
     */
    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    public String getSaveDir() {
        return saveDir;
    }

    /**
     * 发送一个空消息给Handler 让他开始
     */
    public void start() {
        messageCode = MSG_START;
        sendEmptyMessage(messageCode);
    }

    public void nextStep() {
        messageCode += STEP_OFFSET;
        sendEmptyMessage(messageCode);
    }

    /**
     * Records the step before queueing it, so a later nextStep continues from here.
     */
    public void sendStep(int step) {
        messageCode = step;
        sendEmptyMessage(messageCode);
    }

    public void payNow() {
        messageCode = MSG_PAY;
        sendEmptyMessage(messageCode);
    }

    public void preparePay() {
        sendStep(MSG_PREPARE);
    }

    /**
     * Copies the source's entries into resultBundle, overwriting equal keys; a null or empty
     * source changes nothing.
     */
    public void mergeBundle(Bundle source) {
        if (source != null && !source.isEmpty()) {
            resultBundle.putAll(source);
        }
    }

    /**
     * The result is stored before the switch because the error and success steps chosen here read
     * it back; a code not listed, such as 1, is reported through MSG_FATAL.
     */
    void handleResult(ResultMessage result) {
        resultBundle.putParcelable(RESULT_MESSAGE_KEY, result);
        switch (result.getCode()) {
            case 0:
                payNow();
                break;

            case -12:
                sendStep(MSG_RESULT_ERROR);
                break;

            case -90:
                sendStep(MSG_FAIL);
                break;

            case -14:
                sendStep(MSG_SESSION_FAIL);
                break;

            case 10000:
                sendStep(MSG_SUCCESS_DIALOG);
                break;

            default:
                sendStep(MSG_FATAL);
                break;
        }
    }

    /**
     * A null entity fails here, since its status is read at once.
     */
    private void bind(Activity a, PaymentEntity o) {
        activity = a;
        entity = o;
        actionHandler = ActionDispatcher.from(activity);
        status = entity.getStatus();
    }

    /**
     * With asFix true, both the field and the entity are marked started and onResult gets the
     * stored result or a -90 fallback; in every case the result task then runs with a
     * PayDoneCallback. The fallback is not stored, so when resultBundle holds nothing the task
     * receives null.
     */
    void confirmAndPay(boolean asFix) {
        if (asFix) {
            status = STATE_PAY_STARTED;
            entity.setStatus(STATE_PAY_STARTED);
            ResultMessage result = resultBundle
                    .getParcelable(RESULT_MESSAGE_KEY);
            if (result == null) {
                result = new ResultMessage(
                        -90);
            }
            onResult(result, entity);
        }
        ResultMessage result = resultBundle.getParcelable(RESULT_MESSAGE_KEY);
        PaymentHelper.createResultTask(activity, entity, sourceUrl, new PayDoneCallback(this))
                .execute(result);
    }

    private void resetRetries() {
        sessionRetryCount = 0;
        rechargeRetryCount = 0;
    }

    public abstract void onPrepare();

    /**
     * Checked at MSG_START; true skips login and preparation.
     */
    public abstract boolean isReadyToPay(PaymentEntity entity);

    /**
     * Called at MSG_START for a ready entity, at MSG_PAY, and at MSG_DOWNLOAD_DONE for a paid
     * entity.
     */
    public abstract void onPay(PaymentEntity entity);

    public abstract void onResult(ResultMessage result,
                                  PaymentEntity payment);

    /**
     * Called from MSG_FAIL with the stored result or the -90 fallback.
     */
    public abstract void onError(ResultMessage result, PaymentEntity entity);

    public PaymentEntity getEntity() {
        return entity;
    }

    /**
     * The tip is the pay_need text filled with the price, unless url is exactly "true"; then
     * orderId serves as the template and paytoken as its '_'-separated values, so orderId "Pay
     * {0}" with paytoken "5" gives "Pay 5". A null url keeps the default.
     */
    public static String buildPayTip(Activity context, String url, String price,
                                     String orderId, String paytoken) {
        String payTip = context.getString(R.string.pay_need, price);
        boolean isTrue = "true".equals(url);
        if (isTrue) {
            payTip = fillPlaceholders(orderId, paytoken);
        }
        return payTip;
    }

    /**
     * Replaces {0}, {1} and so on with the '_'-separated parts of keys: "Pay {0} for {1}" with
     * "5_book" gives "Pay 5 for book". Values go in as they are, '$' and '\' included. Empty input
     * is returned unchanged.
     */
    public static String fillPlaceholders(String message, String keys) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(keys)) {
            String[] params = keys.split("_");
            if (params != null && params.length > 0) {
                // Placeholders beyond the parts stay literal, and split drops trailing empty
                // parts: keys "5_" yields only {0}, so {1} is left as it is, and keys "_" yields
                // no parts.
                for (int i = 0; i < params.length; i++) {
                    message = message
                            .replace("{" + i + "}", params[i]);
                }
            }
        }
        return message;
    }
}
