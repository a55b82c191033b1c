/*
 * Callback for the sign status request. A reply is cast and passed to the activity's fillCalendar.
 * An error shows a centered failure toast and hides the loading indicator.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class SignStatusPullListener implements LoadCallback {
	
	final SignDetailsActivity activity;
	
	SignStatusPullListener(SignDetailsActivity activity){
		this.activity = activity;
	}
	
	

	@Override
	public void onPulled(int actionType, Object result,
			NetRequestHandler.RequestOptions requestOptions) {
		// The cast expects the request to have been made for GetSignStatusResponse. A null result
		// reaches fillCalendar unchanged.
		showSignStatus(actionType, (ProtocolData.GetSignStatusResponse)result, requestOptions);
		
	}
	
	public void showSignStatus(int actionType, ProtocolData.GetSignStatusResponse ndData,
			NetRequestHandler.RequestOptions requestOptions){
		// Only the error path hides the loading indicator here. On success, fillCalendar receives
		// just the data.
		this.activity.fillCalendar(ndData);
		
	}

	@Override
	public void onError(int actionType, int errorCode,
			NetRequestHandler.RequestOptions requestOptions) {
		ToastUtil.show(R.string.sign_details_fail, Gravity.CENTER, 0);
		this.activity.hideLoading();
	}

}
