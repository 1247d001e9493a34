package gov.va.med.fw.service.event;

import org.springframework.context.ApplicationEvent;

/**
 * An event published to the listener services of the application context.
 */
public class ServiceEvent extends ApplicationEvent
{
	private static final long serialVersionUID = 4911936566787419565L;

	public ServiceEvent(final Object source)
	{
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
	}
}
