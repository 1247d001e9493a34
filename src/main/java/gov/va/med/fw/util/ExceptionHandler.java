package gov.va.med.fw.util;

/**
 * Handles an exception raised by a component, returning the exception the component passes on.
 * Implemented by the application.
 */
public interface ExceptionHandler
{
	/**
	 * @param exception the exception raised
	 * @param message the exception's message
	 * @param source the object being processed when it was raised
	 * @return the exception to pass on
	 */
	Throwable handleException(Throwable exception, String message, Object source);
}
