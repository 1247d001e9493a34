package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

/**
 * Locates a JMS queue and its connection factory by JNDI lookups at each configured provider URL.
 */
public class QueueDescriptor extends AbstractJMSDescriptor {

	private static final long serialVersionUID = -4120478316400839467L;

	private String queueName = null;

	/**
	 * @return the JNDI name of the queue
	 */
	public String getQueueName() {
		return this.queueName;
	}

	/**
	 * @param queueName the JNDI name of the queue
	 */
	public void setQueueName(final String queueName) {
		this.queueName = queueName;
	}

	/**
	 * @param providerURL the JNDI provider URL
	 * @return a new connection from the queue connection factory found at the provider URL
	 * @throws ServiceException when the lookup or the connection fails
	 */
	public QueueConnection createQueueConnection(final String providerURL) throws ServiceException {
		// The factory is looked up anew on each call; a JNDI object that is not a
		// QueueConnectionFactory throws ClassCastException.
		QueueConnectionFactory factory = (QueueConnectionFactory) lookup(providerURL, getConnectionFactoryName());
		try {
			// The connection comes back stopped and belongs to the caller, who must start it to
			// receive and close it.
			return factory.createQueueConnection();
		} catch (JMSException e) {
			throw new JMSServiceException("Unable to connect to " + providerURL, e);
		}
	}

	/**
	 * @param connection the connection to open the session on
	 * @param transacted whether the session is transacted
	 * @param acknowledgeMode the acknowledge mode, ignored for a transacted session
	 * @return a new session
	 * @throws ServiceException when the session can not be created
	 */
	public QueueSession createQueueSession(final QueueConnection connection, final boolean transacted,
			final int acknowledgeMode) throws ServiceException {
		try {
			return connection.createQueueSession(transacted, acknowledgeMode);
		} catch (JMSException e) {
			throw new JMSServiceException("Unable to create a queue session", e);
		}
	}

	/**
	 * @param providerURL the JNDI provider URL
	 * @return the queue found at the provider URL
	 * @throws ServiceException when the lookup fails
	 */
	public Queue getQueue(final String providerURL) throws ServiceException {
		// Every call is a new lookup; keep the result to reuse one Queue per provider URL.
		return (Queue) lookup(providerURL, this.queueName);
	}
}
