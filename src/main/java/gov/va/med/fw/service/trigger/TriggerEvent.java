package gov.va.med.fw.service.trigger;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.security.SecurityContextHelper;
import gov.va.med.fw.security.UserCredentials;

import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Framework object that serves as a marker to trigger behavior for certain objects. Objects of this
 * type are sent to the TriggerEventConsumer.
 */
public class TriggerEvent extends AbstractEntity {
	/**
	 * Property keys produced by getRoutingProperties.
	 */
	private static final String CONSUMER_ROUTING_KEY = "Message_Type";
	private static final String DESTINATION_TYPE = "Destination_Type";
	private static final long serialVersionUID = -591185356879397839L;
	private String name;
	
	/**
	 * The UserCredentials of the initiator of the TriggerEvent.
	 */
	private UserCredentials initiater;
	private TriggerEventMetrics eventMetrics;
	private TriggerIdentity triggerIdentity;
	
	/**
	 * Data completely agnostic of the real payload, to facilitate 
	 * behavior other than just processing a db request.
	 */
	private Serializable payload;
	
	/**
	 * Retrieve the identified initiater of the TriggerEvent.
	 * @return the initiater's credentials
	 */
	public UserCredentials getInitiater() {
		return initiater;
	}

	/**
	 * Set the initiater for TriggerEvent.
	 * @param initiator
	 */
	public void setInitiater(UserCredentials initiator) {
		this.initiater = initiator;
	}

	/**
	 * Creates a new TriggerEvent instance
	 * @param name - identifies the creator of the trigger event.
	 */
	public TriggerEvent(String name, Serializable payload, TriggerIdentity triggerIdentity) {
		super();
		
		// A null name is rejected here and in setName, so getConsumerRoutingKey can fall back on
		// it.
		if (name == null) {
			throw new IllegalArgumentException("TriggerEvent must have non-null name");
		}
		this.name = name;
		this.payload = payload;
		this.triggerIdentity = triggerIdentity;		
		this.eventMetrics = new TriggerEventMetrics();
		// Creation time in epoch milliseconds, read back by getCreationDate.
		eventMetrics.createdTimestamp = System.currentTimeMillis();		
	}
	
	/**
	 * Creates a new TriggerEvent instance based on the name of the creator, 
	 * using the default TriggerIdentity. 
	 * @param name - identifies the creator of the trigger event.
	 * @param payload - the information being persisted
	 */
	public TriggerEvent(String name, Serializable payload) {		
		// The default identity is destination-only, so this event routes by name.
		this(name, payload, createTriggerIdentity(TriggerIdentity.DestinationType.DEFAULT));
	}
	
	/**
	 * Creates a new TriggerEvent instance based on the name of the creator, 
	 * using the default TriggerIdentity and no payload. 
	 * @param name - identifies the creator of the trigger event.
	 */
	public TriggerEvent(String name) {		
		this(name, null);
	}
	
	/**
	 * Creates a new TriggerEvent instance, defaulting the name attribute  
	 * to the TriggerIdentity name.
	 * @param triggerIdentity
	 */
	public TriggerEvent(TriggerIdentity triggerIdentity) {		
		// A null identity gives a null name, which the main constructor rejects with
		// IllegalArgumentException.
		this((triggerIdentity != null ? triggerIdentity.getName() : null), null, triggerIdentity);
	}
	
	/**
	 * Static helper method for creating/retreiving the default TriggerIdentity based on passed in DestinationType.
	 * If AbstractTriggerIdentity Enumeration is created, implementors may want to lookup TriggerIdentity 
	 * of a known dimension "value" in the trigger utility, delegating to this static default method if trigger lookup fails.
	 */
	public static final TriggerIdentity createTriggerIdentity(TriggerIdentity.DestinationType destType) {
		return new BaseTriggerIdentity(destType);
	}

	public String getName() {
		return name;
	}

