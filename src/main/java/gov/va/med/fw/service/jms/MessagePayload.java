package gov.va.med.fw.service.jms;

import java.io.Serializable;

/**
 * Message content (as an encapsulation of a payload)
 * 
 *
 */
public interface MessagePayload extends Serializable {
	
	/**
	 * @return the payload of the message
	 */
    public Serializable getPayload();
    
    /**
     * @return the name of the bean id in the target application context for the message payload to be sent to
     */
    public String getTargetServiceDescriptor();
}
