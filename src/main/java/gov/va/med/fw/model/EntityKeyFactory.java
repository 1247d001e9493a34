package gov.va.med.fw.model;

import java.io.Serializable;

/**
 * Creates the key of an entity: a {@link VersionedEntityKey} when a version is given, else a plain
 * {@link EntityKey}.
 */
public class EntityKeyFactory
{
	@SuppressWarnings("unchecked")
	public static <T> EntityKey<T> createEntityKey(final Serializable identifier, final Integer version, final Class<?> entityClass)
	{
		// The cast is unchecked. Nothing ties T to entityClass, so a mismatched T goes unnoticed
		// here.
		return version == null ? new EntityKey<>(identifier, (Class<T>) entityClass)
				: new VersionedEntityKey<>(identifier, version, (Class<T>) entityClass);
	}
}
