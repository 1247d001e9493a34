package gov.va.med.fw.service.trigger;

import gov.va.med.fw.service.ServiceException;

/**
 * Implementers of this interface are "Observers" that "subscribe" to event
 * triggers. 
 * An interface should exist on implementations that represent a master-worker
 * end point for an asynchronous framework, if one is in use.  This is to facilitate
 * synchronous operational execution (i.e. matching up 1-1 with service operations) for all 
 * subscribers.
 * 
 */
public interface TriggerableService {
	
	/**
	 * Consume trigger events and take appropriate action.  
	 * @param triggerEvent -- the TriggerEvent that describes what needs to happen in a domain.
	 * @throws gov.va.med.fw.service.ServiceException
	 */
	public void trigger(TriggerEvent triggerEvent) throws ServiceException;

}
