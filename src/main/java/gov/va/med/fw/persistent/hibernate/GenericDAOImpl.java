package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.persistent.DAOOperations;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;
import javax.persistence.Query;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JPA implementation of the <code>DAOOperations</code> interface, this class will handle all operations 
 * for any persistent object. Any class making a call to the DAO needs to mention an entity/value type. 
 * This class can do any operation on any persistent object by providing persistent object details 
 * with each operation call/message. 
 */ 
public class GenericDAOImpl extends AbstractDAOImpl implements DAOOperations {

	private static final long serialVersionUID = 2927972729631888104L;

	private final static Logger log = LoggerFactory.getLogger(GenericDAOImpl.class);

	/**
	 * Remove the given non-null entity.
	 */
	public void  deleteEntity(Object obj) {
		// Validate.notNull throws NullPointerException for a null entity before the entity manager
		// is called.
		Validate.notNull(obj);
		em.remove(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAll(final Collection<?> entities) {
		// A null or empty collection is rejected, not treated as a no-op.
		Validate.notEmpty(entities);
		for(final Object obj : entities) {
			em.remove(obj);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<?> find(final String queryString, final Object value) {
		Validate.notNull(queryString);
		// The value is bound to positional parameter 1, so the query must use ?1.
		return em.
				createQuery(queryString).
				setParameter(1, value).
				getResultList();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<?> findByNamedParam(final String query, final String paramName, final Object value) {
		Validate.notNull(query);
		Validate.notNull(paramName);
		return em.
				createQuery(query).
				setParameter(paramName, value).
				getResultList();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<?> findByNamedParams(final String queryString, final  String[] paramNames, final Object[] values) {
		Validate.notNull(queryString, "A query string must not be null");
		Query q = em.createQuery(queryString);
		// Names and values are paired by index: values must be at least as long as paramNames, and
		// a null paramNames throws.
		for(int i = 0; i < paramNames.length; i++) {
			q.setParameter(paramNames[i], values[i]);
		}
		return q.getResultList();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<?> findByNamedQuery(final String queryName, final Object value) {
		Validate.notNull(queryName, "A qyery string's name must not be null");
		return em.createNamedQuery(queryName).setParameter(1, value).getResultList();
	}

	/**
	 * Execute the named query with the given positional parameter values.
	 * 
	 * @return The query results, or <code>null</code> if the query fails
	 */
	public List<?> findByNamedQuery(final String queryName, final Object[] values) { 
		try{
			Validate.notNull(queryName, "A qyery string's name must not be null");
			Query q = em.createNamedQuery(queryName);
			// Positions are 1-based: values[0] binds ?1. A null array runs the query with no
			// bindings.
			for(int i = 0; values != null && i < values.length; i++) {
				q.setParameter(i+1, values[i]);
			}
			return q.getResultList();
		} catch (RuntimeException e) {
			StringBuilder info = new StringBuilder();
			info.append("Failed to execute a query by named param: ").
			append(queryName).append(" valuess: ").
			append(ToStringBuilder.reflectionToString(values));
			log.error(info.toString(), e);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<?> findByNamedQueryAndNamedParam(final String queryName, final String paramName, final Object value) {
		Validate.notNull(queryName, "A query string's name must not be null");
		return em.createNamedQuery(queryName).
				setParameter(paramName, value).
				getResultList();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<?> findByNamedQueryAndNamedParam(final String queryName, String[] paramNames, final Object[] values) {
		Validate.notNull(queryName, "A qyery string's name must not be null");
		Query q = em.createNamedQuery(queryName);
		// Names and values are paired by index, as in findByNamedParams.
		for(int i = 0; i < paramNames.length; i++) {
			q.setParameter(paramNames[i], values[i]);
		}
		return q.getResultList();
	}

	/**
	 * {@inheritDoc}
	 */

	public void flush() {
		em.flush();
	}
	
	/**
	 * Return the flush mode of the entity manager.
	 */

	public FlushModeType getFlushMode() {
		return em.getFlushMode();
	}
	
	/**
	 * {@inheritDoc}
	 */

	public <T> T load(Class<T> entityClass, final Serializable id) {
		Validate.notNull(entityClass, "An entity class must not be null");
		Validate.notNull(id, "An entity ID must not be null");
		// Both arguments are checked before find; a missing row gives null.
		return em.find(entityClass, id);
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh(final Object entity) {
		em.refresh(entity);
	}

	/**
	 * {@inheritDoc}
	 */

	public List<?> find(final String query, final int firstRecord, final int maxRecord, final int fetchSize) {
		Validate.notNull(query);
		// firstRecord is a zero-based offset and fetchSize is the page size; for example, 20 and
		// 10 return rows 21 to 30.
		return em.createQuery(query).
		setFirstResult(firstRecord).
		setMaxResults(fetchSize).
		getResultList();
	}

	/**
	 * {@inheritDoc}
	 */

	public List<?> find(final String query, String[] paramNames, final Object[] params, final int firstRecord, final int maxRecord, final int fetchSize) {
		Query q = em.createQuery(query);
		// A null paramNames binds nothing; otherwise params must be at least as long.
		for(int i = 0; paramNames != null && i < paramNames.length; i++) {
			q.setParameter(paramNames[i], params[i]);
		}
		return q.setFirstResult(firstRecord).setMaxResults(fetchSize).getResultList();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int bulkUpdate(final String query) {
		return em.createQuery(query).executeUpdate();
	}

	/**
	 * {@inheritDoc}
	 */
	public int bulkUpdate(final String query, final Object[] parameters) {
		Query q = em.createQuery(query);
		for(int i = 0; parameters != null && i < parameters.length; i++) {
			q.setParameter(i+1, parameters[i]);
		}
		return q.executeUpdate();
	}
	
	/**
	 * Get the root cause of an exception if it is of the given type.
	 *  
	 * @param e The original exception thrown.
	 * @param targetRootExceptionType The type the root cause must be assignable to.
	 * 
	 * @return the root cause of e if it is of targetRootExceptionType, or a null if none found
	 */
	protected Throwable getRootExceptionOfType(final Throwable e, final Class<? extends Throwable> targetRootExceptionType) {
		if (e == null || targetRootExceptionType == null) {
			return null;
		} else {
			// Only the innermost cause is tested; a matching exception higher in the chain still
			// gives null.
			Throwable rootCause = ExceptionUtils.getRootCause(e);
			if (rootCause != null && targetRootExceptionType.isAssignableFrom(rootCause.getClass())) {
				return rootCause;
			} else {
				return null;
			}
		}
	}
	
	/* =================================================================
	 * Custom Query
	 * ================================================================= */
	
	public <T> List<T>  executeSQLQuery(QueryAndParams<T> queryAndParams){
		
		@SuppressWarnings("unchecked")
		Query q = em.createNativeQuery(queryAndParams.getQuery());
		
		// Only parameters the native query declares are bound from the map.
		setQueryParameters(q, queryAndParams.getParams());

		return q.getResultList();
	}


	@SuppressWarnings("unchecked")
	public <T> List<T> executeSQLQuery(String sqlQuery, Class<T> clazz, Map<String, Object> params) {
		// Each result row is mapped to clazz.
		Query query = em.createNativeQuery(sqlQuery, clazz);
		
		setQueryParameters(query, params);
		
		return query.getResultList();
	}

	public List<?> executeNamedSQLQuery(String queryName, Map<String, Object> params) {
		// Parameters are bound from the map by name, skipping names the query does not declare.
		Query namedQuery = em.createNamedQuery(queryName);
		
		setQueryParameters(namedQuery, params);

		return namedQuery.getResultList(); 
	}

	/**
	 * {@inheritDoc}
	 */
	public void persist(Object obj) {
		em.persist(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	public void remove(Object obj) {
		em.remove(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object merge(Object entity) {
		return em.merge(entity);
	}

}
