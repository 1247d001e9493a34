package gov.va.med.fw.model.ldap;

import java.io.Serializable;
import java.util.List;

/**
 * An LDAP group: its cn, sAMAccountName, member distinguished names and its own distinguished name.
 */
public class LdapGroup implements Serializable
{
	private static final long serialVersionUID = 2209318620764403958L;

	/**
	 * The group's common name (cn).
	 */
	private String cnName;

	private String samAccountName;

	/**
	 * Distinguished names, not cns.
	 */
	private List<String> members;

	private String distinguishedName;

	public String getCnName()
	{
		return cnName;
	}

	public void setCnName(String cnName)
	{
		this.cnName = cnName;
	}

	public String getSamAccountName()
	{
		return samAccountName;
	}

	public void setSamAccountName(String samAccountName)
	{
		this.samAccountName = samAccountName;
	}

	/**
	 * @return the distinguished names of the members; null leaves the stored members unchanged on update
	 */
	public List<String> getMembers()
	{
		return members;
	}

	public void setMembers(List<String> members)
	{
		// The list is stored as given, not copied.
		this.members = members;
	}

	/**
	 * @return the full distinguished name as stored in the directory, base included
	 */
	public String getDistinguishedName()
	{
		return distinguishedName;
	}

	public void setDistinguishedName(String distinguishedName)
	{
		this.distinguishedName = distinguishedName;
	}
}
