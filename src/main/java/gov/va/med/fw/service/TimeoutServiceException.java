package gov.va.med.fw.service;

/**
 * 
 * An exception thrown when a service invocation times out.
 * 
 */
public class TimeoutServiceException extends ServiceException {

  /**
   * A ServiceException subclass, so callers catching ServiceException also catch timeouts.
   * Messages get the "ERROR " prefix.
   */
  private static final long serialVersionUID = 1070527626957484374L;

  /**
   * Default constructor
   */
  public TimeoutServiceException() {
    super();
  }

  /**
   * @param msg
   */
  public TimeoutServiceException(String msg) {
    super(msg);
  }

  /**
   * @param msg
   * @param cause
   */
  public TimeoutServiceException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
