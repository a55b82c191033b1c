package com.obletec.sdk.drm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no state, and the single instance only groups these helpers.
 */
public class CryptoHelper {
    private static CryptoHelper instance = null;

    public static CryptoHelper getInstance() {
        if (instance == null) {
            instance = new CryptoHelper();
        }
        return instance;
    }

    private CryptoHelper() {
    }

    public byte[] md5(byte[] data) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.reset();
            return localMessageDigest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new RuntimeException(e);
        }
    }

    public byte[] md5Hex(byte[] data) {
        byte[] hash = md5(data);
        String hex = StorageLocator.encode(hash, 0, hash.length);
        return hex.getBytes();
    }

    public byte[] decodeString(String string) {
        byte[] result;
        try {
            result = StorageLocator.decode(string, 0, string.length());
        } catch (IOException e) {
            e.printStackTrace();
            // On decode failure the raw string bytes are returned, so callers cannot tell this
            // from a successful decode.
            result = string.getBytes();
        }

        return result;
    }

    /**
     * The IV must be 16 bytes and the key 16, 24 or 32 bytes. A wrong key usually surfaces as a
     * padding exception from doFinal.
     */
    public byte[] aesDecrypt(byte[] initBytes, byte[] keyBytes, byte[] data) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec init = new IvParameterSpec(initBytes);
        Cipher decrypter = Cipher.getInstance("AES/CBC/PKCS7Padding");
        decrypter.init(Cipher.DECRYPT_MODE, key, init);
        return decrypter.doFinal(data);
    }

    /**
     * On corrupt or truncated input, returns whatever was inflated before the error. Null input
     * ends in an empty array.
     */
    public byte[] gunzip(byte[] data) {
        byte buffer[] = new byte[512];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            GZIPInputStream gis;
            gis = new GZIPInputStream(new ByteArrayInputStream(data));
            int count;
            while ((count = gis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }
}
