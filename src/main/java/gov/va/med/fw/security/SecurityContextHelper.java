package gov.va.med.fw.security;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Reads the signed-in user from Spring Security's context.
 */
public class SecurityContextHelper {
	/**
	 * @return the UserPrincipal of the current authentication, or null when nobody is signed in
	 */
	public static UserPrincipal<?> getCurrentUser() {
		// getContext gives an empty context when none is set, so only the authentication can be
		// null.
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		final Object principal = authentication == null ? null : authentication.getPrincipal();
		// instanceof is false for null, so both nobody signed in and another principal type return
		// null.
		return principal instanceof UserPrincipal ? (UserPrincipal<?>) principal : null;
	}

	/**
	 * @return the user ID of the credentials, or null for none
	 */
	public static String getUserName(final UserCredentials credentials) {
		return credentials == null ? null : credentials.getUserID();
	}
}
