/*
 * Sends login and account requests to the server and keeps what comes back. Each public method
 * fills a NetWriter with parameters and turns it into a URL with a request code. It sends that URL
 * through a NetRequestHandler bound to the main looper and reads the typed ProtocolData response.
 * The last useful text from a reply (account name, nickname, session id or error message) is kept
 * in resultMessage for getResultMessage. The static accountId links requestRandomAccount to
 * loginWithAccount, so the random account must be fetched first for its id to be sent. Successful
 * third-party and password logins install the returned session id in NetWriter and store it when
 * it changed.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.base.net.http.request.error.NetParseException;
import com.base.net.http.request.error.NetRequestException;
import com.base.net.http.request.error.NetResponseException;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.Md5Encoder;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.DeviceInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.login.LoginReply;

import java.io.IOException;

public class LoginService {
	public static final int RESULT_OK = 0;

	private static final String ZERO = "0";

	/**
	 * Static, so every instance shares it. Only a successful requestRandomAccount sets it, and
	 * loginWithAccount sends it as AccountId; it stays 0 until then.
	 */
	private static long accountId = 0;

	private Context context;

	private String deviceId = "00000000";

	/**
	 * Text of the last reply, which is the account, nickname, session id or server error message,
	 * depending on which call set it. It is null until some call sets it, and getResultMessage
	 * throws while it is null.
	 */
	private String resultMessage = null;

	public LoginService(Context c) {
		this.context = c;
		// The IMEI and subscriber id are read once here and reused by every request, so the
		// default deviceId is replaced at once.
		deviceId = DeviceInfo.getImei();
		subscriberId = DeviceInfo.getSubscriberId();
	}

	/**
	 * Asks the server for a random account. Returns RESULT_OK with the account name in
	 * resultMessage and its id in accountId. Otherwise it returns the server's resultState with
	 * its error text. When no response was parsed it returns -1 and leaves both fields unchanged.
	 */
	public int requestRandomAccount() throws NetRequestException,
			IOException, NetResponseException, NetParseException {
		int result = -1;
		NetWriter w = new NetWriter();
		String url = w.url(6044);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.GetRndAccountResponse response = handler.request(
				NetRequestHandler.RequestType.ACT, 7001, url.toString(),
				ProtocolData.GetRndAccountResponse.class);
		if (response == null) {
			return -1;
		}
		if (response.resultState == ProtocolData.RESULT_SUCCSSED) {
			resultMessage = response.account;
			accountId = response.accountId;
			result = RESULT_OK;
		} else {
			resultMessage = response.errMsg;
			result = response.resultState;
		}
		// Logs on both branches, so a success logs the account name.
		Logger.e(resultMessage);
		return result;
	}

	private String subscriberId;

	/**
	 * Logs in with an account and a plain password, which is hashed before sending. Returns 0 on
	 * success with the nickname in resultMessage. Returns 1 on a server error or a null response,
	 * and only the null case leaves resultMessage untouched. Unlike the other logins, it does not
	 * install the session id from the reply.
	 */
	public int loginWithAccount(String account, String pswd)
			throws IOException, NetRequestException, NetResponseException, NetParseException {
		int res = 1;
		NetWriter w = new NetWriter();
		w.append("mt", 4);
		w.append("Account", account);
		w.append("AccountId", accountId);
		w.append("Pwd", Md5Encoder.getInstance().encode("n7=7=7d", pswd));
		w.append("imei", deviceId);
		w.append("imsi", subscriberId);
		w.append("ver", 59);
		w.append("clientver", ApplicationInit.versionName);
		w.append("chl", ApplicationInit.deviceId);
		int[] screen = AppHelper.getScreenSize();
		w.append("sw", screen[0]);
		w.append("sh", screen[1]);
		String url = w.url(604);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.LoginResponse response = handler.request(NetRequestHandler.RequestType.ACT,
				7001, url.toString(),
				ProtocolData.LoginResponse.class);
		if (response != null) {
			if (response.resultState == ProtocolData.RESULT_SUCCSSED){
				resultMessage = response.nickName;
				res = 0;
			}
				else {
					resultMessage = response.errMsg;
					res = 1;
				}
			}
		return res;
	}

	/**
	 * Uses the same request layout as loginWithAccount, with an external id and access token in
	 * place of account and password, under a different request code. Return codes and
	 * resultMessage follow the same 0/1 rule.
	 */
	public int loginWithThirdParty(int partType, String qqId, String access)
			throws IOException, NetRequestException, NetResponseException, NetParseException {
		int res = 1;
		NetWriter w = new NetWriter();
		w.append("mt", 4);
		w.append("Type", partType);
		w.append("Exid", qqId);
		w.append("AccessToken", access);
		w.append("imei", deviceId);
		w.append("imsi", subscriberId);
		w.append("ver", 59);
		w.append("clientver", ApplicationInit.versionName);
		w.append("chl", ApplicationInit.deviceId);
		int[] screen = AppHelper.getScreenSize();
		w.append("sw", screen[0]);
		w.append("sh", screen[1]);
		String url = w.url(603);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.LoginResponse response = handler.request(NetRequestHandler.RequestType.ACT,
				7001, url.toString(),
				ProtocolData.LoginResponse.class);
		if (response != null) {
			if (response.resultState == ProtocolData.RESULT_SUCCSSED) {
				resultMessage = response.nickName;
				// This runs before the empty check, so an empty or null sID still replaces the id
				// NetWriter uses; only the stored copy is guarded.
				NetWriter.setSessionID(response.sID);
				if(!TextUtils.isEmpty(response.sID)) {
					// 登录时更换了sID，更新保存的sID
					if( !response.sID.equals(AppHelper.getCurrentSessionId()) ){
						AppHelper.storeStringDefault(response.sID);
					}
				}
				res = 0;
			} else {
				resultMessage = response.errMsg;
				res = 1;
			}
		}
		return res;
	}

	/**
	 * Checks the current session against the server. The reply code is 0 on success, in which case
	 * resultMessage becomes the current session id. It is 2 when resultState is 10003, which also
	 * clears the current user through UserSession. It is -1 for any other state or a null
	 * response. The error text is passed on, but the response object is not.
	 */
	public LoginReply fetchUserInfo() {
		NetWriter writer = new NetWriter();
		String url = writer.url(1001);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.GetUserInfoResponse response = handler.request(NetRequestHandler.RequestType.ACT,
				7001, url.toString(),
				ProtocolData.GetUserInfoResponse.class);
		if (response == null)
			return new LoginReply(-1, null, null);
		LoginReply result = null;
		String errorMessage = response.errMsg;
		if (response != null
				&& response.resultState == ProtocolData.RESULT_SUCCSSED) {
			resultMessage = AppHelper.getCurrentSessionId();
		}
		int res = -1;
		if (response.resultState == ProtocolData.RESULT_SUCCSSED) {
			res = 0;
		} else if (response.resultState == 10003) {
			res = 2;
			UserSession.setCurrentUser((UserSessionInfo) null);
		} else
			res = -1;

		result = new LoginReply(res, errorMessage, null);
		return result;
	}

	/**
	 * Builds a UserSessionInfo from the user-info reply, or returns null when the request gives no
	 * response or fails. The record is marked for auto-login, remember and logged-in. A non-empty
	 * pwd is stored hashed, and the hash is taken while holding the shared encoder's lock.
	 */
	public UserSessionInfo buildUserSession(String userName, String pwd) {
		UserSessionInfo us = null;
		NetWriter writer = new NetWriter();
		String url = writer.url(1001);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.GetUserInfoResponse ui = handler.request(NetRequestHandler.RequestType.ACT,
				7001, url.toString(),
				ProtocolData.GetUserInfoResponse.class);
		if (ui != null && ui.resultState == ProtocolData.RESULT_SUCCSSED) {
			us = new UserSessionInfo();
			us.setSex(ui.sex);
			us.setMoney(ui.money);
			if (pwd != "")
				us.setUserId(userName);
			else
				us.setUserId(ui.account);
			us.setNickName(ui.nickName);
			us.setPayUrl(ui.payUrl);
			us.setGiftMoney(ui.giftMoney);
			if (pwd != "") {
				Md5Encoder md5 = Md5Encoder.getInstance();
				synchronized (md5) {
					us.setPassword(md5.encode("n7=7=7d", pwd));
				}
			} else {
				us.setPassword("");
			}

			us.setUserHeadImg(ui.userHeadImg);
			us.setAutoLogin(1);
			us.setRemember(1);
			us.setLogin(1);
			us.setUid(ui.userId);
			// This runs after the branch above, so the user id ends up as ui.account whatever pwd
			// was.
			us.setUserId(ui.account);
		}
		return us;

	}

	/**
	 * Hashes pwd before the request unless pwdCacheType equals UserSessionInfo.DEFAULT_FLAG, in
	 * which case pwd is sent as given. A value of 128 or more characters is sent unchanged: a
	 * 6-character password is hashed, a 128-character one is not. If hashing throws, the error is
	 * logged and the unhashed pwd is sent.
	 */
	public LoginReply loginWithPassword(String userName, String pwd, int pwdCacheType)
			throws Exception {
		if (pwdCacheType != UserSessionInfo.DEFAULT_FLAG) {
			if (!TextUtils.isEmpty(pwd) && pwd.length() >= 128) {
				// 如果能直接获取128md5
			} else {
				try {
					Md5Encoder md5 = Md5Encoder.getInstance();
					synchronized (md5) {
						pwd = md5.encode("n7=7=7d", pwd);
					}
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
		//登录密码
		return requestPasswordLogin(userName, pwd);

	}

	/**
	 * Sends the password login; userName is lowercased, so a null name throws here. Reply codes
	 * are 0 on success, with the session id in resultMessage and installed in NetWriter. A
	 * resultState of 10003 gives 2. Any other state gives -1, and so does a missing response, in
	 * which case the LoginReply carries a null response.
	 */
	private LoginReply requestPasswordLogin(String userName, String pwd)
			throws IOException, NetRequestException, NetResponseException, NetParseException {
		LoginReply result = null;
		NetWriter writer = new NetWriter();
		writer.append("mt", 4);
		// clientapp is added only when WeChat is installed.
		if(AppHelper.isWeChatInstalled()){
			writer.append("clientapp", "weixin");
		}
		writer.append("Account",userName.toLowerCase());
		writer.append("pwd", pwd);
		writer.append("imei", deviceId);
		writer.append("pid", 1);
		writer.append("ver", 59);
		writer.append("clientver", ApplicationInit.versionName);
		writer.append("chl", ApplicationInit.deviceId);
		int[] screen = AppHelper.getScreenSize();
		writer.append("sw", screen[0]);
		writer.append("sh", screen[1]);
		// imsi is left out when the subscriber id is null, whereas the other login requests always
		// append it.
		if (subscriberId != null) {
			writer.append("imsi", subscriberId);
		}
		String url = writer.url(6010);
		NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
		ProtocolData.LoginResponse response = handler.request(
				NetRequestHandler.RequestType.ACT, 7001,
				url.toString(), ProtocolData.LoginResponse.class);
		if (response == null) {
			result = new LoginReply(-1,
					null, response);
			return result;
		}
		String errorMessage = response.errMsg;
		if (response != null
				&& response.resultState == ProtocolData.RESULT_SUCCSSED) {
			NetWriter.setSessionID(response.sID);
			// The stored session id is rewritten only when the new id is non-empty and differs
			// from the current one, so a repeat login with the same id writes nothing.
			if(!TextUtils.isEmpty(response.sID)) {
				// 登录时更换了sID，更新保存的sID
				if( !response.sID.equals(AppHelper.getCurrentSessionId()) ){
					AppHelper.storeStringDefault(response.sID);
				}
			}
		}
		int loginResult = 0;
		if (response.resultState == ProtocolData.RESULT_SUCCSSED) {
			resultMessage = response.sID;
		} else if (response.resultState == 10003) {
			loginResult = 2;
		} else
			loginResult = -1;
		result = new LoginReply(loginResult, errorMessage , response);
		return result;
	}

	/**
	 * Returns the text stored by the last call that set it, and throws NullPointerException rather
	 * than returning null when nothing has been stored yet.
	 */
	public String getResultMessage() throws NullPointerException {
		if (resultMessage == null) {
			throw new NullPointerException();
		}
		return resultMessage;
	}
}
