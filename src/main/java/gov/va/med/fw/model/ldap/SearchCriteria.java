package gov.va.med.fw.model.ldap;

import java.io.Serializable;

/**
 * The values to search LDAP persons and groups by; empty values are left out of a search.
 */
public class SearchCriteria implements Serializable
{
	private static final long serialVersionUID = -4619524815532374419L;

	/**
	 * Because the first two letters of the getter's suffix are capitals, the bean property is
	 * SAMAccountName, not sAMAccountName.
	 */
	private String sAMAccountName;

	private String firstName;

	private String lastName;

	private String middleName;

	/**
	 * Despite the name, a distinguished name, not a cn.
	 */
	private String groupName;

	/**
	 * The cn, apart from the first, middle and last names.
	 */
	private String name;

	public String getSAMAccountName()
	{
		return sAMAccountName;
	}

	public void setSAMAccountName(String sAMAccountName)
	{
		this.sAMAccountName = sAMAccountName;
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

	/**
	 * @return the distinguished name of a group the persons must be members of
	 */
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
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
}
