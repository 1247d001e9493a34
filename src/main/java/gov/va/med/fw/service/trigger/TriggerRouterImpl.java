package gov.va.med.fw.service.trigger;

import gov.va.med.fw.service.ServiceException;
import gov.va.med.fw.util.InvalidConfigurationException;

import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Implements an object that routes TriggerEvents to the correct TriggerableService, based
 * on the DestinationType of the TriggerIdentity object in the TriggerEvent.
 *  
 */
public class TriggerRouterImpl implements TriggerRouter, InitializingBean {

	private Map<TriggerIdentity.DestinationType, TriggerableService> triggerableServices;  
	private TriggerableService defaultTriggerableService;
	protected Log logger = LogFactory.getLog(getClass());
	
	
	/** 
	 * Execute the TriggerAware query.  The query criteria is determined by the TriggerIdentity 
	 * within the TriggerEvents, and the routing (and caching strategy) of the trigger is governed by this class.
	 * 
	 * Processing synchronizes on the given TriggerAware object.
	 * @param triggerAware
	 * @return a boolean value reflecting whether all events in the trigger aware object have executed
	 * @throws ServiceException 
	 */
	public boolean processTriggerAware(TriggerAware triggerAware) throws ServiceException {		
		// Returns false only for a null TriggerAware. A null or empty event set still yields true.
		boolean allRouted = false;
		if (triggerAware != null) {
			// Other threads synchronizing on the same object wait until the events are routed and
			// cleared.
			synchronized(triggerAware) {
				allRouted = true;
				Set<TriggerEvent> triggerEvents = triggerAware.getTriggerEvents();
				
				if (triggerEvents != null) {
					for (TriggerEvent triggerEvent : triggerEvents) {
						// An exception here stops the loop and skips clearTriggerEvents, so the
						// events remain on the object.
						if (! this.processTriggerEvent(triggerEvent)) {
							allRouted = false;
						}
					}
				}
				// Cleared only after every event has been handed to its service.
				triggerAware.clearTriggerEvents();
			}
		} else {
			logger.warn("Null TriggerAware object, ignoring");
		}		
		return allRouted;
	}	

	public Map<TriggerIdentity.DestinationType, TriggerableService> getTriggerableServices() {
		return triggerableServices;
	}

	public void setTriggerableServices(Map<TriggerIdentity.DestinationType, TriggerableService> triggerableServices) {
		this.triggerableServices = triggerableServices;
	}
	
	/**
	 * Only the destination map is required. The default service may stay null.
	 */
	public void afterPropertiesSet() throws Exception {
		if (triggerableServices == null) 
			throw new InvalidConfigurationException("Map of TriggerableService's must be set on " + getClass().getName());
	}

	public boolean processTriggerEvent(TriggerEvent triggerEvent) throws ServiceException {
		TriggerableService service = this.getTriggerableService(triggerEvent);
		if (service == null) {
			throw new InvalidConfigurationException(triggerEvent + " not mapped to a TriggerableService");
		}
		// execute pretrigger functionality
		triggerEvent.preTriggerInit();
		// route the trigger event
		if (logger.isDebugEnabled()) logger.debug("Executing " + service.getClass().getName() + " for TriggerEvent" + triggerEvent);
		// Runs after preTriggerInit, so the routed time and preTrigger hook come before the
		// service.
		service.trigger(triggerEvent);
		return true;		
	}
	
	/**
	 * Gets the triggerable service for a given triggerevent item.
	 * Defaults to the default triggerableservice.
	 * @param triggerEvent
	 * @return the TriggerableService for the event's DestinationType
	 */
	protected TriggerableService getTriggerableService(TriggerEvent triggerEvent) {
		// Looked up by destination type, falling back to the default service. A null identity
		// throws NullPointerException.
		TriggerableService service = this.triggerableServices.get(triggerEvent.getTriggerIdentity().getDestinationType());
		if (service == null) {
			service = this.defaultTriggerableService;
		}
		if (service == null) {
			throw new InvalidConfigurationException("Unable to route TriggerEvent, there is no TriggerableService defined for triggerEvent: " + triggerEvent);
		}
		return service;
	}

	public TriggerableService getDefaultTriggerableService() {
		return defaultTriggerableService;
	}

	public void setDefaultTriggerableService(TriggerableService defaultTriggerableService) {
		this.defaultTriggerableService = defaultTriggerableService;
	}

}
