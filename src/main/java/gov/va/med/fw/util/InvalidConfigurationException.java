package gov.va.med.fw.util;

/**
 * Thrown when a component is missing a setting it needs or is set up in a way it cannot use.
 */
public class InvalidConfigurationException extends RuntimeException
{
	private static final long serialVersionUID = -3316466286397392813L;

	/**
	 * Unchecked, so setup code can throw it without declaring it.
	 */
	public InvalidConfigurationException(final String message)
	{
		super(message);
	}
}
