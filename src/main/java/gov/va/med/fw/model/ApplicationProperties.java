/*
 * Holds the list given to the constructor and returns that same reference from getLdapRolesOU.
 */
package gov.va.med.fw.model;

import java.util.List;

public class ApplicationProperties
{
	private List<String> ldapRolesOU;
	
	public ApplicationProperties(final List<String> ldapRolesOU)
	{
		this.ldapRolesOU = ldapRolesOU;
	}
	
	public List<String> getLdapRolesOU()
	{
		return ldapRolesOU;
	}
}
