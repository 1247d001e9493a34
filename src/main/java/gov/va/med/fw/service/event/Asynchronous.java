package gov.va.med.fw.service.event;

/**
 * Marks a {@link ServiceEvent} that its listeners process on another thread.
 */
public interface Asynchronous
{
}
