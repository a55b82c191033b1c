/*
 * Uploads edited profile fields and an optional avatar in the background and reports the outcome
 * on the screen that started it. onPreExecute shows a waiting indicator. doInBackground runs
 * uploadUserInfo, which records the values in the result intent and in formFields. sendRequest
 * then builds the request URL, performs it through executeRequest and posts the response to
 * handler. EditUserInfoHandler calls handleResponse, which either returns the intent and finishes
 * the activity or shows a toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils.DownloadType;
import com.tormelin.download.DownloadUtils.NetworkRequest;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.fenlevel.pandreader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class EditUserInfoTask extends AsyncTask<Object, Object, Object>
{
	/**
	 * Result intent: uploadUserInfo adds the raw values and avatar bytes as extras, and
	 * handleResponse returns it to the caller when finishOnSuccess is set.
	 */
	private Intent intent;

	private Bitmap	avatar;

	private String	nickname		= null;

	/**
	 * -1 means no gender was given; buildRequestUrl then leaves out the sexy parameter.
	 */
	private int		gender			= -1;

	private String	province;

	private String	city;

	private String	bHayBirthday;

	Activity   activity;

	private boolean finishOnSuccess         = false;
	
	private String  country;
	
	public EditUserInfoTask(Activity activity, Intent intent, Bitmap avatar, String nickname, int gender,
	        String province, String city, String birtyday, String country, boolean finishOnSuccess) {
		this.intent = intent;
		this.avatar = avatar;
		this.nickname = nickname;
		this.gender = gender;
		this.province = province;
		this.city = city;
		bHayBirthday = birtyday;
		this.activity = activity;
		this.finishOnSuccess = finishOnSuccess;
		this.country = country;
	}

	/**
	 * Leaves activity null, so onPreExecute shows no waiting indicator. Gender stays -1 and the
	 * text fields stay null, so only the avatar is sent.
	 */
	public EditUserInfoTask(Intent intent, Bitmap avatar)
	{
		this.intent = intent;
		this.avatar = avatar;
	}

	/**
	 * Rebuilt on each upload. executeRequest reads only its img entry; the text values reach the
	 * server through the URL from buildRequestUrl.
	 */
	private HashMap<Object, Object> formFields;

	/**
	 * Timeout in milliseconds passed to downloadFile; 120000 ms is two minutes.
	 */
	public static final int			TIMEOUT_MS			= 120000;

	private final String			resultCodePath		= "resultState/code";

	private final String			resultErrorPath		= "resultState/errorList/error";

	/**
	 * Static, so every task instance writes its server reply to this one scratch file before
	 * parsing it.
	 */
	private static final String		TEMP_FILE_PATH		= FileStorage.resolvePath("/temp/editname.xml");

	@Override
	protected Object doInBackground(Object... params)
	{
		return uploadUserInfo(nickname, avatar, gender, province, city, bHayBirthday,country);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (activity != null && activity instanceof BaseActivity)
		{
			((BaseActivity) activity).showWaiting(false, 0);
		}
	}

	/**
	 * Created when the task is constructed; Handler's no-argument constructor binds it to that
	 * thread's Looper, so handleMessage runs there and not on the background thread.
	 */
	public Handler	handler	= new EditUserInfoHandler(this);
	
	/**
	 * If UrlCodec throws, the error is logged and the unencoded value is returned, so the field is
	 * still sent.
	 */
	private String encodeUrl(String value)
	{
		try
		{
			value = UrlCodec.encode(value, "utf-8");
		}
		catch (Exception ex)
		{
			Logger.e(ex);
		}
		
		return value;
	}

	/**
	 * Null arguments are skipped. Raw strings go into the Bundle for the intent and URL-encoded
	 * copies go into formFields. Always returns null; the outcome travels through handler instead.
	 */
	private Object uploadUserInfo(String nickname, Bitmap avatar, int gender,
								  String province, String city, String birthday,String country)
	{
		formFields = new HashMap<Object, Object>();
		
		Bundle data = new Bundle();
		if (nickname != null)
		{
			data.putString("name", nickname);
			formFields.put("name", encodeUrl(nickname));
		}
		if (avatar != null)
		{
			// The avatar is encoded as JPEG at quality 100, and the same byte array is stored both
			// as the intent extra and in formFields.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			avatar.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();

			intent.putExtra("img", bytes);
			formFields.put("img", bytes);
		}
		if (gender != 9)
		{
			formFields.put("gender", gender);
		}
		if (province != null)
		{
			data.putString("province", province);
			formFields.put("province", encodeUrl(province));
		}
		if (city != null)
		{
			data.putString("city", city);
			formFields.put("city", encodeUrl(city));
		}
		if (birthday != null)
		{
			data.putString("birthday", birthday);
			formFields.put("birthday", encodeUrl(birthday));
		}
		if (country != null)
		{
			data.putString("country", country);
			formFields.put("country", encodeUrl(country));
		}
		// putExtras merges the Bundle into the intent, so the caller gets the plain values even
		// though this method returns null.
		intent.putExtras(data);
		sendRequest();

		return null;
	}

	/**
	 * Each non-null value adds one parameter under the server's key name. The type argument does
	 * not change the URL.
	 */
	private String buildRequestUrl(int type, String nickname, int gender,
								   String province, String city, String birthday,String country)
	{
		NetWriter netWriter = new NetWriter();
		if (nickname != null)
			netWriter.append("nkname", nickname);
		if (gender != -1)
			netWriter.append("sexy", gender);
		if (province != null)
			netWriter.append("Province", province);
		if (city != null)
			netWriter.append("City", city);
		if (birthday != null)
		{
			netWriter.append("Birthday", birthday);
		}
		if (country != null)
		{
			netWriter.append("Country", country);
		}
		return netWriter.url(30011);
	}

	private void sendRequest()
	{
		// Runs on the background thread, so the blocking network call holds only that thread; the
		// result, possibly null, is posted to handler as message what 0.
		ProtocolData.BaseResponse result = executeRequest(
				buildRequestUrl(1, nickname, gender, province, city, bHayBirthday,country), formFields);

		Message msg = handler.obtainMessage(0, result);

		handler.sendMessage(msg);
	}

	void handleResponse(ProtocolData.BaseResponse result)
	{
		// resultState 10000 takes the success path: with finishOnSuccess the intent is returned
		// with result code -1, which is RESULT_OK, and the activity closes; otherwise only a
		// success toast is shown.
		if (result.resultState == 10000)
		{
			if (finishOnSuccess)
			{
				activity.setResult(-1, intent);
				activity.finish();
			}
			else
			{
				ToastUtil.show(R.string.usergrade_edit_success);
			}
		}
		else
		{
			ToastUtil.show(result.errMsg);
			activity.finish();
		}

	}
	
	/**
	 * Returns null when fields is null, the url is empty, the form body cannot be built, the
	 * download fails or the reply's resultState is not 10000.
	 */
	public ProtocolData.BaseResponse executeRequest(String url, HashMap<Object, Object> fields)
	{
		ProtocolData.BaseResponse bookList = null;
		if (fields == null || TextUtils.isEmpty(url))
		{
			return bookList;
		}

		byte[] fileData = (byte[]) fields.get("img");
		NetworkRequest request = null;

		// An img entry selects a POST whose body is the form built from the image bytes; without
		// one a GET is sent.
		if (fileData != null)
		{
			FormBodyEncoder.FormField field = new FormBodyEncoder.FormField("img", fileData);
			try
			{
				fileData = FormBodyEncoder.buildFormBody(field);
				request = DownloadHelper.create(DownloadType.post);
				request.setResponseBytes(fileData);
			}
			catch (Exception e)
			{
				Logger.e(e);
				return bookList;
			}
		}
		else
		{
			request = DownloadHelper.create(DownloadType.get);
		}

		// Deleting the file first means the exists check after the download can only see a file
		// written by this request.
		request.setHeaders(FormBodyEncoder.defaultHeaders());
		// 删除TEMP_FILE_PATH 防止临时文件重复使用
		new File(TEMP_FILE_PATH).delete();
		// 获取数据
		ResultMessage rm = request.downloadFile(url, TEMP_FILE_PATH, true, TIMEOUT_MS);

		File file = new File(TEMP_FILE_PATH);
		// downloadFile code 0 together with an existing file is treated as a reply that can be
		// parsed.
		if (rm.getCode() == 0 && file.exists()) // 解析数据
		{
			fileData = FileBytesReader.readBytes(file);
			bookList = ProtocolData.getInstance().new BaseResponse(fileData);
			if (bookList.resultState != 10000)
			{
				bookList = null;
			}
		}

		return bookList;
	}
	
}
