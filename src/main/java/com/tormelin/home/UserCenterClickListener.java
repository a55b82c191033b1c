/*
 * Maps each user-panel view id to an action. Profile views open the editor or the login screen,
 * coin and recharge views open recharge, the gift coin opens its details, and sign views log in or
 * run the sign action. Ids that are not listed fall through and do nothing, without consulting the
 * throttle.
 */
package com.tormelin.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.fenlevel.pandreader.R;

import java.io.ByteArrayOutputStream;

/**
 * Routes taps in the user panel; each branch is throttled by AppHelper.checkState on the view hash
 * with 1000 ms.
 */
class UserCenterClickListener implements View.OnClickListener {
	final Changdu host;

	UserCenterClickListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
		case R.id.avatar:
		case R.id.tv_name_tip:
			if (!AppHelper.checkState(v.hashCode(), 1000)) {
				return;
			}

			// Opens the editor only when both the session and the host say logged in; otherwise it
			// shows the login screen with request code REQUEST_LOGIN.
			if (!(!UserSession.isLoggedIn() || !host.userLoggedIn)) {
				Intent intent = new Intent(host, UserEditActivity.class);

				// The cached avatar is sent as full-quality JPEG bytes under "img". With no avatar
				// this extra is left out.
				if (host.avatarBitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					host.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					intent.putExtra("img", baos.toByteArray());
				}

				// The editor gets the current user's profile fields, balances and levels as extras
				// read from UserSession.
				UserSessionInfo u = UserSession.getCurrentUser();
				intent.putExtra("name", u.getNickName());
				intent.putExtra("gender", u.getSex());
				intent.putExtra("account", u.getUserId());
				intent.putExtra("money", u.getMoney());
				intent.putExtra("giftMoney", u.getGiftMoney());
				intent.putExtra("vipscore", u.getAcc());
				intent.putExtra("viplv", u.getVipLv());
				intent.putExtra("infoUrl", u.getInfoUrl());
				intent.putExtra("eMail", u.getEMail());
				intent.putExtra("isAutoAccount ", u.isAutoAccount());
				intent.putExtra("explv", u.getExpLv());
				intent.putExtra("userImg", u.getUserHeadImg());
				intent.putExtra("phone", u.getPhone());
				intent.putExtra("expImg", u.getExpImg());
				intent.putExtra("birthday", u.getBirthday());
				intent.putExtra("province", u.getProvince());
				intent.putExtra("city", u.getCity());
				intent.putExtra("country", u.getCountry());

				host.startActivityForResult(intent, 9);
			} else {
				Intent intent = new Intent(host, UserLoginActivity.class);
				host.startActivityForResult(intent, Changdu.REQUEST_LOGIN);
			}
			break;
		case R.id.changdu_coin:
		case R.id.changdu_coin_textview:
			if (!AppHelper.checkState(v.hashCode(), 1000)) {
				return;
			}

			// The coin and its label both go to recharge, the same target as the charge area
			// below.
			ActionDispatcher.from(host).openRecharge();
			break;
		case R.id.gift_coin:
			if (!AppHelper.checkState(v.hashCode(), 1000)) {
				return;
			}

			// Opens the gift-coin details as a plain start, with no result expected.
			Intent giftIntent = new Intent(host, GiftMoneyDetailsActivity.class);
			host.startActivity(giftIntent);
			break;
		case R.id.rl_charge_area:
		case R.id.recharge_button:
		case R.id.recharge_tx:
			if (!AppHelper.checkState(v.hashCode(), 1000)) {
				return;
			}

			ActionDispatcher.from(host).openRecharge();
			break;
		case R.id.sign_button:
		case R.id.sign_tx:
		case R.id.rl_sign_area:
			if (!AppHelper.checkState(v.hashCode(), 1000)) {
				return;
			}

			// Signing checks only the session login, unlike the profile branch, which also needs
			// host.userLoggedIn.
			if (!UserSession.isLoggedIn()) {
				Intent intent = new Intent(host, UserLoginActivity.class);
				host.startActivityForResult(intent, Changdu.REQUEST_LOGIN);
			} else {
				// This is the same action and sign_02 background as the floating sign button in
				// ChatClickListener.
				host.onUserCenterAction();
				host.floatLayout.setBackgroundResource(R.drawable.sign_02);
			}
			break;
		}
	}
}
