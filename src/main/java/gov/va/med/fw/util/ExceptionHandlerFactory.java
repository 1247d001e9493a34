package gov.va.med.fw.util;

/**
 * Gives the {@link ExceptionHandler} for a class of exception. Implemented by the application and
 * registered as a bean named by this interface's class name.
 */
public interface ExceptionHandlerFactory
{
	/**
	 * The key is an exception class name, matched as the implementation decides.
	 */
	ExceptionHandler getExceptionHandler(String exceptionClassName);
}
