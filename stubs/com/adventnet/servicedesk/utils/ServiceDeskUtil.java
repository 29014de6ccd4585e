// Stand-in for the platform's desk utilities.
package com.adventnet.servicedesk.utils;

import com.adventnet.authentication.util.*;
import com.adventnet.persistence.*;

import java.util.*;

public class ServiceDeskUtil {
	private static final ServiceDeskUtil INSTANCE = new ServiceDeskUtil();

	public static ServiceDeskUtil getInstance() {
		return INSTANCE;
	}

	public Long getUserId() {
		return AuthUtil.getUserCredential().getUserId();
	}

	public boolean isTechnician() {
		return isTechnicianCheck(getUserId());
	}

	public boolean isTechnicianCheck(Long userId) {
		return ((List) Database.getRow("Users", "USERID", userId).get("ROLES")).contains("SDTechnician");
	}

	public boolean isRestrictedAccess(String module) {
		return ((List) Database.getRow("Users", "USERID", getUserId()).getOrDefault("RESTRICTED", List.of())).contains(module);
	}
}
