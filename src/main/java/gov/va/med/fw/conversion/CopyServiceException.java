package gov.va.med.fw.conversion;

/**
 * This is an exception which is thrown from the copy service if something
 * goes wrong while copying data
 */
public class CopyServiceException extends RuntimeException
{

	/**
	 * Unchecked, so callers of CopyService need not catch it even though the interface declares
	 * it.
	 */
	private static final long serialVersionUID = -4341860506012642347L;

	public CopyServiceException(String message)
	{
		super(message);
	}

	public CopyServiceException(String message, Exception cause)
	{
		super(message, cause);
	}
}
