package gov.va.med.fw.persistent.ldap;

import gov.va.med.fw.model.ldap.LdapConstants;
import gov.va.med.fw.model.ldap.LdapPerson;
import gov.va.med.fw.model.ldap.SearchCriteria;
import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.util.StringUtils;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.ldap.CommunicationException;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.LikeFilter;

/**
 * Finds and authenticates users in the LDAP directory.
 */
public class LdapPersonDaoImpl extends AbstractComponent implements LdapPersonDao,LdapConstants
{


	private LdapOperations ldapReadOperations;
	
	/**
	 * This is the default search base, used unless a non-empty value is set.
	 */
	private String domainContext = "DC=va,DC=gov";
	private String[] ldapServerUrls = null;

	/**
	 * The LDAP Organizational-Unit that is common among all LDAP users managed in LDAP.
	 */
	private String groupOU;

	/**
	 * Sets the groupOU property (the organizational unit found in ldap)
	 * @param groupOU
	 */
	public void setGroupOU(String groupOU)
	{
		this.groupOU = groupOU;
	}

	/**
	 * Spring setter for LdapOperations light-intrusion read-only LDAP Template.
	 * @param ldapReadOperations the read operations to set
	 */
	public void setLdapReadOperations(LdapOperations ldapReadOperations)
	{
		this.ldapReadOperations = ldapReadOperations;
	}

	/**
	 * @return the domain LDAP context.
	 */
	public String getDomainContext()
	{
		return domainContext;
	}
	
	/**
	 * @param domainContext the domainContext to set; ignored if empty
	 */
	public void setDomainContext(String domainContext)
	{
		if(StringUtils.isNotEmpty(domainContext))
			this.domainContext = domainContext;
		
	}

	/**
	 * @return the ldapServerUrls
	 */
	public String[] getLdapServerUrls()
	{
		return ldapServerUrls;
	}

	/**
	 * @param ldapReadServerUrls the ldapServerUrls to set
	 */
	public void setLdapServerUrls(String[] ldapReadServerUrls)
	{
		this.ldapServerUrls = ldapReadServerUrls;
	}

	/***
	 * Helper method to get the {@link ContextMapper} implementation to use in person based searches.
	 * 
	 * @return An implementation of the {@link ContextMapper} to use for LDAP searches.
	 */
	private ContextMapper getContextMapper()
	{
		PersonContextMapper personContextMapper = new PersonContextMapper();
		// Each mapper takes the groupOU that is current at the time of the call.
		personContextMapper.setGroupOU(this.groupOU);
		return personContextMapper;
	}

	@Override
	public List<LdapPerson> findAll()
	{
		EqualsFilter filter = new EqualsFilter("objectclass", "user");
		return ldapReadOperations.search(DistinguishedName.EMPTY_PATH, filter.encode(), getContextMapper());
	}

	@Override
	public LdapPerson findByDistinguishedName(String dn)
	{
		try
		{
			return (LdapPerson) this.ldapReadOperations.lookup(dn,getContextMapper());
		}
		catch (NameNotFoundException e)
		{
			// A DN with no entry means the person is not found.
			return null;
		}
	}

	@Override
	public LdapPerson findBySamAccountName(String sAMAccountName)
	{
		LdapPerson person = null;
		AndFilter andFilter = new AndFilter();
		andFilter.and(new EqualsFilter("objectclass", "user"));
		andFilter.and(new EqualsFilter("sAMAccountName", sAMAccountName));
		List<LdapPerson> results =  ldapReadOperations.search(DistinguishedName.EMPTY_PATH, andFilter.encode(),getContextMapper());

		if (results != null && results.size() > 0)
		{
			person = results.get(0);
		}
		return person;
	}

