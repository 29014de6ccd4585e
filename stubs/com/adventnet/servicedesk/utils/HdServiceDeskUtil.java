// Stand-in for the platform's desk utilities.
package com.adventnet.servicedesk.utils;

import com.adventnet.persistence.*;

public class HdServiceDeskUtil {
	private static final HdServiceDeskUtil INSTANCE = new HdServiceDeskUtil();

	public static HdServiceDeskUtil getInstance() {
		return INSTANCE;
	}

	public boolean isModuleEnabled(String name) {
		return (Boolean) Database.getRow("Settings", "NAME", name).get("VALUE");
	}
}
