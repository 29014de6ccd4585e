// Stand-in for the platform's persistence.
package com.adventnet.persistence;

import com.adventnet.ds.query.*;

import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

import org.json.*;

public class Database {
	private static final DataObject TABLES = new DataObject();

	public static void load(String file) throws Exception {
		TABLES.clear();
		JSONObject data = new JSONObject(Files.readString(Path.of(file)));
		for (String tableName : data.keySet()) {
			for (Object json : data.getJSONArray(tableName)) {
				Row row = new Row();
				((JSONObject) json).toMap().forEach((column, value) -> row.put(column, value instanceof Number ? ((Number) value).longValue() : value));
				addRow(tableName, row);
			}
		}
	}

	public static void addRow(String tableName, Row row) {
		TABLES.computeIfAbsent(tableName, name -> new ArrayList<>()).add(row);
	}

	public static List<Row> select(SelectQuery query) {
		return select(query, query.range);
	}

	public static int count(SelectQuery query) {
		return select(query, null).size();
	}

	public static Row getRow(String tableName, String column, Object value) {
		return TABLES.getRow(tableName, new Criteria(Column.getColumn(tableName, column), value, 0));
	}

	private static List<Row> select(SelectQuery query, Range range) {
		Comparator<Row> order = Comparator.comparing(row -> 0);
		for (Column column : query.getSortColumns()) {
			order = order.thenComparing(row -> (Comparable) row.get(column.columnName()));
		}
		Stream<Row> rows = TABLES.getOrDefault(query.table.tableName(), List.of()).stream().filter(row -> query.getCriteria() == null || query.getCriteria().matches(row)).sorted(order);
		return (range == null ? rows : rows.skip(range.startIndex() - 1).limit(range.numberOfRows())).toList();
	}
}
