package gov.va.med.fw.service;

/**
 * An implementation-specific exception that represents an irregularity in the
 * service layer's configuration. This exception is more severe than other
 * service layer exceptions in that it generally indicates a problem within the
 * service layer's internal configuration rather than a problem with the inputs
 * or outputs of a service layer operation.
 * 
 */
public class ServiceConfigurationException extends ServiceException {

  private static final long serialVersionUID = -7849100514442435438L;
  private Class<?> originator = null;

  /**
   * Default constructor
   */
  public ServiceConfigurationException() {
    super();
  }

  /**
   * @param msg
   */
  public ServiceConfigurationException(String msg) {
    super(msg);
  }

  /**
   * @param msg
   * @param cause
   */
  public ServiceConfigurationException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public ServiceConfigurationException(String msg, Throwable cause,
      Class<?> originator) {
    super(msg, cause);
    this.originator = originator;
  }

  /**
   * @return the class that was responsible for throwing the exception
   */
  public Class<?> getOriginator() {
    return this.originator;
  }

  @Override
  public String getMessage() {
    // super.getMessage is never null because ServiceException always prepends "ERROR ". With no
    // cause, the text still ends in " Cause: null".
    StringBuilder info = new StringBuilder(super.getMessage());
    info.append(" Cause: " + this.getCause());

    // For example, msg "x", cause c and originator Foo give "ERROR x Cause: c Origination: class
    // Foo".
    if (this.originator != null) {
      info.append(" Origination: " + this.getOriginator());
    }
    return info.toString();
  }
}
