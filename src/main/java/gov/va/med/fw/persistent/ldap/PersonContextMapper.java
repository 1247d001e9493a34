package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapConstants;
import gov.va.med.fw.model.ldap.LdapPerson;
import gov.va.med.fw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.ldap.support.LdapUtils;

/**
 * Builds an {@link LdapPerson} from a user entry's attributes. Of the groups the user is a member
 * of, only those under the group OU are kept, by their cn; with no group OU set, all are kept.
 */
public class PersonContextMapper extends AbstractContextMapper<LdapPerson> implements LdapConstants
{
	/**
	 * Null or empty turns filtering off, so every group the person belongs to is kept.
	 */
	private String groupOU;

	/**
	 * @param groupOU the organizational unit the person's groups are taken from
	 */
	public void setGroupOU(String groupOU)
	{
		this.groupOU = groupOU;
	}

	@Override
	protected LdapPerson doMapFromContext(DirContextOperations ctx)
	{
		LdapPerson person = new LdapPerson();
		person.setSamAccountName(ctx.getStringAttribute(SAM_ACCOUNT_NAME));
		person.setName(ctx.getStringAttribute(CN));
		person.setFirstName(ctx.getStringAttribute(GIVEN_NAME));
		person.setLastName(ctx.getStringAttribute(SN));
		person.setMiddleName(ctx.getStringAttribute(INITIALS));
		person.setDistinguishedName(ctx.getStringAttribute(DISTINGUISHED_NAME));
		List<String> groups = new ArrayList<String>();
		String[] memberOf = ctx.getStringAttributes(MEMBER_OF);
		if (memberOf != null)
		{
			for (String groupDn : memberOf)
			{
				LdapName name = LdapUtils.newLdapName(groupDn);
				if (StringUtils.isEmpty(groupOU) || isUnderGroupOU(name))
				{
					// LdapName indexes RDNs from the right, so the last index is the leftmost RDN;
					// cn=Admins,ou=Groups,dc=x gives "Admins".
					groups.add(String.valueOf(name.getRdn(name.size() - 1).getValue()));
				}
			}
		}
		person.setGroups(groups);
		return person;
	}

	/**
	 * Only reached with a non-empty groupOU, so the equalsIgnoreCase receiver is never null.
	 */
	private boolean isUnderGroupOU(LdapName name)
	{
		for (Rdn rdn : name.getRdns())
		{
			// Any ou RDN in the DN counts, case-insensitively, so cn=A,ou=Sub,ou=Groups also
			// matches a group OU of "groups".
			if ("ou".equalsIgnoreCase(rdn.getType()) && groupOU.equalsIgnoreCase(String.valueOf(rdn.getValue())))
			{
				return true;
			}
		}
		return false;
	}
}
