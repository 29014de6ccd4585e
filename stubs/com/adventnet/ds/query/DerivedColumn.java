// Stand-in for the platform's query API.
package com.adventnet.ds.query;

public record DerivedColumn(String columnName, SelectQuery subQuery) {
}
