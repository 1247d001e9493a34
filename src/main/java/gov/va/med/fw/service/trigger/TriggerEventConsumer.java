package gov.va.med.fw.service.trigger;

import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.service.ServiceException;
import gov.va.med.fw.util.InvalidConfigurationException;

import java.util.Map;

/**
 * Entry point for triggers to application functionality.  This class can acts as a stub in
 * terms of agnosticity as to whether it exists in an asynchronous context or not. 
 * 
 */
public class TriggerEventConsumer extends AbstractComponent {
	/**
	 * Keys are matched only by class, so the key instance's dimension values play no part in
	 * lookup.
	 */
	private Map<TriggerIdentity, TriggerableService> triggerableServiceMap;  
	
	/**
	 * Delegate to the proper "subscriber" (or "triggerable service") in a synchronous fashion 
	 * (use the default "trigger" method behavior).
	 */
	public void trigger(TriggerEvent triggerEvent) throws ServiceException {
		// A null event, or one with no matching service, is dropped without an error.
		if (triggerEvent != null) {
			if (logger.isDebugEnabled()) logger.debug("Received a trigger event " + triggerEvent);
			TriggerableService triggerService = this.getTriggerableService(triggerEvent.getTriggerIdentity());
			if (triggerService != null) {
				triggerService.trigger(triggerEvent);
			}
		}
	}
	
	/**
	 * Fails startup when no map is configured, rather than throwing NullPointerException on the
	 * first event.
	 */
	public void afterPropertiesSet() throws Exception {
		if(triggerableServiceMap == null) {
			throw new InvalidConfigurationException("triggerableServiceMap must be set on " + this.getClass().getName());
		}
	}
	
	/**
	 * Returns the correct TriggerableService for the TriggerEvent, based
	 * on a Map of TriggerIdentity objects to TriggerableService objects.  This method 
	 * will return the TriggerableService that shares the same Class as the TriggerIdentity of 
	 * the TriggerEvent that is passed in, or null if none matches.
	 *  
	 * @param triggerIdentity
	 * @return the matching TriggerableService, or null
	 */
	protected TriggerableService getTriggerableService(TriggerIdentity triggerIdentity) {
		// Exact class equality, so a subclass of a mapped identity does not match. If several keys
		// share a class, map iteration order decides. A null identity throws NullPointerException.
		for (TriggerIdentity triggerIdentitySearch : this.triggerableServiceMap.keySet()) {
			if (triggerIdentitySearch.getClass().equals(triggerIdentity.getClass())) {
				return this.triggerableServiceMap.get(triggerIdentitySearch);
			}
		}
		return null;
	}

	public Map<TriggerIdentity, TriggerableService> getTriggerableServiceMap() {
		return triggerableServiceMap;
	}

	public void setTriggerableServiceMap(Map<TriggerIdentity, TriggerableService> triggerableServiceMap) {
		this.triggerableServiceMap = triggerableServiceMap;
	}
	
	
	
}
