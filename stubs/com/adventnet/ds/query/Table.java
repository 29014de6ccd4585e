// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public record Table(String tableName) {
	public static Table getTable(String tableName) {
		return new Table(tableName);
	}
}
