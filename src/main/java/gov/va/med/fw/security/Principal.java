package gov.va.med.fw.security;

/**
 * A signed-in party of the framework.
 *
 * @param <T> the principal class
 */
public interface Principal<T> extends java.security.Principal {
}
