/*
 * Serializes a list of form fields into one UTF-8 byte array of name=value pairs joined by "&".
 * FormField holds each field's name and value. buildFormBody picks an encoding from the value's
 * runtime type: a String is written as given, and a byte[] or the contents of a File is written as
 * Base64 text passed through UrlCodec. defaultHeaders supplies a separate header map for the
 * request that carries this body.
 */
package com.tormelin.http;

import android.util.Base64;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;

import com.tormelin.helper.file.FileBytesReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * form表单构造器，输出直接写入参数生成的字符串
 */
public class FormBodyEncoder
{
    /**
     * One form entry, built with one of three constructors. buildFormBody reads only the name and
     * the value, and the value's runtime type decides how it is encoded.
     */
    public static class FormField
    {

        public FormField(String name, Object value)
        {
            this.name = name;
            this.value = value;
        }

        public FormField(String name, String contentType, Object value)
        {
            this.name = name;
            this.contentType = contentType;
            this.value = value;
        }

        public FormField(String name, String contentType, Object value, String charset)
        {
            this.name = name;
            this.contentType = contentType;
            this.value = value;
            this.charset = charset;
        }

        private String name;

        private String contentType;

        private Object value;

        private String charset = "UTF-8";

        /**
         * @return the name
         */
        public String getName()
        {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * @return the contentType
         */
        public String getContentType()
        {
            return contentType;
        }

        /**
         * @param contentType
         *            the contentType to set
         */
        public void setContentType(String contentType)
        {
            this.contentType = contentType;
        }

        /**
         * @return the value
         */
        public Object getValue()
        {
            return value;
        }

        /**
         * @param value
         *            the value to set
         */
        public void setValue(Object value)
        {
            this.value = value;
        }

        /**
         * @return the charset
         */
        public String getCharset()
        {
            return charset;
        }

        /**
         * @param charset
         *            the charset to set
         */
        public void setCharset(String charset)
        {
            this.charset = charset;
        }
    }

    private static final String CRLF = "\r\n";

    private static final String DASHES = "--";

    private static final String BOUNDARY = "AxKhTmLbOuNdArY12aX";

    private static final int BUFFER_SIZE = 2 * 1024;

    /**
     * Returns an empty array when fields is null or empty. Any write failure is logged and
     * rethrown after the stream is closed.
     */
    public static byte[] buildFormBody(FormField... fields) throws Exception
    {
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            if (fields != null && fields.length > 0)
            {
                String split = "";

                for (FormField field : fields)
                {
                    // A null entry is skipped before the separator is chosen, so (a,"x"), null,
                    // (b,"y") still gives "a=x&b=y".
                    if (field == null)
                        continue;

                    // i counts every non-null field, including ones whose value is null or of a
                    // type that is not handled and so writes nothing. Such a field at the front
                    // therefore makes the next written pair start with "&".
                    split = i > 0 ? "&" : "";
                    ++i;
                    // 追加字段内容
                    Object value = field.getValue();
                    // Only String, byte[] and File values produce output. Any other type, such as
                    // an Integer, is dropped silently.
                    if (value != null)
                    {
                        if (value instanceof String)
                        {
                            // Neither the name nor a String value goes through UrlCodec, so any
                            // "&" or "=" inside them is written unchanged.
                            out.write((split + field.name + "=").getBytes("UTF-8"));
                            out.write(((String) value).getBytes("UTF-8"));
                        }
                        else if (value instanceof byte[])
                        {
                            out.write((split + field.name + "=").getBytes("UTF-8"));
                            // Byte arrays go through Base64 and then URL encoding so the
                            // bytes survive inside the query string.
                            out.write(UrlCodec.encode(Base64.encodeToString((byte[]) value, Base64.NO_WRAP), "UTF-8")
                                    .getBytes("UTF-8"));
                        }
                        else if (value instanceof File)
                        {
                            out.write((split + field.name + "=").getBytes("UTF-8"));
                            // The "name=" prefix is already written, so if the file cannot be read
                            // the field appears with an empty value. The error is only logged and
                            // encoding carries on.
                            try
                            {
                                byte[] fileData = FileBytesReader.readBytes((File) value);
                                out.write(UrlCodec.encode(Base64.encodeToString(fileData, Base64.NO_WRAP), "UTF-8")
                                        .getBytes("UTF-8"));
                            }
                            catch (Exception e)
                            {
                                Logger.e(e);
                            }
                        }
                    }
                }
            }
            out.flush();
            return out.toByteArray();
        }
        catch (Exception e)
        {
            Logger.e(e);
            // Rethrowing after the log lets the caller see the failure, and the finally block
            // still runs.
            throw e;
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Builds a new map on each call, so callers can add entries without affecting one another. It
     * holds only the Connection: Keep-Alive header.
     */
    public static HashMap<String, Object> defaultHeaders()
    {
        HashMap<String, Object> config = new HashMap<String, Object>();

        config.put("Connection", "Keep-Alive");// Connection:Keep-Alive

        return config;
    }

}
