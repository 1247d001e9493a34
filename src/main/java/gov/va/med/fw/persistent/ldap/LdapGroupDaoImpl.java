package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapConstants;
import gov.va.med.fw.model.ldap.LdapGroup;
import gov.va.med.fw.model.ldap.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.WhitespaceWildcardsFilter;

/**
 * The Spring LDAP Template implementation of interacting with the LDAP directory for an LDAP group.
 */
public class LdapGroupDaoImpl implements LdapGroupDao, LdapConstants
{
	/**
	 * Three templates are kept apart: reads serve searches, group-edit serves lookups of a single
	 * group, and writes serve bind, unbind and attribute changes.
	 */
	LdapOperations ldapReadOperations;

	LdapOperations ldapWriteOperations;

	LdapOperations ldapGroupEditOperations;

	/**
	 * The LDAP Organizational-Units that are common among all LDAP groups managed via LDAP.
	 */
	private List<String> environmentOuList;

	/**
	 * Helper method to build a group-specific distinguished name based upon the
	 * cn, the environment OUs and the application-specific OUs.
	 * <p>
	 * The "CISS_USER" group is placed under "CISS Roles" instead of "PCMM Roles".
	 * </p>
	 * 
	 * @param cn
	 *            The cn of the group to use to construct the full distinguished
	 *            name.
	 * @return a LDAP distinguished name for a group.
	 */
	private DistinguishedName buildDn(String cn, List<String> appSpecificOUList)
	{

		final DistinguishedName dn = new DistinguishedName();
		// Environment OUs come first and application OUs after them. Each add nests one level
		// deeper, so list order runs from the base down to the group.
		List<String> finalOUList = new ArrayList<String>(environmentOuList.size() + appSpecificOUList.size());
		finalOUList.addAll(environmentOuList);
		finalOUList.addAll(appSpecificOUList);
		for (String orgUnit : finalOUList)
		{
			// Only for that one cn, compared without case, the matching OU is swapped for the
			// alternate roles OU. All other OUs, and all other groups, keep the list as given.
			if (cn.equalsIgnoreCase("CISS_USER") && orgUnit.equalsIgnoreCase("PCMM Roles"))
			{
				dn.add("ou", "CISS Roles");
			}
			else
			{
				dn.add("ou", orgUnit);
			}
		}
		// The cn is added last, after all of the OUs
		dn.add("cn", cn);
		return dn;
	}

	/**
	 * Helper method to build a group-specific distinguished name based upon the
	 * cn, the environment OUs and the application-specific OUs. For each OU starting
	 * with "Dev " or "Test ", the group's SAM Account Name gets an environment postfix.
	 * 
	 * @param group
	 *            The group whose cn is used to construct the full distinguished
	 *            name.
	 * @return a LDAP distinguished name for a group.
	 */
	private DistinguishedName buildDnSetSamAccountName(LdapGroup group, List<String> appSpecificOUList)
	{
		// Besides building the DN, this changes the passed group's SAM Account Name, so it must
		// run before the group's attributes are written.
		List<String> finalOUList = new ArrayList<String>(environmentOuList.size() + appSpecificOUList.size());
		finalOUList.addAll(environmentOuList);
		finalOUList.addAll(appSpecificOUList);
		for (String ou : finalOUList)
		{
			// Matching is case-sensitive and needs the trailing space. Every matching OU appends
			// its own suffix, so two such OUs give two suffixes.
			if (ou.startsWith("Dev ") || ou.startsWith("Test "))
			{
				// set the SAM Account Name to auto-construct a unique SAM Account Name in a non-prod environment
				group.setSamAccountName(buildEnvironmentSamAccountName(group.getSamAccountName(), ou));
			}
		}
		// The DN itself follows buildDn, so the group is created where it is later found.
		return buildDn(group.getCnName(), appSpecificOUList);
	}

