package gov.va.med.fw.ui.valuelist;

/**
 * Thrown when it appears that a service call has timed out with no response. Derives from ValueListException to be treated as
 * such.
 * <p>
 * 
 */
public class TimeoutValueListException extends ValueListException {

	private static final long serialVersionUID = 9204987000979858984L;

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 */
	public TimeoutValueListException(String message) {
		super(message);
	}

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 * @param cause
	 */
	public TimeoutValueListException(String message, Throwable cause) {
		// Keeps the cause, so the originating TimeoutServiceException stays in the trace.
		// SearchValueListAdapter uses this form.
		super(message, cause);
	}
}
