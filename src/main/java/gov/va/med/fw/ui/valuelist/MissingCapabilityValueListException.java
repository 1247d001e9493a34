package gov.va.med.fw.ui.valuelist;

/**
 * Thrown when the search service lacks a capability the search needs. Derives from
 * ValueListException to be treated as such.
 * <p>
 * 
 */
public class MissingCapabilityValueListException extends ValueListException {

	private static final long serialVersionUID = 4460180386211572914L;

	/**
	 * Stored as passed, null included, so a handler that reports which capability is missing must
	 * allow for null.
	 */
	private String missingCapability;

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param message
	 * @param missingCapability
	 *            the capability the service lacks
	 * @param cause
	 */
	public MissingCapabilityValueListException(String message, String missingCapability, Throwable cause) {
		super(message, cause);
		this.missingCapability = missingCapability;
	}

	public String getMissingCapability() {
		return missingCapability;
	}
}
