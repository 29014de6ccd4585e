/*
 * The four operations a request can perform on an entity.
 */
package com.calvodex.sdpod.v3api;

public enum EntityOperation {
	ADD, UPDATE, DELETE, GET
}
