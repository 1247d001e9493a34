/*
 * Tests the converter that pairs two maps by key: each key's source property path is read and
 * written to the same key's target path, converted to the target property's type. Keys found in
 * only one map, unknown properties and unset values are skipped.
 */
package gov.va.med.fw.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.junit.jupiter.api.Test;

class BeanConverterTest
{
	/**
	 * Builds an ordered map from alternating keys and values; an odd count fails with an index
	 * error on the last key.
	 */
	private static Map<String, String> map(String... keysAndValues)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	void convertBeanCopiesPairedPropertiesToTargetTypesAndCreatesNestedBeans()
	{
		Person source = new Person();
		source.setName("42");
		source.setAge(7);
		Person target = new Person();
		target.setName("kept");

		// d: unset source value, e: unknown source property, f: no target pair; all skipped
		BeanConverter.convertBean(new ConversionRequest(source,
			map("a", "name", "b", "age", "c", "name", "d", "address", "e", "unknown", "f", "age"), target,
			map("a", "age", "b", "address.city", "c", "address.zip", "d", "name", "e", "name")));

		// Pair a turns name "42" into the Integer age and pair c into address.zip, while pair b
		// turns age 7 into the String city; writing through address creates the missing Address.
		assertEquals(42, target.getAge());
		assertEquals("7", target.getAddress().getCity());
		assertEquals(42, target.getAddress().getZip());
		// The name stays "kept" because pairs d, e and f are all skipped.
		assertEquals("kept", target.getName());
	}

	@Test
	void convertBeanSkipsPairsThroughUnsetNestedBeans()
	{
		Person source = new Person();
		source.setName("Ann");
		source.setAge(7);
		Person target = new Person();

		BeanConverter.convertBean(new ConversionRequest(source,
			map("a", "address.zip", "b", "name", "c", "age"), target,
			map("a", "address.zip", "b", "name", "c", "age")));
		assertEquals("Ann", target.getName());
		assertEquals(7, target.getAge());
		// Reading address.zip through the source's null address skips pair a, so no Address is
		// created on the target.
		assertNull(target.getAddress());

		source.setName("");
		BeanConverter.convertBean(new ConversionRequest(source,
			map("a", "name", "b", "age"), target,
			map("a", "address.city", "b", "address.zip")));
		// An empty name leaves city null, yet pair b still creates the Address and sets zip to 7.
		assertNull(target.getAddress().getCity());
		assertEquals(7, target.getAddress().getZip());
	}

	@Test
	void convertBeanFailsWithoutSourceTargetOrProperties()
	{
		Map<String, String> props = map("a", "name");
		Person bean = new Person();
		// A null source, a null target and an empty target map are each expected to fail with
		// ConversionException.
		assertThrows(ConversionException.class,
			() -> BeanConverter.convertBean(new ConversionRequest(null, props, bean, props)));
		assertThrows(ConversionException.class,
			() -> BeanConverter.convertBean(new ConversionRequest(bean, props, null, props)));
		assertThrows(ConversionException.class,
			() -> BeanConverter.convertBean(new ConversionRequest(bean, props, bean, map())));
	}
}
