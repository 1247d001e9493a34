package gov.va.med.fw.messaging;

/**
 * A message that a {@link MessageProducer} places on its destination. Each messaging
 * implementation decides what the message carries.
 */
public interface Message
{
}
