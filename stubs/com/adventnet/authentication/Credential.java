// Stand-in for the sign-in service.
package com.adventnet.authentication;

import java.util.*;

public record Credential(Long userId, List roles) {
	public Long getUserId() {
		return userId;
	}

	public List getRoles() {
		return roles;
	}
}
