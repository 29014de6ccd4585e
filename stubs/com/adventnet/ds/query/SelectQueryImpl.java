// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public class SelectQueryImpl extends SelectQuery {
	public SelectQueryImpl(Table table) {
		this.table = table;
	}
}
