/*
 * Lists the request kinds that presenters report through getRequestType;
 * BasePresenter.createRequest maps six of them to request classes.
 */
package com.obletec.sdk.presenter;

enum RequestType {

	getContentInfo,
	
	getChapterInfo,
	
	getChapterList,
	
	downloadContent,
	
	access_token,
	
	downloadContentAck,
	
	checkAgentOrder,
	
	checkBindPayMsisdn,
	
	LOGOUT;
}
