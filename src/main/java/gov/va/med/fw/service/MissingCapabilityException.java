package gov.va.med.fw.service;

/**
 * Thrown when a service is asked for something it has no capability for.
 */
public class MissingCapabilityException extends ServiceException {
	private static final long serialVersionUID = -1961190893916553428L;

	/**
	 * Names the lacking capability apart from the message, so callers need not parse text.
	 */
	private final String missingCapability;

	public MissingCapabilityException(final String msg, final String missingCapability) {
		super(msg);
		this.missingCapability = missingCapability;
	}

	public String getMissingCapability() {
		return missingCapability;
	}
}
