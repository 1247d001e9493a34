/*
 * Delivers a MessagePayload without any JMS broker by invoking the target ServiceDescriptor
 * directly in this component's application context. The bean named by getTargetServiceDescriptor
 * is looked up and passed the whole payload object, not just getPayload(). The Serializable
 * overloads route into that path.
 */
package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.service.ServiceDescriptor;
import gov.va.med.fw.service.ServiceException;

import java.io.Serializable;
import java.util.Properties;

/**
 * Makes a synchronous service invocation on the target application context with the payload passed to it.
 * 
 *
 */
public class SynchronousMessageProducerServiceImpl extends AbstractComponent implements MessageProducerService {

	
	private static final long serialVersionUID = 3000126742842857458L;
	

	/**
	 * {@inheritDoc}
	 */
	public void send(MessagePayload payload) throws MessageProducerException {
		// The lookup sits outside the try, so a missing bean or a bean of another type surfaces as
		// an unchecked Spring exception rather than a MessageProducerException.
		ServiceDescriptor serviceDescriptorForMessageConsumer = (ServiceDescriptor) super.getApplicationContext().getBean(payload.getTargetServiceDescriptor());
		try {
			// now that we have the ServiceDescriptor, invoke it!
			serviceDescriptorForMessageConsumer.invokeService(super.getApplicationContext(), payload, true);
		} catch (ServiceException e) {
			// Only ServiceException from the invocation is wrapped; other runtime exceptions pass
			// through unchanged.
			throw new MessageProducerException("Unable to invoke service", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void send(Serializable payload) throws MessageProducerException {
		// Any other Serializable has no target descriptor name, so it is rejected with an
		// unchecked IllegalArgumentException instead of the declared checked exception.
		if (payload instanceof MessagePayload) {
			this.send((MessagePayload)payload);
		} else {
			throw new IllegalArgumentException("Argument must of type MessagePayload");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void send(Serializable payload, Properties headerProperties) throws MessageProducerException {
		// Header properties are ignored; routing depends only on the payload's target descriptor.
		this.send(payload);
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendToAll(MessagePayload payload) throws MessageProducerException {
		throw new MessageProducerException("Unimplemented method!");
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendToAll(Serializable payload) throws MessageProducerException {
		throw new MessageProducerException("Unimplemented method!");
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendToAll(Serializable payload, Properties headerProperties) throws MessageProducerException {
		throw new MessageProducerException("Unimplemented method!");
	}

}
