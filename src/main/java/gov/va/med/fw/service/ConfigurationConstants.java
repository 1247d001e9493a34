/*
 * Shared string keys for configuration: the JNDI component environment prefix, the Spring context
 * and parent context keys, and message property names for type, initiator and originating time
 * zone.
 */
package gov.va.med.fw.service;

/**
 * A collection of well known configuration constants
 * 
 */
public interface ConfigurationConstants
{
  public static final String JAVA_ENV                        = "java:comp/env/";
  public static final String DEFAULT_CONTEXT_KEY             = "spring.context";
  public static final String DEFAULT_CONTEXT_PARENT_KEY      = "spring.context.parent";
  public static final String DEFAULT_MESSAGE_TYPE            = "Message_Type";
  public static final String DEFAULT_MESSAGE_INITIATER       = "Message_Initiater";
  public static final String DEFAULT_MESSAGE_ORIGINATING_TIMEZONE = "Message_Initiater_Timezone";

}
