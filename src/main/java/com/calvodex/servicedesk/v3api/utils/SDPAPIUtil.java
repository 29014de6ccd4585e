/*
 * Fetches one entity row by id into a DataObject keyed by table name, matching on the column of
 * the entity's first partial field; when no row matches, the DataObject stays empty.
 */
package com.calvodex.servicedesk.v3api.utils;

import com.adventnet.persistence.*;
import com.calvodex.sdpod.v3api.entity.*;

import java.util.*;

public class SDPAPIUtil {
	public static DataObject getFieldValueFromDB(String entityName, Long id, Object fields) {
		Entity entity = Entity.getByName(entityName);
		DataObject dataObject = new DataObject();
		Row row = Database.getRow(entity.tableName, EntityFields.getPartialFields(entity).get(0).getColumnName(), id);
		if (row != null) {
			dataObject.put(entity.tableName, List.of(row));
		}
		return dataObject;
	}
}
