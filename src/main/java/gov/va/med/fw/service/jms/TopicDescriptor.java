package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Locates a JMS topic and its connection factory by JNDI lookups at each configured provider URL.
 */
public class TopicDescriptor implements Serializable {

	private static final long serialVersionUID = 3671032864107458129L;

	private List<String> providerURLs = null;

	private String initialContextFactory = null;

	private String connectionFactoryName = null;

	private String topicName = null;

	/**
	 * @return the JNDI provider URLs, in the order they are tried
	 */
	public List<String> getProviderURLs() {
		return this.providerURLs;
	}

	/**
	 * @param providerURLs the JNDI provider URLs, in the order they are tried
	 */
	public void setProviderURLs(final List<String> providerURLs) {
		this.providerURLs = providerURLs;
	}

	/**
	 * @return the class name of the JNDI initial context factory
	 */
	public String getInitialContextFactory() {
		return this.initialContextFactory;
	}

	/**
	 * @param initialContextFactory the class name of the JNDI initial context factory
	 */
	public void setInitialContextFactory(final String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}

	/**
	 * @return the JNDI name of the topic connection factory
	 */
	public String getConnectionFactoryName() {
		return this.connectionFactoryName;
	}

	/**
	 * @param connectionFactoryName the JNDI name of the topic connection factory
	 */
	public void setConnectionFactoryName(final String connectionFactoryName) {
		this.connectionFactoryName = connectionFactoryName;
	}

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
		TopicConnectionFactory factory = (TopicConnectionFactory) lookup(providerURL, this.connectionFactoryName);
		try {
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
		return (Topic) lookup(providerURL, this.topicName);
	}

	private Object lookup(final String providerURL, final String name) throws ServiceException {
		Hashtable<String, String> environment = new Hashtable<String, String>();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, this.initialContextFactory);
		environment.put(Context.PROVIDER_URL, providerURL);
		try {
			Context context = new InitialContext(environment);
			try {
				return context.lookup(name);
			} finally {
				context.close();
			}
		} catch (NamingException e) {
			throw new JMSServiceException("Unable to look up " + name + " at " + providerURL, e);
		}
	}
}
