/*
 * Serves as a payment-side request handler: handle() dispatches on a numeric dataType, reading
 * input from transferInfo.data and writing output to transferInfo.result. It returns 0 on success,
 * -2 for a failed or cancelled operation, -1 for missing or wrong-typed input, and -1001 for an
 * unknown code. The balance query (11001) runs asynchronously. It stores the caller's
 * SelectionListener and a NetRequestHandler in the shared PaymentState singleton, and
 * UserInfoCallback later reads that listener to deliver the result. Code 10002 clears both, so
 * replies that arrive after it find no listener and are dropped.
 */
package com.tormelin.common.payment;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.ralmetix.common.PaymentHandler;
import com.ralmetix.common.TransferInfo;
import com.ralmetix.net.http.PayRequest;
import com.ralmetix.widget.SelectionListener;

import java.util.ArrayList;

public class PaymentCommonImpl implements PaymentHandler {

    /**
     * Holds the last PayRequest seen by 10003 or 10004; each of those cases replaces it with the
     * caller's request.
     */
    private PayRequest payRequest = new PayRequest();
    /**
     * One callback instance is reused for every balance query, and it reports through PaymentState
     * rather than through this object.
     */
    private LoadCallback<ProtocolData.GetUserInfoResponse> userInfoCallback = new UserInfoCallback(this);
	@Override
	public int handle(int dataType, TransferInfo transferInfo) {

        // Starts at -1, so cases that find no usable input return it unchanged.
        int ret = -1;
        switch (dataType){
            case 10001:
            {
                // 0 when AppHelper.checkState lets the view's hash code through (no call for it
                // within the last 1000 ms), otherwise -2.
                if(transferInfo != null && transferInfo.data instanceof View)
                    ret = AppHelper.checkState(((View) transferInfo.data).hashCode(),1000)?0:-2;
                else
                    ret = -1;
            }
                break;

            case 10002: // 取消请求并清除回调
            {
                // Pending requests are cancelled and the handler is dropped, so the next 11001
                // builds a fresh NetRequestHandler.
                if(PaymentState.INSTANCE.requestManager != null){
                    PaymentState.INSTANCE.requestManager.cancelAll();
                    PaymentState.INSTANCE.requestManager = null;// 置空
                }
                // Clearing the listener makes UserInfoCallback ignore any reply that still
                // arrives.
                PaymentState.INSTANCE.payResultCallback = null;
                // Returns -2 even when nothing was pending.
                ret = -2;
            }
                break;
            case 10003: // 替换URL
            {
                if(transferInfo != null && transferInfo.data != null){
                    payRequest = (PayRequest)transferInfo.data;
                    // Stores the host-replaced form next to the original URL, and the same request
                    // object goes back as the result.
                    payRequest.setReplacedUrl(NetWriter.replaceUrlHost(payRequest.getUrl()));

                    transferInfo.result = payRequest;

                    ret = 0;
                }

            }
                break;
            case 10004: // 更换URL上报
            {
                if(transferInfo != null && transferInfo.data != null){
                    payRequest = (PayRequest)transferInfo.data;
                    // Reports the source URL together with the URL actually used: the replaced one
                    // when it is non-empty, otherwise getUrl(). For example, a null replaced URL
                    // reports getUrl().
                    AppHelper.reportUrlReplace(payRequest.getSourceUrl(), payRequest.getReplacedUrl() != null && payRequest.getReplacedUrl().length() > 0 ? payRequest.getReplacedUrl() : payRequest.getUrl());

                    ret = 0;
                }
            }
                break;

            case 11001:{ // 请求最新U点值
                if(transferInfo != null && transferInfo.data instanceof SelectionListener){
                    // The listener is kept in the shared singleton, where UserInfoCallback finds
                    // it when the reply arrives; a second 11001 overwrites it.
                    PaymentState.INSTANCE.payResultCallback = (SelectionListener) transferInfo.data;
                    // Created lazily and reused across queries until 10002 drops it.
                    if(PaymentState.INSTANCE.requestManager == null)
                        PaymentState.INSTANCE.requestManager = new NetRequestHandler();

                    // The reply is cached in the file at this path, which requestAsync reads first.
                    String lastGetInfoTime = PaymentState.INSTANCE.requestManager.buildCachePath(NetRequestHandler.RequestType.QT, 1001,null,null, ProtocolData.GetUserInfoResponse.class);
                    String url = MetaDetailHelper.getUrl(1001, null);

                    PaymentState.INSTANCE.requestManager.requestAsync(NetRequestHandler.RequestType.QT,
                            1001, url,
                            ProtocolData.GetUserInfoResponse.class, null, lastGetInfoTime, userInfoCallback , true);

                    // 0 means the request was started, not that the balance is known; the result
                    // comes later through the listener.
                    ret = 0;
                }
            }
                break;
		case 11002: // 获取充值提示信息
			{
				NetWriter netWriter = new NetWriter();
				String url = netWriter.url(4005);
				
				// request returns the response directly instead of through a callback, so this
				// case has its answer before handle returns.
				NetRequestHandler netRequestHandler = new NetRequestHandler(Looper.getMainLooper());
				ProtocolData.GetRechargeNoticeResponse rsp = netRequestHandler.request(NetRequestHandler.RequestType.ACT, 
						7001, url.toString(), ProtocolData.GetRechargeNoticeResponse.class);

				// A null response counts as failure, and break leaves the switch with -2.
				if (rsp == null) {
					Log.e("MainCommonInterImpl", "get recharge notice error");
					ret = -2;
					break;
				}

				// Only resultState 10000 is treated as success; the notice texts are copied in
				// order into a list placed in transferInfo.result.
				if (rsp.resultState == 10000) {
					ArrayList<String> noticeList = new ArrayList<String>();
				
					for (ProtocolData.NoticeItem item : rsp.notices)
						noticeList.add(item.notice);
					
					transferInfo.result = noticeList;
					ret = 0;
				} else {
					// Any other state logs the server's errMsg and returns -2.
					Log.e("MainCommonInterImpl", rsp.errMsg);
					ret = -2;
				}
			}
			break;

            default:
                // Unknown codes get -1001, which keeps them distinct from -1 for bad input on a
                // known code.
                ret = -1001;
                break;
        }
        return ret;
	}
}
