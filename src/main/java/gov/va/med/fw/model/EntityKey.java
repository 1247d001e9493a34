package gov.va.med.fw.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an entity by its class and key value. Two keys are equal when both are equal.
 *
 * @param <T> the entity class
 */
public class EntityKey<T> implements Serializable
{
	private static final long serialVersionUID = -3520617553364016544L;

	private final Serializable keyValue;
	private final Class<T> entityClass;

	public EntityKey(final Serializable keyValue, final Class<T> entityClass)
	{
		this.keyValue = keyValue;
		this.entityClass = entityClass;
	}

	public Serializable getKeyValue()
	{
		return keyValue;
	}

	public Class<T> getEntityClass()
	{
		return entityClass;
	}

	@Override
	public boolean equals(final Object o)
	{
		// Only class and key value count, so a VersionedEntityKey equals a plain EntityKey with
		// the same two, whatever its version.
		return o instanceof EntityKey && Objects.equals(entityClass, ((EntityKey<?>) o).entityClass)
				&& Objects.equals(keyValue, ((EntityKey<?>) o).keyValue);
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal keys hash alike.
		return Objects.hash(entityClass, keyValue);
	}

	@Override
	public String toString()
	{
		// A key 42 of class a.B prints as "a.B#42".
		return (entityClass == null ? null : entityClass.getName()) + "#" + keyValue;
	}
}