	@Override
	public List<LdapPerson> find(SearchCriteria criteria)
	{
		AndFilter andFilter = new AndFilter();
		andFilter.and(new EqualsFilter("objectclass", "user"));

		// With none of account name, last name, name or group name given, no search runs and an
		// empty list comes back. First or middle name alone is not enough.
		if(!isValid(criteria)) return new ArrayList<LdapPerson>();
		
		if(StringUtils.isNotEmpty(criteria.getSAMAccountName()))
		{
			andFilter.and(new EqualsFilter("sAMAccountName", criteria.getSAMAccountName()));
		}
		if(StringUtils.isNotEmpty(criteria.getFirstName()))
		{
			// First name and cn use LikeFilter, so a caller-supplied * acts as a wildcard. The
			// other fields must match exactly.
			andFilter.and(new LikeFilter("givenName", criteria.getFirstName()));
		}
		if(StringUtils.isNotEmpty(criteria.getLastName()))
		{
			andFilter.and(new EqualsFilter("sn", criteria.getLastName()));
		}
		if(StringUtils.isNotEmpty(criteria.getMiddleName()))
		{
			andFilter.and(new EqualsFilter("initials", criteria.getMiddleName()));
		}
		if(StringUtils.isNotEmpty(criteria.getGroupName()))
		{
			// memberOf holds distinguished names, so the group name must be a full DN to match.
			andFilter.and(new EqualsFilter("memberOf", criteria.getGroupName()));
		}
		if(StringUtils.isNotEmpty(criteria.getName()))
		{
			andFilter.and(new LikeFilter("cn", criteria.getName()));
		}
		return ldapReadOperations.search(DistinguishedName.EMPTY_PATH, andFilter.encode(), getContextMapper());

	}

	/*
	 * Make sure the criteria is valid one to search with.
	 * One or more needs to be entered
	 * criteria.getSAMAccountName()
	 * criteria.getLastName()
	 * criteria.getName()
	 * criteria.getGroupName())
	 */
	private boolean isValid(SearchCriteria criteria)
	{
		if(StringUtils.isNotEmpty(criteria.getSAMAccountName())||
		   StringUtils.isNotEmpty(criteria.getLastName())||
		   StringUtils.isNotEmpty(criteria.getName())||
		   StringUtils.isNotEmpty(criteria.getGroupName())) return true;
		return false;
	}

	/**
	 * Authenticates an LDAP user against LDAP.
	 * 
	 * @param userDn user distinguished name; ex: jsmith@agency.example
	 * @param password the user's password
	 * @return true if authentication succeeds; false indicates a failure
	 */
	@Override
	public boolean authenticate(String userDn, String password)
	throws CommunicationException
	{
		// An empty password would result in an unauthenticated bind, which always succeeds
		if(!StringUtils.isNotEmpty(password)) return false;

		DirContext ctx = null;
		try
		{
			// A fresh, unpooled source binds with this user's own credentials, so no pooled
			// connection opened under other credentials is reused.
			LdapContextSource context = new LdapContextSource();
			context.setUrls(getLdapServerUrls());
			context.setBase(getDomainContext());
			context.setUserDn(userDn);
			context.setPassword(password);
			context.setPooled(false);
			// The source is not managed by a container, so its initialization has to be triggered
			// by hand before use.
			context.afterPropertiesSet();
			
			// Obtaining the context performs the bind, so getting past this call means the
			// credentials were accepted.
			ctx = context.getReadOnlyContext();			
		}
		catch(Exception e)
		{
						
			logger.error("Unable to authenticate against LDAP", e);
			
			// Connection problems are rethrown; any other failure is reported as a failed authentication
			if (e instanceof CommunicationException)
			{		
				// The root cause is checked because the network error arrives wrapped. Other
				// communication failures still end as false.
				if (ExceptionUtils.getRootCause(e) instanceof UnknownHostException ||
					ExceptionUtils.getRootCause(e) instanceof NoRouteToHostException ||
					ExceptionUtils.getRootCause(e) instanceof ConnectException)
					throw (CommunicationException)e;
			}

			return false;
		}
		finally
		{
			// Runs on success and failure alike; ctx is still null when the bind failed.
			close(ctx);
		}

		return true;
	}
	private void close(DirContext ctx)
	{
		try
		{
			if (ctx != null)
				ctx.close();
		}
		catch (NamingException e)
		{
			e.printStackTrace();
		}
	}
}
