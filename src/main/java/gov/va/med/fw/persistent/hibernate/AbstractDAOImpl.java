package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.AbstractKeyedEntity;
import gov.va.med.fw.model.EntityKey;
import gov.va.med.fw.persistent.DAO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Parameter;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Abstract JPA implementation of the persistence data access Object interface for CRUD operations.
 */
public abstract class AbstractDAOImpl implements DAO {

	private static final long serialVersionUID = -126845924476530922L;

	@PersistenceContext(unitName = "entityManagerFactory")
	protected EntityManager em;
	
	/**
	 * Persist the given transient instance.
	 *
	 * @param obj a transient instance containing new state
	 * 
	 * @return The composite entity key for the persisted object, <code>null</code> if the object is not keyed
	 */
	public <T> EntityKey<T> insertObject(final T obj) {
		// Read the key only after persist, so an identifier assigned on persist can be part of it.
		em.persist(obj);
		EntityKey<T> key = null;
		// extract the entity key, if possible
		if (obj instanceof AbstractKeyedEntity) {
			key = ((AbstractKeyedEntity<T>) obj).getEntityKey(); 
		}
		return key;
	}
 
	/**
	 * Return the persistent instance of the given entity class with the given identifier, 
	 * or null if there is no such persistent instance.
	 * 
	 * @param key Entity key with a non-null entityClass and keyValue set
	 * 
	 * @return A persistent instance, <code>null</code> if none
	 */
	public <T> T getByKey(EntityKey<T> key ) {
		// A null entity class is rejected here with a clear message; a null key object fails
		// earlier with a NullPointerException.
		if (key.getEntityClass() == null) {
			throw new IllegalArgumentException("Must specify a non-null entity class in the EntityKey");
		}
		return em.find(key.getEntityClass(), key.getKeyValue()); 
	}

	public <T extends AbstractEntity> T mergeAndFlushObjectWithLock(final T obj, AbstractKeyedEntity<?> lock) {
		// Lock only when the lock entity is already persisted (has an id); a null or transient
		// lock skips locking and the merge still runs.
		if (lock != null && lock.getId() != null) {
			// lock the row for updates until commit
			em.lock(lock, LockModeType.PESSIMISTIC_FORCE_INCREMENT);
		}
		return mergeAndFlush(obj);
	}

	public <T> T mergeAndFlush(T obj) {
		// merge returns the managed copy, so callers must use the returned instance, not their
		// argument; the flush sends the SQL now, so constraint errors surface here rather than at
		// commit.
		obj = em.merge(obj);
		em.flush();
		return obj;
	}

	/**
	 * Remove a persistent object by EntityKey
	 * 
	 * @param id a persistent instance to match against
	 */
	public void removeObject(EntityKey<?> id) {
		// Look the entity up first: remove needs a managed instance, and a key with no row is a
		// no-op.
		Object value = this.getByKey(id);
		if (value != null) {
			em.remove(value);
		}
	}

	/**
	 * Execute the named query and return its results.
	 * 
	 * @param query The name of the named query
	 * 
	 * @return The query results
	 */
	public List<?> find(String query) {
			Query q = em.createNamedQuery(query);
			return q.getResultList();
	}

	/**
	 * Set query parameters in the query where possible.
	 * 
	 * @param query The query to set parameters in
	 * @param parameters The parameter map with parameter names to values.
	 * 
	 */
	protected <T> void setQueryParameters(Query query, Map<String, Object> parameters) {
		// Only parameters the query declares are set, so extra map entries are ignored; declared
		// parameters missing from the map stay unbound. A null query or map does nothing.
		if (query != null && parameters != null) {
			Set<Parameter<?>> params = query.getParameters();
			
			// go through the parameters and try setting them in the query
			for (Parameter<?> param : params) {
				String paramName = param.getName();
				if (parameters.containsKey(paramName)) {
					query.setParameter(paramName, parameters.get(paramName));
				}
			}
		}
	}
}
