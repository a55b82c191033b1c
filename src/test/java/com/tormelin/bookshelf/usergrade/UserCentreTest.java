package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's screens against the stand-in server, signed in as reader1. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	private StandInServer server;
	private Context app;

	@Before
	public void signIn() throws Exception {
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	private static void idleUntilFinishing(Activity activity) throws InterruptedException {
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** the main menu's "edit profile" opens it with the signed-in user's fields */
	private UserEditActivity openEdit() {
		UserSessionInfo user = UserSession.getCurrentUser();
		Intent intent = new Intent(app, UserEditActivity.class);
		intent.putExtra("name", user.getNickName());
		intent.putExtra("gender", user.getSex());
		intent.putExtra("account", user.getUserId());
		intent.putExtra("province", user.getProvince());
		intent.putExtra("city", user.getCity());
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, intent).setup().get();
		return edit;
	}

	@Test
	public void aNewNameIsSavedByTheServerAndHandedBack() throws Exception {
		UserEditActivity edit = openEdit();
		// the name row opens the name screen for a result; its save hands the new name back
		edit.findViewById(R.id.et_name).performClick();
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		UserEditNameActivity rename = Robolectric.buildActivity(UserEditNameActivity.class, request.intent).setup().get();
		((TextView) rename.findViewById(R.id.et_name)).setText("新书虫");
		rename.findViewById(R.id.right_view).performClick();
		shadowOf(edit).receiveResult(request.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		edit.findViewById(R.id.right_view).performClick();
		idleUntilFinishing(edit);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("新书虫", shadowOf(edit).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void aPlaceChosenOnTheRegionScreenIsSavedByTheServer() throws Exception {
		UserEditActivity edit = openEdit();
		// the address row opens the region screen for a result
		edit.findViewById(R.id.rt_life_addr).performClick();
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(UserProvinceCicyActicivity.class.getName(), request.intent.getComponent().getClassName());
		UserProvinceCicyActicivity region = Robolectric.buildActivity(UserProvinceCicyActicivity.class, request.intent).setup().get();
		((TextView) region.findViewById(R.id.et_country)).setText("中国");
		((TextView) region.findViewById(R.id.et_province)).setText("浙江");
		((TextView) region.findViewById(R.id.et_city)).setText("杭州");
		region.findViewById(R.id.right_view).performClick();
		assertTrue(region.isFinishing());
		shadowOf(edit).receiveResult(request.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// the address row shows it, and the server took it (30011) as the success toast says
		assertEquals("浙江杭州", ((TextView) edit.findViewById(R.id.tv_life_addr)).getText().toString());
		assertEquals(app.getString(R.string.usergrade_edit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAvatarPickedAndCroppedIsSentWithTheProfile() throws Exception {
		UserEditActivity edit = openEdit();
		// the avatar row's dialog, "from the gallery": the gallery hands back a picture, the cropper its square
		edit.findViewById(R.id.et_avatar_rt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ly_from_gallery).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(360, 360, android.graphics.Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		// save: the profile goes to the server (30011) with the picture, and the screen hands it back
		edit.findViewById(R.id.right_view).performClick();
		idleUntilFinishing(edit);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(edit).getResultIntent().getByteArrayExtra("img").length > 0);
	}

	@Test
	public void aMailAddressIsBound() throws Exception {
		MailBindingActivity mail = Robolectric.buildActivity(MailBindingActivity.class, new Intent(app, MailBindingActivity.class)).setup().get();
		((EditText) mail.findViewById(R.id.et_name)).setText("reader1@example.com");
		mail.findViewById(R.id.right_view).performClick();
		idleUntilFinishing(mail);
		assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
		assertEquals("reader1@example.com", shadowOf(mail).getResultIntent().getStringExtra("eMail"));
	}

	@Test
	public void aPhoneIsBoundOnlyWithTheCodeTheServerSent() throws Exception {
		Intent intent = new Intent(app, PhoneBindingActivity.class);
		intent.putExtra("account", "reader1");
		PhoneBindingActivity phone = Robolectric.buildActivity(PhoneBindingActivity.class, intent).setup().get();
		((EditText) phone.findViewById(R.id.et_phone_num)).setText("13812345678");
		phone.findViewById(R.id.et_phone_send).performClick();
		// "send the code to this number?"
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// each request's answer comes in off the UI thread
		TextView sent = (TextView) phone.findViewById(R.id.edit_phone_tip_state);
		idleUntil(() -> app.getString(R.string.edit_phone_send_state2).equals(sent.getText().toString()));
		// a wrong code is refused; the one sent binds the phone
		((EditText) phone.findViewById(R.id.et_phone_mes_num)).setText("000000");
		phone.findViewById(R.id.edit_phone_ok).performClick();
		idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", UserSession.getCurrentUser().getPhone() == null ? "" : UserSession.getCurrentUser().getPhone());
		((EditText) phone.findViewById(R.id.et_phone_mes_num)).setText("345678");
		phone.findViewById(R.id.edit_phone_ok).performClick();
		idleUntil(() -> app.getString(R.string.usergrade_edit_seccess_email).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13812345678", UserSession.getCurrentUser().getPhone());
	}

	@Test
	public void giftCoinsAndSignInDaysComeFromTheServer() throws Exception {
		// no coins were given: the details say so
		Robolectric.buildActivity(GiftMoneyDetailsActivity.class, new Intent(app, GiftMoneyDetailsActivity.class)).setup();
		for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(app.getString(R.string.no_gift_money_details), ShadowToast.getTextOfLatestToast());
		// signed in today: the calendar counts one day in a row
		SignDetailsActivity sign = Robolectric.buildActivity(SignDetailsActivity.class, new Intent(app, SignDetailsActivity.class)).setup().get();
		for (int i = 0; i < 30 && ((TextView) sign.findViewById(R.id.sign_count_days)).getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("1", ((TextView) sign.findViewById(R.id.sign_count_days)).getText().toString());
	}
}
