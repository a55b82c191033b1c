/*
 * Persists at most one object per class simple name in the private obletec_sdk_info
 * SharedPreferences file. saveObject runs Java serialization, maps the bytes to a string through
 * ISO-8859-1 and URL-encodes it. readObject reverses those steps and casts the result. clearObject
 * removes the entry, and all three methods find an entry only when given an object or class whose
 * simple name matches the saved one.
 */
package com.obletec.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Objects are kept as serialized strings in the "obletec_sdk_info" preferences file, one entry per
 * class simple name.
 */
public class ObjectStore implements Serializable {
    /**
     * 版本
     */
    private static final long serialVersionUID = 5766158936238558535L;

    /**
     * 保存对象，以类名为键
     *
     * @param context
     * @param object
     */
    public static void saveObject(Context context, Object object) {
        // Keying by simple name means two classes with the same name in different packages share
        // one entry and overwrite each other; a null object throws here before serialize is
        // reached.
        String className = object.getClass().getSimpleName();
        SharedPreferences sharePref = context.getSharedPreferences(
                "obletec_sdk_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor commit = sharePref.edit();
        commit.putString(className, serialize(object));
        // commit writes to disk synchronously on the calling thread.
        commit.commit();
    }

    /**
     * 读取以类名保存的对象
     *
     * @param <T>
     * @param context
     */
    public static <T> T readObject(Context context, Class<T> classname) {
        String className = classname.getSimpleName();
        SharedPreferences sharePref = context.getSharedPreferences(
                "obletec_sdk_info", Context.MODE_PRIVATE);
        // A missing entry yields an empty string, which deserialize turns into null.
        String userInfo = sharePref.getString(className, "");
        // The cast is unchecked, so a stored object of another type surfaces as a
        // ClassCastException where the caller assigns the result.
        return (T) deserialize(userInfo);
    }

    /**
     * @param context
     * @desc 清除以类名保存的对象
     */
    public static void clearObject(Context context, Object object) {
        String className = object.getClass().getSimpleName();
        SharedPreferences sharePref = context.getSharedPreferences(
                "obletec_sdk_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor commit = sharePref.edit();
        commit.remove(className);
        commit.commit();
    }

    private static String serialize(Object object) {
        if (object != null) {
            ObjectOutputStream objectOut = null;
            ByteArrayOutputStream byteOut = null;
            String serStr = "";
            try {
                byteOut = new ByteArrayOutputStream();
                objectOut = new ObjectOutputStream(byteOut);
                objectOut.writeObject(object);
                // ISO-8859-1 maps each byte 0-255 to the char of the same value, so the round trip
                // is lossless; URL encoding then turns that text into a storable string, e.g. byte
                // 0xAC becomes char U+00AC and then %C2%AC.
                serStr = byteOut.toString("ISO-8859-1");
                serStr = URLEncoder.encode(serStr, "UTF-8");
            } catch (Exception e) {
                // If writeObject fails, for example on a non-serializable object, serStr stays
                // empty, which readObject later treats as no entry and returns null.
                e.printStackTrace();
            } finally {
                if (objectOut != null) {
                    try {
                        objectOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (byteOut != null) {
                    try {
                        byteOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return serStr;
        }
        return null;
    }

    private static Object deserialize(String str) {
        Object obj = null;
        if (!TextUtils.isEmpty(str)) {
            String redStr = null;
            ByteArrayInputStream byteIn = null;
            ObjectInputStream objectInput = null;
            try {
                redStr = URLDecoder.decode(str, "UTF-8");
                byteIn = new ByteArrayInputStream(
                        redStr.getBytes("ISO-8859-1"));
                objectInput = new ObjectInputStream(byteIn);
                // readObject needs the stored class on the classpath with a compatible serial
                // version; any failure is printed and null is returned.
                obj = objectInput.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectInput != null) {
                    try {
                        objectInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (byteIn != null) {
                    try {
                        byteIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return obj;
    }
}
