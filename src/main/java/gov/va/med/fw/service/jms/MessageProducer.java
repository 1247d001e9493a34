package gov.va.med.fw.service.jms;

import java.io.Serializable;

import javax.jms.Session;

/**
 * A base type for all jms component services
 */
public interface MessageProducer extends Serializable {
   
	/**
	 * Closes a session 
	 * @param session to close.
	 */
   public void close(final Session session);

}
