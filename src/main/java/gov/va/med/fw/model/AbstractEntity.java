package gov.va.med.fw.model;

import gov.va.med.fw.model.lookup.ModelPropertiesApplicationType;
import gov.va.med.fw.util.ApplicationContextModelProperties;
import gov.va.med.fw.util.builder.AbstractEntityEqualsBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections15.OrderedMap;
import org.apache.commons.collections15.map.ListOrderedMap;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base abstract class from which all entities will extend.  This provides default implementations for the
 * implementation of equals, hashCode and toString and defines the utility interface that these methods will utilize.
 * 
 */
public abstract class AbstractEntity
	implements Serializable,
			   Cloneable
{	
	/**
	 * Entities are cloned by Java serialization, so every field reachable from a subclass must
	 * itself be Serializable, or clone() fails.
	 */
	private static final long serialVersionUID = 5480146452774529239L;

	private final static Logger logger = LoggerFactory.getLogger(AbstractEntity.class);
	
	/**
	 * Default constructor for hibernate, serialization and testing. Use of this constructor outside of 
	 * these cases is discouraged.
	 */
	public AbstractEntity()
	{
	}
	
	/**
	 * ToString builder.  Subclasses should implement this method instead of {@link #toString()}.
	 * @param builder the builder instance to use.
	 */
	protected abstract void buildToString(ToStringBuilder builder);
	
	/**
	 * This implementation delegates to {@link #isModelPropertiesEqual(Object, ModelPropertiesApplicationType)} with the
	 * parameter <code>ModelPropertiesApplicationType.IDENTITY</code>
	 * @param o
	 * @return True if the two instances are deemed to be equivalent based on their IDENTITY annotated model properties
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object o)
	{
		// Equality requires both objects to be of exactly the same class and reads the fields
		// registered for IDENTITY. An entity class with none of them throws IllegalStateException
		// here.
		return isModelPropertiesEqual(o, ModelPropertiesApplicationType.IDENTITY);
	}
	
	/**
	 * This implementation delegates to {@link #isModelPropertiesEqual(Object, ModelPropertiesApplicationType)} with the
	 * parameter <code>ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES</code>
	 * @param o
	 * @return True if the two instances are deemed to be equivalent based on their MATCH_DOMAIN_VALUES annotated model properties
	 */
	public boolean matchesDomainValues(final Object o)
	{
		return isModelPropertiesEqual(o, ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES);
	}	

	/**
	 * This implementation delegates to {@link #isModelPropertiesEqual(Object, ModelPropertiesApplicationType)} with the
	 * parameter <code>ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT</code>
	 * @param o
	 * @return True if the two instances are deemed to be equivalent based on their MATCH_DOMAIN_CONCEPT annotated model properties
	 */
	public boolean matchesDomainConcept(final Object o)
	{
		return isModelPropertiesEqual(o, ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT);
	}
	
	/**
	 * This implementation overrides the default and ensures equality is based on
	 * persistable field values annotated with <code>ModelPropertiesApplicationType.IDENTITY</code> 
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The hash is built from the IDENTITY field values in registration order, so reordering
		// those fields changes every hash.
		final Object[] myProps = doGetPropertyValueMap(ModelPropertiesApplicationType.IDENTITY).values().toArray();
		if (myProps.length == 0)
		{
			throw new IllegalStateException(getClass().getName() + " contains no IdentityProperties for hashCode calculation");
		}
		
		return new HashCodeBuilder().append(myProps).toHashCode();
	}
	
	/**
	 * This implementation overrides the default toString method.
	 * The code that implements the actual algorithm to generate this String is {@link #buildToString(ToStringBuilder)}
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// MULTI_LINE_STYLE puts each appended field on its own line.
		final ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
		buildToString(builder);
		return builder.toString();
	}
	
	/**
	 * Returns a clone of this made by serializing and deserializing it.  This method is very slow and should be avoided as much as possible.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// This is a deep copy: the whole reachable object graph, including referenced entities and
		// previous versions, is written and read back, so the copy is a separate object graph.
		try
		{
	        final ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
	        final ObjectOutputStream out = new ObjectOutputStream(baos);
	        out.writeObject(this);
	        // Have byte array backup
	        final byte[] objectData = baos.toByteArray();
	        final ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
	        final ObjectInputStream in = new ObjectInputStream(bais);
	        return in.readObject();
		}
		catch (Exception ex)
		{
			// Any failure, such as NotSerializableException from a non-serializable field, is
			// rethrown unchecked; CloneNotSupportedException is never thrown.
			throw new RuntimeException(ex);
		}
	}
	    
	/**
	 * Determine whether two instances of AbstractEntity have Model Properties that are equal using fields annotated
	 * with the specified ModelPropertiesApplicationType as the determining factor
	 * 
	 * @param o the object to evaluate
	 * @param modelPropertiesApplication defines the marker for the field values that will be used to determine equality
	 * 
	 * @return True of this object and the given object are deemed equal
	 * 
	 * A Null entity always evaluates to not equal
	 */
	public boolean isModelPropertiesEqual(final Object o, final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		// A null or non-AbstractEntity argument yields false. AbstractKeyedEntity overrides this
		// method, so for keyed entities equals and the matches methods go through that override.
		return (o instanceof AbstractEntity) && isModelPropertiesEqual((AbstractEntity) o, modelPropertiesApplication);
	}
	
	private boolean isModelPropertiesEqual(final AbstractEntity entity, final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		try
		{
			if (this == entity)
			{
				return true;
			}
			
			// A null entity or an entity of a different class is never equal.
			if (entity == null || !getClass().equals(entity.getClass()))
			{
				// Comparing getClass() means a subclass instance never equals its superclass, even
				// when the fields are equal, which keeps equals symmetric.
				return false;
			}
			
			final OrderedMap<String, Object> namesToValues = doGetPropertyValueMap(modelPropertiesApplication);
			final OrderedMap<String, Object> otherNamesToValues = entity.doGetPropertyValueMap(modelPropertiesApplication);
			
			// Only this side is checked, because both sides have the same class and are looked up
			// with the same class and application type.
			if (namesToValues.isEmpty())
			{
				throw new IllegalStateException(getClass().getName() + " (this)" + " contains no Model Properties for application: " 
						+ modelPropertiesApplication);
			}
			
			if (otherNamesToValues == null)
			{
				throw new IllegalStateException(entity.getClass().getName() + " (other)" 
						+ " contains no Model Properties for application: " + modelPropertiesApplication);
			}
			
			// Determine equality based on the corresponding field name and value of each property for each of the objects.
			final AbstractEntityEqualsBuilder equalsBuilder = 
				new AbstractEntityEqualsBuilder(modelPropertiesApplication).append(namesToValues, otherNamesToValues);
			
			// provides debug messages in cases where the entities are not equal.
			logNotEqualsDebugMessage(equalsBuilder, modelPropertiesApplication);
			
			// Fields are paired by name and compared with AbstractEntityEqualsBuilder for the same
			// application type.
			return equalsBuilder.isEquals();
		}
		catch (StackOverflowError e)
		{
			// Entities whose compared fields point at each other recurse until the stack
			// overflows. The class and application type are logged before the error is rethrown
			// unchanged.
			logger.error("Received a stack overflow in isModelPropertiesEqual for application {} and instance class {}", 
					modelPropertiesApplication, getClass().getName());
			throw e;
		}
	}
	
	/**
	 * Log a Debug Message for the not equals case.
	 */
	protected void logNotEqualsDebugMessage(final AbstractEntityEqualsBuilder equalsBuilder, 
			final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		// Mismatches are logged only for application types other than MATCH_DOMAIN_CONCEPT and
		// IDENTITY. Those two are the ones tried against every candidate when pairing collection
		// elements, where most attempts fail.
		if (!equalsBuilder.isEquals() && ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT != modelPropertiesApplication
				&& ModelPropertiesApplicationType.IDENTITY != modelPropertiesApplication)
		{
			logger.debug("Model Properties are not equal for Entity: {}, Property: {}, LHS: {}, RHS: {}",
					new Object[]{getClass().getName(), 
								 equalsBuilder.getNotEqualsProperty(), equalsBuilder.getNotEqualsLhs(), equalsBuilder.getNotEqualsRhs()});
		}
	}
	
	/**
	 * Convenience method for ensuring null safe equality check.
	 * @param entity1 one of the entities to test
	 * @param entity2 the other entity to test
	 * @return True if <strong>entity1</strong> is equal to <strong>entity2</strong>.
	 * 
	 * Two Null entities always evaluate to be Equal
	 * @see #equals(Object)
	 */
	public static boolean equals(final AbstractEntity entity1, final AbstractEntity entity2)
	{
		// Two nulls are equal. One null and one non-null are not, because equals(null) is false.
		return entity1 == null ? entity2 == null : entity1.equals(entity2);
	}
	
	/**
	 * Convenience method for ensuring null safe equality check.
	 * @param entity1 one of the entities to test
	 * @param entity2 the other entity to test
	 * 
	 * @return True if <strong>entity1</strong> is equal to <strong>entity2</strong> based on the business domain concept equality fields.
	 *
	 * Two Null entities always evaluate to be Equal
	 * @see #matchesDomainConcept(Object)
	 */
	public static boolean matchesDomainConcept(final AbstractEntity entity1, final AbstractEntity entity2)
	{
		// Same null rules as equals(AbstractEntity, AbstractEntity).
		return entity1 == null ? entity2 == null : entity1.matchesDomainConcept(entity2);
	}
	
	/**
	 * Convenience method for ensuring null safe equality check.
	 * @param entity1 one of the entities to test
	 * @param entity2 the other entity to test
	 * 
	 * @return True if <strong>entity1</strong> is equal to <strong>entity2</strong> based on the business domain values equality fields.
	 *
	 * Two Null entities always evaluate to be Equal
	 * @see #matchesDomainValues(Object)
	 */
	public static boolean matchesDomainValues(final AbstractEntity entity1, final AbstractEntity entity2)
	{
		// Same null rules as equals(AbstractEntity, AbstractEntity).
		return entity1 == null ? entity2 == null : entity1.matchesDomainValues(entity2);
	}
	
	/**
	 * Determines the equality of two <code>Collections</code> of <code>AbstractEntity</code>.  Two <code>Collections</code> 
	 * of <code>AbstractEntity</code> are considered equivalent if the <code>equals</code> method returns true when called
	 * on every element of those <code>Collections</code>.
	 * 
	 * @param collection1
	 * @param collection2
	 * @return True if the <code>Collections</code> are considered equivalent
	 */
	public static boolean equals(final Collection<? extends AbstractEntity> collection1, final Collection<? extends AbstractEntity> collection2)
	{
		return isModelPropertiesEqual(collection1, collection2, ModelPropertiesApplicationType.IDENTITY);
	}
	
	/**
	 * Determines the equality based on business domain concept equality fields of two <code>Collections</code> of <code>AbstractEntity</code>.  
	 * Two <code>Collections</code> of <code>AbstractEntity</code> are considered equivalent if the <code>matchesDomainConcept</code> method returns 
	 * true when called on every element of those <code>Collections</code>.
	 * 
	 * @param collection1
	 * @param collection2
	 * @return True if the <code>Collections</code> are considered equivalent
	 */
	public static boolean matchesDomainConcept(final Collection<? extends AbstractEntity> collection1, 
			final Collection<? extends AbstractEntity> collection2)
	{
		return isModelPropertiesEqual(collection1, collection2, ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT);
	}
	
	/**
	 * Determines the equality based on business domain values equality fields of two <code>Collections</code> of <code>AbstractEntity</code>.  
	 * Two <code>Collections</code> of <code>AbstractEntity</code> are considered equivalent if the <code>matchesDomainValues</code> method returns 
	 * true when called on every element of those <code>Collections</code>.
	 * 
	 * @param collection1
	 * @param collection2
	 * @return True if the <code>Collections</code> are considered equivalent
	 */
	public static boolean matchesDomainValues(final Collection<? extends AbstractEntity> collection1, 
			final Collection<? extends AbstractEntity> collection2)
	{
		return isModelPropertiesEqual(collection1, collection2, ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES);
	}
	
	/**
	 * Shared rule for all collection comparisons: order is ignored, and each element of
	 * collection2 can match at most one element of collection1. Example: [A, B] and [B', A'],
	 * where A matches A' and B matches B', pair up as A-A' and B-B' and are equal. [A, A] and [A',
	 * B'] are not equal, because the first A uses up A'.
	 */
	protected static boolean isModelPropertiesEqual(final Collection<?> collection1, final Collection<?> collection2,
			final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		if (collection1 == null || collection2 == null)
		{
			return collection1 == null && collection2 == null; // Both NULL, return true, otherwise false
		}
		
		// The copies also keep the caller's collections unchanged, since matched elements are
		// removed from list2 below.
		final List<Object> list1 = new ArrayList<>(collection1); // create separate list instances in case the incoming collection lock us out.
		final List<Object> list2 = new ArrayList<>(collection2);
		
		// If the sizes are not equal then the collections are not considered equivalent.
		if (list1.size() != list2.size())
		{
			return false;
		}
		
		// If both lists are empty, then they are obviously equivalent.
		if (list1.isEmpty() && list2.isEmpty())
		{
			return true;
		}
		
		// If not empty, and elements are not a subclass of AbstractEntity, just call equals directly on the Collections.
		if (!AbstractEntity.class.isAssignableFrom(list1.get(0).getClass()))
		{
			// The element kind is judged from the first element of collection1 only. When that
			// element is not an entity, each element uses up one equal element of list2.
			for (final Object element : list1)
			{
				if (!list2.remove(element))
				{
					return false;
				}
			}
			return true;
		}
		
		final List<AbstractEntity> orderedList2 = new ArrayList<>();
		
		// Rearrange elements in list2 so they are in the same order in list1 based on the equals method of 'this' object.
		// This ensures proper order when using Collection equivalence for BOs etc.
		for (final Iterator<Object> iterator1 = list1.iterator(); iterator1.hasNext();)
		{
			final AbstractEntity entity1 = (AbstractEntity) iterator1.next();
			AbstractEntity matchingEntity = null;
			for (int i = 0; matchingEntity == null && i < list2.size(); i++)
			{
				final AbstractEntity entity2 = (AbstractEntity) list2.get(i);
				boolean matches = false;
				// MATCH_DOMAIN_VALUES first pairs elements by domain concept; the value comparison
				// happens after all pairs are found.
				if (ModelPropertiesApplicationType.MATCH_DOMAIN_CONCEPT == modelPropertiesApplication || 
						ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES == modelPropertiesApplication)
				{
					matches = entity1.matchesDomainConcept(entity2);					
				}
				else
				{
					// IDENTITY, and any other application type, pairs elements with plain equals.
					matches = entity1.equals(entity2);
				}
				if (matches)
				{
					matchingEntity = entity2;
					// Removing the match shrinks list2, but the loop condition stops the scan
					// right after, so no element is skipped.
					list2.remove(i); // Found it.. now just keep going through these two lists until they are empty or we have
					                 // pairs remaining in list1 that we can't find matches for in list2
				}
			}

			if (matchingEntity == null) // could not find matching object in list2
			{
				return false;
			}
			
			// orderedList2.get(i) is the partner of list1.get(i); the value pass below relies on
			// this.
			orderedList2.add(matchingEntity);
		}
		
	    // For two collections to be equivalent for MATCH_DOMAIN_VALUES, each object's domain value must be equivalent as well.
		if (ModelPropertiesApplicationType.MATCH_DOMAIN_VALUES == modelPropertiesApplication)
		{
			// The sizes are equal and every list1 element found a partner, so orderedList2 has
			// exactly list1.size() entries here.
			for (int i = 0; i < list1.size(); i++)
			{
				final AbstractEntity entity1 = (AbstractEntity) list1.get(i);
				final AbstractEntity entity2 = orderedList2.get(i);
				if (!matchesDomainValues(entity1, entity2))
				{
					return false;
				}
			}				
		}		
		// The sizes were equal and every element was paired, so all of list2 was consumed.
		return true;
	}
	
	/**
	 * Determines the equality of two <code>Maps</code> of <code>AbstractEntity</code>.  Two <code>Map</code> 
	 * of <code>AbstractEntity</code> are considered equivalent if all the keys are equivalent, and all the values are equivalent
	 * for the given model properties application.
	 * 
	 * @param firstMap
	 * @param secondMap
	 * @return True if the <code>Maps</code> are considered equivalent
	 */
	public static boolean isModelPropertiesEqual(final Map firstMap, final Map secondMap, 
			final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		// Protect against calling methods invoking lock/wait semantics on these collections.
		final Map<Object, Object> map1 = new HashMap<>(firstMap);
		// Both maps are copied before any size or key reads, and a null map argument throws
		// NullPointerException from the HashMap constructor. Once the key sets match, each key's
		// two values are compared for the given application type.
		final Map<Object, Object> map2 = new HashMap<>(secondMap);

		// Size test, if the sizes aren't equal, their property values cannot be evaluated equivalent.
		if (map1.size() != map2.size())
		{
			return false;
		}
		
		// If the key sets are not equivalent, then their property values also cannot be evaluated equivalent.
		if (!map1.keySet().equals(map2.keySet()))
		{
			return false;
		}
		final AbstractEntityEqualsBuilder equalsBuilder = new AbstractEntityEqualsBuilder(modelPropertiesApplication);
		for (final Object key : map1.keySet())
		{
			equalsBuilder.append(map1.get(key), map2.get(key), String.valueOf(key));
		}
		return equalsBuilder.isEquals();
	}
	
	/**
	 * Method that provides access to the AbstractEntity's Model Properties list OrderedMap.  The OrderedMap key corresponds
	 * to the name of the Model Property field as defined in the class implementation, and the value is the current
	 * value of that field. Only <code>Field</code> instances with provided modelPropertiesApplication as the <code>ModelPropertyType</code>
	 * are added to the returned OrderedMap.
	 * @param modelPropertiesApplication
	 * @return OrderedMap of Model Property names to their current values
	 */
	private final OrderedMap<String, Object> doGetPropertyValueMap(final ModelPropertiesApplicationType modelPropertiesApplication)
	{
		// ListOrderedMap keeps the field list order, which hashCode and the name-by-name
		// comparison depend on.
		final OrderedMap<String, Object> map = new ListOrderedMap<>();

		final List<Field> propertyFields = ApplicationContextModelProperties.getModelProperties(getClass(), modelPropertiesApplication);
				
		try 
		{
			// No registered fields gives an empty map, not null; equality checks then throw
			// IllegalStateException.
			final Iterator<Field> itr = (propertyFields != null) ? propertyFields.iterator() : null;	
				
			while(itr != null && itr.hasNext()) 
			{
				final Field fld = itr.next();
				// Reads the raw field value, bypassing any getter logic.
				map.put(fld.getName(), fld.get(this));
			}
		
			return map;
		}
		catch (Exception e) 
		{
			// Reflection failures such as IllegalAccessException become unchecked and carry the
			// entity class name.
			throw new RuntimeException("Unable to retrieve model property values from object " + 
					   				   getClass().getName(), e);			
		}
	}
	
}
