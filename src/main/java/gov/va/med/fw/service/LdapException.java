/*
 * Checked service-layer exception for LDAP failures; its messages pass to ServiceException, which
 * prefixes them.
 */
package gov.va.med.fw.service;

public class LdapException extends ServiceException
{
	private static final long serialVersionUID = 8002660477295976554L;

	/**
	 * @param pMessage
	 */
	public LdapException(final String pMessage)
	{
		super(pMessage);
	}
	
	/**
	 * @param pMessage
	 * @param pPreviousException
	 */
	public LdapException(final String pMessage, final Exception pPreviousException)
	{
		super(pMessage, pPreviousException);
	}
}
