package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapGroup;
import gov.va.med.fw.model.ldap.SearchCriteria;

import java.util.List;

/**
 * Interface definition of methods that enable an application
 * to manage groups to directly persist LDAP data on the LDAP server.
 */
public interface LdapGroupDao
{
	/**
	 * Creates a new group based upon the contents of the groupToCreate parameter.
	 * This method should throw a RuntimeException if a group already exists with the same name
	 * within the directory.
	 * 
	 * @param groupToCreate  The group to create.
	 * @param appSpecificGroupOuList The application-specific directory information
	 * used to determine where the group should be created.
	 */
	void create(LdapGroup groupToCreate, List<String> appSpecificGroupOuList);
	/**
	 * Updates a group based upon the contents of the groupToUpdate parameter.
	 * This method should throw a RuntimeException if a group does not exists with the same name
	 * within the directory.
	 * 
	 * @param groupToUpdate
	 */
	void update(LdapGroup groupToUpdate, List<String> appSpecificGroupOuList);

	/**
	 * Deletes a group based upon the contents of the groupToDelete parameter.
	 * This method should throw a RuntimeException if a group does not exists with the same name
	 * within the directory.
	 * 
	 * @param groupToDelete
	 */
	void delete(LdapGroup groupToDelete, List<String> appSpecificGroupOuList);

	/**
	 * Finds a group by its distinguished name.
	 * 
	 * @param dn
	 * @return the group found
	 */
	LdapGroup findByDistinguishedName(String dn, List<String> appSpecificGroupOuList);

	/**
	 * Returns a list of all groups for the application.
	 * 
	 * @return List of LdapGroup objects.
	 */
	List<LdapGroup> findAll();

	/**
	 * Finds a group by the SamAccountName.  This method will return null if no group is found.
	 *
	 * 
	 * @param sAMAccountName
	 * @return LdapGroup object
	 */
	LdapGroup findBySamAccountName(String sAMAccountName);

	/**
	 * Finds groups matching the search criteria.
	 * 
	 * @param criteria
	 * @return List of LdapGroup objects.
	 */
	List<LdapGroup> find(SearchCriteria criteria);

}
