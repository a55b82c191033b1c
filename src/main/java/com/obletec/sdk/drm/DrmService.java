package com.obletec.sdk.drm;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.callback.ResultCodeCallback;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.PathUtil;
import com.obletec.sdk.util.SdkConfig;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DrmService {

    /**
     * userId and certDir are both set by init. Before that, getCertDir concatenates nulls and
     * gives a path containing "null".
     */
    public static String userId = null;

    public static String certDir = null;

    /**
     * The ticket comes from the cache. The key comes from <certID>.rk, or is derived from a
     * fetched reg code. After a successful decrypt the key is saved, so later calls skip the reg
     * code fetch. Returns the KeyValue text, or null on failure.
     */
    public static String fetchCertificate(String certID, ResultCodeCallback callback) {
        LogUtil.warnVerbose("DRMService", "certID: " + certID + " userID: " + userId);
        CacheManager cm = CacheManager.getInstance();
        byte[] ticket = cm.fetchTicket(certID);
        if (ticket == null || ticket.length == 0) {
            cm.deleteTicketFile(certID);
            callback.onResultCode(cm.getResultCode());
            LogUtil.error("DRMService", "can't get ticket");
            return null;
        }

        byte[] key = loadRegCodeFile(certID);
        if (key == null) {
            String regCode = RegCodeStore.getInstance().fetchRegCode(callback);
            if (regCode == null || regCode.trim().length() == 0) {
                RegCodeStore.getInstance().deleteRegCodeFile();
                LogUtil.error("DRMService", "can't get regcode");
                return null;
            }
            key = buildSignedPayload(regCode);
        }
        // If decryption fails, the reg code and ticket files are deleted so the next call fetches
        // both again.
        String msisdn = decryptKeyValue(ticket, key);
        if (msisdn == null) {
            RegCodeStore.getInstance().deleteRegCodeFile();
            CacheManager.getInstance().deleteTicketFile(certID);
            callback.onResultCode(2);
            LogUtil.error("DRMService", "decode ticket fail");
            return null;
        } else {
            saveRegCodeFile(key, certID);
        }
        return msisdn;
    }

    private static String decryptKeyValue(byte[] data, byte[] key) {
        String decryptData = null;
        if (data != null) {
            // The first 16 bytes are the IV and the rest is ciphertext. A ticket shorter than 16
            // bytes throws here, outside the try.
            byte[] buffer = new byte[16];
            System.arraycopy(data, 0, buffer, 0, buffer.length);
            byte[] certData = new byte[data.length - buffer.length];
            System.arraycopy(data, 16, certData, 0, certData.length);
            try {
                CryptoHelper cryptoHelper = CryptoHelper.getInstance();
                byte[] decryptBuffer = cryptoHelper.aesDecrypt(buffer, key, certData);
                String ss = new String(decryptBuffer);
                int beginIndex = ss.indexOf("<KeyValue>");
                // "<KeyValue>" is 10 characters, so the value starts at beginIndex + 10. For
                // "<KeyValue>abc</KeyValue>" this gives "abc". The close-tag search starts one
                // character later, so an empty value is not found and null is returned.
                int endIndex = ss.indexOf("</KeyValue>", beginIndex + 11);
                if (beginIndex != -1 && endIndex > beginIndex)
                    decryptData = ss.substring(beginIndex + 10, endIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return decryptData;
    }

    /**
     * Key = MD5(regCode + client key + userId), 16 bytes, which is used as an AES-128 key.
     */
    private static byte[] buildSignedPayload(String regCode) {
        StringBuffer stringbuffer = new StringBuffer(regCode);
        stringbuffer.append(SdkConfig.getClientKey());
        stringbuffer.append(userId);
        CryptoHelper cryptoHelper = CryptoHelper.getInstance();
        // 签名构造成md5
        LogUtil.warnVerbose("DRMService", "stringbuffer length: " + stringbuffer.length());
        return cryptoHelper.md5(stringbuffer.toString().getBytes());
    }

    private static byte[] loadRegCodeFile(String certID) {
        byte[] data = null;
        String filename = certID + ".rk";
        String file = getCertDir() + filename;
        File f = new File(file);
        FileInputStream stream = null;
        try {
            if (f.exists()) {
                // The whole file is read with a single read call into a buffer of the file's size.
                data = new byte[(int) f.length()];
                stream = new FileInputStream(f);
                stream.read(data);
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Creates the per-user directory if missing and replaces any existing key file.
     */
    private static void saveRegCodeFile(byte[] data, String certID) {
        String filename = certID + ".rk";

        String file = getCertDir() + filename;
        File f1 = new File(getCertDir());

        if (!f1.exists()) {
            f1.mkdirs();
        }
        File f = new File(file);
        FileOutputStream stream = null;

        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            stream = new FileOutputStream(f, false);
            stream.write(data);
            stream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 初始化DRMService，设置存储路径
     */

    public static void init() {
    	// userId must be set before getCertDir is used, because it is part of the path.
    	userId = ObleTec.getInstance().getTokenExtUid();
        PathUtil.ensureLocalCertPath();
        // certDir is replaced only when blank, so a value set before init is kept.
        if (StringUtil.isBlank(certDir)) {
            certDir = ObleTec.getInstance().getLocalCertPath();
        }
        File sdcdir;
        try {
            sdcdir = new File(certDir);
            // mkdir, not mkdirs, so each parent must already exist. The base directory is created
            // first, then the per-user directory inside it.
            if (!sdcdir.exists())
                sdcdir.mkdir();
            sdcdir = new File(getCertDir());
            if (!sdcdir.exists())
                sdcdir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * certDir must end with a separator. For example, "/a/certs/" and user "u1" give
     * "/a/certs/u1/".
     */
    public static String getCertDir() {
        return  certDir + userId + "/" ;
    }
}
