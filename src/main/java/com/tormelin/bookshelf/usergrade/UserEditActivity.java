/*
 * Shows the signed-in user's profile and lets the user edit name, gender, avatar, region and
 * birthday. onCreate runs readExtras to load values from the launching intent, then initViews to
 * fill and wire the rows, then initTimePicker to build the birthday wheels. Every tappable view
 * goes through onClick, which either opens a sub-screen or dialog, or shows the picker. Sub-screen
 * results come back through onActivityResult, matched on the REQUEST_ codes. Edits are kept in
 * fields and sent with EditUserInfoTask: at once for a confirmed birthday or a full region, and on
 * the Complete button only when isProfileChanged finds a difference.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.wheel.widget.OnWheelChangedListener;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.fenlevel.pandreader.R;

import java.io.File;

public class UserEditActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult. REQUEST_LOGIN
	 * has no case there, so its result falls to the default branch.
	 */
	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_EMAIL_BIND = 1010;
	private static final int REQUEST_PHONE_BIND = 1011;
	private static final int REQUEST_REGION = 1012;
	private static final int REQUEST_LOGIN = 1100;

	/**
	 * Avatar flow codes: a gallery or camera result goes to startCrop, and the cropped image comes
	 * back under REQUEST_CODE_CROP.
	 */
	public static final int REQUEST_CODE_GALLERY = 11;
	public static final int REQUEST_CODE_CAMERA = 12;
	public static final int REQUEST_CODE_CROP = 13;

	/**
	 * Extra keys read by readExtras. A missing int or boolean reads as 0 or false, and a missing
	 * string reads as null.
	 */
	public static final String KEY_IMG = "img";
	public static final String KEY_NAME = "name";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_MONEY = "money";
	public static final String KEY_GIFT_MONEY = "giftMoney";
	public static final String KEY_VIP_SCORE = "vipscore";
	public static final String KEY_VIP_LEVEL = "viplv";
	public static final String KEY_INFO_URL = "infoUrl";
	public static final String KEY_EMAIL = "eMail";
	/**
	 * The key ends in a space. The reset-password launch in onClick puts the same literal, so the
	 * two strings must stay identical.
	 */
	public static final String KEY_AUTO_ACCOUNT = "isAutoAccount ";
	public static final String KEY_EXP_LEVEL = "explv";
	public static final String KEY_USER_IMG = "userImg";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_EXP_IMG = "expImg";

	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITY = "city";
	public static final String KEY_BIRTHDAY = "birthday";
	public static final String KEY_COUNTRY = "country";

	/**
	 * Starts as the normalised gender (0 means unset, 1 or 2 is a choice) and is the gender every
	 * save sends. isProfileChanged compares it against genderValue.
	 */
	int savedGender = -1;
	/**
	 * Index into the gender string array, equal to genderValue minus 1. It is the preselected item
	 * of the gender dialog and stays 0 when gender is unset.
	 */
	private int genderIndex;

	private TextView backText, completeText;
	/** 用户昵称 */
	private TextView nameText;
	/** 用户账号 */
	private TextView accountText;
	/** 用户头像 */
	private ImageView avatarView;
	/** 性别更多按钮 */
	private ImageView moreGenderIcon;
	/** 用户性别 */
	TextView genderText;
	/** 邮箱绑定 */
	private TextView emailText;
	/** 充值 */
	private TextView moneyText;
	private TextView giftMoneyText;
	/** 充值消费记录 */
	private TextView paymentText;

	private TextView monthTicketText;

	private TextView rewardText;

	private RelativeLayout nameRow;
	private RelativeLayout genderRow;
	private RelativeLayout paymentRow;
	private RelativeLayout monthTicketRow;
	private RelativeLayout rewardRow;
	/** 赠送金额 */
	private RelativeLayout giftMoneyRow;
	/** 头像更换 */
	private RelativeLayout avatarRow;
	/** 绑定邮箱 */
	private RelativeLayout messageRow;
	/** 绑定手机号 */
	private RelativeLayout phoneRow;
	private ImageView emailIcon;
	/** 重置密码 */
	private RelativeLayout passwordRow;
	private ImageView resetPasswordIcon;
	/** vip状态信息 */
	private RelativeLayout vipRow;
	/** 更多头像 */
	private ImageView moreAvatarIcon;
	/** 成长值 */
	private TextView vipScoreText;
	/** 普通成员星级 */
	private ImageView vipCrown1, vipCrown2, vipSun1, vipSun2, vipMonth1, vipMonth2, vipStar1, vipStar2;
	private ImageView[] vipStarViews;
	/** vip等级图标 */
	private ImageView vipImage;
	private LinearLayout vipStarLayout;
	private LinearLayout changeUserLayout;
	private TextView changeUserText;

	/** 绑定电话 */
	private TextView phoneText;
	/** 绑定电话 */
	private ImageView phoneIcon;
	/** 生日 */
	private TextView birthdayText;
	/** 地址 */
	private TextView addressText;
	/**
	 * Current region and birthday. The region is replaced from the REQUEST_REGION result, and
	 * birthday is replaced when the picker is confirmed.
	 */
	private String province, city, birthday, country;
	/** 底部日历picker */
	private View timePanel;
	/** 日历中的父布局 */
	private View timeWheelPanel;
	/**
	 * The wheels index straight into these arrays: years[i] is 1900+i plus the year suffix. days
	 * is rebuilt to the chosen month's length, so it holds 28 to 31 entries.
	 */
	private WheelView yearWheel, monthWheel, dayWheel;
	private Button timeConfirmButton, timeCancelButton;
	private String[] years, months, days;
	/**
	 * The yyyy-MM-dd string that saves send and that refreshDayWheel parses back into wheel
	 * positions. setupWheels seeds it from birthday.
	 */
	private String birthdayValue;

	private InputMethodManager inputMethodManager;
	private DrawableLoader imageLoader;
	/**
	 * Drawables keyed by image URL, checked by loadVipImage before any network load. It is
	 * recycled and nulled in onDestroy.
	 */
	BitmapDrawableCache styleManager = BitmapDrawableCache.getInstance();
	private LinearLayout galleryLayout, cameraLayout;
	private DialogBuilder photoDialog;

	private String userImgUrl;

	private String[] vipTitles;

	private int vipLevel;
	private int genderValue = -1;
	private String accountValue;
	/**
	 * Name at launch. It is the baseline for the Complete-button check, and the name sent by the
	 * region save.
	 */
	private String originalName;

	/**
	 * Size of the default big avatar resource minus 5dp on each axis. For example, at 2 px per dp
	 * a 100x100 px resource gives 90x90. Used for the avatar view's layout and for every avatar
	 * scaling.
	 */
	private ScreenSize avatarSize;
	/**
	 * Unscaled bitmap returned by the crop activity, passed to every EditUserInfoTask. It is null
	 * until a crop succeeds.
	 */
	private Bitmap avatarBitmap;
	private boolean avatarChanged = false;

	/**
	 * Ids given to showDialog and matched in onCreateDialog. They are a separate id space from the
	 * request codes.
	 */
	private final int genderDialogId = 1;
	private final int avatarDialogId = 2;

	private final String resultCodeKey = "resultState/code";
	/**
	 * One array feeds both the gender label and the dialog items, so genderIndex picks the same
	 * entry in both.
	 */
	private final int genderArrayRes = R.array.gender;

	/**
	 * One Intent shared by every EditUserInfoTask started here.
	 */
	private Intent resultIntent;

	/** 用户金额 */
	private int moneyValue, giftMoneyValue;

	/** 头像文件流 */
	private byte[] avatarBytes;
	/** vip地址 */
	private String infoUrl;
	/** 邮箱 */
	private String email;
	/** 电话 */
	private String phone;
	/** 是否自动账号 */
	private boolean autoAccount;
	/** vip积分 */
	private int vipScoreValue;
	/** 成长值 */
	private int expLevel;
	/** 成长值图片地址 */
	private String expImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_activity);

		resultIntent = new Intent();
		imageLoader = new DrawableLoader();

		// The order matters. readExtras fills avatarSize and the values that initViews displays,
		// and it looks up changeUserText. initTimePicker runs last because setupWheels reads
		// birthday after initViews may have replaced it.
		readExtras();

		initViews();

		initTimePicker();
	}

	private void readExtras() {
		avatarSize = BitmapUtils.getResourceSize(R.drawable.default_big_avatar);
		avatarSize.height -= AppHelper.dipToPxInt(5f);
		avatarSize.width -= AppHelper.dipToPxInt(5f);

		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		avatarBytes = getIntent().getExtras().getByteArray(KEY_IMG);
		originalName = getIntent().getExtras().getString(KEY_NAME);
		// A missing gender reads as 0, which initViews treats as unset.
		genderValue = getIntent().getExtras().getInt(KEY_GENDER);
		accountValue = getIntent().getExtras().getString(KEY_ACCOUNT);

		moneyValue = getIntent().getExtras().getInt(KEY_MONEY);
		giftMoneyValue = getIntent().getExtras().getInt(KEY_GIFT_MONEY);
		vipScoreValue = getIntent().getExtras().getInt(KEY_VIP_SCORE);
		vipLevel = getIntent().getExtras().getInt(KEY_VIP_LEVEL);
		infoUrl = getIntent().getExtras().getString(KEY_INFO_URL);

		email = getIntent().getExtras().getString(KEY_EMAIL);
		autoAccount = getIntent().getExtras().getBoolean(KEY_AUTO_ACCOUNT);
		expLevel = getIntent().getExtras().getInt(KEY_EXP_LEVEL);

		userImgUrl = getIntent().getExtras().getString(KEY_USER_IMG);
		phone = getIntent().getExtras().getString(KEY_PHONE);
		expImgUrl = getIntent().getExtras().getString(KEY_EXP_IMG);

		province = getIntent().getExtras().getString(KEY_PROVINCE);
		city = getIntent().getExtras().getString(KEY_CITY);
		birthday = getIntent().getExtras().getString(KEY_BIRTHDAY);
		country = getIntent().getExtras().getString(KEY_COUNTRY);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// These views are looked up here, so this method needs setContentView to have run first.
		changeUserText = (TextView) findViewById(R.id.change_user);
		changeUserLayout = (LinearLayout) findViewById(R.id.lchangeuser);
		vipTitles = getResources().getStringArray(R.array.user_vip);
	}

	/**
	 * Reports a change when any of these differ: the trimmed name versus originalName, the chosen
	 * gender versus the startup gender, the avatarChanged flag, the shown address text versus
	 * province+city, or the shown birthday text versus newBirthday. newName must be non-null.
	 */
	private boolean isProfileChanged(final String newName, final int newGender, final String newProvince, final String newCity,
			final String newBirthday) {
		return !newName.equals(originalName) || genderValue != newGender || avatarChanged || !addressText.getText().toString().equals(newProvince + newCity)
				|| !birthdayText.getText().toString().equals(newBirthday);
	}

	private void initViews() {
		findViewById(R.id.main).setOnClickListener(this);
		findViewById(R.id.l_main).setOnClickListener(this);

		View topBar = findViewById(R.id.layout_top);
		((TextView) topBar.findViewById(R.id.name_label)).setText(R.string.account_label);

		backText = (TextView) topBar.findViewById(R.id.common_back);
		backText.setVisibility(View.VISIBLE);
		// The back button shows only its background selector, so its text is cleared.
		backText.setText("");
		backText.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backText.setOnClickListener(this);

		completeText = (TextView) topBar.findViewById(R.id.right_view);
		completeText.setVisibility(View.VISIBLE);
		completeText.setText(R.string.pad_text_complete);
		completeText.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
		completeText.setVisibility(View.VISIBLE);
		completeText.setOnClickListener(this);

		// 用户名
		nameRow = (RelativeLayout) findViewById(R.id.et_name_rt);
		nameRow.setOnClickListener(this);

		// 性别
		genderRow = (RelativeLayout) findViewById(R.id.et_gender_rt);
		genderRow.setOnClickListener(this);

		// 充值消费
		paymentRow = (RelativeLayout) findViewById(R.id.et_payment_rt);
		paymentRow.setOnClickListener(this);

		// 月票
		monthTicketRow = (RelativeLayout) findViewById(R.id.et_monticket_rt);
		monthTicketRow.setOnClickListener(this);

		// 打赏
		rewardRow = (RelativeLayout) findViewById(R.id.et_reward_rt);
		rewardRow.setOnClickListener(this);

		// 赠送余额
		giftMoneyRow = (RelativeLayout) findViewById(R.id.et_gift_money_rt);
		giftMoneyRow.setOnClickListener(this);

		// 头像
		avatarRow = (RelativeLayout) findViewById(R.id.et_avatar_rt);
		avatarRow.setOnClickListener(this);

		accountText = (TextView) findViewById(R.id.tv_account);
		accountText.setText(accountValue);
		nameText = (TextView) findViewById(R.id.et_name);
		nameText.setText(originalName);
		nameText.setOnClickListener(this);
		genderText = (TextView) findViewById(R.id.sp_gender);

		avatarView = (ImageView) findViewById(R.id.iv_change_head);
		// Fixing the view to avatarSize makes the decoded extra bitmap and later crops, all scaled
		// to that size, fill it exactly.
		ViewGroup.LayoutParams largerHeadLp = avatarView.getLayoutParams();
		largerHeadLp.height = avatarSize.height;
		largerHeadLp.width = avatarSize.width;
		avatarView.setLayoutParams(largerHeadLp);

		// 超出范围的性别值视为未设置
		if (genderValue > 2 || genderValue < 0) {
			genderValue = 0;
		}

		// Example: genderValue 2 gives genderIndex 1, which shows the second gender entry. 0 shows
		// the unset prompt instead.
		savedGender = genderValue;
		if (genderValue != 0) {
			genderIndex = genderValue - 1;
			genderText.setText(this.getResources().getStringArray(genderArrayRes)[genderIndex]);
		} else
			genderText.setText(R.string.usergrade_edit_gander);

		emailText = (TextView) findViewById(R.id.tv_email);
		// An empty email shows a placeholder string. The same resource is used as the placeholder
		// for an empty phone.
		if (!TextUtils.isEmpty(email))
			emailText.setText(email);
		else
			emailText.setText(getResources().getString(R.string.usergrade_edit_none_email));
		emailText.setOnClickListener(this);
		messageRow = (RelativeLayout) findViewById(R.id.rt_set_message);
		messageRow.setOnClickListener(this);
		passwordRow = (RelativeLayout) findViewById(R.id.rt_set_passward);
		passwordRow.setOnClickListener(this);
		emailIcon = (ImageView) findViewById(R.id.img_email);
		emailIcon.setOnClickListener(this);
		resetPasswordIcon = (ImageView) findViewById(R.id.img_reset_ps);
		resetPasswordIcon.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.et_money);
		moneyText.setText(String.valueOf(moneyValue));

		giftMoneyText = (TextView) findViewById(R.id.et_giftmoney);
		giftMoneyText.setText(String.valueOf(giftMoneyValue));
		paymentText = (TextView) findViewById(R.id.et_payment);
		paymentText.setOnClickListener(this);

		monthTicketText = (TextView) findViewById(R.id.et_monticket);
		monthTicketText.setOnClickListener(this);

		rewardText = (TextView) findViewById(R.id.et_reward);
		rewardText.setOnClickListener(this);
		// Decodes the avatar bytes, scales them to avatarSize, and recycles the full-size decode,
		// because only the scaled copy is displayed.
		if (avatarBytes != null) {
			Bitmap bmpLike = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
			Bitmap compressBmp = AppHelper.scaleBitmap(bmpLike, avatarSize.width, avatarSize.height);
			if (bmpLike != null && !bmpLike.isRecycled()) {

				bmpLike.recycle();
				bmpLike = null;
			}
			avatarView.setImageBitmap(compressBmp);
		}

		moreGenderIcon = (ImageView) findViewById(R.id.more_gender);
		moreGenderIcon.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		genderText.setOnClickListener(this);
		changeUserText.setOnClickListener(this);
		changeUserLayout.setOnClickListener(this);
		vipScoreText = (TextView) findViewById(R.id.et_vipsore);
		vipScoreText.setText("" + vipScoreValue);
		moreAvatarIcon = (ImageView) findViewById(R.id.more_avatar);
		moreAvatarIcon.setOnClickListener(this);
		vipStarLayout = (LinearLayout) findViewById(R.id.layout_vip_star);
		vipCrown1 = (ImageView) findViewById(R.id.vip_crown1);
		vipCrown2 = (ImageView) findViewById(R.id.vip_crown2);
		vipSun1 = (ImageView) findViewById(R.id.vip_sun1);
		vipSun2 = (ImageView) findViewById(R.id.vip_sun2);
		vipMonth1 = (ImageView) findViewById(R.id.vip_month1);
		vipMonth2 = (ImageView) findViewById(R.id.vip_month2);
		vipStar1 = (ImageView) findViewById(R.id.vip_star1);
		vipStar2 = (ImageView) findViewById(R.id.vip_star2);
		// Any exception while splitting expImgUrl or loading star icons is printed and does not
		// stop initViews.
		try {
			vipStarViews = new ImageView[] { vipCrown1, vipCrown2, vipSun1, vipSun2, vipMonth1, vipMonth2, vipStar1, vipStar2 };
			// A level of 0 or below hides the whole star row.
			if (expLevel > 0) {
				vipStarLayout.setVisibility(View.VISIBLE);
				String[] vipstrs = splitVipStarUrls(expImgUrl);
				showVipStars(vipstrs, vipStarViews);
			} else {
				vipStarLayout.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		vipImage = (ImageView) findViewById(R.id.img_vip);
		// vipLevel is an index into the user_vip array, and the entry is handed to loadVipImage as
		// icon markup or a URL. Level 0 and out-of-range levels hide the icon.
		if (vipLevel > 0 && vipLevel < vipTitles.length)
			loadVipImage(vipImage, vipTitles[vipLevel]);
		else
			vipImage.setVisibility(View.GONE);

		// vip
		vipRow = (RelativeLayout) findViewById(R.id.et_vip_rt);
		vipRow.setOnClickListener(this);

		phoneRow = (RelativeLayout) findViewById(R.id.rt_set_phone);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		phoneIcon = (ImageView) findViewById(R.id.img_phone);
		phoneRow.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);

		if (TextUtils.isEmpty(phone)) {
			phoneText.setText(getResources().getText(R.string.usergrade_edit_none_email));
		} else {
			phoneText.setText(phone);
		}

		findViewById(R.id.rt_brithday).setOnClickListener(this);
		findViewById(R.id.rt_life_addr).setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.tv_brithday);
		birthdayText.setOnClickListener(this);

		addressText = (TextView) findViewById(R.id.tv_life_addr);
		addressText.setOnClickListener(this);

		if (TextUtils.isEmpty(birthday)) {
			birthdayText.setText(R.string.user_no_setting);
		} else {
			// Compares dates as numbers after removing '-', spaces and ':'. Example: "1899-12-31"
			// gives 18991231, which is below 19000101, so it is shown as "1990-01-01". birthday
			// must contain only digits and those separators for Long.valueOf to parse it.
			if (Long.valueOf(birthday.replaceAll("[-\\s:]", "")) < Long.valueOf("1900-01-01".replaceAll("[-\\s:]", ""))) {
				birthday = "1990-01-01";
			}
			birthdayText.setText(birthday);
		}
		// The non-short-circuit & evaluates all three checks. The placeholder appears only when
		// country, province and city are all empty; otherwise province+city is shown and country
		// is not.
		if (TextUtils.isEmpty(city) & TextUtils.isEmpty(province) & TextUtils.isEmpty(country)) {
			addressText.setText(R.string.user_no_setting);
		} else {
			addressText.setText(province + city);
		}

		// 除日历panel以外其他区域触发
		findViewById(R.id.l_touch).setOnClickListener(this);

		// 显示联通积分充值
		boolean isShowUni = false;
		TelephonyManager tmManager = (TelephonyManager) ApplicationInit.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId can return null, for example with no SIM, hence the isEmpty guard below.
		String imsi = tmManager.getSubscriberId();
		String channelKey = getPackageName();

		// The Unicom charge row appears only when the SIM's IMSI starts with 46001 and the package
		// name equals com.tormelin, ignoring case.
		if (!TextUtils.isEmpty(imsi) && imsi.startsWith("46001") && channelKey.compareToIgnoreCase("com.tormelin") == 0) {
			isShowUni = true;
		}
		if (isShowUni) {
			RelativeLayout rlUniCharge = (RelativeLayout) findViewById(R.id.et_uni_charge);
			rlUniCharge.setVisibility(View.VISIBLE);
			rlUniCharge.setOnClickListener(this);

			LinearLayout llUniChargeDivide = (LinearLayout) findViewById(R.id.ll_uni_charge_divide);
			llUniChargeDivide.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Every click first passes AppHelper.checkState with the view's hash code and 1000. When
		// it returns false, the click is dropped.
		if (!AppHelper.checkState(v.hashCode(), 1000)) {
			return;
		}
		String name = null;
		switch (v.getId()) {
		// back
		case R.id.common_back:
			finish();
			break;

		// complete
		case R.id.right_view:
			AppHelper.hideKeyboard(this);
			// If nameText or its text is missing, name stays null. Only an empty trimmed name
			// shows the toast and aborts.
			if (null != nameText && null != nameText.getText() && null != nameText.getText().toString()) {
				name = nameText.getText().toString().trim();
			}
			if ("".equals(name))
				ToastUtil.show(R.string.usergrade_edit_null_alert, Gravity.CENTER, Toast.LENGTH_SHORT);
			else {
				// 是否改变
				if (isProfileChanged(name, savedGender, province, city, birthday)) {
					// The Complete path is the only save that passes true as the last argument.
					// The birthday and region saves pass false. It sends birthdayValue, the last
					// confirmed picker date.
					new EditUserInfoTask(this, resultIntent, avatarBitmap, name, savedGender, province, city, birthdayValue, country, true).execute();
				} else {
					finish();
				}
			}

			break;
		// change head
		case R.id.et_avatar_rt:
		case R.id.more_avatar:
			showDialog(avatarDialogId);
			break;
		case R.id.iv_change_head:
			// The full-size avatar screen opens only when an image URL was supplied.
			if (!TextUtils.isEmpty(userImgUrl)) {
				Intent intent = new Intent(UserEditActivity.this, UserHeadActivity.class);
				intent.putExtra("head_url", userImgUrl);
				startActivity(intent);
			}

			break;
		// change name
		case R.id.et_name_rt:
		case R.id.et_name:
			Intent intent = new Intent(UserEditActivity.this, UserEditNameActivity.class);
			// The edited name returns under REQUEST_NAME and only updates nameText. It is sent
			// later by Complete.
			intent.putExtra("name", nameText.getText().toString().trim());
			startActivityForResult(intent, REQUEST_NAME);
			break;
		case R.id.sp_gender:
		case R.id.et_gender_rt:
			showDialog(genderDialogId);
			break;
		case R.id.more_gender:
			showDialog(genderDialogId);
			break;
		case R.id.et_uni_charge:
			// 联通积分充值
			TelephonyManager tmManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tmManager.getSubscriberId();
			// The IMSI prefix is checked again at tap time. The IMSI and getLine1Number are
			// formatted into the AppConfig URL that the browser screen opens.
			if (!TextUtils.isEmpty(imsi) && imsi.startsWith("46001")) {
				String imei = tmManager.getLine1Number();

				final String url = String.format(AppConfig.wostoreUvaUrlFormat, "YOUR_CHANNEL_ID", "YOUR_APP_KEY", imsi, imei);
				intent = new Intent(UserEditActivity.this, ShowInfoBrowserActivity.class);
				intent.putExtra("code_visit_url", url);
				startActivity(intent);
			}
			break;
		case R.id.et_monticket_rt:
		case R.id.et_monticket:
			// The ticket, reward and payment rows share one pattern: the matching personal detail
			// entry when logged in, otherwise the login screen.
			if (UserSession.isLoggedIn()) {
				MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.ticket), null);
			} else {
				intent = new Intent(UserEditActivity.this, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.et_reward_rt:
		case R.id.et_reward:
			if (UserSession.isLoggedIn()) {
				MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.reward), null);
			} else {
				intent = new Intent(UserEditActivity.this, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rt_set_message:
		case R.id.tv_email:
		case R.id.img_email:
			intent = new Intent(UserEditActivity.this, MailBindingActivity.class);
			intent.putExtra("eMail", emailText.getText().toString().trim());
			startActivityForResult(intent, REQUEST_EMAIL_BIND);
			break;
		case R.id.rt_set_phone:
		case R.id.tv_phone:
		case R.id.img_phone:
			intent = new Intent(UserEditActivity.this, PhoneBindingActivity.class);
			intent.putExtra("phone", phoneText.getText().toString().trim());
			intent.putExtra("account", accountValue);
			startActivityForResult(intent, REQUEST_PHONE_BIND);
			break;
		case R.id.rt_set_passward:
		case R.id.img_reset_ps:
			intent = new Intent(UserEditActivity.this, ResetPasswardActivity.class);
			intent.putExtra("account", accountValue);
			intent.putExtra("isAutoAccount ", autoAccount);
			// Started with the email-bind code, so its result runs the email branch, which updates
			// emailText only when the result carries a non-empty "eMail".
			startActivityForResult(intent, REQUEST_EMAIL_BIND);
			break;
		case R.id.et_gift_money_rt:
			// 打开赠送余额明细界面
			intent = new Intent(UserEditActivity.this, GiftMoneyDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.et_vip_rt:
			intent = new Intent(UserEditActivity.this, ShowInfoBrowserActivity.class);
			// infoUrl is passed through NetWriter, and its url() becomes the page the browser
			// screen visits.
			NetWriter netWriter = new NetWriter(infoUrl);
			intent.putExtra("code_visit_url", netWriter.url());
			startActivity(intent);
			break;
		case R.id.et_payment_rt:
		case R.id.et_payment:
			if (UserSession.isLoggedIn()) {
				MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.payment), null);
			} else {
				intent = new Intent(UserEditActivity.this, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 地区
		case R.id.rt_life_addr:
		case R.id.tv_life_addr:
			// The region picker starts from the current values and answers under REQUEST_REGION.
			intent = new Intent(UserEditActivity.this, UserProvinceCicyActicivity.class);
			intent.putExtra("country", country);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			startActivityForResult(intent, REQUEST_REGION);

			break;
		// 生日
		case R.id.rt_brithday:
		case R.id.tv_brithday:
			showTimePicker();
			break;
		// 關閉
		case R.id.main:
		case R.id.l_main:
			hideTimePicker();
			break;
		case R.id.l_touch:
			hideTimePicker();
			break;
		// 确认按钮
		case R.id.time_confirm:
			// Each label loses its suffix and month and day are padded to two digits. Example:
			// year index 90, month index 2, day index 4 give "1990", "3" then "03", "5" then "05",
			// so the result is "1990-03-05". The save starts at once.
			String y = years[yearWheel.getCurrentItem()].replace(mContext.getString(R.string.date_year), "");
			String M = months[monthWheel.getCurrentItem()].replace(mContext.getString(R.string.date_month), "");
			M = M.length() < 2 ? "0" + M : M;
			String d = days[dayWheel.getCurrentItem()].replace(mContext.getString(R.string.date_day), "");
			d = d.length() < 2 ? "0" + d : d;
			birthdayValue = y + "-" + M + "-" + d;
			birthdayText.setText(birthdayValue);
			hideTimePicker();
			// Keeps birthday in step so a later Complete check compares against the confirmed
			// date.
			birthday = birthdayValue;
			new EditUserInfoTask(this, resultIntent, avatarBitmap, nameText.getText().toString(), savedGender, province,
					city, birthdayValue, country, false).execute();
			break;
		// 取消按钮
		case R.id.time_cancel:
			hideTimePicker();
			// Rebuilds the wheels from birthdayValue, moving them back to the last confirmed date.
			refreshDayWheel(false, false);
			break;
		// 更换账号
		case R.id.lchangeuser:
		case R.id.change_user:
			// When logged in, opens the login screen and closes this one. Otherwise it waits for a
			// REQUEST_LOGIN result.
			if (UserSession.isLoggedIn()) {
				// 更改账号
				intent = new Intent(UserEditActivity.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				startActivityForResult(new Intent(UserEditActivity.this, UserLoginActivity.class), REQUEST_LOGIN);
			}
			break;

		case R.id.ly_from_gallery:
			// Dismisses the photo dialog first so it is not still showing on return.
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// 检测Gallery应用
			try {
				// 调用图库
				Intent ig = new Intent(Intent.ACTION_PICK, null);
				ig.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(ig, UserEditActivity.REQUEST_CODE_GALLERY); // 采用ForResult打开
			} catch (Exception e) {
				Logger.e("$$$ No Gallery.");
				ToastUtil.show(R.string.tip_no_gallery);
			}
			break;

		case R.id.ly_from_camera:
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			// 检测camera应用
			try {
				// 调用camera
				Intent ic = new Intent("android.media.action.IMAGE_CAPTURE");
				// The capture path is the external storage directory plus the millisecond value
				// plus ".jpg". The camera branch of onActivityResult rebuilds it from this same
				// static field, so the field must not change before the result arrives.
				ApplicationInit.startTime = System.currentTimeMillis();
				ic.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), ApplicationInit.startTime + ".jpg")));

				startActivityForResult(ic, UserEditActivity.REQUEST_CODE_CAMERA);
			} catch (Exception e) {
				Logger.e("$$$ No Camera.");
				ToastUtil.show(R.string.tip_no_camera);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending icon loads, drops caches and recycles the cropped avatar. loadVipImage
		// checks styleManager and imageLoader for null, so nulling them here keeps later calls
		// from using them.
		if (styleManager != null) {
			styleManager.recycleAll();
			styleManager = null;
		}

		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCaches();
			imageLoader = null;
		}

		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle mBundle = null;
		switch (requestCode) {
		case REQUEST_NAME:
			if (null != data) {
				// When a result intent is present, its extras bundle is assumed to be non-null.
				mBundle = data.getExtras();
				final String name = mBundle.getString("name");
				nameText.setText(name);
			}
			break;
		case REQUEST_EMAIL_BIND:

			if (null != data) {
				mBundle = data.getExtras();
				final String mail = mBundle.getString("eMail");
				if (!TextUtils.isEmpty(mail))
					emailText.setText(mail);
			}
			break;

		case REQUEST_REGION:
			if (null != data) {
				mBundle = data.getExtras();
				// The fields are always overwritten from the result. The display and the save
				// happen only when all three values are non-empty. That save sends originalName,
				// not the current nameText.
				country = mBundle.getString("country");
				province = mBundle.getString("province");
				city = mBundle.getString("city");

				if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
					addressText.setText(province + city);
					new EditUserInfoTask(this, resultIntent, avatarBitmap, originalName,
							savedGender, province, city, birthdayValue, country, false).execute();
				}
			}
			break;

		case REQUEST_PHONE_BIND:
			if (null != data) {
				// The phone is read from UserSession's current user, not from the result intent. A
				// value equal to the placeholder text is treated as empty.
				if (!TextUtils.isEmpty(UserSession.getCurrentUser().getPhone())
						&& !UserSession.getCurrentUser().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))) {
					phoneText.setText(UserSession.getCurrentUser().getPhone());
				} else {
					phoneText.setText(getResources().getText(R.string.usergrade_edit_none_email));
				}
			}
			break;
		// 图库回调

		case UserEditActivity.REQUEST_CODE_GALLERY:
			if (null != data) {
				Uri uri = data.getData();
				startCrop(uri);
			}
			break;
		// camera回调
		case UserEditActivity.REQUEST_CODE_CAMERA:
			// The photo is read from the EXTRA_OUTPUT file, not from data. A startTime of 0 or a
			// missing file, as after a cancelled capture, skips the crop.
			if (ApplicationInit.startTime != 0) {
				File file = new File(Environment.getExternalStorageDirectory(), ApplicationInit.startTime + ".jpg");
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					startCrop(uri);
				}
			}
			break;
		// 裁剪结束的回调
		case UserEditActivity.REQUEST_CODE_CROP:
			// With return-data set in startCrop, the cropped bitmap comes back in the result's
			// extras.
			if (null != data) {
				handleCropResult(data);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// timePanel is dereferenced without a null check here, relying on initTimePicker
			// having run in onCreate.
			if (timePanel.getVisibility() == View.VISIBLE) {
				hideTimePicker();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed: it closes an open picker first, and otherwise finishes.
			if ((timePanel != null) && (timePanel.getVisibility() == View.VISIBLE)) {
				hideTimePicker();
			} else {
				finish();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touch events are passed on unchanged.
		ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reads the cropped bitmap from the "data" extra and keeps it unscaled for upload. A copy
	 * scaled to avatarSize with rounded corners is displayed. avatarChanged is set even when no
	 * bitmap came back.
	 */
	private void handleCropResult(Intent data) {
		final Bundle mBundle = data.getExtras();
		if (mBundle == null)
			return;

		avatarBitmap = (Bitmap) mBundle.getParcelable("data");
		if (null != avatarBitmap) {
			Bitmap compressBmp = Bitmap.createScaledBitmap(avatarBitmap, avatarSize.width, avatarSize.height, true);
			Bitmap roundedBmp = BitmapUtils.roundCorners(compressBmp);

			// createScaledBitmap can return the source bitmap itself when its size already
			// matches. The scaled copy is recycled only when both dimensions differ, which keeps
			// avatarBitmap usable.
			if (compressBmp != null && !compressBmp.isRecycled() && avatarBitmap.getWidth() != avatarSize.width
					&& avatarBitmap.getHeight() != avatarSize.height) {
				compressBmp.recycle();

				compressBmp = null;
			}

			avatarView.setImageBitmap(roundedBmp);
		}
		avatarChanged = true;
	}

	/**
	 * Asks an external crop activity for a 1:1, 360x360 crop returned inline as a bitmap. If no
	 * app handles the action, the exception is caught and a toast is shown.
	 */
	private void startCrop(Uri uri) {
		// 检测crop应用
		try {
			Intent ic = new Intent("com.android.camera.action.CROP");
			ic.setDataAndType(uri, "image/*");
			ic.putExtra("crop", true);
			ic.putExtra("aspectX", 1);
			ic.putExtra("aspectY", 1);
			ic.putExtra("outputX", 360);
			ic.putExtra("outputY", 360);
			ic.putExtra("return-data", true);

			startActivityForResult(ic, UserEditActivity.REQUEST_CODE_CROP);
		} catch (Exception e) {
			Logger.e("$$$ No Gallery.");
			ToastUtil.show(R.string.tip_no_gallery);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case genderDialogId:
			return new DialogBuilder.Builder(this).setTitle(this.mContext.getString(R.string.usergrade_edit_gender))
					.setSingleChoiceItems(genderArrayRes, genderIndex, new GenderPickListener(this))
					.setNegativeButton(R.string.cancel, new CancelClickListener(this)).create();
		case avatarDialogId: {
			// The picked-photo rows send their clicks to onClick (ly_from_gallery and
			// ly_from_camera). photoDialog is kept so those branches can dismiss it.
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);
			galleryLayout = (LinearLayout) dialogView.findViewById(R.id.ly_from_gallery);
			cameraLayout = (LinearLayout) dialogView.findViewById(R.id.ly_from_camera);
			galleryLayout.setOnClickListener(this);
			cameraLayout.setOnClickListener(this);
			final String title = getString(R.string.usergrade_photo);
			final String cancelText = getString(R.string.cancel);
			photoDialog = new DialogBuilder.Builder(this).setTitle(title).setView(dialogView)
					.setNegativeButton(cancelText, new DismissClickListener(this)).create();
			// A tap outside the dialog does not close it; only the cancel button or a choice does.
			photoDialog.setCanceledOnTouchOutside(false);
			return photoDialog;
		}
		default:
			return null;
		}
	}

	/**
	 * 加载星星vip图标
	 */
	private void showVipStars(String[] strs, ImageView[] imgViews) {
		// Hides all eight views, then maps entry i to view i for at most 8 entries. Empty entries
		// leave their view hidden. Example: ["", "a", "b"] shows views 1 and 2 and leaves view 0
		// hidden.
		int i = 0;
		// 先隐藏所有
		for (i = 0; i < imgViews.length; i++) {
			imgViews[i].setVisibility(View.GONE);
		}
		// 显示
		if (strs != null && strs.length > 0) {
			for (i = 0; (i < strs.length) && (i < 8); i++) {
				if (!TextUtils.isEmpty(strs[i])) {
					loadVipImage(imgViews[i], strs[i]);
				}
			}
		}
	}

	/**
	 * 分割星星地址
	 */
	private String[] splitVipStarUrls(String str) {
		// Returns null for empty input. Splitting on the opening marker leaves an empty first
		// element when the string starts with it. Example: "<img src='a'/><img src='b'/>" gives
		// ["", "a", "b"] after cleaning. Only the first 8 pieces are cleaned.
		String[] strs = null;
		if (!TextUtils.isEmpty(str)) {
			strs = str.split("<img src='");
			for (int i = 0; (i < strs.length) && (i < 8); i++) {
				if (!TextUtils.isEmpty(strs[i])) {
					strs[i] = strs[i].replace("<img src='", "");
					strs[i] = strs[i].replace("'/>", "");
				}
			}
		}
		return strs;
	}

	/***
	 * 加载图标，优先使用缓存
	 */
	private void loadVipImage(ImageView imageView, String expImgUrl) {
		// Strips the img markup to get a bare URL. A usable cached drawable is set as the
		// background at once. Otherwise AvatarPullCallback receives the async load. The view is
		// made visible in both cases, before the image arrives.
		String imgUrl = "";
		if (!TextUtils.isEmpty(expImgUrl))
			imgUrl = expImgUrl.replace("<img src='", "").replace("'/>", "");

		if (imageView != null && !TextUtils.isEmpty(imgUrl)) {
			boolean bCacheImg = false;

			if (this.styleManager != null) {
				BitmapDrawable bitmapDrawable = this.styleManager.get(imgUrl);

				if (!BitmapUtils.isDrawableNullOrRecycled(bitmapDrawable)) {
					bCacheImg = true;
					imageView.setBackgroundDrawable(bitmapDrawable);
				}
			}

			if (!bCacheImg && this.imageLoader != null) {
				this.imageLoader.loadDrawableAsync(null, imgUrl, 0, new AvatarPullCallback(this, imageView));
			}
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == yearWheel) {
			refreshDayWheel(false, true);
		} else if (wheel == monthWheel) {
			refreshDayWheel(false, true);
		}
	}

	/**
	 * 初始化日期控件以及初始化数据
	 */
	private void initTimePicker() {
		// The activity itself listens to the three wheels and the two buttons, so their events
		// arrive in onChanged and onClick.
		timePanel = findViewById(R.id.wheel_time);
		timeWheelPanel = timePanel.findViewById(R.id.timeWheelPanel);
		yearWheel = (WheelView) timePanel.findViewById(R.id.id_year);
		monthWheel = (WheelView) timePanel.findViewById(R.id.id_month);
		dayWheel = (WheelView) timePanel.findViewById(R.id.id_day);

		timeConfirmButton = (Button) timePanel.findViewById(R.id.time_confirm);
		timeCancelButton = (Button) timePanel.findViewById(R.id.time_cancel);

		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
		dayWheel.addChangingListener(this);
		timeConfirmButton.setOnClickListener(this);
		timeCancelButton.setOnClickListener(this);

		setupWheels();
	}

	/**
	 * 显示日历界面
	 */
	private void showTimePicker() {
		// Acts only when the panel is hidden. The l_touch overlay is shown with it so a tap
		// outside the panel reaches onClick and closes the picker.
		if (timePanel != null) {
			if (timePanel.getVisibility() == View.GONE) {
				findViewById(R.id.l_touch).setVisibility(View.VISIBLE);
				timePanel.setVisibility(View.VISIBLE);
				timeWheelPanel.setVisibility(View.VISIBLE);

				Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.show_anim);
				showAnim.setDuration(300);
				timeWheelPanel.startAnimation(showAnim);
			}
		}

	}

	/**
	 * 隐藏日历界面
	 */
	private void hideTimePicker() {
		// Acts only when the panel is visible. The views are set to GONE before the hide animation
		// starts.
		if (timePanel != null) {
			if (timePanel.getVisibility() == View.VISIBLE) {
				findViewById(R.id.l_touch).setVisibility(View.GONE);
				timePanel.setVisibility(View.GONE);
				timeWheelPanel.setVisibility(View.GONE);

				Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
				hideAnim.setDuration(300);
				timeWheelPanel.startAnimation(hideAnim);
			}
		}
	}

	private void setupWheels() {
		fillWheelData();
		yearWheel.setVisibleItems(7);
		monthWheel.setVisibleItems(7);
		dayWheel.setVisibleItems(7);

		// With no birthday, the wheels start at year 1900, month 1 and day 1 with the full 31-day
		// list. Otherwise they are set from the parsed date.
		birthdayValue = birthday;
		if (TextUtils.isEmpty(birthday)) {
			// 默认值
			refreshYearWheel(0);
			refreshMonthWheel(0);
			refreshDayWheel(true, false);
		} else {
			refreshDayWheel(false, false);
		}
	}

	/**
	 * 填充数据
	 */
	private void fillWheelData() {
		// 200 years covers 1900 to 2099.
		years = new String[200];
		months = new String[12];
		days = new String[31];

		for (int i = 0; i < 200; i++) {
			years[i] = (1900 + i) + mContext.getString(R.string.date_year);
		}

		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + mContext.getString(R.string.date_month);
		}

		for (int i = 0; i < 31; i++) {
			days[i] = (i + 1) + mContext.getString(R.string.date_day);
		}

	}

	/**
	 * 刷新天数
	 * 
	 * @param status
	 *            状态 true：表示初始化演示状态; false：表示根据月份 判断天数
	 * @param isChangerYM
	 *            是否改变月份
	 */
	private void refreshDayWheel(boolean status, boolean isChangerYM) {

		// true resets the day wheel to the full 31-day list at the first day.
		if (status) {
			dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, days));
			dayWheel.setCurrentItem(0);
		} else {
			// 修改是日期滚动条
			if (isChangerYM) {
				String y = years[yearWheel.getCurrentItem()].replace(mContext.getString(R.string.date_year), "");
				String M = months[monthWheel.getCurrentItem()].replace(mContext.getString(R.string.date_month), "");
				String d = days[dayWheel.getCurrentItem()].replace(mContext.getString(R.string.date_day), "");
				// Example: February 2001 with day 30 selected gives maxDay 28. Since 30 is not
				// below 28, index 27 (day 28) is selected. With day 15 selected, index 14 is kept.
				int maxDay = daysInMonth(Integer.valueOf(y), Integer.valueOf(M));
				days = null;
				days = new String[maxDay];
				for (int i = 0; i < maxDay; i++) {
					days[i] = (i + 1) + mContext.getString(R.string.date_day);
				}

				dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, days));
				if (Integer.valueOf(d) < maxDay) {
					dayWheel.setCurrentItem(Integer.valueOf(d) - 1);
				} else {
					dayWheel.setCurrentItem(maxDay - 1);
				}
			} else {
				try {
					// Parses a yyyy-MM-dd birthdayValue. A month below 10 loses its zero, so "03"
					// becomes "3". A null or malformed value is caught and printed, and the wheels
					// are left as they were.
					String[] dateList = birthdayValue.split("-");
					String y = dateList[0];
					String M = dateList[1];
					M = Integer.valueOf(M) < 10 ? M.replace("0", "") : M;
					String d = dateList[2];
					int maxDay = daysInMonth(Integer.valueOf(y), Integer.valueOf(M));
					days = null;
					days = new String[maxDay];
					for (int i = 0; i < maxDay; i++) {
						days[i] = (i + 1) + mContext.getString(R.string.date_day);
					}
					// 重置年月滚动条
					refreshYearWheel(Integer.valueOf(y) - 1900);
					refreshMonthWheel(Integer.valueOf(M) - 1);
					// 重置日历滚动条
					dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, days));
					dayWheel.setCurrentItem(Integer.valueOf(d) - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刷新月份
	 */
	private void refreshMonthWheel(int m) {
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, months));
		monthWheel.setCurrentItem(m);
	}

	/**
	 * 刷新年份
	 */
	private void refreshYearWheel(int y) {
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, years));
		yearWheel.setCurrentItem(y);
	}

	/**
	 * @return 当年当月天数
	 */
	private int daysInMonth(int year, int month) {
		// Months 1, 3, 5, 7, 8, 10 and 12 have 31 days, February is 28 or 29, and every other
		// month falls through to 30.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			// Java binds | tighter than &&, so this reads as divisible by 4 and (not divisible by
			// 100 or divisible by 400). Examples: 1996 and 2000 give 29, 1900 gives 28.
			return year % 4 == 0 && year % 100 != 0 | year % 400 == 0 ? 29 : 28;
		}
		return 30;
	}

}
