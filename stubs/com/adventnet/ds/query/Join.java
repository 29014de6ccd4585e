// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public record Join(String tableName, String referencedTableName) {
	public String getReferencedTableName() {
		return referencedTableName;
	}
}
