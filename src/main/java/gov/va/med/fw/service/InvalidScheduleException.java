package gov.va.med.fw.service;

/**
 * An exception indicating that a problem occurred attempting to schedule a
 * task, and therefore that the task will never run
 * 
 */
public class InvalidScheduleException extends ServiceException {

  private static final long serialVersionUID = 5427692576223289641L;

  /**
   * Default constructor
   */
  public InvalidScheduleException() {
    super();
  }

  /**
   * @param msg
   * @param cause
   */
  public InvalidScheduleException(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * @param msg
   */
  public InvalidScheduleException(String msg) {
    super(msg);
  }

  /**
   * @param cause
   */
  public InvalidScheduleException(Throwable cause) {
    // The message is just "ERROR ", with the cause attached. The cause's text is not copied into
    // the message.
    super(cause);
  }

}
