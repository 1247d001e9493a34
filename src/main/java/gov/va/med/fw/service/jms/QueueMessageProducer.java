package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import java.util.Properties;

/**
 * A JMS QueueSender Service.
 *
 */
public interface QueueMessageProducer extends MessageProducer {

	/**
	 * Sends a JMS Message to the destination associated with the implementation.
	 * 
	 * @param object the content of the message (that get/implements java.io.Serializable)
	 * @param properties a set of JMS message properties (headers optional)
	 * @param deliveryMode The JMS Message delivery mode i.e. PERSISTENT
	 * @param priority The JMS Message priority
	 * @param timeToLive The JMS Message time to live
	 * @throws ServiceException upon failure
	 */
	public void send( final Object object, final Properties properties, 
			final int deliveryMode, final int priority, long timeToLive) throws ServiceException;
	
	
	/**
	 * Sends a JMS Message to the destination associated with the implementation with PERSISTENT delivery mode, default priority. 
	 * @param object the content of the message (that get/implements java.io.Serializable)
	 * @param properties a set of JMS message properties (headers optional)
	 * @throws ServiceException upon failure
	 */
	public void send( final Object object, final Properties properties) throws ServiceException;
	
}
