package gov.va.med.fw.service.jms;

import java.io.Serializable;
import java.util.Properties;

/**
 * An API to send/publish JMS Message(s)
 * 
 *
 */
public interface MessageProducerService extends Serializable {

	/**
	 * Sends the specified payload in a message (to the specific target
	 * ServiceDescriptor).
	 * 
	 * @param payload to be sent.
	 * @throws MessageProducerException upon failure
	 */
	public void send(final MessagePayload payload) throws MessageProducerException;

	/**
	 * Sends the specified payload.
	 * @param payload to be sent.
	 * @throws MessageProducerException upon failure
	 */
	public void send(final Serializable payload) throws MessageProducerException;

	/**
	 * Sends the specified payload with the given header properties.
	 * @param payload to be sent.
	 * @param headerProperties message header properties
	 * @throws MessageProducerException upon failure
	 */
	public void send(final Serializable payload, 
			final Properties headerProperties) throws MessageProducerException;

	/**
	 * Sends the specified payload in a message (to the specific target ServiceDescriptor).
	 * This method will send the message to all of the channels.
	 * @param payload to be sent.
	 * @throws MessageProducerException upon failure
	 */
	public void sendToAll(final MessagePayload payload) throws MessageProducerException;

	/**
	 * Sends the specified payload to all of the channels.
	 * @param payload to be sent.
	 * @throws MessageProducerException upon failure
	 */
	public void sendToAll(final Serializable payload) throws MessageProducerException;

	/**
	 * Sends the specified payload with the given header properties to all of the channels.
	 * @param payload to be sent.
	 * @param headerProperties message header properties
	 * @throws MessageProducerException upon failure
	 */
	public void sendToAll(final Serializable payload, 
			final Properties headerProperties) throws MessageProducerException;

}
