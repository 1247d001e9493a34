/*
 * Sends one object to a JMS queue. send tries each provider URL of the QueueDescriptor in turn
 * until a connection and session open, builds the message with the inherited
 * createJMSMessageByType, sends it, commits when the session is locally transacted, and then
 * closes sender, session and connection. The two-argument send fills in persistent delivery with
 * the JMS default priority and time to live. afterPropertiesSet rejects a missing descriptor when
 * the bean is initialised.
 */
package gov.va.med.fw.service.jms;

import gov.va.med.fw.service.ServiceConfigurationException;
import gov.va.med.fw.service.ServiceException;

import java.util.Iterator;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.springframework.jms.support.JmsUtils;

/**
 * This class manages all the details that are needed to send a message to a target queue.
 */
public class QueueMessageProducerService extends AbstractMessageProducerService implements QueueMessageProducer {

   private static final long serialVersionUID = 2808696406833332275L;

   /**
    * Injected through setDescriptor. send uses it without a null check and relies on
    * afterPropertiesSet having refused a null value.
    */
   private QueueDescriptor descriptor = null;

   /**
    * @return the JMS descriptor information to locate the specific JMS queues
    */
   public QueueDescriptor getDescriptor() {
      return this.descriptor;
   }

   /**
    * Sets the underpinning JMS queue descriptor
    * @param descriptor The underpinning JMS queue descriptor
    */
   public void setDescriptor( final QueueDescriptor descriptor ) {
  	   this.descriptor = descriptor;
   }

   /**
    * Called after all JavaBean properties have been set.
    * 
    * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
    */
   public void afterPropertiesSet() throws Exception {
	  // The superclass checks run first, so their configuration errors are reported before the
	  // descriptor check.
	  super.afterPropertiesSet();
	  if( this.descriptor == null ) {
         throw new ServiceConfigurationException( "Required JMS descriptor property needs to be configured" );
      }
   }
   
   /**
	 * {@inheritDoc}
	 */
   public void send( final Object object, final Properties properties ) throws ServiceException {
	  // In JMS, DEFAULT_PRIORITY is 4 and DEFAULT_TIME_TO_LIVE is 0, which means the message never
	  // expires.
	  this.send( object, properties, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, Message.DEFAULT_TIME_TO_LIVE );
   }
   
   /**
    * {@inheritDoc}
    */
   public void send( final Object object, final Properties properties, 
		   final int deliveryMode, final int priority, long timeToLive ) throws ServiceException {
	  
	  // A null object, null properties or an empty Properties skips all connection work and ends
	  // in the ServiceConfigurationException at the bottom.
	  if( ( object != null ) && ( properties != null) && !properties.isEmpty() ) {
      QueueConnection connection = null;
      QueueSession session = null;
      // When distributed transactions are supported, the session is not locally transacted and no
      // commit is issued here. Otherwise the send only takes effect after the commit below. JMS
      // ignores the acknowledge mode on transacted sessions.
      boolean transactedJMSSession = !super.isSupportsDistributedTransactions();
      int sessionAckMode = Session.AUTO_ACKNOWLEDGE;
      String providerURL = null;
      // Providers are tried in list order. After the loop, providerURL holds the one that opened a
      // session.
      Iterator<String> itr = descriptor.getProviderURLs().iterator();
      while (itr.hasNext()) {
         providerURL = itr.next();
        
         if (logger.isDebugEnabled()) {
            logger.debug("Connecting to JMS server at: " + providerURL);
         }
        
         try {
            connection = descriptor.createQueueConnection(providerURL);
            session = descriptor.createQueueSession(connection, transactedJMSSession, sessionAckMode);
            break;
         } catch (ServiceException e) {
            logger.error("Unable to establish JMS connectivity to " + providerURL + " due to exception: ", e);
			// Releases whatever was opened for the failed provider. JmsUtils ignores null
			// arguments, so this also works when the connection itself could not be created.
			JmsUtils.closeSession(session);
			JmsUtils.closeConnection(connection);
            connection = null;
            // fallback to lower priority queue provider if configured
            if (itr.hasNext()) {
               logger.error("...Attempting fallback to lower priority providerURL");
               continue;
            } else {
               // If the last provider fails, its exception is rethrown unchanged. With two URLs
               // that both fail, the first error is only logged and the second reaches the caller.
               throw e;
            }
         } 
      }
      
      // Reached with a null session when the descriptor lists no provider URLs, because the loop
      // body never runs.
      if (session == null) {
         String errorMsg = "Provider is not available, can not send message.";
         logger.error(errorMsg);
         throw new JMSServiceException(errorMsg);
      }
      
      QueueSender sender = null;

      try {
         // getQueue receives the provider URL that produced the connection, so the destination and
         // the session come from the same provider.
         sender = session.createSender(this.descriptor.getQueue(providerURL));
         sender.setDeliveryMode(deliveryMode);
         sender.setPriority(priority);
         sender.setTimeToLive(timeToLive);
         sender.setDisableMessageTimestamp(false);
         sender.setDisableMessageID(false);
         // The inherited builder chooses the JMS message type from the object and copies the
         // properties into the message headers.
         Message jmsMessage = createJMSMessageByType(session, object, properties);
         sender.send(jmsMessage);
         // A transacted session delivers the message only once committed.
         if (transactedJMSSession) {
            session.commit();
         }

      } catch (MessageFormatException e) {
         // MessageFormatException and InvalidDestinationException are subclasses of JMSException,
         // so they must be caught before it to keep their own messages.
         throw new JMSServiceException("Invalid meessage format.", e);
      } catch (InvalidDestinationException e) {
         throw new JMSServiceException("Invalid message queue.", e);
      } catch (JMSException e) {
         throw new JMSServiceException("Failed to send a meessage.", e);
      } catch (UnsupportedOperationException e) {
         throw new JMSServiceException("Missing a valid queue.", e);
      } finally {
    	 // Runs after success and after every failure above. It closes resources in reverse order
    	 // of creation, and the session goes through the inherited close(Session).
    	 JmsUtils.closeMessageProducer(sender);
    	 sender = null;
         close(session);
         session = null;   
         JmsUtils.closeConnection(connection);
         connection = null;
      }
     
      } else {
   	   throw new ServiceConfigurationException("Invalid message and properties");
      }
   }	
}
