/*
 * Receives the result that EditUserInfoTask posts after its upload, hides the waiting indicator
 * and either shows a failure toast or passes the response to the task's handleResponse.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class EditUserInfoHandler extends Handler
{

	EditUserInfoHandler(EditUserInfoTask owner)
	{
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		// The indicator is hidden before either branch, so it comes down on success and on failure
		// alike.
		if (null != owner.activity && owner.activity instanceof BaseActivity)
		{
			((BaseActivity) owner.activity).hideWaiting();
		}
		
		// executeRequest returns null for a failed download, an empty url, a form body that cannot
		// be built or a resultState other than 10000, so all of these end in the generic failure
		// toast.
		if (null == msg.obj || !(msg.obj instanceof ProtocolData.BaseResponse))
		{
			ToastUtil.show(R.string.usergrade_edit_fail);
		}
		else
		{
			owner.handleResponse((ProtocolData.BaseResponse)msg.obj);
		}
	}

    final EditUserInfoTask owner;
}
