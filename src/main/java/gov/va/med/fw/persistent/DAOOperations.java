package gov.va.med.fw.persistent;

import gov.va.med.fw.persistent.hibernate.QueryAndParams;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;

/**
 * Operations on any persistent object: queries, loading, removal and bulk updates. The entity or
 * value type is named by each call.
 */
public interface DAOOperations extends DAO
{
	/**
	 * Remove the given entity.
	 */
	public void deleteEntity(Object obj);

	/**
	 * Remove all given entities.
	 */
	public void deleteAll(Collection<?> entities);

	/**
	 * Execute the query with the value bound to its positional parameter ?1.
	 */
	public List<?> find(String queryString, Object value);

	/**
	 * Execute the query with the value bound to the named parameter.
	 */
	public List<?> findByNamedParam(String query, String paramName, Object value);

	/**
	 * Execute the query with the values bound to the named parameters, paired by index.
	 */
	public List<?> findByNamedParams(String queryString, String[] paramNames, Object[] values);

	/**
	 * Execute the named query with the value bound to its positional parameter ?1.
	 */
	public List<?> findByNamedQuery(String queryName, Object value);

	/**
	 * Execute the named query with the values bound to its positional parameters ?1, ?2, ...
	 */
	public List<?> findByNamedQuery(String queryName, Object[] values);

	/**
	 * Execute the named query with the value bound to the named parameter.
	 */
	public List<?> findByNamedQueryAndNamedParam(String queryName, String paramName, Object value);

	/**
	 * Execute the named query with the values bound to the named parameters, paired by index.
	 */
	public List<?> findByNamedQueryAndNamedParam(String queryName, String[] paramNames, Object[] values);

	/**
	 * Flush pending changes to the database.
	 */
	public void flush();

	/**
	 * @return the flush mode
	 */
	public FlushModeType getFlushMode();

	/**
	 * @return the persistent instance of the class with the given identifier, <code>null</code> if none
	 */
	public <T> T load(Class<T> entityClass, Serializable id);

	/**
	 * Re-read the state of the entity from the database.
	 */
	public void refresh(Object entity);

	/**
	 * Execute the query and return the page of fetchSize results starting at firstRecord.
	 */
	public List<?> find(String query, int firstRecord, int maxRecord, int fetchSize);

	/**
	 * Execute the query with named parameters and return the page of fetchSize results starting at
	 * firstRecord.
	 */
	public List<?> find(String query, String[] paramNames, Object[] params, int firstRecord, int maxRecord, int fetchSize);

	/**
	 * Execute the update or delete statement.
	 * 
	 * @return the number of entities updated or deleted
	 */
	public int bulkUpdate(String query);

	/**
	 * Execute the update or delete statement with the values bound to its positional parameters
	 * ?1, ?2, ...
	 * 
	 * @return the number of entities updated or deleted
	 */
	public int bulkUpdate(String query, Object[] parameters);

	/**
	 * Execute the native SQL query with its named parameters.
	 */
	public <T> List<T> executeSQLQuery(QueryAndParams<T> queryAndParams);

	/**
	 * Execute the native SQL query, mapping each row to the given entity class.
	 */
	public <T> List<T> executeSQLQuery(String sqlQuery, Class<T> clazz, Map<String, Object> params);

	/**
	 * Execute the named native SQL query with its named parameters.
	 */
	public List<?> executeNamedSQLQuery(String queryName, Map<String, Object> params);

	/**
	 * Persist the given transient instance.
	 */
	public void persist(Object obj);

	/**
	 * Remove the given persistent instance.
	 */
	public void remove(Object obj);

	/**
	 * @return the managed copy of the merged entity
	 */
	public Object merge(Object entity);
}
