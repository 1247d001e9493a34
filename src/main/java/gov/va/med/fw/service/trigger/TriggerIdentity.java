package gov.va.med.fw.service.trigger;

/**
 * Representative of a multi-dimesion routing key in a job dispatch system.  The TriggerIdentity 
 * is generally a Java enum, but alternate/proprietary key definition are also specified for 
 * special routing uses (i.e. a flat file representing a key to another system).    
 */
public interface TriggerIdentity {
	/**
	 * Delimiter use for "flattened" dimension key values  
	 */
	String NAME_DELIMITER = "-";

	/**
	 * Get the overall name of this TriggerIdentity.
	 * @return String -- the key, comprised of a concatenated String of all non-null 'dimension' values.
	 */
	public String getName();
	
	/**
	 * Get the target of this trigger.
	 * @return TargetType -- the target of this trigger.
	 */
	public TargetType getTargetType();
		
	/**
	 * Get the destination to which the trigger is to be sent.
	 * @return DestinationType -- the destination EntityType.
	 */
	public DestinationType getDestinationType();
	
	/**
	 * Get the type of action -- matches an existing DispatchType in the back-end processor,
	 * with concrete implementations being used in push/pull -based ingestions also being a possibility. 
	 * @return DispatchType -- concrete action -- CREATE, UPDATE, MERGE, etc.
	 */
	public DispatchType getDispatchType();
	
	/**
	 * Get the enumerated type of the entity being triggered.
	 * @return EntityType -- The type of the 'triggerable' entity.
	 */
	public EntityType getEntityType();
	
	/**
	 * Specifies whether or not the TriggerEvent's fully-qualified 
	 * TriggerIdentity class name or the TriggerEvent's name is used to 
	 * route Trigger Events.  If false, the TriggerName governs routing.  This flag 
	 * is relevant to fault tolerance solutions.  If an existing TriggerEvent (typically 
	 * an Update event) is routed to the Command Queue, this flag describes how
	 * they should be reparsed from the database.    
	 * @return boolean
	 */
	public boolean isUsedForConsumerRouting();

	/**
	 * No constants are declared, so a field of this type can only be null and names always show
	 * NO_TARGET_TYPE. DispatchType and EntityType below are the same.
	 */
	public enum TargetType {
		  
		;
		/* 
		 * Constructor setting the bean named property.  
		 * @param name String -- the name of the enum.
		 */
		TargetType(String name) {
			this.name = name;
			
		}
		
		/* 
		 * Retrieve the name of the enum.
		 * @return String -- the name of the enum.
		 */
		public String getName() {
			return this.name;	
		}
		
		/* 
		 * The name of the repo value.
		 */
		private String name;
	}
	
	/**
	 * Each name equals its constant name. getName() feeds routing properties and identity names.
	 */
	public enum DestinationType {
		  
		DEFAULT ("DEFAULT"),
		BATCH_PROCESS ("BATCH_PROCESS"),
		REPORT ("REPORT"),
		LOG4J("LOG4J")
		;
		/* 
		 * Constructor setting the bean named property.  
		 * @param name String -- the name of the enum.
		 */
		DestinationType(String name) {
			this.name = name;
			
		}
		
		/* 
		 * Retrieve the name of the enum.
		 * @return String -- the name of the enum.
		 */
		public String getName() {
			return this.name;	
		}
		
		/* 
		 * The name of the repo value.
		 */
		private String name;
		
		/**
		 * Exact, case-sensitive match on the name. Returns null for an unknown or null code.
		 */
		public static DestinationType getByCode(String code) {
			for (DestinationType val : DestinationType.values()) {
				if (val.getName().equals(code)) {
					return val;
				}
			}
			return null;
		}
		
	}
	
	public enum DispatchType {
		
		;
		/* 
		 * Constructor setting the bean named property.  
		 * @param name String -- the name of the enum.
		 */
		DispatchType(String name) {
			this.name = name;
			
		}
		
		/* 
		 * Retrieve the name of the enum.
		 * @return String -- the name of the enum.
		 */
		public String getName() {
			return this.name;	
		}
		
		/* 
		 * The name of the repo value.
		 */
		private String name;
	
	}
	

	
	public enum EntityType {
		
		;
		/* 
		 * Constructor setting the bean named property.  
		 * @param name String -- the name of the enum.
		 */
		EntityType(String name) {
			this.name = name;
			
		}
		
		/* 
		 * Retrieve the name of the enum.
		 * @return String -- the name of the enum.
		 */
		public String getName() {
			return this.name;	
		}
		
		/* 
		 * The name of the repo value.
		 */
		private String name;

	
	}

}
