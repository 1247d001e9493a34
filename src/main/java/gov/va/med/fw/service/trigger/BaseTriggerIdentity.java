package gov.va.med.fw.service.trigger;

/**
 * Trigger identity class that should be used in most cases where a code defined for this application 
 * is publishing a trigger.
 * 
 *
 */
public class BaseTriggerIdentity extends AbstractTriggerIdentity {

	private static final long serialVersionUID = 1L;
	

	/**
	 * Leaves all dimensions null and keeps usedForConsumerRouting true.
	 */
	public BaseTriggerIdentity() {
	}
	
	/**
	 * Trigger Identity that is solely based on the DestinationType.  This is the case for 
	 * "default" trigger identity scenarios where the TriggerIdentity is not used to route messages, 
	 * but the DestinationType is used instead.
	 * @param destinationType
	 */
	public BaseTriggerIdentity(DestinationType destinationType) {
		// The superclass turns off usedForConsumerRouting, so events route by their own name.
		super(destinationType);
	}


	public BaseTriggerIdentity(DestinationType destinationType, TargetType targetType, DispatchType dispatchType) {
		super(destinationType, targetType, dispatchType);
	}

	public BaseTriggerIdentity(DestinationType destinationType, TargetType targetType,
			DispatchType dispatchType, EntityType entityType) {
		super(destinationType, targetType, dispatchType,entityType);
	}

}
