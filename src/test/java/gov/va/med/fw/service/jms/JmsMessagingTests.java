/*
 * Each test opens its own plain JMS connection to the vm broker to receive what the producers sent
 * and closes it afterwards. The Spring beans from jmsContext.xml are shared by all tests in the
 * class. Every message here carries a header h1=v1, which assertDelivered checks. The Message_Type
 * property picks which descriptor the message-driven dispatch calls, and Handlers records every
 * exception the dispatch hands over.
 */
package gov.va.med.fw.service.jms;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.service.ServiceConfigurationException;
import gov.va.med.fw.service.ServiceException;
import gov.va.med.fw.util.ExceptionHandler;
import gov.va.med.fw.util.ExceptionHandlerFactory;
import gov.va.med.fw.util.builder.Builder;
import gov.va.med.fw.util.builder.BuilderException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * The producers, the message-driven dispatch and the synchronous producer against an ActiveMQ broker
 * embedded in the test JVM, reached through its JNDI context factory.
 */
@SpringJUnitConfig(locations = "jmsContext.xml")
class JmsMessagingTests {

	/**
	 * create=false makes the vm transport attach to a broker already running in this JVM instead
	 * of starting a new one; with no running broker the connection fails.
	 */
	private static final String BROKER = "vm://fwtest?create=false";

	@Autowired
	private QueueMessageProducerService queueProducer;
	@Autowired
	private TopicMessageProducerService topicProducer;
	/**
	 * The field has the same type as queueProducer, so Spring resolves it by its field name as the
	 * bean name.
	 */
	@Autowired
	private QueueMessageProducerService dispatchProducer;
	@Autowired
	private MessageDrivenPOJO messageDrivenPOJO;
	@Autowired
	private SynchronousMessageProducerServiceImpl synchronousProducer;
	@Autowired
	private Recorder recorder;
	@Autowired
	private Handlers handlers;

	private Connection connection;
	private Session session;

