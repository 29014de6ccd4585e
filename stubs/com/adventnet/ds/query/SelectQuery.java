// Stand-in for the platform's query API.
package com.adventnet.ds.query;

import java.util.*;

public abstract class SelectQuery {
	public Table table;
	public List<Column> selectColumns = new ArrayList<>();
	public Range range;
	private Criteria criteria;
	private List<Join> joins = new ArrayList<>();
	private List<Column> sortColumns = new ArrayList<>();

	public void addSelectColumn(Column column) {
		selectColumns.add(column);
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public List<Join> getJoins() {
		return joins;
	}

	public void addSortColumns(List<Column> sortColumns) {
		this.sortColumns.addAll(sortColumns);
	}

	public List<Column> getSortColumns() {
		return sortColumns;
	}

	public void setRange(Range range) {
		this.range = range;
	}
}
