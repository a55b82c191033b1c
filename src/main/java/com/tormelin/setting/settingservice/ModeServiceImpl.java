package com.tormelin.setting.settingservice;

import android.os.RemoteException;

/**
 * Applies incoming ModeService calls to the owning ModeSetService: registerClient stores the
 * callback UpdateHandler pings, and stop clears bound.
 */
class ModeServiceImpl extends ModeService.ModeServiceStub {
	final ModeSetService service;

	ModeServiceImpl(ModeSetService service) {
		this.service = service;
	}

	@Override
	public void registerClient(ModeClient mode) throws RemoteException {
		service.client = mode;
	}

	@Override
	public void stop() throws RemoteException {
		service.bound = false;
	}
}
