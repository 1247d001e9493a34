package gov.va.med.fw.service.trigger;

import java.io.Serializable;

/**
 * A TriggerEvent for Log4j.  Implemented as a subclass to keep trigger identity
 * and routing functional to Log4j tasks.
 * 
 *
 */
public class Log4jTriggerEvent extends TriggerEvent {
	private static final long serialVersionUID = 5959623688950965924L;
	
	private TriggerEventType triggerEventType;
	
	/**
	 * Log4j-specific allowed event types.
	 */
	public enum TriggerEventType {
		
		UPDATE("UPDATE"),
		RESET_TO_DEFAULT("RESET_TO_DEFAULT");

		
		private String code;
		
		private TriggerEventType(String code) {
			this.code = code;
		}
		
		public String getCode() {			
			return this.code;
		}
		
		/**
		 * Exact, case-sensitive match. Returns null for an unknown or null code.
		 */
		public static TriggerEventType getByCode(String code) {
			for (TriggerEventType val : TriggerEventType.values()) {
				if (val.getCode().equals(code)) {
					return val;
				}
			}
			return null;
		}		
	}
	
	/**
	 * The name must be non-null, or the superclass constructor throws. triggerEventType may be
	 * null.
	 */
	public Log4jTriggerEvent(String name, Serializable payload, TriggerIdentity triggerIdentity, TriggerEventType triggerEventType) {
		super(name, payload, triggerIdentity);
		this.triggerEventType = triggerEventType;
	}
	
	/**
	 * Retrieve the specific Log4j TriggerEventType.
	 * @return the Log4j TriggerEventType
	 */
	public TriggerEventType getTriggerEventType() {
		return triggerEventType;
	}
	
	/**
	 * Set the specific Log4j TriggerEventType.
	 * @param triggerEventType
	 */
	public void setTriggerEventType(TriggerEventType triggerEventType) {
		this.triggerEventType = triggerEventType;
	}

}
