package gov.va.med.fw.service;

/**
 * 
 * Indicates that an exception occurred in the Service Broker
 */
public class ServiceBrokerException extends Exception {

	/**
	 * Extends Exception directly, not ServiceException, so ServiceException handlers do not catch
	 * it and no "ERROR " prefix is added.
	 */
	private static final long serialVersionUID = 1107669632786915267L;

	public ServiceBrokerException() {
		super();
	}

	/**
	 * @param msg
	 */
	public ServiceBrokerException(String msg) {
		super(msg);
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public ServiceBrokerException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
