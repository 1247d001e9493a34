package gov.va.med.fw.service.trigger;

import gov.va.med.fw.service.ServiceException;

/**
 * Extension of TriggerableService that exposes additonal methods for receiving triggers.
 * 
 *
 */
public interface PublishTriggerableService extends TriggerableService {
	
	/**
	 * Publish an asynchronous trigger event to the processing
	 * queue.  This method returns before any processing occurs.
	 * @param triggerEvent
	 * @throws gov.va.med.fw.service.ServiceException
	 */
	public void publishTriggerEvent(TriggerEvent triggerEvent) throws ServiceException;

}
