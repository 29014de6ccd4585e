// Stand-in for the platform's query API.
package com.adventnet.ds.query;

import com.adventnet.persistence.*;

import java.util.*;
import java.util.function.*;

public class Criteria {
	private Predicate<Row> test;

	public Criteria(Column column, Object value, int comparator) {
		test = row -> comparator == 0 ? Objects.equals(row.get(column.columnName()), value) : values(value).contains(row.get(column.columnName())) == (comparator == 8);
	}

	public Criteria and(Criteria criteria) {
		Criteria both = new Criteria(null, null, 0);
		both.test = test.and(criteria.test);
		return both;
	}

	public boolean matches(Row row) {
		return test.test(row);
	}

	private static List<Object> values(Object value) {
		return value instanceof DerivedColumn derived ? Database.select(derived.subQuery()).stream().map(row -> row.get(derived.subQuery().selectColumns.get(0).columnName())).toList() : Arrays.asList((Object[]) value);
	}
}
