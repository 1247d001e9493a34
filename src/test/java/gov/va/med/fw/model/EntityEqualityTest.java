/*
 * Checks how AbstractEntity compares entities through the model properties that
 * TestEntities.register loads before any test runs. It covers equals and hashCode, the looser
 * domain-concept and domain-value matches, order-free comparison of collections, maps and arrays,
 * the equals builder's report of the first differing property, and clone. A class with nothing
 * registered is expected to fail comparison outright.
 */
package gov.va.med.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.fw.model.TestEntities.Person;
import gov.va.med.fw.model.TestEntities.Phone;
import gov.va.med.fw.model.TestEntities.Unregistered;
import gov.va.med.fw.model.lookup.ModelPropertiesApplicationType;
import gov.va.med.fw.util.builder.AbstractEntityEqualsBuilder;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections15.OrderedMap;
import org.apache.commons.collections15.map.ListOrderedMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntityEqualityTest
{
	@BeforeAll
	static void register()
	{
		// register loads the context only on its first call, so this class and KeyedEntityTest can
		// both call it.
		TestEntities.register();
	}

	@Test
	void singleEntitiesCompareByTheirRegisteredFields()
	{
		final Person a = new Person("1", "Ann", new Phone("home", "555"));
		// Equal to a and with the same hash even though it has no phone, so phones take no part in
		// Person equality.
		final Person same = new Person("1", "Ann");
		final Person renamed = new Person("1", "Anne", new Phone("home", "555"));

		assertEquals(a, same);
		assertEquals(a.hashCode(), same.hashCode());
		assertFalse(a.equals(renamed));
		// A different name still matches the domain concept, which these cases tie to the same
		// ssn.
		assertTrue(a.matchesDomainConcept(renamed));
		assertFalse(a.matchesDomainValues(renamed));
		// A different ssn with the same name and phone still matches on domain values, while the
		// one-digit phone change on the next line does not, so domain values reach into the
		// phones.
		assertTrue(a.matchesDomainValues(new Person("2", "Ann", new Phone("home", "555"))));
		assertFalse(a.matchesDomainValues(new Person("2", "Ann", new Phone("home", "556"))));
	}

	@Test
	void collectionsIgnoreOrderAndUseEachElementOnce()
	{
		final Phone home = new Phone("home", "1");
		final Phone work = new Phone("work", "2");
		// Order is ignored: each element is matched against the other list.
		assertTrue(AbstractEntity.equals(List.of(home, work), List.of(new Phone("work", "2"), new Phone("home", "1"))));
		// home cannot match twice; once it pairs with one element it is used up, leaving work
		// unmatched.
		assertFalse(AbstractEntity.equals(List.of(home, home), List.of(new Phone("home", "1"), work)));
		// For phones the domain concept matches on type alone, so the differing number does not
		// matter here.
		assertTrue(AbstractEntity.matchesDomainConcept(List.of(home), List.of(new Phone("home", "9"))));
		// Domain values compare numbers, so swapping numbers between types fails even though the
		// same types and numbers appear.
		assertFalse(AbstractEntity.matchesDomainValues(List.of(home, work), List.of(new Phone("work", "1"), new Phone("home", "2"))));
		assertTrue(AbstractEntity.isModelPropertiesEqual(Map.of("k", home), Map.of("k", new Phone("home", "1")),
				ModelPropertiesApplicationType.IDENTITY));
		assertFalse(AbstractEntity.isModelPropertiesEqual(Map.of("k", home), Map.of("j", new Phone("home", "1")),
				ModelPropertiesApplicationType.IDENTITY));
		// Maps are compared key by key, so values swapped between keys fail even though both maps
		// hold the same two phones.
		assertFalse(AbstractEntity.isModelPropertiesEqual(Map.of("home", home, "work", work), Map.of("home", work, "work", home),
				ModelPropertiesApplicationType.IDENTITY));
	}

	@Test
	void valuesThatAreNotEntitiesIgnoreOrderAndUseEachElementOnce()
	{
		// Arrays of plain values go through the same order-free matching, reported under the
		// property name tags.
		assertTrue(new AbstractEntityEqualsBuilder(ModelPropertiesApplicationType.IDENTITY)
				.append(new String[] {"x", "y"}, new String[] {"x", "y"}, "tags").isEquals());
		assertFalse(new AbstractEntityEqualsBuilder(ModelPropertiesApplicationType.IDENTITY)
				.append(new String[] {"x", "y"}, new String[] {"x", "z"}, "tags").isEquals());
		assertTrue(AbstractEntity.isModelPropertiesEqual(List.of("a", "b"), List.of("b", "a"), ModelPropertiesApplicationType.IDENTITY));
		// Duplicates count: a cannot stand in for b.
		assertFalse(AbstractEntity.isModelPropertiesEqual(List.of("a", "a"), List.of("a", "b"), ModelPropertiesApplicationType.IDENTITY));
	}

	@Test
	void aClassWithNothingRegisteredCannotBeCompared()
	{
		// Comparison of an Unregistered instance throws IllegalStateException instead of returning
		// false.
		assertThrows(IllegalStateException.class, () -> new Unregistered().equals(new Unregistered()));
	}

	@Test
	void equalsBuilderReportsTheFirstUnequalProperty()
	{
		// ListOrderedMap keeps insertion order, so code is compared before size and is the first
		// mismatch reported.
		final OrderedMap<String, Object> lhs = new ListOrderedMap<>();
		final OrderedMap<String, Object> rhs = new ListOrderedMap<>();
		lhs.put("name", "Ann");
		rhs.put("name", "Ann");
		lhs.put("code", "A");
		rhs.put("code", "B");
		lhs.put("size", "1");
		rhs.put("size", "2");

		final AbstractEntityEqualsBuilder builder = new AbstractEntityEqualsBuilder(ModelPropertiesApplicationType.IDENTITY)
				.append(lhs, rhs);

		assertFalse(builder.isEquals());
		assertEquals("code", builder.getNotEqualsProperty());
		assertEquals("A", builder.getNotEqualsLhs());
		assertEquals("B", builder.getNotEqualsRhs());
	}

	@Test
	void cloneIsAnEqualSeparateCopy() throws Exception
	{
		final Person original = new Person("1", "Ann", new Phone("home", "555"));
		final Person copy = (Person) original.clone();

		assertEquals(original, copy);
		assertTrue(original.matchesDomainValues(copy));
		// The phone inside the copy is a separate object, not a shared reference.
		assertNotSame(original.phones.get(0), copy.phones.get(0));
	}
}
