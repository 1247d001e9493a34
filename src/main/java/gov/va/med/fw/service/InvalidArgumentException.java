package gov.va.med.fw.service;

/**
 * Thrown when a service is given an invalid argument.
 * 
 */
public class InvalidArgumentException extends ServiceException {
	/**
	 * Only constructor, so a message and a cause must both be passed.
	 */
	private static final long serialVersionUID = -3071065401336207955L;
	
	/**
	 * @param message
	 * @param e
	 */
	public InvalidArgumentException(String message, Exception e) {
		super(message, e);
	}
}
