package gov.va.med.fw.util;

import gov.va.med.fw.model.lookup.ModelPropertiesApplicationType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * The model properties of the entities, registered from the Spring application context: each bean
 * of this class adds, per entity class name and per application type name, the names of the fields
 * that the entity's equality for that application compares, in order. A class without a
 * registration uses that of its nearest registered superclass.
 */
public class ApplicationContextModelProperties
{
	/**
	 * Static, so every bean adds to one registry and the static lookup needs no instance. A later
	 * bean's entry for the same class name replaces the earlier one whole.
	 */
	private static final Map<String, Map<String, List<String>>> registry = new ConcurrentHashMap<>();

	/**
	 * @param modelProperties field names by entity class name and application type name
	 */
	public void setModelProperties(final Map<String, Map<String, List<String>>> modelProperties)
	{
		registry.putAll(modelProperties);
	}

	/**
	 * @return the fields registered for the class and application type, in registration order;
	 * empty when none are registered
	 */
	public static List<Field> getModelProperties(final Class<?> clazz, final ModelPropertiesApplicationType applicationType)
	{
		Class<?> registered = clazz;
		// Stops at the nearest class with any registration. That class's map is used even when it
		// lacks the application type, which gives an empty list rather than a further walk.
		while (registered != null && !registry.containsKey(registered.getName()))
		{
			registered = registered.getSuperclass();
		}
		final List<Field> fields = new ArrayList<>();
		final List<String> names = registered == null ? null : registry.get(registered.getName()).get(applicationType.getName());
		if (names != null)
		{
			for (final String name : names)
			{
				// Looked up on the class asked for, so a subclass field of that name wins. Private
				// fields of superclasses are reached because access is forced.
				final Field field = FieldUtils.getField(clazz, name, true);
				if (field == null)
				{
					// A name matching no field fails at the first lookup, not at registration.
					throw new InvalidConfigurationException("No field " + name + " in " + clazz.getName());
				}
				fields.add(field);
			}
		}
		return fields;
	}
}
