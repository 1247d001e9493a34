package gov.va.med.fw.service;

/**
 * A single global exception thrown when a limit specified in a query is
 * exceeded by the underlying query.
 */
public class ThresholdExceededException extends ServiceException {

  private static final long serialVersionUID = -1055869807052711032L;

  private int threshold;

  private int actual;

  /**
   * Constructor accepts the given threshold (the maximum number of rows
   * specified in the query) and the actual number of rows that matched.
   * 
   * @param threshold
   *          maximum number of rows specified in the query
   * @param actual
   *          actual number of rows that matched
   */
  public ThresholdExceededException(int threshold, int actual) {
    // Implicitly calls the no-arg ServiceException constructor, so getMessage returns only "ERROR
    // " and the counts live in the fields. Nothing checks that actual exceeds threshold. For
    // example, (100, 250) means 250 rows matched a limit of 100.
    this.threshold = threshold;
    this.actual = actual;
  }

  /**
   * Gets the threshold (the maximum number of rows specified in query).
   * 
   * @return threshold (the maximum number of rows specified in query)
   */
  public int getThreshold() {
    return this.threshold;
  }

  /**
   * Sets the threshold (the maximum number of rows specified in query).
   * 
   * @param threshold
   *          maximum number of rows specified in query
   */
  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  /**
   * Gets the actual number of rows that matched the query.
   * 
   * @return actual number of matching rows
   */
  public int getActual() {
    return this.actual;
  }

  /**
   * Sets the actual number of rows that matched the query.
   * 
   * @param actual
   *          actual number of matching rows
   */
  public void setActual(int actual) {
    this.actual = actual;
  }

}
