package gov.va.med.fw.service.trigger;

import java.util.Set;

/**
 * Interface to be implemented by classes that can store TriggerEvent objects.
 * 
 *
 */
public interface TriggerAware {
	/**
	 * If the initiator of the trigger event needs it back, it can be passed back in this collection.
	 * @return a collection of all the trigger events recorded. 
	 */
	public Set<TriggerEvent> getTriggerEvents();

	/**
	 * Add a TriggerEvent to the collection to be triggered.
	 * @param triggerEvent
	 */
	public void addTriggerEvent(TriggerEvent triggerEvent);
	
	/**
	 * Clears all TriggerEvents from this TriggerAware object.  If TriggerAware objects were already  
	 * returned via getTriggerEvents(), the results will not be affected by this method.
	 */
	public void clearTriggerEvents();
}
