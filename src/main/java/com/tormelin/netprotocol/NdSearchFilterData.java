/*
 * Parses a search-filter response into nested filter groups plus a tooltip, on top of the action,
 * application and update-span fields inherited from SuperByteNdData. Reads happen strictly in wire
 * order: a record count, then one record holding actionID, applicationID, nextUpdateTimeSpan, a
 * filter count, that many filter records and the tooltip. Each filter record holds a title,
 * display and select model codes, an info count followed by that many name/count/href records, and
 * last the show-form name. isSelected is not set by the parser.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

@SuperTable(version = 3)
public class NdSearchFilterData extends SuperByteNdData {

	private static final long serialVersionUID = 1332420995282622383L;
	public ArrayList<SearchFilter> searchFilters;
	public String toolTip;

	public NdSearchFilterData(byte[] data) {
		super(data);
	}

	@Override
	void parseData(byte[] infos) {
		NetReader netReader = new NetReader(infos);
		if (netReader.check()) {
			// A passing check sets state 10000 directly instead of reading it; a failed check
			// leaves resultState and every other field at its default.
			this.resultState = 10000;
			if (netReader.readInt() == 0) {
				return;
			}
			netReader.recordBegin();
			this.actionID = netReader.readString();
			this.applicationID = netReader.readString();
			this.nextUpdateTimeSpan = netReader.readInt();

			// Each count sizes its list before the reads. For example, len 2 reads two filter
			// records, and an info count of 3 in the first one reads three nested info records. A
			// negative count makes the ArrayList constructor throw an IllegalArgumentException.
			int len = netReader.readInt();
			searchFilters = new ArrayList<SearchFilter>(len);
			for (int i = 0; i < len; i++) {
				netReader.recordBegin();

				SearchFilter searchFilter = new SearchFilter();
				searchFilter.title = netReader.readString();
				searchFilter.displayModel = NdDataConst.DisplayModel
						.toDisplayModel(netReader.readInt());
				searchFilter.selectModel = NdDataConst.SelectModel.toSelectModel(netReader
						.readInt());

				int countOfInfo = netReader.readInt();
				searchFilter.searchFilterInfos = new ArrayList<SearchFilterInfo>(
						countOfInfo);
				for (int j = 0; j < countOfInfo; j++) {
					netReader.recordBegin();

					SearchFilterInfo searchFilterInfo = new SearchFilterInfo();
					searchFilterInfo.name = netReader.readString();
					searchFilterInfo.count = netReader.readString();
					searchFilterInfo.href = netReader.readString();
					searchFilter.searchFilterInfos.add(searchFilterInfo);

					netReader.recordEnd();
				}

				// Read after the info records because it comes after them inside the filter
				// record; moving it would shift every later field.
				searchFilter.showFormName = NdDataConst.ShowFormName.toShowFormName(netReader
						.readString());

				searchFilters.add(searchFilter);

				netReader.recordEnd();
			}

			this.toolTip = netReader.readString();

			netReader.recordEnd();
		}
	}

	public static class SearchFilter extends Args {
		private static final long serialVersionUID = 1L;

		public String title;
		public NdDataConst.DisplayModel displayModel;
		public NdDataConst.SelectModel selectModel;
		public ArrayList<SearchFilterInfo> searchFilterInfos;

		public int showFormName;
	}

	public static class SearchFilterInfo extends Args {
		private static final long serialVersionUID = 1L;

		public String name;
		public String count;
		public String href;
		public boolean isSelected = false;

		public SearchFilterInfo() {
			super();
		}

		public SearchFilterInfo(String name, String count, String href) {
			super();
			this.name = name;
			this.count = count;
			this.href = href;
		}

		@Override
		public String toString() {
			return "SearchFilterInfo [name=" + name + ", count=" + count
					+ ", href=" + href + "]";
		}

	}
}
