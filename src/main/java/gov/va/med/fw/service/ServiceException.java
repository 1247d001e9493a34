/*
 * Checked base exception for the service layer that prepends ERROR_PREFIX to every message it is
 * given, so "timeout" becomes "ERROR timeout".
 */
package gov.va.med.fw.service;

public class ServiceException extends Exception {

  /**
   * This field is not final, so reassigning it changes the prefix for exceptions created
   * afterward.
   */
  public static String ERROR_PREFIX = "ERROR ";

  private static final long serialVersionUID = -5419639461230634303L;

  /**
   * Default constructor
   */
  public ServiceException() {
    super(ERROR_PREFIX);
  }

  /**
   * @param cause
   */
  public ServiceException(Throwable cause) {
    // The message is the prefix alone and is not taken from the cause.
    super(ERROR_PREFIX, cause);
  }

  public ServiceException(String msg) {
    super(ERROR_PREFIX + msg);
  }

  /**
   * @param msg
   * @param cause
   */
  public ServiceException(String msg, Throwable cause) {
    super(ERROR_PREFIX + msg, cause);
  }
}
