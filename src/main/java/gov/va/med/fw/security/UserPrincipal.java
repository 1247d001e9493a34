package gov.va.med.fw.security;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Extending {@link UserDetails} provides compatibility between the
 * application's user details and Spring Security.
 * 
 */
public interface UserPrincipal<T> extends Principal<T>, UserDetails {
	/**
	 * Return a copy of the UserPrincipal. Used by UserDao implementations to
	 * return a snapshot version of the UserPrincipal.
	 * 
	 * @return
	 */
	public UserPrincipal<T> createCopy();

	public String getGivenName();

	public String getMiddleName();

	public String getFamilyName();

	/**
	 * Return the VistA access code or access code associated with authenticated
	 * user.
	 * 
	 * @return
	 */
	public String getPassword();

	/**
	 * Return a <code>boolean</code> value indicating whether user is anonymous.
	 * 
	 * @return
	 */
	public boolean isAnonymous();

	/**
	 * Same signature as in UserDetails, so Spring Security reads these authorities directly.
	 */
	public Collection<? extends GrantedAuthority> getAuthorities();

	public UserCredentials getUserCredentials();

	/**
	 * Returns 'true' if the authenticated user has the specified permission,
	 * otherwise returns 'false'.
	 */
	public boolean isPermissionGranted(String permission);

	/**
	 * Determines whether this user has one or more of the specified roles.
	 * Several roles can be checked in one call. The match value is a logical
	 * OR. If any of the roles match, then true is returned.
	 * 
	 * @param roles a collection of role names to check for.
	 * @return false only if none match, otherwise true.
	 */
	public boolean isRoleGranted(Collection<String> roles);

	public String getFullName();

	/**
	 * Return an <code>boolean</code> indicating whether the user's account is
	 * disabled.
	 * 
	 * @return
	 */
	public boolean isAccountLocked();

	/**
	 * Lock the account with auto enabling calculated based on the lockout date.
	 * 
	 * @param lockedOut the date the account is locked.
	 */
	public void lockAccount(Date lockedOut);

	/**
	 * Unlock the account.
	 */
	public void unlockAccount();

	/**
	 * Return the date time the account was locked.
	 * 
	 * @return
	 */
	public Date getAccountLockDate();

	/**
	 * Return the time zone set for the user.
	 * 
	 * @return
	 */
	public TimeZone getTimeZone();

	/**
	 * Set the time zone that the user resides.
	 * 
	 * @param timeZone
	 */
	public void setTimeZone(TimeZone timeZone);

	// LDAP data

	public String getDepartment();

	public String getTitle();

	public String getDescription();

	public String getOffice();

	public String getTelephoneNumber();

	public String getEmail();

	/**
	 * LDAP role names as plain strings, declared apart from getAuthorities and getCachedRoles.
	 */
	public Set<String> getLdapRoles();

	public String getUserDn();

	public void setName(String name);

	public void setPassword(String password);

	public Set<String> getCachedRoles();

	/**
	 * Takes a raw Collection, so element types are not checked at compile time, even though
	 * getAuthorities declares GrantedAuthority elements.
	 */
	public void setAuthorities(Collection granted);

}
