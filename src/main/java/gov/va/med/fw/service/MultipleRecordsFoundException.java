package gov.va.med.fw.service;

/**
 * This exception is thrown if multiple records are found (records found > 1),
 * when only one record is expected.
 */
public class MultipleRecordsFoundException extends ServiceException {

  /**
   * Only message constructors. A cause, when given, must be an Exception, not an Error.
   */
  private static final long serialVersionUID = -8580123230974172857L;

  /**
   * @param pMessage
   */
  public MultipleRecordsFoundException(final String pMessage) {
    super(pMessage);
  }

  /**
   * @param pMessage
   * @param pPreviousException
   */
  public MultipleRecordsFoundException(final String pMessage,
      final Exception pPreviousException) {
    super(pMessage, pPreviousException);
  }
}
