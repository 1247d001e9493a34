package gov.va.med.fw.ui.valuelist;

/**
 * Thrown when a value list cannot be built. Unchecked, so an adapter can declare it on the value
 * list handler's getValueList, which declares no exceptions.
 * <p>
 * 
 */
public class ValueListException extends RuntimeException {

	private static final long serialVersionUID = -2706476251452154235L;

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 */
	public ValueListException(String message) {
		// Without a cause, getCause() returns null. Use the two-argument form when wrapping
		// another exception.
		super(message);
	}

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 * @param cause
	 */
	public ValueListException(String message, Throwable cause) {
		super(message, cause);
	}
}
