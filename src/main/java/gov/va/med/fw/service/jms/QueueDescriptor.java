package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Locates a JMS queue and its connection factory by JNDI lookups at each configured provider URL.
 */
public class QueueDescriptor implements Serializable {

	private static final long serialVersionUID = -4120478316400839467L;

	private List<String> providerURLs = null;

	private String initialContextFactory = null;

	private String connectionFactoryName = null;

	private String queueName = null;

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
	 * @return the JNDI name of the queue connection factory
	 */
	public String getConnectionFactoryName() {
		return this.connectionFactoryName;
	}

	/**
	 * @param connectionFactoryName the JNDI name of the queue connection factory
	 */
	public void setConnectionFactoryName(final String connectionFactoryName) {
		this.connectionFactoryName = connectionFactoryName;
	}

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
		QueueConnectionFactory factory = (QueueConnectionFactory) lookup(providerURL, this.connectionFactoryName);
		try {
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
		return (Queue) lookup(providerURL, this.queueName);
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