	@BeforeEach
	void connect() throws Exception {
		this.connection = new ActiveMQConnectionFactory(BROKER).createConnection();
		// A JMS connection delivers nothing to its consumers until it is started, so receive would
		// time out without this call.
		this.connection.start();
		this.session = this.connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterEach
	void disconnect() throws Exception {
		// Closing the connection closes its session and consumers, so a stale consumer cannot take
		// queue messages meant for a later test.
		this.connection.close();
	}

	private static Properties header(String name, String value) {
		Properties properties = new Properties();
		properties.setProperty(name, value);
		return properties;
	}

	private static void assertDelivered(Message message, Object body, int deliveryMode, int priority) throws Exception {
		assertNotNull(message, "not delivered");
		// Text messages are compared by their text, and all other messages by the deserialized
		// object.
		assertEquals(body, message instanceof TextMessage ? ((TextMessage) message).getText() : ((ObjectMessage) message).getObject());
		assertEquals("v1", message.getStringProperty("h1"));
		assertEquals(deliveryMode, message.getJMSDeliveryMode());
		assertEquals(priority, message.getJMSPriority());
	}

	@Test
	void queueSendDeliversInTransactedAndNonTransactedSessions() throws Exception {
		MessageConsumer consumer = this.session.createConsumer(this.session.createQueue("fw.queue"));
		Serializable number = Long.valueOf(67890L);
		// The same sends run first without and then with distributed-transaction support, so that
		// both session modes are shown to deliver.
		for (boolean distributed : new boolean[] { false, true }) {
			this.queueProducer.setSupportsDistributedTransactions(distributed);
			this.queueProducer.send("text", header("h1", "v1"), DeliveryMode.NON_PERSISTENT, 7, 60000);
			Message message = consumer.receive(5000);
			assertDelivered(message, "text", DeliveryMode.NON_PERSISTENT, 7);
			// The last argument acts as a time to live: 60000 ms gives an expiration after the
			// current time.
			assertTrue(message.getJMSExpiration() > System.currentTimeMillis());
			this.queueProducer.send(number, header("h1", "v1"));
			// The two-argument send uses the JMS defaults: persistent delivery and priority 4.
			assertDelivered(consumer.receive(5000), number, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY);
		}
		// The producer bean is shared, so its flag is put back for the other tests.
		this.queueProducer.setSupportsDistributedTransactions(false);
	}

	@Test
	void topicPublishDeliversToSubscriber() throws Exception {
		// A non-durable topic subscriber only gets messages published while it exists, so it is
		// created before publish.
		MessageConsumer subscriber = this.session.createConsumer(this.session.createTopic("fw.topic"));
		// A time to live of 0 means the message never expires.
		this.topicProducer.publish("news", header("h1", "v1"), DeliveryMode.NON_PERSISTENT, 2, 0);
		assertDelivered(subscriber.receive(5000), "news", DeliveryMode.NON_PERSISTENT, 2);
		this.topicProducer.publish(12345L, header("h1", "v1"));
		assertDelivered(subscriber.receive(5000), 12345L, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY);
	}

	@Test
	void providerURLsFallBackInOrderAndFailWhenNoneIsReachable() throws Exception {
		MessageConsumer consumer = this.session.createConsumer(this.session.createQueue("fw.queue"));
		// Saved so the finally block can restore the shared descriptor's URLs.
		List<String> urls = this.queueProducer.getDescriptor().getProviderURLs();
		try {
			// The first URL names no running broker, so the send fails over to BROKER, which is
			// next in the list.
			this.queueProducer.getDescriptor().setProviderURLs(Arrays.asList("vm://absent?create=false", BROKER));
			this.queueProducer.send("fallback", header("h1", "v1"));
			assertDelivered(consumer.receive(5000), "fallback", DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY);

			this.queueProducer.getDescriptor().setProviderURLs(Arrays.asList("vm://absent?create=false", "vm://gone?create=false"));
			ServiceException e = assertThrows(ServiceException.class, () -> this.queueProducer.send("lost", header("h1", "v1")));
			// Once every URL fails, the error names the last URL tried.
			assertTrue(e.getMessage().contains("vm://gone"), e.getMessage());
			// A null body, empty headers or null headers are each refused as a configuration
			// error, for the topic producer as well as the queue.
			assertThrows(ServiceConfigurationException.class, () -> this.queueProducer.send(null, header("h1", "v1")));
			assertThrows(ServiceConfigurationException.class, () -> this.queueProducer.send("x", new Properties()));
			assertThrows(ServiceConfigurationException.class, () -> this.topicProducer.publish("x", null));
		} finally {
			this.queueProducer.getDescriptor().setProviderURLs(urls);
		}
	}

	@Test
	void messageDrivenPOJOInvokesTheServiceNamedByMessageType() throws Exception {
		this.dispatchProducer.send("hello", header("Message_Type", "greeting"));
		// Delivery goes through the broker to a listener, so the poll waits up to ten seconds.
		assertEquals("hello", this.recorder.received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	void messageDrivenPOJOHandsFailuresToTheHandlerAndRethrows() throws Exception {
		// The message is built in memory and passed straight to onMessage, so no broker is
		// involved and the exception reaches the test.
		ActiveMQTextMessage message = new ActiveMQTextMessage();
		message.setText("boom");
		message.setStringProperty("Message_Type", "failing");
		RuntimeException e = assertThrows(RuntimeException.class, () -> this.messageDrivenPOJO.onMessage(message));
		assertTrue(e.getCause() instanceof ServiceException);
		// A failing service call is wrapped in ServiceException, handed to the handler, and then
		// rethrown inside a RuntimeException.
		assertSame(e.getCause(), this.handlers.handled.poll());

		message.setStringProperty("Message_Type", "unknown");
		e = assertThrows(RuntimeException.class, () -> this.messageDrivenPOJO.onMessage(message));
		// For an unknown type, the handler receives the same RuntimeException that is thrown.
		assertSame(e, this.handlers.handled.poll());
	}

	@Test
	void synchronousProducerInvokesTheTargetDescriptor() throws Exception {
		this.synchronousProducer.send((Serializable) new MessagePayload() {
			public Serializable getPayload() {
				return "direct";
			}
			public String getTargetServiceDescriptor() {
				return "echo";
			}
		});
		// The descriptor named echo runs on the calling thread, so the value is already queued and
		// poll does not need to wait.
		assertEquals("direct", this.recorder.received.poll());
		// A value that is not a MessagePayload is refused.
		assertThrows(IllegalArgumentException.class, () -> this.synchronousProducer.send("direct"));
	}

	/** The service the descriptors invoke. */
	public static class Recorder {
		/**
		 * A blocking queue, so tests can wait for values delivered on listener threads.
		 */
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

		public void record(String text) {
			this.received.add(text);
		}

		public void fail(String text) {
			throw new IllegalStateException(text);
		}
	}

	/** Builds the text of the incoming message. */
	public static class TextBuilder implements Builder {
		public Object build(Object input) throws BuilderException {
			try {
				// The input is JMSMetaData that wraps the received message; any failure, including
				// a ClassCastException from a non-text message, becomes a BuilderException.
				return ((TextMessage) ((JMSMetaData) input).getJMSMessage()).getText();
			} catch (Exception e) {
				throw new BuilderException("not a text message", e);
			}
		}
	}

	/** The application's exception handler factory, recording what it is handed. */
	public static class Handlers implements ExceptionHandlerFactory, ExceptionHandler {
		final BlockingQueue<Throwable> handled = new LinkedBlockingQueue<Throwable>();

		public ExceptionHandler getExceptionHandler(String exceptionClassName) {
			// The same handler is returned for every exception class name.
			return this;
		}

		public Throwable handleException(Throwable e, String message, Object input) {
			this.handled.add(e);
			// Returns the exception unchanged, so the dispatcher throws exactly what it handed
			// over.
			return e;
		}
	}
}
