package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

/**
 * Locates a JMS topic and its connection factory by JNDI lookups at each configured provider URL.
 */
public class TopicDescriptor extends AbstractJMSDescriptor {

	private static final long serialVersionUID = 3671032864107458129L;

	private String topicName = null;

	/**
	 * @return the JNDI name of the topic
	 */
	public String getTopicName() {
		return this.topicName;
	}

	/**
	 * @param topicName the JNDI name of the topic
	 */
	public void setTopicName(final String topicName) {
		this.topicName = topicName;
	}

	/**
	 * @param providerURL the JNDI provider URL
	 * @return a new connection from the topic connection factory found at the provider URL
	 * @throws ServiceException when the lookup or the connection fails
	 */
	public TopicConnection createTopicConnection(final String providerURL) throws ServiceException {
		// A fresh lookup per call; any object other than a TopicConnectionFactory throws
		// ClassCastException.
		TopicConnectionFactory factory = (TopicConnectionFactory) lookup(providerURL, getConnectionFactoryName());
		try {
			// Returned stopped and owned by the caller, who starts it to receive and closes it
			// when done.
			return factory.createTopicConnection();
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
	public TopicSession createTopicSession(final TopicConnection connection, final boolean transacted,
			final int acknowledgeMode) throws ServiceException {
		try {
			return connection.createTopicSession(transacted, acknowledgeMode);
		} catch (JMSException e) {
			throw new JMSServiceException("Unable to create a topic session", e);
		}
	}

	/**
	 * @param providerURL the JNDI provider URL
	 * @return the topic found at the provider URL
	 * @throws ServiceException when the lookup fails
	 */
	public Topic getTopic(final String providerURL) throws ServiceException {
		// Looked up again on each call; callers keep the Topic to avoid repeated JNDI trips.
		return (Topic) lookup(providerURL, this.topicName);
	}
}
