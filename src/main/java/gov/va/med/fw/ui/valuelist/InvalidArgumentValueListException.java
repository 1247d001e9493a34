package gov.va.med.fw.ui.valuelist;

/**
 * Thrown when the search service rejects an argument of the search. Derives from
 * ValueListException to be treated as such.
 * <p>
 * 
 */
public class InvalidArgumentValueListException extends ValueListException {

	private static final long serialVersionUID = 3618794302567920213L;

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 * @param cause
	 */
	public InvalidArgumentValueListException(String message, Throwable cause) {
		// The cause is kept so callers can still reach the underlying failure.
		super(message, cause);
	}
}
