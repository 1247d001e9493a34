package gov.va.med.fw.util.builder;

/**
 * Thrown when a {@link Builder} cannot build its output from the input given.
 */
public class BuilderException extends Exception {
	private static final long serialVersionUID = 2279823469426405766L;

	/**
	 * Checked, so each builder's caller must handle a failed build.
	 */
	public BuilderException(final String message) {
		super(message);
	}

	public BuilderException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
