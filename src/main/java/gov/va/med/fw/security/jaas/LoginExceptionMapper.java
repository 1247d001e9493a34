package gov.va.med.fw.security.jaas;

import java.lang.reflect.Constructor;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.jaas.LoginExceptionResolver;
import org.springframework.security.core.AuthenticationException;

/**
 * Convert {@link javax.security.auth.login.LoginException javax.security.auth.login.LoginException}s
 * to Spring Security {@link AuthenticationException}s.
 * Conversions are established using a {@link java.util.Properties Properties} object set by the 
 * {@link #setExceptionMap(Properties) setExceptionMap} setter property defined on this class. A 
 * {@link javax.security.auth.login.LoginException LoginException} thrown is used to look up the
 * desired AuthenticationException name to use. If no mapped exception can be
 * created, an {@link AuthenticationServiceException} wrapping the LoginException is returned. 
 * 
 */
public class LoginExceptionMapper implements LoginExceptionResolver {
	Properties exceptionMap = new Properties();

	/**
	 * @return Returns the exceptionMap.
	 */
	public Properties getExceptionMap() {
		return this.exceptionMap;
	}

	/**
	 * @param exceptionMap The exceptionMap to set.
	 */
	public void setExceptionMap(Properties exceptionMap) {
		this.exceptionMap = exceptionMap;
	}

	@SuppressWarnings("unchecked")
	public AuthenticationException	resolveException(LoginException le) {
		// Fallback result, returned whenever a mapped exception cannot be created.
		Throwable e = new AuthenticationServiceException(le.getMessage(), le);
		// Keyed by the LoginException's fully qualified class name. An unmapped class yields
		// AuthenticationException's own name, which is abstract, so newInstance fails and the
		// fallback is returned.
		String acegiExceptionName = this.exceptionMap.getProperty(le.getClass().getName(), AuthenticationException.class.getName());
        
		try {
			Class<?> acegiExceptionClass = Class.forName(acegiExceptionName);
			// A mapped class that is not an AuthenticationException is ignored, and the fallback
			// is returned.
			if (AuthenticationException.class.isAssignableFrom(acegiExceptionClass)) {
	            Class<? extends AuthenticationException> eClass = (Class<? extends AuthenticationException>) acegiExceptionClass;
	            Constructor<? extends AuthenticationException> exConst;
	            Object[] params;
	            try { // Prefer a (String, Throwable) constructor
	                Class<?>[] consType = { String.class, Throwable.class };
	                exConst = eClass.getConstructor(consType);
	                // The new exception gets le itself as its cause.
	                params = new Object[] { le.getMessage(), le };
	            } catch (NoSuchMethodException ce) { 
	                // Fall down in case the constructor is as simple as one with a String param.
	                Class<?>[] consType = { String.class };
	                exConst = eClass.getConstructor(consType);
	                params = new Object[] { le.getMessage() }; 
	            } 
	            e = exConst.newInstance(params);
			}
            return (AuthenticationException)e;
        } catch (Exception e1) {
        	return (AuthenticationException)e;
        }
	}
}
