/*
 * Stateless value type of the field-diff maps handed to TaskHandler's system-log hooks.
 */
package com.calvodex.sdpod.v3api;

public class FieldDiff {
}
