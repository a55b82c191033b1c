/*
 * Holds monthly-ticket entries in the inner Entry type. Entry's equals and hashCode both use only
 * add time, resource name, author and ticket count, so two entries that differ only in resImg or
 * actionUrl are equal and hash alike.
 */
package com.tormelin.netprotocol;

public class NdMonthTicketData extends BaseNdData {
	public class Entry {
		public String addTime;
		public String resName;
		public int ticketCount;
		public String resImg;
		public String author;
		public String actionUrl;

		@Override
		public int hashCode() {
			// Mixes the four fields in order with multiplier 31; a null string adds 0.
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((addTime == null) ? 0 : addTime.hashCode());
			result = prime * result
					+ ((resName == null) ? 0 : resName.hashCode());
			result = prime * result
					+ ((author == null) ? 0 : author.hashCode());
			result = prime * result + ticketCount;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Entry other = (Entry) obj;
			// Each string field is compared null-safely: two nulls match, and a null against a
			// value does not.
			if (addTime == null) {
				if (other.addTime != null) {
					return false;
				}
			} else if (!addTime.equals(other.addTime)) {
				return false;
			}
			if (resName == null) {
				if (other.resName != null) {
					return false;
				}
			} else if (!resName.equals(other.resName)) {
				return false;
			}
			if (ticketCount != other.ticketCount) {
				return false;
			}
			if (author == null) {
				if (other.author != null) {
					return false;
				}
			} else if (!author.equals(other.author)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "resName: " + resName + ", ticketCount: " + ticketCount
					+ ", resImg: " + resImg + ", addTime: " + addTime
					+ ", actionUrl: " + actionUrl + ", author: " + author;
		}

		private NdMonthTicketData getOuterType() {
			return NdMonthTicketData.this;
		}

	}

	@Override
	void parseData(byte[] tableBuffer) {
	}

}
