/*
 * Keeps web-book settings in the private SharedPreferences file changdu_webbook.
 * refreshSiteConfigIfNeeded requests getsiteconfigdata through ApiRequest and parses it with
 * WebBookManager. It then stores the result string, the fetch time and a flag through the save
 * helpers. decryptDes and hexToBytes turn a hex string back into plaintext with DES.
 */
package com.tormelin.webbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.SiteConfigData;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WebBookConfigStore {
    public static String SHARED_PREFS_NAME = "changdu_webbook";
    public static String REGRET_TIME_KEY = "webbook_regret_time";
    public static String REGRET_KEY = "webbook_regret";
    public static String REGRET_UPDATE_NEW_KEY = "webbook_regret_update_new";

    public static void refreshSiteConfig() {
        refreshSiteConfigIfNeeded(false);
    }

    public static void refreshSiteConfigIfNeeded(boolean isAfterDownloadAll) {
        try {
            // 每天获取该值
            long lastUpdateTime = getLong(REGRET_TIME_KEY);
            long currentTime = System.currentTimeMillis();
            long expireTime = 24 * 60 * 60 * 1000;
            // A refresh runs when more than 86,400,000 ms (one day) have passed since the stored
            // time, when the stored result is empty, or when the flag is still 0. Because the
            // getters default to 0 and "", the first run always refreshes.
            if (currentTime - lastUpdateTime > expireTime || TextUtils.isEmpty(getString(REGRET_KEY)) || getLong(REGRET_UPDATE_NEW_KEY) == 0) {
                // The updatetime parameter is the last fetch time only after a full download;
                // otherwise it is 0.
                String result = ApiRequest.requestPagedJson("getsiteconfigdata", "1", "1000",
                        "updatetime=" + (isAfterDownloadAll ? lastUpdateTime : 0));
                SiteConfigData data = WebBookManager.INSTANCE.parseSiteConfig(result);
                // Only a parsed response with code 0 is stored. Other codes and any exception
                // leave all three stored values unchanged.
                if (data != null && data.getCode() == 0) {
                    String code = data.getResult();
                    saveString(REGRET_KEY, code);
                    saveLong(REGRET_TIME_KEY, currentTime);
                    saveLong(REGRET_UPDATE_NEW_KEY, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String decryptDes(String encryptString, String encryptKey)
            throws Exception {
        byte[] bytesrc = hexToBytes(encryptString);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes serve as both the DES key and the IV. DESKeySpec needs at least 8
        // bytes and the CBC IV must be exactly 8, so the key has to encode to 8 bytes.
        DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(encryptKey.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
        byte[] retByte = cipher.doFinal(bytesrc);
        // Plaintext bytes are decoded with the platform default charset.
        return new String(retByte);
    }

    public static byte[] hexToBytes(String str) {
        // Reads two hex digits per byte and ignores a trailing odd digit, so "0aff" gives {10,
        // -1}; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static List<IdData> getIdList(){
        return null;
    }

    public static void saveLong(String key, long value) {
        SharedPreferences mPrefs = ApplicationInit.appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(key, value);
        // commit writes synchronously before returning, so a following getLong sees the new value.
        editor.commit();
    }

    public static long getLong(String key) {
        SharedPreferences mPrefs = ApplicationInit.appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return mPrefs.getLong(key, 0);
    }

    public static void saveString(String key, String value) {
        SharedPreferences mPrefs = ApplicationInit.appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        SharedPreferences mPrefs = ApplicationInit.appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return mPrefs.getString(key, "");
    }
}