	/**
	 * Helper method to build the samaccount name to include the
	 * environment-specific details of where the group was created (e.g.,
	 * Dev Lob Groups).
	 * 
	 * @param sam
	 *            The base SAM Account Name.
	 * @param ou
	 *            The OU under which we just added a group. We expect to be
	 *            in Dev or Test env.
	 * @return The sAM Account Name with the postfix
	 */
	private String buildEnvironmentSamAccountName(String sam, String ou)
	{
		// Worked example: sam "APP_ADMIN" with ou "Dev Lob Groups" becomes "Dev_Lob_Groups", is
		// cut to "Dev_Lob_" and uppercased, and yields "APP_ADMIN_DEV_LOB_" with the trailing
		// underscore included.
		String envString = ou.replace(" ", "_");
		// strip off "Groups" and everything after it
		int length = envString.indexOf("Groups");

		return sam + "_" + envString.substring(0, length).toUpperCase();
	}

	/***
	 * Helper method to set the attributes of a group on the given context.
	 */
	private DirContextOperations setAttributes(DirContextOperations adapter, LdapGroup group)
	{
		adapter.setAttributeValues("objectclass", new String[] { "top", "group" });
		adapter.setAttributeValue("cn", group.getCnName());
		adapter.setAttributeValue("groupType", "-2147483640");
		adapter.setAttributeValue("sAMAccountName", group.getSamAccountName());
		// A null member list leaves the member attribute as it was; a non-null list replaces all
		// existing members.
		if (group.getMembers() != null)
		{
			// replace the member values with the group's members
			adapter.setAttributeValues("member", group.getMembers().toArray(new String[0]));
		}
		return adapter;
	}

	/***
	 * Helper method to get the {@link ContextMapper} implementation to use in group based searches.
	 * 
	 * @return An implementation of the {@link ContextMapper} to use for LDAP searches.
	 */
	private ContextMapper getContextMapper()
	{
		return new GroupContextMapper();
	}

	/**
	 * Sets the LDAP operations used for reading.
	 * 
	 * @param ldapReadOperations
	 */
	public void setLdapReadOperations(LdapOperations ldapReadOperations)
	{
		this.ldapReadOperations = ldapReadOperations;
	}

	/**
	 * Sets the LDAP operations used for writing.
	 * 
	 * @param ldapWriteOperations
	 */
	public void setLdapWriteOperations(LdapOperations ldapWriteOperations)
	{
		this.ldapWriteOperations = ldapWriteOperations;
	}

	/**
	 * Sets the LDAP operations used for looking up groups to edit.
	 * 
	 * @param ldapGroupEditOperations
	 */
	public void setLdapGroupEditOperations(LdapOperations ldapGroupEditOperations)
	{
		this.ldapGroupEditOperations = ldapGroupEditOperations;
	}

	/**
	 * The OUs (organizational-units) for this particular environment under which all new LDAP groups
	 * should be created.
	 * 
	 * @param environmentOuList
	 *            the environmentOuList to set
	 */
	public void setEnvironmentOuList(List<String> environmentOuList)
	{
		this.environmentOuList = environmentOuList;
	}

	/**
	 * Creates a new group based upon the contents of the groupToCreate parameter.
	 * This method should throw a RuntimeException if a group already exists with the same name
	 * within the directory.
	 * 
	 * @param groupToCreate The group to create.
	 * @param appSpecificGroupOuList The application-specific directory information
	 * used to determine where the group should be created.
	 */
	@Override
	public void create(LdapGroup groupToCreate, List<String> appSpecificGroupOuList)
	{

		// Java evaluates arguments left to right, so the DN builder sets the suffixed SAM Account
		// Name before setAttributes copies it onto the new entry.
		ldapWriteOperations
				.bind(buildDnSetSamAccountName(groupToCreate, appSpecificGroupOuList), setAttributes(new DirContextAdapter(), groupToCreate), null);
	}

	/**
	 * Deletes a group based upon the contents of the groupToDelete parameter.
	 * This method should throw a RuntimeException if a group does not exists with the same name
	 * within the directory.
	 * 
	 * @param groupToDelete
	 */
	@Override
	public void delete(LdapGroup groupToDelete, List<String> appSpecificGroupOuList)
	{
		// The DN is rebuilt from the cn and OUs; the group's stored distinguished name is not
		// consulted here. An unbind of a missing entry succeeds, so the lookup fails first for a
		// group that does not exist.
		DistinguishedName dn = buildDn(groupToDelete.getCnName(), appSpecificGroupOuList);
		ldapGroupEditOperations.lookup(dn);
		ldapWriteOperations.unbind(dn);
	}
	

