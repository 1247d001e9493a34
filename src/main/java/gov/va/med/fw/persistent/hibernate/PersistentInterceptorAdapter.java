package gov.va.med.fw.persistent.hibernate;

import org.hibernate.EmptyInterceptor;
import org.springframework.beans.factory.InitializingBean;

/**
 * Base of the framework's Hibernate interceptors, configured as Spring beans: every interceptor
 * callback does nothing until a subclass overrides it.
 */
public abstract class PersistentInterceptorAdapter extends EmptyInterceptor implements InitializingBean
{
	/**
	 * No afterPropertiesSet is given here, so every concrete subclass must implement it.
	 */
	private static final long serialVersionUID = -1398262153463129877L;
}
