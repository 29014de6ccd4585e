/*
 * Resolves a change stage name to its STAGEID through the ChangeStage table.
 */
package com.calvodex.servicedesk.change;

import com.adventnet.persistence.*;

public class ChangeAdminUtil {
	private static final ChangeAdminUtil INSTANCE = new ChangeAdminUtil();

	public static ChangeAdminUtil getInstance() {
		return INSTANCE;
	}

	public Long getStageId(String name) {
		return (Long) Database.getRow("ChangeStage", "NAME", name).get("STAGEID");
	}
}
