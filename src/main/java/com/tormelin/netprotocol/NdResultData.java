/*
 * Parses a yes/no response. After a passing check and a non-zero record count, one string from the
 * record is turned into result by BaseNdData.parseBoolean; a failed check stores the reader's
 * result and error message instead.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

public class NdResultData extends BaseNdData {
	private static final long serialVersionUID = 1L;
	public boolean result;
	public String resultMessage;


	public NdResultData() {
	}

	public NdResultData(byte[] tableBuffer) {
		super(tableBuffer);
	}

	@Override
	void parseData(byte[] tableBuffer) {
		if (tableBuffer == null) {
			return;
		}

		NetReader netReader = new NetReader(tableBuffer);
		if (netReader.check()) {
			resultState = netReader.getResult();
			if (netReader.readInt() == 0) {
				return;
			}
			netReader.recordBegin();
			result = BaseNdData.parseBoolean(netReader.readString());
			netReader.recordEnd();
		} else {
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
		}
	}

	@Override
	public String toString() {
		return "result: " + result;
	}
}
