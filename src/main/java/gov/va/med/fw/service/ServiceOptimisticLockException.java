/*
 * Unchecked exception that signals an optimistic-lock conflict. Because it extends
 * RuntimeException rather than ServiceException, it needs no throws clause and its message gets no
 * ERROR prefix. It can carry the keyed entity involved and a settable error-type string, and the
 * class defines constants naming kinds of changed data.
 */
package gov.va.med.fw.service;

import gov.va.med.fw.model.AbstractKeyedEntity;

public class ServiceOptimisticLockException extends RuntimeException {

  private static final long serialVersionUID = 4458957607708847132L;

  /**
   * These are category names for setErrorType. No constructor sets the type, so it stays null
   * until the setter is called.
   */
  public static final String IDENTITY_CHANGED_ERROR = "IDENTITY_CHANGED_ERROR";
  public static final String DATA_CHANGED_ERROR = "DATA_CHANGED_ERROR";
  public static final String PATIENT_DATA_CHANGED_ERROR = "PATIENT_DATA_CHANGED_ERROR";
  public static final String PATIENT_RECONCILE_DATA_CHANGED_ERROR = "PATIENT_RECONCILE_DATA_CHANGED_ERROR";
  public static final String USER_DATA_CHANGED_ERROR = "USER_DATA_CHANGED_ERROR";
  public static final String ROLE_DATA_CHANGED_ERROR = "ROLE_DATA_CHANGED_ERROR";

  /**
   * Stays null unless it is supplied through a constructor or through setEntity.
   */
  private AbstractKeyedEntity<?> entity = null;
  private String errorType;

  public ServiceOptimisticLockException() {
    super();
  }

  public ServiceOptimisticLockException(final String message) {
    super(message);
  }

  public ServiceOptimisticLockException(final String message,
      final AbstractKeyedEntity<?> entity) {
    super(message);
    this.entity = entity;
  }

  public ServiceOptimisticLockException(final String message,
      final Throwable cause) {
    super(message, cause);
  }

  public ServiceOptimisticLockException(final String message,
      final Throwable cause, final AbstractKeyedEntity<?> entity) {
    super(message, cause);
    this.entity = entity;
  }

  public String getErrorType() {
    return this.errorType;
  }

  public void setErrorType(final String type) {
    this.errorType = type;
  }

  public AbstractKeyedEntity<?> getEntity() {
    return this.entity;
  }

  public void setEntity(AbstractKeyedEntity<?> entity) {
    this.entity = entity;
  }
}
