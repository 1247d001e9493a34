/*
 * Spring LDAP context mapper that turns each group entry into a new LdapGroup. It reads the CN,
 * SAM_ACCOUNT_NAME and DISTINGUISHED_NAME attributes as single strings, and the MEMBER attribute
 * as a list.
 */
package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapConstants;
import gov.va.med.fw.model.ldap.LdapGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.support.AbstractContextMapper;

/**
 * Builds an {@link LdapGroup} from a group entry's attributes.
 */
public class GroupContextMapper extends AbstractContextMapper<LdapGroup> implements LdapConstants
{
	@Override
	protected LdapGroup doMapFromContext(DirContextOperations ctx)
	{
		LdapGroup group = new LdapGroup();
		group.setCnName(ctx.getStringAttribute(CN));
		group.setSamAccountName(ctx.getStringAttribute(SAM_ACCOUNT_NAME));
		group.setDistinguishedName(ctx.getStringAttribute(DISTINGUISHED_NAME));
		String[] members = ctx.getStringAttributes(MEMBER);
		// An entry with no member values gives an empty list rather than null. Otherwise the
		// values are copied into a modifiable ArrayList, since Arrays.asList alone is fixed-size.
		group.setMembers(members == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(members)));
		return group;
	}
}
