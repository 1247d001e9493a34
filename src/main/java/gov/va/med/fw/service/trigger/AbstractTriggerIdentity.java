package gov.va.med.fw.service.trigger;

import gov.va.med.fw.model.AbstractEntity;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Abstract "template" base class for TriggerIdentity implementations.
 * The implementation is generally represented by a multi-dimension key.
 * 
 * 
 */
public abstract class AbstractTriggerIdentity extends AbstractEntity implements TriggerIdentity {
	private static final long serialVersionUID = 5720385641520187408L;
	private TargetType targetType;
	private DestinationType destinationType;
	private DispatchType dispatchType;
	private EntityType entityType;
	/**
	 * True unless the destination-only constructor is used. When true, the identity's class name
	 * routes the event instead of the event name.
	 */
	private boolean usedForConsumerRouting = true;
	/**
	 * Not serialized. After deserialization getName falls back to the derived name.
	 */
	private transient String name;
		
	/**
	 * Default Constructor.
	 */
	public AbstractTriggerIdentity() {
		super();
	}
	
	/**
	 * Constructor setting the bean properties.
	 * @param destinationType -- destination type.
	 */
	public AbstractTriggerIdentity(DestinationType destinationType) {
		super();
		this.destinationType = destinationType;
		// A destination-only identity never routes consumers. Events carrying it are routed by
		// their own name.
		this.usedForConsumerRouting = false;
	}
	
	/**
	 * Constructor setting the bean properties.
	 * @param destinationType -- destination type
	 * @param targetType -- target type
	 * @param dispatchType -- disptach type
	 */
	public AbstractTriggerIdentity(DestinationType destinationType, TargetType targetType, DispatchType dispatchType) {
		super();
		this.destinationType = destinationType;
		this.targetType = targetType;
		this.dispatchType = dispatchType;
	}
	
	/**
	 * Constructor setting the bean properties.
	 * @param destinationType -- destination type
	 * @param targetType -- target type
	 * @param dispatchType -- disptach type
	 * @param entityType -- Entity Type
	 */
	public AbstractTriggerIdentity(DestinationType destinationType, TargetType targetType, DispatchType dispatchType, EntityType entityType) {
		this(destinationType, targetType, dispatchType);
		this.entityType = entityType;
	}
	
	
	/* 
	 * Populate "super's" builder object within the toString() method.  
	 * @param  builder -- the "super's" ToStringBuilder obj.
	 */
	@Override
	protected void buildToString(ToStringBuilder builder) {
		// name and usedForConsumerRouting are left out of the string form.
		builder.append("destinationType", this.destinationType);
		builder.append("targetType",this.targetType);
		builder.append("dispatchType", this.dispatchType);
		builder.append("entityType",this.entityType);

	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.service.trigger.TriggerIdentity#getDestinationType()
	 */
	public DestinationType getDestinationType() {
		return this.destinationType;
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.service.trigger.TriggerIdentity#getTargetType()
	 */
	public TargetType getTargetType() {
		return this.targetType;
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.service.trigger.TriggerIdentity#getDispatchType()
	 */
	public DispatchType getDispatchType() {
		return this.dispatchType;
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.service.trigger.TriggerIdentity#getEntityType()
	 */
	public EntityType getEntityType() {
		return this.entityType;
	}
	
	public String getName() {
		// An explicit name wins. Otherwise the name is rebuilt on every call and is not cached.
		return (name != null) ? name : buildName();
	}
	
	protected String buildName() {
		// Null dimensions become placeholders, so the name always has four parts. For example, the
		// DEFAULT destination alone gives
		// "DEFAULT-NO_TARGET_TYPE-NO_DISPATCH_TYPE-NO_ENTITY_TYPE".
		StringBuilder buf = new StringBuilder(this.destinationType != null ? this.destinationType.getName() : "NO_DESTINATION"); // get the key
		buf.append(NAME_DELIMITER).append(this.targetType != null ? this.targetType.getName() : "NO_TARGET_TYPE"); //append the txn type
		buf.append(NAME_DELIMITER).append(this.dispatchType != null ? this.dispatchType.getName() : "NO_DISPATCH_TYPE");	
		buf.append(NAME_DELIMITER).append(this.entityType != null ? this.entityType.getName() : "NO_ENTITY_TYPE");	
		return buf.toString();
		
	}
	
	/**
	 * Sets the name
	 * @param name
	 */
	public void setName(String name) {
		// Passing null restores the derived name.
		this.name = name;
	}
	
	/**
	 * Sets the type of dispatch triggered.
	 * @param dispatchType - the type of dispatch
	 */
	public void setDispatchType(DispatchType dispatchType) {
		this.dispatchType = dispatchType;
	}

	
	/**
	 * Sets the EntityType associated with this TriggerEntity
	 * @param entityType
	 */
	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	/**
	 * Sets the target type
	 * @param targetType
	 */
	public void setTargetType(TargetType targetType) {
		this.targetType = targetType;
	}
	
	/**
	 * Sets the destination type associated with this TriggerEvent
	 * @param destinationType
	 */
	public void setDestinationType(DestinationType destinationType) {
		this.destinationType = destinationType;
	}


	public boolean isUsedForConsumerRouting() {
		return usedForConsumerRouting;
	}

	public void setUsedForConsumerRouting(boolean usedForConsumerRouting) {
		this.usedForConsumerRouting = usedForConsumerRouting;
	}

}
