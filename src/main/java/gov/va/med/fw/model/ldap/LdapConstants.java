package gov.va.med.fw.model.ldap;

/**
 * Names of the LDAP attributes that the LDAP DAOs search on and write, and that the context
 * mappers read.
 */
public interface LdapConstants
{
	/**
	 * The spelling and case must match the directory's attribute names.
	 */
	String SAM_ACCOUNT_NAME = "sAMAccountName";

	String CN = "cn";

	String GIVEN_NAME = "givenName";

	String SN = "sn";

	String INITIALS = "initials";

	/**
	 * Read from a person. MEMBER is read from a group.
	 */
	String MEMBER_OF = "memberOf";

	String MEMBER = "member";

	String DISTINGUISHED_NAME = "distinguishedName";
}
