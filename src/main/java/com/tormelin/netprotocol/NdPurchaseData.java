/*
 * Parses a purchase response into a result state and an optional download URL. After a passing
 * check, a zero first int means there is no record; otherwise the record starts with a flag int,
 * and the URL is read only when that flag is non-zero.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

public class NdPurchaseData extends BaseNdData {
	private static final long serialVersionUID = 1L;
	public String downloadUrl;

	public NdPurchaseData() {
		super();
	}

	public NdPurchaseData(byte[] tableBuffer) {
		super(tableBuffer);
	}

	@Override
	void parseData(byte[] tableBuffer) {
		// A null buffer leaves every field at its default.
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

			if (netReader.readInt() != 0) {
				downloadUrl = netReader.readString();
			}

			netReader.recordEnd();
		} else {
			// A failed check keeps the reader's result and error message instead.
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
		}
	}
}
