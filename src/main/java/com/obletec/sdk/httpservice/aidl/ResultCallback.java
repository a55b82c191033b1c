/*
 * Receives a request's result code, an optional BlockParcel and a result Bundle.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;

public interface ResultCallback {

	public void onResult(String resultCode, BlockParcel resultBlockParcel,
			Bundle resultBundle);
}
