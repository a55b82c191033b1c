/*
 * Obtains the registration code by reading a file named "regcode" in the cert directory. If that
 * is missing or shorter than 12 characters, it sends a digest to /drmc/authenticate. The reply
 * reaches onContent, which reports failures to the ResultCodeCallback given to fetchRegCode. On
 * success, it checks the returned digest against MD5 of the code plus the client key before saving
 * the code to the file. The listener and regCode are shared state of the lazily created singleton;
 * reset clears only the listener.
 */
package com.obletec.sdk.drm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.obletec.sdk.auth.http.HttpRequest;
import com.obletec.sdk.auth.http.ParsedResponse;
import com.obletec.sdk.callback.ContentCallback;
import com.obletec.sdk.callback.ResultCodeCallback;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.SdkConfig;

/**
 * 注册码(注册码) 服务用于实现获取，持久化注册码。<br/>
 * 遵循以下流程:
 * 1.先从文件中读取(文件名为regcode)<br/>
 * 2.若文件不存在或者注册码的长度小于12,则发起http请求获取注册码 <br/>
 * 3.将获取的注册码写入到文件中<br/>
 * 
 */
public class RegCodeStore implements ContentCallback
{
    private static RegCodeStore instance = null;

    /**
     * Set from the file in fetchRegCode, then replaced by the response's first field in
     * handleRegCodeResponse before that field's digest is checked.
     */
    private String regCode;

    /**
     * Receives only non-success result codes; a successful code is saved but not reported here.
     */
    private ResultCodeCallback listener;

    public static RegCodeStore getInstance()
    {
        if (instance == null)
        {
            instance = new RegCodeStore();
        }
        return instance;
    }

    public static void reset()
    {
        if (instance != null)
        {
            // Keeps the instance and its regCode; only the callback reference is dropped.
            instance.listener = null;
        }
    }

    private RegCodeStore()
    {
        DrmService.init();
    }

    public String fetchRegCode(ResultCodeCallback listener)
    {
        this.listener = listener;
        this.regCode = readRegCodeFile();
        // readRegCodeFile returns null only for a missing file and "" for an empty one. Both
        // cases, and any code under 12 characters, trigger a request.
        if (regCode == null || regCode.length() < 12)
        {
            requestRegCode();
        }
        // Returns the file value, or whatever onContent has stored by the time requestRegCode
        // returns.
        return this.regCode;
    }

    /*
     * 请求注册码
     */
    private void requestRegCode()
    {
        LogUtil.debug("RegCodeService", "request RegCode from internet");
        String digest = new String(buildDigest());
        StringBuffer url = new StringBuffer(SdkConfig.getDownloadHost());
        url.append("/drmc/authenticate");
        String[] strArgs = new String[] { "ReqDigest", digest };
        HttpRequest httpRequest = new HttpRequest(url.toString(), strArgs, this);
        // Request type 0 with expected keys RegCode and RspDigest. handleRegCodeResponse takes
        // resultData[0] as the code and resultData[1] as its digest.
        httpRequest.requestType = 0;
        String[] keyNames = new String[] { "RegCode", "RspDigest" };
        httpRequest.responseKeys = keyNames;
        DrmNetworkService network = DrmNetworkService.getInstance();
        network.sendRequest(httpRequest);
    }

    /**
     * AppVersion + UserId + ClientKey<br/>
     */
    public byte[] buildDigest()
    {
        // No nonce or customer id is mixed in, so the digest is the same for a given app version,
        // user id and client key.
        StringBuffer sbDigest = new StringBuffer(SdkConfig.getAppVersion());
        sbDigest.append(DrmService.userId);
        sbDigest.append(SdkConfig.getClientKey());
        byte[] digest = CryptoHelper.getInstance().md5Hex(sbDigest.toString().getBytes());
        return digest;
    }

