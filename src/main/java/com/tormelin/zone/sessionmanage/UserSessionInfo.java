/*
 * Data holder for one user's account, balance, levels and profile, with three copy helpers that
 * move fields between a session, a LoginReply and a GetUserInfoResponse. The helpers act on their
 * arguments, not on this, and return the object they filled, so any instance can call them. Each
 * helper copies a different subset, and none of them touches password, remember or flag.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.login.LoginReply;

public class UserSessionInfo {
	/**
	 * Initial flag of every new session; in this class only setFlag changes it.
	 */
	public static final int DEFAULT_FLAG = 1;
	
	private String infoUrl;
	
	private String eMail;

	private boolean autoAccount;

	private int expLv;

	private String expImg;

	private String phone;

	/**
	 * Holds the server's account string, while uid holds its numeric user id.
	 */
	private String userId;

	/**
	 * autoLogin and login are ints; copyFromResponse sets both to 1.
	 */
	private int autoLogin;

	private int remember;

	private int login;

	private int flag = DEFAULT_FLAG;

	private String nickName;

	private int sex;

	private int money;

	private int giftMoney;

	private String payUrl;

	private String userHeadImg;

	/**
	 * A boxed Long, so a session that has not been filled returns null from getUid.
	 */
	private Long uid;

	/**
	 * 会话密码
	 */
	private String password;

	/**
	 * vip等级
	 */
	private int vipLv;

	private int acc;

	// 以下两个同步于服务器
	// session是否有效
	public boolean sessionValid = false;

	// session状态
	public int sessionStatus = 0;
	
	private String city;
	
	private String birthday;

	private String province;

	private String country;

	public UserSessionInfo() {

	}

	/**
	 * Copies only the ten fields below into userSession. Email, phone, experience, location and
	 * session state stay as they were, and a null reply returns userSession unchanged.
	 */
	public UserSessionInfo copyFromResult(UserSessionInfo userSession,
                                       LoginReply loginReply) {
		if (loginReply != null) {
			userSession.setNickName(loginReply.response.nickName);
			userSession.setMoney(loginReply.response.money);
			userSession.setUserId(loginReply.response.account);
			userSession.setGiftMoney(loginReply.response.giftMoney);
			userSession.setPayUrl(loginReply.response.payUrl);
			userSession.setSex(loginReply.response.sex);
			userSession.setUserHeadImg(loginReply.response.userHeadImg);
			userSession.setUid(loginReply.response.userId);
			userSession.setAcc(loginReply.response.acc);
			userSession.setVipLv(loginReply.response.vipLv);			
		}
		return userSession;
	}

	/**
	 * Writes twenty profile fields into response. Password, login flags and session state are not
	 * copied, and a null session leaves response unchanged.
	 */
	public ProtocolData.GetUserInfoResponse copyToResponse(
			ProtocolData.GetUserInfoResponse response, UserSessionInfo session) {
		if (session != null) {
			response.account = session.userId;
			response.giftMoney = session.getGiftMoney();
			response.money = session.getMoney();
			response.nickName = session.getNickName();
			response.payUrl = session.getPayUrl();
			response.sex = session.getSex();
			response.userHeadImg = session.getUserHeadImg();
			response.userId = session.getUid();
			response.acc = session.getAcc();
			response.vipLv = session.getVipLv();
			response.infoUrl = session.getInfoUrl();
			response.eMail = session.getEMail();
			response.isAutoAccount = session.isAutoAccount();
			response.expLv = session.getExpLv();
			response.phone = session.getPhone();
			response.expImg = session.getExpImg();
			response.city = session.getCity();
			response.birthday = session.getBirthday();
			response.province = session.getProvince();
			response.country = session.getCountry();

		}
		return response;
	}

	/**
	 * Mirrors copyToResponse and adds server-only fields: unReadComment goes into sessionStatus,
	 * signIn into sessionValid, and autoLogin and login are forced to 1. A null session returns
	 * null; response must not be null.
	 */
	public UserSessionInfo copyFromResponse(UserSessionInfo session,
                                         ProtocolData.GetUserInfoResponse response) {
		if (session != null) {

			session.setNickName(response.nickName);
			session.setGiftMoney(response.giftMoney);
			session.setUid(response.userId);
			session.setSex(response.sex);
			session.setMoney(response.money);
			session.setUserId(response.account);
			session.setMoney(response.money);
			session.setPayUrl(response.payUrl);
			session.setUserHeadImg(response.userHeadImg);
			session.setAcc(response.acc);
			session.setVipLv(response.vipLv);
			session.setInfoUrl(response.infoUrl);
			session.setEMail(response.eMail);
			session.setAutoAccount(response.isAutoAccount);
			session.setSessionStatus(response.unReadComment);
			session.setSessionValid(response.signIn);
			session.setExpLv(response.expLv);
			session.setPhone(response.phone);
			session.setExpImg(response.expImg);
			session.setAutoLogin(1);
			session.setLogin(1);
			session.setCity(response.city);
			session.setBirthday(response.birthday);
			session.setProvince(response.province);
			session.setCountry(response.country);
		}
		return session;
	}

	/**
	 * setSessionValid and setSessionStatus are private and called only from copyFromResponse; the
	 * public fields can still be written directly.
	 */
	private void setSessionValid(boolean valid) {
		this.sessionValid = valid;
	}

	private void setSessionStatus(int sessionStatus) {
		this.sessionStatus = sessionStatus;
	}

	/**
	 * Set only through setPassword; none of the copy helpers read or write it.
	 */
	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getAutoLogin() {
		return autoLogin;
	}

	public final void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public final int getRemember() {
		return remember;
	}

	public final void setRemember(int remember) {
		this.remember = remember;
	}

	public final int getLogin() {
		return login;
	}

	public final void setLogin(int login) {
		this.login = login;
	}

	public final String getNickName() {
		return nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(int giftMoney) {
		this.giftMoney = giftMoney;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The numeric id, filled from the reply's userId, unlike the userId string, which comes from
	 * its account.
	 */
	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public int getAcc() {
		return acc;
	}

	public final void setAcc(int acc) {
		this.acc = acc;
	}

	public int getVipLv() {
		return vipLv;
	}

	public final void setVipLv(int vipLv) {
		this.vipLv = vipLv;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public boolean isAutoAccount() {
		return autoAccount;
	}

	public void setAutoAccount(boolean autoAccount) {
		this.autoAccount = autoAccount;
	}

	public int getExpLv() {
		return expLv;
	}

	public void setExpLv(int expLv) {
		this.expLv = expLv;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public String getExpImg() {
		return expImg;
	}

	public void setExpImg(String expImg) {
		this.expImg = expImg;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
