package gov.va.med.fw.model;

import gov.va.med.fw.model.lookup.ModelPropertiesApplicationType;
import gov.va.med.fw.util.Reflector;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Provides a standard base class for all JPA persistent entity classes with a primary key defined by a {@link #getId()} method.
 * This class can be used to save development time by utilizing common functionality across all JPA entities.
 * <P>
 * The "owner" is a persistent concept defined as an {@link AbstractKeyedEntity} that the current instance is assigned to as a dependent object.
 * Subclasses that have an owner use {@link #validateOwner(AbstractKeyedEntity, AbstractKeyedEntity)} when assigning it.
 * Note the owner fields aren't defined at this base class level because not all objects that are persisted need to implement this.
 */
public abstract class AbstractKeyedEntity<T>
extends AbstractVersionedEntity<T>
{
	/**
	 * Keys and hashing come from getIdentifier(), which defaults to id. Composite-key subclasses
	 * override getIdentifier rather than id.
	 */
	private static final long serialVersionUID = -7858974447945480434L;

	/** The unique identifier */
	protected Long id = null;
	
	protected AbstractKeyedEntity()
	{
	}

	/**
	 * Accessor method for 'id'.
	 * 
	 * @return id.
	 */
	public Long getId()
	{
		return this.id;
	}

	/**
	 * Mutator method for 'id'. Subclasses with different strategies for ids (e.g., String) will need to provide their own
	 * implementation of an ID. This method is provided in a general sense as a convienent example, however there is no guarantee
	 * that it is useful. It may be more likely that the majority of subclasses will provide their own.
	 * 
	 * @param id the unique identifier to set
	 */
	public void setId(final Long id)
	{
		this.id = id;
	}

	
	/**
	 * Returns the {@link EntityKey} value representative of the current object.  The ID maybe {@link java.io.Serializable}
	 * but it should always implement a sane {@link #hashCode()} method.
	 * 
	 * @return entity key, or null if there is no identifier
	 */
	public EntityKey<T> getEntityKey()
	{
		EntityKey<T> key = null;
		
		// An entity without an identifier has no key, and this method returns null.
		if (getIdentifier() != null)
		{
			try
			{
				if (getEntityKeyClass() == null)
				{
					// Without an override, EntityKeyFactory picks the key type from the
					// identifier, version and class.
					key = EntityKeyFactory.createEntityKey(getIdentifier(), getVersion(), getClass());
				}
				else
				{
					// This check runs inside the try, so its exception is replaced by the generic
					// one below.
					if (!EntityKey.class.isAssignableFrom(getEntityKeyClass()))
					{
						throw new IllegalArgumentException("Subclass defined getEntityKeyClass() is not assignable from EntityKey");
					}
					
					Object[] args = new Object[] {getIdentifier()};

					// A versioned key class gets (identifier, version) only when a version is set.
					// Otherwise the key is built from the identifier alone.
					if (VersionedEntityKey.class.isAssignableFrom(getEntityKeyClass()) && getVersion() != null)
					{
						args = new Object[] {getIdentifier(), getVersion()};
					}

					key = (EntityKey<T>) Reflector.instantiate(getEntityKeyClass(), args);
				}
			}
			catch (Exception e)
			{
				// Every failure above, including reflection errors, surfaces as this exception
				// with this message.
				throw new IllegalArgumentException("Unable to create EntityKey(identifier, Class) for AbstractKeyedEntity");
			}
		}
		
		return key;
	}
	
	/**
	 * 	Returns the ProtectedRegionVersionKey for the current instance.  To work properly, the class must be included in a 'Region XML'
	 *	file and the source presentation modules must include the Region Name through the entire model to the root.
	 *
	 *	<P>
	 *	This method is typically used by ListPageWrapper instances to incorporate the protected region version information into the
	 *	received request.  This is used to prevent a race condition whereby another user or another SO session deletes/changes data
	 *	that is being processed by the current user that was previously displayed on a 'clean' version of the page.
	 *	
	 *	@return ProtectedRegionVersionKey representing the current instances version
	 */
	public ProtectedRegionVersionKey getProtectedRegionVersionKey()
	{
		ProtectedRegionVersionKey regionVersionKey = new ProtectedRegionVersionKey();
		regionVersionKey.addRegionVersion("", getVersion()); 
		return regionVersionKey;
	}
		
	/**
	 * Iterates over the collection of objects, using {@link #getEntityKey()} to determine the {@link EntityKey} for the object.
	 * If there is a matching EntityKey in the collection containing the target object then this method returns that object,
	 * otherwise it returns null.
	 * 
	 * @param collection the collection to search
	 * @param identifier key to search with
	 * @return the object containing identifier or null if not found
	 */
	public static <T extends AbstractKeyedEntity<T>> AbstractKeyedEntity<T> getEntityByEntityKey(final Collection<T> collection, final EntityKey<T> identifier)
	{
		if (collection != null)
		{
			for (final T object : collection)
			{
				final EntityKey<T> entityKey = object.getEntityKey();
				// identifier must be non-null whenever the collection is non-empty. Keyless
				// entities give a null entityKey here. The first match in iteration order is
				// returned.
				if (identifier.equals(entityKey))
				{
					return object;
				}
			}
		}
		return null;
	}

	/**
	 * Iterates over the collection of objects, using {@link #getEntityKey()} to determine the {@link EntityKey} for the object.
	 * If there is a matching EntityKey in the collection containing the target object then the object is removed from the collection
	 * and returned, otherwise returned object is null.
	 * 
	 * @param collection the collection to search
	 * @param identifier key to search with
	 * @return the removed object or null if not found
	 */
	public static <T extends AbstractKeyedEntity<T>> AbstractKeyedEntity<T> removeEntityByEntityKey(
			final Collection<T> collection, final EntityKey<T> identifier)
	{
		AbstractKeyedEntity <T> keyedEntity =  getEntityByEntityKey(collection, identifier);
		
		if (keyedEntity != null)
		{
			// The very instance found is removed, not the first element equal to it by IDENTITY.
			collection.removeIf(element -> element == keyedEntity);
		}
		
		return (keyedEntity);
	}
	
	/**
	 * Allows subclasses to override the Class that is used to define this object's {@link EntityKey} implementation.
	 * By default {@link EntityKeyFactory} will automatically select which {@link EntityKey} implementation to create
	 * based on the classes class hierarchy.
	 * 
	 * @return the EntityKey class, or null to let {@link EntityKeyFactory} decide
	 */
	protected Class<?> getEntityKeyClass()
	{
		return null; // by default, use EntityKeyFactory to automatically determine class implementation.
	}

	/**
	 * Provides subclasses with an abstraction of the identifier field source for use within {@link AbstractKeyedEntity} implementations.
	 * The default implementation utilizes the {@link #getId()} method, which is optimal for the majority of subclasses.
	 * However, when a composite key is used then classes should override this method.
	 * 
	 * @return the entity identifier
	 */
	protected Serializable getIdentifier()
	{
		return getId();
	}

	/**
	 * Ensures that if a {@link AbstractKeyedEntity#getId()} value exists that all references to this object are cleared (à la Garbage Collection).
	 * (I.e., Subclasses of {@link AbstractKeyedEntity} instances should clear all references to their composite key dependent classes)
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		super.finalize();
		// Runs after the superclass has cleared its audit and version fields.
		this.id = null;
	}

	/**
	 * Computes the hash code from the class and the identifier, or uses the inherited hash code when there is no identifier.
	 * 
	 * @return computed hashcode
	 * 
	 * @see java.lang.Object#hashCode()
	 * @see AbstractKeyedEntity#getIdentifier()
	 */
	@Override
	public int hashCode()
	{
		int hashCode = 0;

		// The hash changes when an identifier is first assigned. Before that it comes from the
		// IDENTITY field values; after that it comes from the class and the identifier.
		if (getIdentifier() == null)
		{
			hashCode = noIdentifierHashCode();
		}
		else
		{
			final HashCodeBuilder builder = new HashCodeBuilder();
			// Including the class keeps entities of different types with the same id apart.
			builder.append(getClass());
			builder.append(getIdentifier());
			hashCode = builder.toHashCode();
		}

		return hashCode;
	}

	/**
	 * This is used for persistent transient state objects. Since they have no identifier we still need to make them distinct
	 * from each other.
	 * 
	 * @return hash code
	 */
	private int noIdentifierHashCode()
	{
		// Resolves to AbstractEntity.hashCode, which hashes the IDENTITY model property values.
		return super.hashCode();
	}

	/**
	 * For MATCH_DOMAIN_CONCEPT, indicates if the two objects have matching entity keys when both have one.
	 * <p>
	 * This method is {@code final} in order to ensure consistency.
	 * 
	 * (in all other cases this implementation inherits the reflection based equality implementation from AbstractEntity).
	 * 
	 * {@inheritDoc}
	 * @see gov.va.med.fw.model.AbstractEntity#isModelPropertiesEqual(Object, ModelPropertiesApplicationType)
	 */
	@Override
	public final boolean isModelPropertiesEqual(final Object o, final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		// Keys decide only when both sides have one. If either lacks an identifier, the reflective
		// MATCH_DOMAIN_CONCEPT field comparison is used instead. Other application types always
		// use the field comparison.
		if (ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT == modelPropertiesApplication && o instanceof AbstractKeyedEntity<?>)
		{
			final EntityKey<T> myKey = getEntityKey();
			final EntityKey<T> yourKey = ((AbstractKeyedEntity<T>) o).getEntityKey();

			if (myKey != null && yourKey != null)
			{
				final EqualsBuilder builder = new EqualsBuilder();
				builder.append(myKey, yourKey);
				return builder.isEquals();
			}
		}
		return super.isModelPropertiesEqual(o, modelPropertiesApplication);
	}
	
	/**
	 * ToString builder that includes AbstractKeyedEntity fields.
	 * 
	 * @param builder the builder instance to use.
	 */
	@Override
	protected void buildToString(final ToStringBuilder builder)
	{
		// The identifier is appended first, then the audit and version fields from the superclass.
		builder.append("identifier", getIdentifier());
		super.buildToString(builder);
	}	
	
	/**
	 * Ensures that an 'owned' object isn't being assigned to more than one 'owner'.  This method should be at the point of assignment
	 * to ensure that assignment is valid.
	 * 
	 * @param existingOwner the object already assigned to the target object for assignment
	 * @param newOwner the owner attempting to assign the new object to the target object for assignment
	 * @throws IllegalArgumentException thrown to enforce single ownership assignment
	 */
	protected void validateOwner(final AbstractKeyedEntity<?> existingOwner, final AbstractKeyedEntity<?> newOwner)
		throws IllegalArgumentException
	{
		// This is a reference comparison. Re-assigning the same owner passes, and a null on either
		// side (first assignment or clearing) is allowed. Two distinct instances with the same id
		// still fail.
		if ((existingOwner != null) && (newOwner != null) && (existingOwner != newOwner))
		{
			final String msg = "Object is already assigned to another owner [" + existingOwner.getClass().getName() + " Id=" + existingOwner.getIdentifier() + "]";
			throw new IllegalArgumentException(msg);
		}
	}

}
