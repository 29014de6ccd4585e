/*
 * Pairs an API field name with its database column name.
 */
package com.calvodex.sdpod.v3api.entity;

public record Field(String name, String columnName) {
	public String getName() {
		return name;
	}

	public String getColumnName() {
		return columnName;
	}
}
