package gov.va.med.fw.messaging;

import java.io.Serializable;

/**
 * A message that a {@link MessageProducer} places on its destination. Each messaging
 * implementation decides what the message carries.
 */
public interface Message extends Serializable
{
}
