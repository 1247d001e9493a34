package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.AbstractComponent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.Session;

import org.springframework.jms.support.JmsUtils;

/**
 * The base of the queue and topic producers: builds the JMS message for a payload and closes
 * the session it was sent on.
 */
public abstract class AbstractMessageProducerService extends AbstractComponent implements MessageProducer {

	private static final long serialVersionUID = -3507470372862226271L;

	private boolean supportsDistributedTransactions = false;

	/**
	 * @return true when the sending session joins a distributed transaction, so the producers
	 *         open a non-transacted session; false (the default) for a local transacted session.
	 */
	public boolean isSupportsDistributedTransactions() {
		return this.supportsDistributedTransactions;
	}

	/**
	 * @param supportsDistributedTransactions whether distributed transactions are supported
	 */
	public void setSupportsDistributedTransactions(final boolean supportsDistributedTransactions) {
		this.supportsDistributedTransactions = supportsDistributedTransactions;
	}

	/**
	 * Makes a TextMessage for a String and an ObjectMessage for any other Serializable, and copies
	 * the properties onto it as message properties.
	 * 
	 * @param session the session to create the message with
	 * @param object the content of the message
	 * @param properties the message header properties
	 * @return the JMS message
	 * @throws JMSException when the message can not be made; MessageFormatException for content
	 *             that is not Serializable or a property value JMS does not allow
	 */
	protected Message createJMSMessageByType(final Session session, final Object object, final Properties properties)
			throws JMSException {
		Message message = null;
		// String is tested first because it is also Serializable; swapping the branches would send
		// strings as ObjectMessage.
		if (object instanceof String) {
			message = session.createTextMessage((String) object);
		} else if (object instanceof Serializable) {
			message = session.createObjectMessage((Serializable) object);
		} else {
			// Null content ends here too, as instanceof is false for null.
			throw new MessageFormatException("Message content is not Serializable: " + object);
		}
		// Properties must be non-null; entrySet leaves out the defaults of the Properties, so
		// those are never copied.
		Iterator<Map.Entry<Object, Object>> itr = properties.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Object, Object> entry = itr.next();
			message.setObjectProperty(String.valueOf(entry.getKey()), entry.getValue());
		}
		return message;
	}

	/**
	 * {@inheritDoc}
	 */
	public void close(final Session session) {
		// closeSession ignores null and logs, rather than throws, a failure to close.
		JmsUtils.closeSession(session);
	}
}
