// Stand-in for the sign-in service.
package com.adventnet.authentication.util;

import com.adventnet.authentication.*;
import com.adventnet.persistence.*;

import java.util.*;

public class AuthUtil {
	private static Credential credential;

	public static void signIn(Long userId) {
		credential = new Credential(userId, (List) Database.getRow("Users", "USERID", userId).get("ROLES"));
	}

	public static Credential getUserCredential() {
		return credential;
	}
}
