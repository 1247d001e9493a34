package gov.va.med.fw.service.trigger;

import gov.va.med.fw.service.ServiceException;

/**
 * A TriggerRouter is responsible for matching up a TriggerEvent or a TriggerAware 
 * object with one ore more TriggerableServices.  Typically a TriggerRouter is the 
 * only object that needs to understand how a TriggerIdentity maps to a TriggerableService. 
 * 
 */

public interface TriggerRouter {

	/** 
	 * Execute the TriggerAware query.  The query criteria is determined by the TriggerIdentity 
	 * within the TriggerEvents, and the routing (and caching strategy) of the trigger is governed by this class.
	 * 
	 * @param triggerAware
	 * @return a boolean value reflecting whether all events in the trigger aware object have executed
	 * @throws ServiceException 
	 */
	public boolean processTriggerAware(TriggerAware triggerAware) throws ServiceException;
	
	/**
	 * Process a trigger event, routing it to the appropriate TriggerService.
	 * @param triggerEvent - the TriggerEvent
	 * @return boolean - whether the trigger event has been processed at this point
	 * @throws ServiceException
	 */
	public boolean processTriggerEvent(TriggerEvent triggerEvent) throws ServiceException;
}
