/*
 * Holds reward entries in the inner Entry type. Entry's equals and hashCode both compare only add
 * time, resource name, reward count and author, so entries that differ only in resImg or actionUrl
 * are equal and hash alike.
 */
package com.tormelin.netprotocol;

public class NdRewardData extends BaseNdData {
	public class Entry {
		public String addTime;
		public String resName;
		public int rewardCount;
		public String resImg;
		public String author;
		public String actionUrl;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((addTime == null) ? 0 : addTime.hashCode());
			result = prime * result
					+ ((resName == null) ? 0 : resName.hashCode());
			// The count is mixed in third, before author, using the same multiplier-31 scheme in
			// which a null string adds 0.
			result = prime * result + rewardCount;
			result = prime * result
					+ ((author == null) ? 0 : author.hashCode());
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
			if (rewardCount != other.rewardCount) {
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
			return "resName: " + resName + ", ticketCount: " + rewardCount
					+ ", resImg: " + resImg + ", addTime: " + addTime
					+ ", actionUrl: " + actionUrl + ", author: " + author;
		}

		private NdRewardData getOuterType() {
			return NdRewardData.this;
		}

	}

	@Override
	void parseData(byte[] tableBuffer) {
	}

}
