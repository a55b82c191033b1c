/*
 * Computes MD5 digests and turns them into Base64 or lower-case hex text, all through one lazily
 * created instance obtained from getInstance.
 */
package com.obletec.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHelper
{
    private static DigestHelper instance = null;
    
    public static DigestHelper getInstance()
    {
        if (instance == null)
        {
            instance = new DigestHelper();
        }
        
        return instance;
    }
    
    
    private DigestHelper()
    {
        
    }
    

    /**
     * MD5，不编码
     * @param src
     * @return
     */
    public byte[] md5(byte[] src)
    {
        byte[] ret = null;
        
        try
        {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.reset();
            ret = digester.digest(src);
        }

        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must support MD5, so this wrap turns a checked exception that
            // should not arise into an unchecked one.
            throw new RuntimeException(e);
        }
        
        return ret;
    }
    
    
    /**
     * MD5，Base64编码
     * @param src
     * @return
     */
    public byte[] md5Encoded(byte[] src)
    {
        byte[] ret = md5(src);
        String base64 = Base64Encoder.encode(ret, 0, ret.length);
        return base64.getBytes();
    }
    
    public String bytesToHex(byte[] bytes)
    {
       StringBuffer tohex = new StringBuffer();
       for (int i=0;i<bytes.length;i++)
       {
         
         // Masking with 0xFF turns negative bytes into 0 to 255, and one-digit results get a
         // leading zero, so each byte yields exactly two hex digits, e.g. -1 gives ff and 10 gives
         // 0a.
         String s = Integer.toHexString(bytes[i] & 0xFF);
         String msg =  (s.length()==1? "0"+s:s);
         tohex.append(msg);
       }
       return tohex.toString();
    }

}
