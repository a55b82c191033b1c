/*
 * Static helpers that fetch plug-in lists, typeface lists, sign-in data and push messages over
 * HTTP GET, then parse the responses into protocol data objects. getPlugInData builds a signed
 * query with getInterfaceUrl, reads the whole response with readBytes and keeps the result only
 * when its state is 10000. getPlugInCenter caches the centre list for 14 days and splits its
 * type-1 and type-3 entries into the PDF and listening caches, which getPlugInDataOnly and
 * hasSingleData read; clearPlugInTmp empties all three. The last sign-in time is kept in the
 * "setting" shared preferences, and needSignIn compares it with today by calendar day.
 */
package com.tormelin.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TicketRecord;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.common.UrlCodec;
import com.tormelin.database.AppraisedDatabase;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NdDataHelper {

	/**
	 * Centre list shared across calls; it counts as usable only while hasCenterDataTmp holds, and
	 * only getPlugInCenter refreshes it.
	 */
	private static NdPlugInData ndCenterData;
	/**
	 * Wall-clock millis of the last centre fetch attempt; clearPlugInTmp sets it to 0, so the
	 * 14-day check expires at once.
	 */
	private static long lastUpdateTime;
	/**
	 * PDF (type 1) and listening (type 3) caches, filled either by their own fetch in
	 * getPlugInDataOnly or by splitting the centre list.
	 */
	private static NdPlugInData ndPdfData = null;
	private static NdPlugInData ndListenData = null;

	/**
	 * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, which still fits in int arithmetic before
	 * widening to long; both the appraisal expiry and the centre-cache expiry use it.
	 */
	public static final long OUT_DATE_MILLIS = 14 * 24 * 60 * 60 * 1000;// 14 天

	/**
	 * Preference key that setLastSignTime writes and getLastSignTime reads.
	 */
	private static final String LAST_SIGN_TIME = "lastSignTime";
	/**
	 * 未保存签到时间时的默认值
	 */
	private static long lastSignTime = -1;
	/**
	 * 会话签名用的混淆串
	 */
	private static final String SESSIONSIGNCONFUSION = "SESSION_SIGN_SALT";

	/**
	 * 读取流.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1, so it blocks until the
		// source ends; the stream is left open, and the caller owns it.
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int readSize = 0;
		while ((readSize = is.read(buf)) != -1) {
			outstr.write(buf, 0, readSize);
		}
		return outstr.toByteArray();
	}

	/**
	 * 根据书籍文件获取本地评级记录，超过14天视为过期.
	 */
	public static TicketRecord getAppraisedInfo(String filePath) {
		TicketRecord ticketRecord = null;
		AppraisedDatabase appraisedDatabase = BookDatabase.getAppraisedDatabase();
		try {
			// The lookup uses both the path and the current file length, so a file whose size has
			// changed finds no record; a missing file gives length 0.
			ticketRecord = appraisedDatabase.loadAppraisal(filePath,
					new File(filePath).length());
			if (ticketRecord != null) {
				long currMills = System.currentTimeMillis();
				// Records at most 14 days old are returned. For example, one stamped 15 days ago
				// gives 1,296,000,000 > 1,209,600,000 and falls through to null, as do a missing
				// record and any exception.
				if (currMills - ticketRecord.timestamp <= OUT_DATE_MILLIS){
					return ticketRecord;
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return null;
	}

	/**
	 * Builds the query for a list request: mt is fixed at 4, ts is the current network code, pi
	 * and ps carry paging, and piti is added only for a non-zero planType. For example, planType
	 * 3, page 1 and size 10 end with &pi=1&ps=10&piti=3.
	 */
	public static String getInterfaceUrl(int piti, int planType, int pageIndex,
			int pageSize) {
		int pt = 4;
		int ts = 0;
		StringBuffer sb;
		switch (piti) {
		case 0:
			sb = new StringBuffer("");
			break;
		case 2:
			sb = new StringBuffer("");
			break;
		default:
			sb = new StringBuffer("");
			break;
		}
		sb.append("&mt=");
		sb.append(pt);
		sb.append("&ts=");
		ts = AppHelper.getNetworkCode();
		sb.append(ts);
		sb.append("&sessionid=");
		sb.append(AppHelper.getCurrentSessionId());
		sb.append("&sign=");
		// The sign is the MD5 of mt, ts, the session id, the salt constant and the key hash at
		// index ts, so ts must be a valid index into AppConfig.knownKeyHashes.
		String sign = new Md5Digest().digest(Integer.toString(pt)
				+ Integer.toString(ts) + AppHelper.getCurrentSessionId()
				+ SESSIONSIGNCONFUSION + AppConfig.knownKeyHashes[ts]);
		sb.append(sign);
		sb.append("&pi=");
		sb.append(pageIndex);
		sb.append("&ps=");
		sb.append(pageSize);
		if (planType != 0) {
			sb.append("&piti=" + planType);
		}
		// The complete string, separators included, goes through UrlCodec.encode.
		return UrlCodec.encode(sb.toString());
	}

	/**
	 * 按类型获取插件数据，1: pdf，3: 听书
	 */
	public static NdPlugInData getPlugInDataOnly(int planType) {
		// Only types 1 and 3 are served, and each keeps its cached object while hasSingleData
		// holds. Otherwise it refetches page 1 of size 10, which leaves the cache null if the
		// fetch fails; any other type returns null.
		switch (planType) {
		case 1:
			if (!hasSingleData(planType)) {
				ndPdfData = getPlugInData(0, planType, 1, 10);
			}
			return ndPdfData;
		case 3:
			if (!hasSingleData(planType)) {
				ndListenData = getPlugInData(0, planType, 1, 10);
			}
			return ndListenData;
		default:
			return null;
		}
	}

	/**
	 * 
	 * @Description:根据类型判断缓存中是否有数据
	 * @param planType
	 *            1: pdf，3: 听书
	 */
	public static boolean hasSingleData(int planType) {
		// A cache counts as present only when it is non-null, has result state 10000 and holds a
		// non-empty list; unknown types give false.
		switch (planType) {
		case 1:
			if (ndPdfData != null && ndPdfData.getResultState() == 10000
					&& ndPdfData.getDataList() != null
					&& ndPdfData.getDataList().size() > 0) {
				return true;
			}
			break;
		case 3:
			if (ndListenData != null && ndListenData.getResultState() == 10000
					&& ndListenData.getDataList() != null
					&& ndListenData.getDataList().size() > 0) {
				return true;
			}
			break;
		default:
			return false;
		}

		return false;
	}

	/**
	 * 插件中心数据，缓存为空或超过14天时重新获取
	 */
	public static NdPlugInData getPlugInCenter() {
		// Refetches when the centre list is unusable or more than 14 days old. lastUpdateTime is
		// stamped before the fetch, but a failed fetch leaves hasCenterDataTmp false, so the next
		// call tries again.
		if (!hasCenterDataTmp()
				|| (System.currentTimeMillis() - lastUpdateTime) > OUT_DATE_MILLIS) {
			lastUpdateTime = System.currentTimeMillis();
			ndCenterData = getPlugInData(0, 0, 1, 10);
			// On success the centre list also seeds the PDF and listening caches, creating them if
			// they are absent.
			if (hasCenterDataTmp()) {
				if (ndPdfData == null) {
					ndPdfData = new NdPlugInData();
				}
				if (ndListenData == null) {
					ndListenData = new NdPlugInData();
				}
				// Each type-1 or type-3 entry replaces that cache's list with a one-element list
				// and copies the centre result state. If several entries share a type, the last
				// one wins; other types are ignored.
				for (int i = 0; i < ndCenterData.getDataList().size(); i++) {
					switch (ndCenterData.getDataList().get(i).getType()) {
					case 1:
						ndPdfData.setResultState(ndCenterData.getResultState());
						ArrayList<NdPlugInData.PlugInData> dataList = new ArrayList<NdPlugInData.PlugInData>();
						dataList.add(ndCenterData.getDataList().get(i));
						ndPdfData.setDataList(dataList);
						break;
					case 3:
						ndListenData.setResultState(ndCenterData
								.getResultState());
						dataList = new ArrayList<NdPlugInData.PlugInData>();
						dataList.add(ndCenterData.getDataList().get(i));
						ndListenData.setDataList(dataList);
						break;
					default:
						break;
					}
				}
			}
		}
		// Returns the cached list when no refresh was needed, and null after a failed fetch.
		return ndCenterData;
	}

	/**
	 * 
	 * @Description:判断缓存中是否有插件中心数据
	 */
	public static boolean hasCenterDataTmp() {
		if (ndCenterData != null
				&& ndCenterData.getResultState() == 10000
				&& ndCenterData.getDataList() != null
				&& ndCenterData.getDataList().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @Description:清空缓存中的数据
	 */
	public static void clearPlugInTmp() {
		// Zeroing the timestamp along with the caches makes the next getPlugInCenter call fetch
		// again.
		lastUpdateTime = 0;
		ndCenterData = null;
		ndListenData = null;
		ndPdfData = null;
	}

	/**
	 * 字体管理
	 */
	public static NdPlugInData getTypefaceList(int pageIndex, int pageSize) {
		// Typeface lists use piti 2 and planType 0, so the query gets no piti parameter.
		return getPlugInData(2, 0,
				pageIndex, pageSize);
	}

	/**
	 * 插件中心、pdf、听书、字体列表
	 */
	private static NdPlugInData getPlugInData(int piti, int planType,
			int pageIndex, int pageSize) {
		NdPlugInData ndPlugInData = null;
		try {
			// Gives null when no stream comes back or an IOException occurs, and drops any parsed
			// result whose state is not 10000, so callers see either successful data or null.
			InputStream is = DownloadHelper
					.create(DownloadUtils.DownloadType.get)
					.getStream(getInterfaceUrl(piti, planType, pageIndex, pageSize), -1);
			// 数据为空时返回null
			if (is == null) {
				return ndPlugInData;
			}
			byte[] bytes = readBytes(is);
			ndPlugInData = new NdPlugInData(bytes);

			if (ndPlugInData.getResultState() != 10000) {
				ndPlugInData = null;
			}
		} catch (IOException e) {
			Logger.e(e);
		}
		return ndPlugInData;
	}

	public static NdPurchaseData getPurchaseData(String params) {
		return null;
	}

	public static ProtocolData.BaseResponse getSignData() {
		NetWriter netWriter = new NetWriter();
		try {
			// Requests protocol code 4002 through NetWriter; the result is null when no stream
			// arrives or reading throws an IOException.
			InputStream is = DownloadHelper.create(DownloadUtils.DownloadType.get).getStream(
					netWriter.url(4002), -1);
			// 数据为空时返回null
			if (is == null) {
				return null;
			} else {
				byte[] bytes = readBytes(is);
				// BaseResponse is an inner class, so it is created on the ProtocolData singleton.
				return ProtocolData.getInstance().new BaseResponse(bytes);
			}
		} catch (IOException e) {
			Logger.e(e);
		}
		return null;
	}

	/**
	 * 保存每次的签到时间
	 * 
	 * @param lastSignTime
	 */
	public static void setLastSignTime(long lastSignTime) {
		// Writes to the private "setting" preferences that getLastSignTime reads; commit writes
		// synchronously before returning.
		SharedPreferences sharedPre = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putLong(LAST_SIGN_TIME, lastSignTime);
		editor.commit();
	}

	/**
	 * 获取上一次签到时间
	 * 
	 * @return
	 */
	public static long getLastSignTime() {
		SharedPreferences shap = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Falls back to the static default -1 when nothing has been saved.
		return shap.getLong(LAST_SIGN_TIME, lastSignTime);
	}

	/**
	 * 是否需要签到
	 * 
	 * @return
	 */
	public static boolean needSignIn() {
		Date currDate = new Date(System.currentTimeMillis());// 获取签到时间--系统当前时间
		Date lastSignDate = new Date(getLastSignTime());// 上次签到时间
		// Both times are compared as yyyy/MM/dd strings in the default time zone, so a sign-in
		// earlier on the same local day suppresses the prompt. The default -1 formats to a day at
		// the epoch, which does not match a current date, so a user with no saved sign-in is
		// asked.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String currDateStr = sdf.format(currDate);
		String lastSignDateStr = sdf.format(lastSignDate);
		if (currDateStr.equals(lastSignDateStr)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取消息提醒数据
	 * 
	 * @return
	 */
	public static ProtocolData.PushMessageResponse getPushData(int type) {
		try {
			NetWriter netWriter = new NetWriter();
			// Sends the message type as the Id parameter of request 50011; any exception, not only
			// an IOException, is logged and gives null.
			netWriter.append("Id", type);
			String url = netWriter.url(50011);
			InputStream is = DownloadHelper.create(DownloadUtils.DownloadType.get).getStream(url, -1);
			// 数据为空时返回null
			if (is == null) {
				return null;
			}
			byte[] bytes = readBytes(is);
			return ProtocolData.getInstance().new PushMessageResponse(bytes);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

}
