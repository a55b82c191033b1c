package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * The plug-in list (pdf parser, fonts, listening): one record per plug-in, with its type
 * (1 pdf, 2 font, 3 listening), name, package name and poster image.
 */
public class NdPlugInData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	private ArrayList<PlugInData> dataList;

	public NdPlugInData() {
	}

	public NdPlugInData(byte[] data) {
		super(data);
	}

	@Override
	void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		// The list is read only when the check passes and the first int is positive. Otherwise
		// dataList stays null, and getDataList returns null rather than an empty list.
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			int sz = reader.readInt();
			dataList = new ArrayList<PlugInData>(sz);
			for (int i = 0; i < sz; i++) {
				PlugInData item = new PlugInData();
				reader.recordBegin();
				// Read in the reply's order: type, name, package name, poster. Reordering these
				// lines breaks the parse.
				item.type = reader.readInt();
				item.name = reader.readString();
				item.packageName = reader.readString();
				item.posterUrl = reader.readString();
				reader.recordEnd();
				dataList.add(item);
			}
			reader.recordEnd();
		}
		// State and message are taken whether or not the list was read.
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}

	public int getResultState() {
		return resultState;
	}

	public void setResultState(int resultState) {
		this.resultState = resultState;
	}

	public ArrayList<PlugInData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<PlugInData> dataList) {
		this.dataList = dataList;
	}

	public static class PlugInData extends Args {
		private static final long serialVersionUID = 1L;

		private int type;
		private String name;
		private String packageName;
		private String posterUrl;

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getPosterUrl() {
			return posterUrl;
		}
	}

	public static class PlugInInfo {
		/** File name of the listening plug-in's apk. */
		public static final String PLUGIN_LISTEN = "listenplugin";
	}
}
