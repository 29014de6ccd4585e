/*
 * Runs a select and maps each row's Long key column to an array of its selected column values.
 */
package com.calvodex.sdpod.v3api.utils;

import com.adventnet.ds.query.*;
import com.adventnet.persistence.*;

import java.util.*;

public class DButilities {
	private static final DButilities INSTANCE = new DButilities();

	public static DButilities getInstance() {
		return INSTANCE;
	}

	public Map<Long, Object[]> executeAndGetValueFromDB(SelectQuery query, String keyColumn) throws Exception {
		// Keeps query row order; a repeated key keeps only the values of its last row.
		Map<Long, Object[]> result = new LinkedHashMap<>();
		for (Row row : Database.select(query)) {
			result.put((Long) row.get(keyColumn), query.selectColumns.stream().map(column -> row.get(column.columnName())).toArray());
		}
		return result;
	}
}
