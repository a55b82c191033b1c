/*
 * Parses an urge-info response into ten string fields taken from the first record only. After a
 * passing check, a zero top-level int ends parsing; otherwise an inner count follows, and when it
 * is positive one record is read. Any further records are skipped before the outer recordEnd. A
 * failed check stores the reader's result and error message.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

public class RequestUrgeInfoNdData extends BaseNdData {
	private static final long serialVersionUID = 1L;
	
	public String content;
	public String exchangeUrl;
	public String ticketDesc;
	public String urgeType;
	public String userImgSrc;
	public String resId;
	public String userId;
	public String resName;
	public String userName;
	public String ticketCount;
	
	public RequestUrgeInfoNdData(byte[] tableBuffer) {
		super(tableBuffer);
	}

	@Override
	void parseData(byte[] tableBuffer) {
		if (tableBuffer == null)
			return;
		NetReader netReader = new NetReader(tableBuffer);
		if (netReader.check()) {
			resultState = netReader.getResult();
			if (netReader.readInt() == 0)
				return;
			netReader.recordBegin();
			// 只读取第一条记录
			if (netReader.readInt() > 0) {
				netReader.recordBegin();
				// The reads follow the wire order from resId to ticketDesc; swapping two of them
				// would put each value into the wrong field.
				resId = netReader.readString();
				userId = netReader.readString();
				content = netReader.readString();
				resName = netReader.readString();
				userName = netReader.readString();
				ticketCount = netReader.readString();
				exchangeUrl = netReader.readString();
				userImgSrc = netReader.readString();
				urgeType= netReader.readString();
				ticketDesc = netReader.readString();
				netReader.recordEnd();
			}
			netReader.recordEnd();
		} else{
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
		}
	}

	@Override
	public String toString() {
		return "resId= " + resId + ", userId= " + userId + ", content= " + content + ", resName= " + resName + ", userName= " + userName + ", username= " + userName + ", ticketCount= " + ticketCount + ", exchangeUrl= " + exchangeUrl
				+", userImgSrc= " + userImgSrc
				+", urgeType= " + urgeType 
				+", ticketDesc= " + ticketDesc;
	}
	
	

}