	/**
	 * This method retrieves a group from LDAP or AD using the sAMAccountName as the search criteria.
	 * If a group does not exist with the specified sAMAccountName, null will be
	 * returned.
	 * 
	 * @param sAMAccountName The sAMAccountName of the group.
	 * @return a populated {@link LdapGroup} object or null if one does not exist with the specified
	 *         samAccountName.
	 */
	@Override
	public LdapGroup findBySamAccountName(String sAMAccountName)
	{

		LdapGroup group = null;
		AndFilter andFilter = new AndFilter();

		andFilter.and(new EqualsFilter("objectclass", "group"));
		andFilter.and(new EqualsFilter("sAMAccountName", sAMAccountName));
		// The search starts at the template base. With several matches only the first is returned,
		// and no match gives null.
		List<LdapGroup> results = ldapReadOperations.search(DistinguishedName.EMPTY_PATH, andFilter.encode(), getContextMapper());

		if (results != null && results.size() > 0)
		{
			group = results.get(0);
		}

		return group;
	}

	/**
	 * Finds a group by the distinguished name built from its cn.
	 * 
	 * @param cn
	 * @return the group found
	 */
	@Override
	public LdapGroup findByDistinguishedName(String cn, List<String> appSpecificGroupOuList)
	{
		DistinguishedName dName = buildDn(cn, appSpecificGroupOuList);
		// Lookups go through the group-edit template rather than the read template.
		return (LdapGroup) ldapGroupEditOperations.lookup(dName, getContextMapper());
	}

	/**
	 * Finds the LDAP groups meeting the specified search criteria.
	 * 
	 * @param criteria
	 * @return List of LdapGroup objects.
	 */
	@Override
	public List<LdapGroup> find(SearchCriteria criteria)
	{
		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter("objectclass", "group"));
		// This is a partial match: the filter wraps the value in wildcards and turns whitespace
		// into wildcards.
		filter.and(new WhitespaceWildcardsFilter("sAMAccountName", criteria.getSAMAccountName()));
		return ldapReadOperations.search(DistinguishedName.EMPTY_PATH, filter.encode(), getContextMapper());
	}

	/**
	 * Returns all groups under the base context.
	 */
	@Override
	public List<LdapGroup> findAll()
	{
		EqualsFilter filter = new EqualsFilter("objectclass", "group");
		return ldapReadOperations.search(DistinguishedName.EMPTY_PATH, filter.encode(), getContextMapper());
	}

	/**
	 * Updates a ldapGroup based upon the contents of the groupToUpdate parameter.
	 * This method should throw a RuntimeException if a group does not exists with the same name
	 * within the directory.
	 * 
	 * @param groupToUpdate
	 */
	@Override
	public void update(LdapGroup groupToUpdate, List<String> appSpecificGroupOuList)
	{
		DistinguishedName dn = null;
		String groupDn = groupToUpdate.getDistinguishedName();
		if (groupDn != null && groupDn.length() > 0)
		{
			// Strips the base and its preceding comma so the name is relative to the template
			// base; for example "CN=g,OU=x,DC=a,DC=b" becomes "CN=g,OU=x".
			String dnMinusBase = groupDn.substring(0, groupDn.indexOf("DC=") - 1);
			dn = new DistinguishedName(dnMinusBase);
		}
		else
		{
			dn = buildDn(groupToUpdate.getCnName(), appSpecificGroupOuList);
		}

		// The entry is loaded first so the adapter tracks changes against the stored values. Only
		// those differences are sent as modification items.
		DirContextOperations adapter = (DirContextOperations) ldapGroupEditOperations.lookup(dn);
		adapter = setAttributes(adapter, groupToUpdate);
		ldapWriteOperations.modifyAttributes(dn, adapter.getModificationItems());
	}
}
