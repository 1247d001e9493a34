package gov.va.med.fw.messaging;

/**
 * Creates a single method for producing messages that all messaging implemenation must satidfy.
 * Different implementations (e.g., to use with JMS vs. Spring Integration) can be made to implement
 * this abstract class.  
 * 
 */
public abstract class MessageProducer
{
	/**
	 * Place the specified message on the queue
	 * @param message the message to place on the queue
	 */
	public abstract void sendMessage(Message message);
}