	/**
	 * The name of this trigger event.
	 * @param name -- the trigger name.
	 */
	public void setName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("TriggerEvent must have non-null name");
		}
		this.name = name;
	}
	
	/* 
	 * Populate "super's" builder object within the toString() method.  
	 * @param  builder -- the "super's" ToStringBuilder obj.
	 */
	protected void buildToString(ToStringBuilder builder) {
		builder.append("name", name);
		builder.append("payload", payload);
		builder.append("initiater", initiater);	
		builder.append("triggerIdentity", triggerIdentity);
		builder.append("eventMetrics", eventMetrics);
	}
	
	/**
	 * Get the TriggerIdentity for this TriggerEvent, and return
	 * @return the TriggerIdentity
	 */
	public TriggerIdentity getTriggerIdentity() {
		return triggerIdentity;
	}
	
	public String getTriggerContext() {
		// Holds only the name and initiator user name, so payload contents stay out of error logs.
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		buildContextString(builder);
		return builder.toString();
	}
	
	/**
	 * Override in subclasses as necessary to print out TriggerEvent context in logging, 
	 * primarily for error messages.
	 * @param builder
	 */
	protected void buildContextString(ToStringBuilder builder) {
		builder.append("name", name);
		builder.append("initiater", SecurityContextHelper.getUserName(initiater));
	}
	
	/**
	 * Sets the TriggerIdentity
	 * @param triggerIdentity
	 */
	public void setTriggerIdentity(TriggerIdentity triggerIdentity) {
		this.triggerIdentity = triggerIdentity;
	}

	/**
	 * Processes all metrics and delegates for custom implementation through the preTrigger 
	 * method.  Marked final to prevent overriding.  Do not assume this is called by the TriggerRouter -- 
	 * datbse processing triggers, if any, call this method.  
	 */
	public final void preTriggerInit() {
		if (eventMetrics != null) {
			// The routed time is stamped before the preTrigger hook runs.
			eventMetrics.routedTimestamp = System.currentTimeMillis();
		}
		this.preTrigger();
	}
	
	
	/**
	 * @return long -- date for which the trigger event was initiated.
	 */
	public long getCreationDate() {
		// Returns 0 when there are no metrics.
		return (eventMetrics != null ?  eventMetrics.createdTimestamp : 0);
	}
	
	/**
	 * Override this method if specific pretrigger operations need to execute to create well-defined state
	 * before trigger starts.  
	 * Default implementation is a no-op.
	 */
	protected void preTrigger() {}

	/**
	 * Custom pre-consumed method.
	 */
	protected void preConsumedInit() {
		if (eventMetrics != null) {
			eventMetrics.consumedTimestamp = System.currentTimeMillis();
		}
	}

	
	/**
	 * Resolve the routing key.
	 * @return the routing key, never null
	 */
	public String getConsumerRoutingKey() {
		// The identity's fully-qualified class name is used when it routes consumers; otherwise
		// the event name is used. For example, a three-argument BaseTriggerIdentity yields
		// "gov.va.med.fw.service.trigger.BaseTriggerIdentity".
		String routingKey = ((getTriggerIdentity() != null &&  getTriggerIdentity().isUsedForConsumerRouting()) ?
					getTriggerIdentity().getClass().getName() 
					: this.getName());
		if (routingKey == null) {
			throw new IllegalStateException("Invalid TriggerEvent; getConsumerRoutingKey() can not return null");
		}
		return routingKey;
	}

	public Properties getRoutingProperties() {
		// construct the routing properties from the trigger event
		Properties props = new Properties();
		// Throws NullPointerException if the identity or its destination type is null.
		props.put(DESTINATION_TYPE, getTriggerIdentity().getDestinationType().getName());
		props.put(CONSUMER_ROUTING_KEY, getConsumerRoutingKey());
		return props;
	}
	
	/** 
	 * Returns the payload, if it is set
	 * @return the payload, or null
	 */
	public Serializable getPayload() {
		return payload;
	}
	
	public void setPayload(Serializable payload) {
		this.payload = payload;
	}
	
}
