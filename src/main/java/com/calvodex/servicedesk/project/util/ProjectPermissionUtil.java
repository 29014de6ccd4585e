/*
 * Grants a permission exactly when the signed-in user's credential lists it among its roles.
 */
package com.calvodex.servicedesk.project.util;

import com.adventnet.authentication.util.*;

public class ProjectPermissionUtil {
	private static final ProjectPermissionUtil INSTANCE = new ProjectPermissionUtil();

	public static ProjectPermissionUtil getInstance() {
		return INSTANCE;
	}

	public boolean isUserPermittedTo(String permission, Object... scope) {
		return AuthUtil.getUserCredential().getRoles().contains(permission);
	}
}
