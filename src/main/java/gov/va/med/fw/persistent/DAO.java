package gov.va.med.fw.persistent;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.AbstractKeyedEntity;
import gov.va.med.fw.model.EntityKey;

import java.io.Serializable;
import java.util.List;

/**
 * Persistence data access Object interface for CRUD operations on keyed entities.
 */
public interface DAO extends Serializable
{
	/**
	 * Persist the given transient instance.
	 * 
	 * @return The entity key of the persisted object, <code>null</code> if the object is not keyed
	 */
	public <T> EntityKey<T> insertObject(T obj);

	/**
	 * @return The persistent instance with the given key, <code>null</code> if none
	 */
	public <T> T getByKey(EntityKey<T> key);

	/**
	 * Lock the given persistent entity for update, then merge and flush the given object.
	 * 
	 * @return The managed copy of the object
	 */
	public <T extends AbstractEntity> T mergeAndFlushObjectWithLock(T obj, AbstractKeyedEntity<?> lock);

	/**
	 * Merge the given object and flush it to the database.
	 * 
	 * @return The managed copy of the object
	 */
	public <T> T mergeAndFlush(T obj);

	/**
	 * Remove the persistent object with the given key.
	 */
	public void removeObject(EntityKey<?> id);

	/**
	 * @return The results of the named query
	 */
	public List<?> find(String query);
}
