package gov.va.med.fw.util;

/**
 * Thrown when a class cannot be instantiated or a method cannot be reached through
 * {@link Reflector}.
 */
public class ReflectionException extends Exception
{
	/**
	 * Checked, unlike InvalidConfigurationException, so callers of Reflector must handle it.
	 */
	private static final long serialVersionUID = 6517458279236471372L;

	public ReflectionException(final String message)
	{
		super(message);
	}

	public ReflectionException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
