package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

/**
 * Exception occurred while working with JMS MessageProducer.
 * 
 *
 */
public class MessageProducerException extends ServiceException {

	/**
	 * Fixed value, so serialized instances stay compatible while the class structure is unchanged.
	 */
	private static final long serialVersionUID = -1030949438001729083L;

	/**
	 * Default Constructor
	 */
	public MessageProducerException() {
		super();
	}

	/**
	 * Constructor
     * @param errorMsg message detailing the error.
	 */
   public MessageProducerException(final String errorMsg) {
      super(errorMsg);
   }

   /**
    * Constructor
    * @param errorMsg message detailing the error.
    * @param cause the Throwable that originally caused this exception
    */
   public MessageProducerException(final String errorMsg, final Throwable cause) {
      super(errorMsg, cause);
   }
}
