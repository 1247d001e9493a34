/*
 * Publishes one object to a JMS topic. publish walks the TopicDescriptor's provider URLs until one
 * yields a connection and session, then creates a publisher for that provider's topic. It builds
 * the message with the inherited createJMSMessageByType, publishes it, commits if the session is
 * locally transacted, and always releases publisher, session and connection. The two-argument
 * publish applies persistent delivery with JMS default priority and time to live.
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
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.springframework.jms.support.JmsUtils;

/**
 * This class manages all the details that are needed to send/publish a message to a target topic.
 */
public class TopicMessageProducerService extends AbstractMessageProducerService implements TopicMessageProducer {

   private static final long serialVersionUID = 2808696406833332275L;

   /**
    * Injected through setDescriptor. publish uses it without a null check and depends on
    * afterPropertiesSet to have rejected null at startup.
    */
   private TopicDescriptor descriptor = null;

   /**
    * @return the JMS descriptor information to locate the specific JMS topics
    */
   public TopicDescriptor getDescriptor() {
      return this.descriptor;
   }

   /**
    * Sets the underpinning JMS topic descriptor
    * @param descriptor The underpinning JMS topic descriptor
    */
   public void setDescriptor( final TopicDescriptor descriptor ) {
  	   this.descriptor = descriptor;
   }

   /**
    * Called after all JavaBean properties have been set.
    * 
    * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
    */
   public void afterPropertiesSet() throws Exception {
	  // Superclass initialisation and its checks happen before the descriptor is validated.
	  super.afterPropertiesSet();
	  if( this.descriptor == null ) {
         throw new ServiceConfigurationException( "Required JMS descriptor property needs to be configured" );
      }
   }
   

   /**
	 * {@inheritDoc}
	 */
	public void publish(Object object, Properties properties) throws ServiceException {
		// Uses DEFAULT_PRIORITY 4 and DEFAULT_TIME_TO_LIVE 0, which JMS treats as never expiring.
		this.publish(object, properties, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, Message.DEFAULT_TIME_TO_LIVE);
	}


   /**
    * {@inheritDoc}
    */
   public void publish( final Object object, final Properties properties, 
		   final int deliveryMode, final int priority, long timeToLive ) throws ServiceException {
	  
	  // The object must be non-null and the properties non-null and non-empty. For example, new
	  // Properties() with no entries is refused with ServiceConfigurationException before any
	  // connection is attempted.
	  if( ( object != null ) && ( properties != null) && !properties.isEmpty() ) {
      TopicConnection connection = null;
      TopicSession session = null;
      // A locally transacted session is used only when distributed transactions are not supported,
      // and only then is the commit below issued. JMS ignores AUTO_ACKNOWLEDGE for a transacted
      // session.
      boolean transactedJMSSession = !super.isSupportsDistributedTransactions();
      int sessionAckMode = Session.AUTO_ACKNOWLEDGE;
      String providerURL = null;
      // Iteration order sets the fallback order. On success, the loop breaks with providerURL
      // naming the provider that is used for the topic lookup.
      Iterator<String> itr = descriptor.getProviderURLs().iterator();
      while (itr.hasNext()) {
         providerURL = itr.next();
        
         if (logger.isDebugEnabled()) {
            logger.debug("Connecting to JMS server at: " + providerURL);
         }
        
         try {
            connection = descriptor.createTopicConnection(providerURL);
            session = descriptor.createTopicSession(connection, transactedJMSSession, sessionAckMode);
            break;
         } catch (ServiceException e) {
            logger.error("Unable to establish JMS connectivity to " + providerURL + " due to exception: ", e);
			// Closes anything opened for the failing provider before moving on. JmsUtils accepts
			// null here, which covers failures inside createTopicConnection.
			JmsUtils.closeSession(session);
			JmsUtils.closeConnection(connection);
            connection = null;
            // fallback to lower priority topic provider if configured
            if (itr.hasNext()) {
               logger.error("...Attempting fallback to lower priority providerURL");
               continue;
            } else {
               // The exception from the last provider is rethrown as is, and earlier failures are
               // only logged.
               throw e;
            }
         } 
      }
      
      // Only an empty provider URL list reaches this with session still null, since a failure on
      // the last URL rethrows inside the loop.
      if (session == null) {
         String errorMsg = "Provider is not available, can not send message.";
         logger.error(errorMsg);
         throw new JMSServiceException(errorMsg);
      }
      
      TopicPublisher publisher = null;

      try {
    	  // The topic is resolved with the same provider URL as the open connection, keeping the
    	  // destination and session on one provider.
    	  publisher = session.createPublisher(this.descriptor.getTopic(providerURL));
    	  
    	  publisher.setDeliveryMode(deliveryMode);
    	  publisher.setPriority(priority);
    	  publisher.setTimeToLive(timeToLive);
    	  publisher.setDisableMessageTimestamp(false);
    	  publisher.setDisableMessageID(false);
    	  
         // This uses the same inherited message builder as queue sending, here given a
         // TopicSession.
         Message jmsMessage = createJMSMessageByType(session, object, properties);
         publisher.publish(jmsMessage);
         // A transacted session delivers the message only once committed.
         if (transactedJMSSession) {
            session.commit();
         }

      } catch (MessageFormatException e) {
         // These two exceptions extend JMSException, so their catches must come before the general
         // JMSException catch to be reached.
         throw new JMSServiceException("Invalid meessage format.", e);
      } catch (InvalidDestinationException e) {
         throw new JMSServiceException("Invalid message queue.", e);
      } catch (JMSException e) {
         throw new JMSServiceException("Failed to send a meessage.", e);
      } catch (UnsupportedOperationException e) {
         throw new JMSServiceException("Missing a valid queue.", e);
      } finally {
    	  // Executes whether publishing succeeded or failed, closing publisher, then session
    	  // through the inherited close(Session), then connection.
    	  JmsUtils.closeMessageProducer(publisher);
    	  publisher = null;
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
