/*
 * Gets a per-customer ticket from a file in DrmService's cert directory, named after the customer
 * id, and otherwise requests it over HTTP. fetchTicket stores the customer id first, and
 * readTicketFile, computeDigest and saveTicketFile all read that field, so it must be set before
 * they run. The request names this object as its callback. onContent saves a successful body to
 * the file, sets ticket, and records resultCode, which getResultCode reports. The single instance
 * is created lazily, and its constructor calls DrmService.init first.
 */
package com.obletec.sdk.drm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import com.obletec.sdk.auth.http.HttpRequest;
import com.obletec.sdk.auth.http.ParsedResponse;
import com.obletec.sdk.callback.ContentCallback;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.SdkConfig;

/**
 * DRM CacheManager，主要负责File的Ticket和请求回调处理，以及结果码的传递处理; <br/>
 * 实现Ticket文件存取少量数据的处理<br/>
 * 
 */
public class CacheManager implements ContentCallback
{
    private static CacheManager instance = null;

    private byte[] ticket;

    private String customerId;

    /**
     * Written by onContent from the server's result code or the network status, and forced to 2 by
     * fetchTicket when no ticket is available.
     */
    private int resultCode;

    /**
     * Holds the length of the last ticket passed to saveTicketFile; it is only read in a log line.
     */
    private int ticketLength = 0;

    private CacheManager()
    {
        DrmService.init();
    }

    public static CacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 获得Ticket信息，文件中没有时从网络请求
     */
    public byte[] fetchTicket(String customerId)
    {
        this.customerId = customerId;
        ticket = readTicketFile();
        // A missing file gives null and an empty file gives a zero-length array; both send a
        // network request of type 2.
        if (ticket == null || ticket.length == 0)
        {
            requestTicket(2);
            // The ticket is non-empty here only if onContent has already stored a body by the time
            // requestTicket returns; otherwise resultCode ends up as 2.
            if ((ticket == null || ticket.length == 0) && resultCode != 2)
            {
                resultCode = 2;
            }
        }
        // Returns null or an empty array when neither the file nor a response supplied data.
        return ticket;
    }

    /*
     * 向远端请求ticket
     */
    private void requestTicket(int reqTypeTicket)
    {
        LogUtil.debug("TicketService", "Request Ticket Data from internet");
        StringBuffer url = new StringBuffer(SdkConfig.getDownloadHost());
        url.append("/drmc/ticket");
        // The nonce is a full-range int and may be negative. The same value goes both into the
        // Nonce parameter and into the digest, so the digest covers exactly what is sent.
        int nonce = newNonce();
        // Parameters are alternating name/value pairs: requesttype, Nonce, CID and ReqDigest.
        String[] strArgs = new String[] { "requesttype", String.valueOf(reqTypeTicket), "Nonce", String.valueOf(nonce),
                "CID", customerId, "ReqDigest", new String(computeDigest(reqTypeTicket, nonce)) };
        HttpRequest httpRequest = new HttpRequest(url.toString(), strArgs, this);
        // The constructor takes no request type, so it is set afterwards to the value passed in.
        httpRequest.requestType = reqTypeTicket;
        DrmNetworkService network = DrmNetworkService.getInstance();

        network.sendRequest(httpRequest);
    }

