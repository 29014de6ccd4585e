/*
 * Paging window for list fetches: the row count is fixed at construction, while the start index
 * may be moved afterwards.
 */
package com.calvodex.sdpod.v3api;

public class ListInfo {
	private int startIndex;
	private int rowCount;

	public ListInfo(int startIndex, int rowCount) {
		this.startIndex = startIndex;
		this.rowCount = rowCount;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getRowCount() {
		return rowCount;
	}
}
