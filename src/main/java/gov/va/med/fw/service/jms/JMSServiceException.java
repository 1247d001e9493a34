package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

/**
 * Exception occurred while reaching or using a JMS provider.
 */
public class JMSServiceException extends ServiceException {

	private static final long serialVersionUID = 6315704588839155711L;

	/**
	 * Constructor
	 * @param msg message detailing the error.
	 */
	public JMSServiceException(final String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * @param msg message detailing the error.
	 * @param cause the Throwable that originally caused this exception
	 */
	public JMSServiceException(final String msg, final Throwable cause) {
		// Keeps the cause, such as the NamingException or JMSException from the descriptors, for
		// the stack trace.
		super(msg, cause);
	}
}
