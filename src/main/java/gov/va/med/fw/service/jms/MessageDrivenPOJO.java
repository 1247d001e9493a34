package gov.va.med.fw.service.jms;

import gov.va.med.fw.hl7.InvalidMessageException;
import gov.va.med.fw.service.ServiceDescriptor;
import gov.va.med.fw.util.ExceptionHandler;
import gov.va.med.fw.util.ExceptionHandlerFactory;
import gov.va.med.fw.util.builder.Builder;
import gov.va.med.fw.util.builder.BuilderException;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The MessageDrivenPOJO uses similar mechanisms as the message driven beans to
 * perform needed processing. The message type header property selects the
 * service descriptor that builds and processes the message. The specifics of
 * module implementation will be left up to the overriding classes
 * 
 */
public class MessageDrivenPOJO implements MessageListener, ApplicationContextAware, BeanFactoryAware {

	/**
	 * Commons Logging instance used by subclasses.
	 */
	protected Log logger = LogFactory.getLog(getClass());

	private ApplicationContext applicationContext;

	private BeanFactory beanFactory;


	/**
	 * @return the name of the property whose value should be used to key the
	 *         service descriptor bean name.
	 */
	protected String getMessageTypeKey() {
		// The returned name is the JMS string property that getMessageType reads. Override it to
		// route messages on a different header.
		return "Message_Type";
	}

	/**
	 * Use the jms message type header property value to uniquely identify the specific service descriptor.  
	 * @param msg The jms message
	 * @return Message type
	 * @throws InvalidMessageException
	 */
	protected String getMessageType(final Message msg) throws InvalidMessageException {
		String type = null;
		try {
			// Per JMS, a missing property comes back as null, and onMessage then uses that null as
			// the bean name.
			type = msg.getStringProperty(getMessageTypeKey());
		} catch (JMSException e) {
			// Only JMSException is wrapped here. onMessage hands the resulting
			// InvalidMessageException to the exception handler like any other failure.
			throw new InvalidMessageException("Failed to get a message type from a message", e);
		}
		return type;
	}

	/**
	 * @param builder to build the structured message.
	 * @param jmsMsg the JMS message to build.
	 * @return the message built from the JMS message metadata
	 * @throws IllegalArgumentException thrown when the required arguments are
	 *             missing.
	 * @throws BuilderException
	 */
	protected Object processBuilder(final Builder builder, final Message jmsMsg) throws IllegalArgumentException,
			BuilderException {
		// A descriptor with no builder fails here with IllegalArgumentException, before build is
		// called.
		if (builder == null || jmsMsg == null) {
			throw new IllegalArgumentException("Missing required parameters (builder/jms message)");
		}
		
		// The builder reads the message through JMSMetaData, not through the raw JMS Message.
		return builder.build(new JMSMetaData(jmsMsg));
	}

	/**
	 * Invokes the service descriptor (the service that corresponds to the
	 * message).
	 * 
	 * @param desc The service descriptor to invoke
	 * @param message The original incoming JMS message
	 * @param structuredMsg Output from the builder (built data from the original
	 *            incoming message)
	 * @throws Throwable thrown for invocation problems.
	 */
	protected void processServiceInvocation(final ServiceDescriptor desc, final Message message, final Object structuredMsg)
			throws Throwable {
		
        // The built payload must be Serializable. Otherwise the cast throws ClassCastException,
        // which onMessage handles and rethrows.
        desc.invokeService(getBeanFactory(), (Serializable) structuredMsg, false);
	}

	/**
	 * Processes exception. 
	 * 
	 * @param e the exception to handle
	 * @param input the input that was being processed
	 */
	protected void processException(final Throwable e, Object input) {
		// Every failure in here is swallowed and logged only at debug level. A missing handler
		// factory or handler therefore never replaces the exception that onMessage rethrows.
		try {
			BeanFactory factory = getBeanFactory();
			ExceptionHandlerFactory exceptionFactory = (ExceptionHandlerFactory) factory
					.getBean(ExceptionHandlerFactory.class.getName());
			// The handler is chosen by the exception's concrete class name.
			ExceptionHandler handler = exceptionFactory.getExceptionHandler(e.getClass().getName());
			handler.handleException(e, e.getMessage(), input);
		} catch (Throwable t) {
			if (logger.isDebugEnabled()) {
	             logger.debug("Failed to get an exception handler to process exception ", t);
	        }
		}
	}
	
	/**
	 * 
	 * Entry point for message processing. Any exception thrown from message processing is passed to an exception handler and rethrown as a runtime exception.
	 * 
	 * @param message the incoming JMS message
	 */
	public void onMessage(final Message message) {
	               
		try {
			final String msgType = getMessageType(message);
			// The message type value is used directly as the ServiceDescriptor bean name.
			// Descriptors come from the application context, while invocation and exception
			// handlers use the bean factory.
			final ServiceDescriptor desc = getApplicationContext().getBean(msgType,
					ServiceDescriptor.class);
			final Object builtPayload = processBuilder(desc.getBuilder(), message);
			processServiceInvocation(desc, message, builtPayload);
		} catch (Throwable e) {
			processException(e, message);
			// Runtime exceptions are rethrown unchanged. Checked exceptions and Errors are
			// wrapped, so the listener container always sees the failure.
			if (e instanceof RuntimeException){
				throw (RuntimeException) e;
			}else{
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(final ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	/**
	 * Getter for application context.
	 * 
	 * @return the application context associated with this service.
	 */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param factory the BeanFactory to use.
	 * @see BeanFactoryAware#setBeanFactory
	 */
	public void setBeanFactory(final BeanFactory factory) throws BeansException {
		this.beanFactory = factory;
	}

	/**
	 * @return the BeanFactory to use.
	 */
	public BeanFactory getBeanFactory() {
		return this.beanFactory;
	}

}
