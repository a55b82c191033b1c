/*
 * Routes each remote reply to the presenter that created this callback. When the reply came from
 * the authenticate4 interface, it first records the new token as the SDK extra parameter.
 */
package com.obletec.sdk.presenter;

import android.os.Bundle;

import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.util.SdkConfig;

class BasePresenterResultCallback implements ResultCallback {
	
	final BasePresenter presenter;
	
	BasePresenterResultCallback(BasePresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onResult(String resultCode, BlockParcel content, Bundle spec) {
		String interface4 = spec.getString("reqInterfaceName");
		// A missing or empty tokenId leaves the extra parameter as it was.
		if (null != interface4 && "authenticate4".equals(interface4))
		{
			String accessToken = spec.getString("tokenId");
			if (null != accessToken && !"".equals(accessToken))
			{
				SdkConfig.setExtraParam(accessToken);
			}
		}	
		
		// spec is passed on as the result bundle, which presenters clone before adding their own
		// keys.
		presenter.handleResult(resultCode, spec);
		
	}
	
}
