// Stand-in for the platform's persistence.
package com.adventnet.persistence;

import com.adventnet.ds.query.*;

import java.util.*;

public class DataObject extends HashMap<String, List<Row>> {
	public Row getRow(String tableName) {
		return getRow(tableName, null);
	}

	public Row getRow(String tableName, Criteria criteria) {
		return getOrDefault(tableName, List.of()).stream().filter(row -> criteria == null || criteria.matches(row)).findFirst().orElse(null);
	}
}
