package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapPerson;
import gov.va.med.fw.model.ldap.SearchCriteria;

import java.util.List;

/**
 * Used for managing users to directly persist LDAP data on the LDAP server.
 *
 */
public interface LdapPersonDao
{
	/**
	 * Finds an LDAP user by their sAMAccountName.
	 *
	 * @param sAMAccountName
	 * @return The populated LdapPerson object or null if a person was not found.
	 */
	LdapPerson findBySamAccountName(String sAMAccountName);

	/**
	 * Finds people matching the specified search criteria.
	 *
	 * @param criteria
	 * @return List of LdapPerson objects.
	 */
	List<LdapPerson> find(SearchCriteria criteria) ;

	/**
	 * Returns all people that exist under the LDAP People OU.
	 *
	 * @return List of LdapPerson objects.
	 */
	List<LdapPerson> findAll();

	/**
	 * Finds an LDAP user by their distinguished name.
	 *
	 * @param dn the LDAP distinguished name of the user to find
	 * @return the LdapPerson or null if the LdapPerson was not found
	 */
    LdapPerson findByDistinguishedName(String dn);

    /**
     * Authenticates an LDAP user against LDAP.
     *
     * @param userDn user distinguished name; ex: jsmith@agency.example
     * @param password the user's password
     * @return true if authentication succeeds; false indicates a failure
     */
    boolean authenticate(String userDn, String password);
}
