// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public record Column(String tableName, String columnName) {
	public static Column getColumn(String tableName, String columnName) {
		return new Column(tableName, columnName);
	}
}
