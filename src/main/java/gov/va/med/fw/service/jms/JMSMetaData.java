package gov.va.med.fw.service.jms;

import javax.jms.Message;

/**
 * The incoming JMS message as handed to a builder by the MessageDrivenPOJO.
 */
public class JMSMetaData {

	/**
	 * Holds the caller's Message reference; it is not copied.
	 */
	private final Message jmsMessage;

	/**
	 * Constructor
	 * @param jmsMessage the incoming JMS message
	 */
	public JMSMetaData(final Message jmsMessage) {
		this.jmsMessage = jmsMessage;
	}

	/**
	 * @return the incoming JMS message
	 */
	public Message getJMSMessage() {
		return this.jmsMessage;
	}
}