    @Override
    public void onContent(ParsedResponse response) throws Exception
    {
        int resultCode;

        switch (response.status)
        {
        // Only status 1 counts as success here, so status 0 falls to the default branch and
        // reports 1.
        case 1:
            if (response.resultCode != null)
            {
                // A non-numeric code throws out of onContent. A nonzero code goes to the listener,
                // and code 0 or a missing code is handled as a successful reply.
                resultCode = Integer.parseInt(response.resultCode);
                if (resultCode != 0)
                {
                    listener.onResultCode(resultCode);
                }
                else
                {
                    handleRegCodeResponse(response);
                }
            }
            else
            {
                handleRegCodeResponse(response);
            }
            break;
        case 2:
            // Same mapping as the ticket request: networkCode 10 or 0 gives 91, and anything else
            // gives 90.
            if (response.networkCode == 10 || response.networkCode == 0)
            {
                listener.onResultCode(91);
            }
            else
            {
                listener.onResultCode(90);
            }
            break;
        case 11:
            LogUtil.debug("RegCodeService", "HttpObserver.TIMEOUT");
            listener.onResultCode(104);
            break;
        default:
            listener.onResultCode(1);
            break;
        }
    }

    private void handleRegCodeResponse(ParsedResponse response)
    {
        // Fewer than two data fields, or none at all, is reported as 90.
        if (response.resultData != null && response.resultData.length >= 2)
        {
            //write to file
            LogUtil.debug("RegCodeService", "request RegCode success, write to file");
            // regCode is replaced before verification, so it keeps the received value even when
            // the check fails and nothing is saved.
            regCode = response.resultData[0];
            String rspDigest1 = response.resultData[1];
            //verify the digest
            StringBuffer sbDigest = new StringBuffer(regCode);
            sbDigest.append(SdkConfig.getClientKey());
            byte[] digest = CryptoHelper.getInstance().md5Hex(sbDigest.toString().getBytes());
            String rspDigest2 = new String(digest); // computed digest
            if (!rspDigest2.equals(rspDigest1))
            {
                listener.onResultCode(92);
                return;
            }

            // On success the code is only written to disk; the listener is not called.
            saveRegCodeFile(regCode);
        }
        else
        {
            listener.onResultCode(90);
        }
    }

    private String readRegCodeFile()
    {
        LogUtil.debug("RegCodeService", "readRegCode from file Begin");
        String strFileName = DrmService.getCertDir() + "regcode";
        File drmFile = new File(strFileName);
        FileInputStream in;
        byte[] tmp;
        // Reads in 4096-byte chunks, and each chunk is decoded to a String separately with the
        // default charset.
        tmp = new byte[1024 * 4];
        StringBuffer retBuffer = new StringBuffer();
        try
        {
            if (!drmFile.exists())
            {
                return null;
            }
            else
            {
                in = new FileInputStream(drmFile);
                do
                {
                    try
                    {
                        // The loop exits only when read returns a negative count. A zero count
                        // loops again, and an exception from read is ignored before the next
                        // attempt.
                        int ret = in.read(tmp);
                        if (ret > 0)
                        {
                            retBuffer.append(new String(tmp, 0, ret));
                        }
                        else if (ret < 0)
                        {
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                while (true);
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.debug("RegCodeService", "readRegCode from file End, regCode length = " + retBuffer.length());
        // An empty file yields "", which fetchRegCode treats as too short.
        return retBuffer.toString();
    }

    private void saveRegCodeFile(String regCodeStr)
    {
        String strFileName = DrmService.getCertDir() + "regcode";
        File drmFile = new File(strFileName);
        try
        {
            /* 检查目录是否存在，不存在则创建 */
            File drmDir = new File(DrmService.getCertDir());
            if (!drmDir.exists())
            {
                drmDir.mkdirs();
            }
            /* 若文件已存在，先删除 */
            if (drmFile.exists())
            {
                drmFile.delete();
            }
            drmFile.createNewFile();
            // Append mode is on, but the file was just deleted and recreated, so it holds only
            // regCodeStr.
            FileOutputStream outputStream = new FileOutputStream(drmFile, true);
            outputStream.write(regCodeStr.getBytes());
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Once the file is gone, the next fetchRegCode finds nothing and requests a new code.
     */
    public void deleteRegCodeFile()
    {
        String strFileName = DrmService.getCertDir() + "regcode";
        File certFile = new File(strFileName);
        try
        {
            if (certFile.exists())
            {
                certFile.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
