package gov.va.med.fw.service.trigger;

import java.io.Serializable;

/**
 * Timestamps, in epoch milliseconds, of a TriggerEvent's life cycle: when it was created, routed
 * to a TriggerableService and consumed. Zero until the step has happened. Written and read by
 * TriggerEvent.
 */
public class TriggerEventMetrics implements Serializable {
	private static final long serialVersionUID = 3015246870593512843L;

	/**
	 * Package-private so TriggerEvent, in this package, reads and writes them without accessors.
	 */
	long createdTimestamp;
	long routedTimestamp;
	long consumedTimestamp;
}
