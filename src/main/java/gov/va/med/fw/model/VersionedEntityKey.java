package gov.va.med.fw.model;

import java.io.Serializable;

/**
 * An {@link EntityKey} that also carries the version of the entity it was taken from.
 *
 * @param <T> the entity class
 */
public class VersionedEntityKey<T> extends EntityKey<T>
{
	private static final long serialVersionUID = 6939043000484155329L;

	/**
	 * Not part of equals or hashCode, so keys that differ only in version are equal.
	 */
	private final Integer version;

	public VersionedEntityKey(final Serializable keyValue, final Integer version, final Class<T> entityClass)
	{
		super(keyValue, entityClass);
		this.version = version;
	}

	public Integer getVersion()
	{
		return version;
	}
}
