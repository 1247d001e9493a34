package gov.va.med.fw.model.ldap;

import java.io.Serializable;
import java.util.List;

/**
 * An LDAP user as the person searches return it.
 */
public class LdapPerson implements Serializable
{
	private static final long serialVersionUID = -3360475136725310885L;

	private String samAccountName;

	/**
	 * Holds the cn, apart from the first, middle and last names.
	 */
	private String name;

	private String firstName;

	private String lastName;

	private String middleName;

	private String distinguishedName;

	/**
	 * Group cns, unlike LdapGroup members and SearchCriteria groupName, which are distinguished
	 * names.
	 */
	private List<String> groups;

	public String getSamAccountName()
	{
		return samAccountName;
	}

	public void setSamAccountName(String samAccountName)
	{
		this.samAccountName = samAccountName;
	}

	/**
	 * @return the common name (cn)
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	public String getDistinguishedName()
	{
		return distinguishedName;
	}

	public void setDistinguishedName(String distinguishedName)
	{
		this.distinguishedName = distinguishedName;
	}

	/**
	 * @return the cn of each group the person is a member of that lies under the group OU
	 */
	public List<String> getGroups()
	{
		return groups;
	}

	public void setGroups(List<String> groups)
	{
		// The list is stored as given, not copied.
		this.groups = groups;
	}
}
