/*
 * Holds one parsed reply as given to ContentCallback.onContent: status, result code, data fields,
 * body and network code.
 */
package com.obletec.sdk.auth.http;

public class ParsedResponse {
    public String resultCode;
    public String[] resultData;
    public int status;
    public byte[] body;
    public int networkCode;
    public int extraFlag = 0;
}
