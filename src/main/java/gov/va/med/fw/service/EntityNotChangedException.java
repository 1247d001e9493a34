package gov.va.med.fw.service;

/**
 * The Entity passed into a method to be updated had no changed values. 
 */
public class EntityNotChangedException extends ServiceException {

	private static final long serialVersionUID = -4279568812333822503L;

	/**
	 * The no-arg form still carries the message "ERROR ", since ServiceException always supplies
	 * its prefix.
	 */
	public EntityNotChangedException() {
		super();
	}
	
	/**
	 * @param pMessage
	 */
	public EntityNotChangedException(final String pMessage) {
		super(pMessage);
	}

	/**
	 * @param pMessage
	 * @param pPreviousException
	 */
	public EntityNotChangedException(final String pMessage, final Throwable pPreviousException) {
		super(pMessage, pPreviousException);
	}
}
