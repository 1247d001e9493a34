package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of the JMS descriptors: looks up a connection factory and a destination by JNDI at each
 * configured provider URL.
 */
public abstract class AbstractJMSDescriptor implements Serializable {

	private static final long serialVersionUID = 2210734496145867350L;

	private List<String> providerURLs = null;

	private String initialContextFactory = null;

	private String connectionFactoryName = null;

	/**
	 * @return the JNDI provider URLs, in the order they are tried
	 */
	public List<String> getProviderURLs() {
		return this.providerURLs;
	}

	/**
	 * @param providerURLs the JNDI provider URLs, in the order they are tried
	 */
	public void setProviderURLs(final List<String> providerURLs) {
		this.providerURLs = providerURLs;
	}

	/**
	 * @return the class name of the JNDI initial context factory
	 */
	public String getInitialContextFactory() {
		return this.initialContextFactory;
	}

	/**
	 * @param initialContextFactory the class name of the JNDI initial context factory
	 */
	public void setInitialContextFactory(final String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}

	/**
	 * @return the JNDI name of the connection factory
	 */
	public String getConnectionFactoryName() {
		return this.connectionFactoryName;
	}

	/**
	 * @param connectionFactoryName the JNDI name of the connection factory
	 */
	public void setConnectionFactoryName(final String connectionFactoryName) {
		this.connectionFactoryName = connectionFactoryName;
	}

	/**
	 * Builds a new InitialContext on every call, so each lookup contacts the provider again;
	 * nothing is cached.
	 */
	protected Object lookup(final String providerURL, final String name) throws ServiceException {
		Hashtable<String, String> environment = new Hashtable<String, String>();
		// Hashtable rejects null values, so an unset factory class or a null providerURL throws
		// NullPointerException here, not a ServiceException.
		environment.put(Context.INITIAL_CONTEXT_FACTORY, this.initialContextFactory);
		environment.put(Context.PROVIDER_URL, providerURL);
		try {
			Context context = new InitialContext(environment);
			try {
				return context.lookup(name);
			} finally {
				// Closed even when the lookup fails; a NamingException from close also becomes a
				// JMSServiceException.
				context.close();
			}
		} catch (NamingException e) {
			throw new JMSServiceException("Unable to look up " + name + " at " + providerURL, e);
		}
	}
}