    /**
     * 删除Ticket文件
     */
    public void deleteTicketFile(String strCustomerId)
    {
        // The path is the cert directory string joined directly to the customer id, with no
        // separator added here.
        String strFileName = DrmService.getCertDir() + strCustomerId;
        File certFile = new File(strFileName);
        // Also removes a companion ".rk" file next to the ticket file, although this class never
        // writes one.
        File rkFile = new File(strFileName + ".rk");
        try
        {
            if (certFile.exists())
            {
                certFile.delete();
            }
            if (rkFile.exists())
            {
            	rkFile.delete();	
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将当前Ticket信息，保存到文件中
     */
    private void saveTicketFile(byte[] ticketData)
    {
        // Records the length before writing, so it is set even if the write below fails.
        ticketLength = ticketData.length;
        String strCustomerId = customerId;
        String strFileName = DrmService.getCertDir() + strCustomerId;
        /* 检查目录是否存在，不存在则创建 */
        File certDir = new File(DrmService.getCertDir());
        if (!certDir.exists())
        {
            certDir.mkdirs();
        }
        File certFile = new File(strFileName);
        try
        {
            /* 若文件已存在，先删除 */
            if (certFile.exists())
            {
                certFile.delete();
            }
            // The old file is deleted, recreated and then written with append off, so it holds
            // exactly ticketData. Any I/O error is printed and swallowed.
            certFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(certFile, false);
            outputStream.write(ticketData);
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中读取指定customerID的Ticket数据数据
     */
    private byte[] readTicketFile()
    {
        byte[] ticketData = null;
        LogUtil.info("TicketService", "readTicketFile Begin: " + customerId + " Data Len is: " + ticketLength);
        String strCustomerId = customerId;
        String strFileName = DrmService.getCertDir() + strCustomerId;
        File certFile = new File(strFileName);
        int realLen = 0;
        try
        {
            if (!certFile.exists())
            {
                // A missing file returns null, which fetchTicket treats as having no ticket.
                return ticketData;
            }
            else
            {
                // The buffer is sized to the file length, cast to int. realLen, the count from a
                // single read, is only logged, and the returned array keeps the full file length.
                ticketData = new byte[(int) certFile.length()];
                FileInputStream in = new FileInputStream(certFile);
                realLen = in.read(ticketData);
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.info("TicketService", "readTicketFile End data len is: " + ticketData.length + " RealLen is : "
                + realLen);
        return ticketData;
    }

    /**
     * Concatenates, as text, reqType, nonce, app version, user id, customer id and client key,
     * then takes CryptoHelper.md5Hex of the bytes. For example, reqType 2 and nonce -15 start the
     * string as "2-15" before the other values.
     */
    private byte[] computeDigest(int reqType, int nonce)
    {
        StringBuffer sbDigest = new StringBuffer(String.valueOf(reqType));
        sbDigest.append(nonce);
        sbDigest.append(SdkConfig.getAppVersion());
        sbDigest.append(DrmService.userId);
        sbDigest.append(customerId);
        sbDigest.append(SdkConfig.getClientKey());

        byte[] digest = CryptoHelper.getInstance().md5Hex(sbDigest.toString().getBytes());
        return digest;
    }

    @Override
    public void onContent(ParsedResponse response) throws Exception
    {
        LogUtil.debug("TicketService", "response.status" + response.status);
        // Statuses 0 and 1 both take the success path.
        switch (response.status)
        {
        case 0:
        case 1:
            // A non-null code is parsed as an int; a non-numeric code throws out of onContent.
            // Code 0 saves the body. Any other code is only stored and logged, and the ticket is
            // left unchanged. A null code saves the body without any check.
            if (response.resultCode != null)
            {
                resultCode = Integer.parseInt(response.resultCode);
                if (resultCode != 0)
                {
                    LogUtil.debug("TicketService", "resultCode != 0: " + response.resultCode);
                }
                else
                {
                    LogUtil.debug("TicketService", "requet Ticket success, write to file");
                    saveTicketFile(response.body);
                    ticket = response.body;
                }
            }
            else
            {
                saveTicketFile(response.body);
                ticket = response.body;
            }
            break;
        case 2:
            // Status 2 maps networkCode 10 or 0 to 91, and any other network code to 90.
            if (response.networkCode == 10 || response.networkCode == 0)
            {
                resultCode = 91;
            }
            else
            {
                resultCode = 90;
            }
            break;
        // Status 11 gives 104, and every other status gives 1.
        case 11:
            LogUtil.debug("TicketService", "HttpObserver.TIMEOUT");
            resultCode = 104;
            break;
        default:
            resultCode = 1;
            break;
        }
    }

    public int newNonce()
    {
        // Creates a new SecureRandom on each call. nextInt spans the whole int range, negatives
        // included.
        SecureRandom random = new SecureRandom();
        return random.nextInt();
    }

    public int getResultCode()
    {
        return resultCode;
    }
}
