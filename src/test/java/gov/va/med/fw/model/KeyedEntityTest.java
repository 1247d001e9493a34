/*
 * Checks AbstractKeyedEntity through Person and Account: keys are built from an entity's id and
 * version, entities are found and removed in a list by key, an owner once set cannot change,
 * versions chain back to the first, and created-on values carry a time zone. AuditInfo is expected
 * to name a principal's logical ID when one is set and its user ID otherwise.
 */
package gov.va.med.fw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.fw.model.TestEntities.Account;
import gov.va.med.fw.model.TestEntities.AccountKey;
import gov.va.med.fw.model.TestEntities.Person;
import gov.va.med.fw.security.UserCredentials;
import gov.va.med.fw.security.UserPrincipal;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyedEntityTest
{
	@BeforeAll
	static void register()
	{
		TestEntities.register();
	}

	/**
	 * The ssn is the id as text and the name is P plus the id; version may be null.
	 */
	private static Person person(final long id, final Integer version)
	{
		final Person person = new Person(String.valueOf(id), "P" + id);
		person.setId(id);
		person.setVersion(version);
		return person;
	}

	@Test
	void entityKeysComeFromTheFactoryOrTheSubclassKeyClass()
	{
		// A set version yields a VersionedEntityKey whose key value is the id.
		final EntityKey<Person> key = person(7, 2).getEntityKey();
		assertInstanceOf(VersionedEntityKey.class, key);
		assertEquals(Person.class, key.getEntityClass());
		assertEquals(7L, key.getKeyValue());
		// A null version yields a key that is not a VersionedEntityKey, and no id at all yields no
		// key.
		assertFalse(person(7, null).getEntityKey() instanceof VersionedEntityKey);
		assertNull(new Person("1", "n").getEntityKey());

		final Account account = new Account();
		account.setId(3L);
		// Account supplies its own key class, so its key is built as an AccountKey.
		assertInstanceOf(AccountKey.class, account.getEntityKey());
		account.setVersion(4);
		// The version set after an earlier getEntityKey call shows up in the next key.
		assertEquals(4, ((AccountKey) account.getEntityKey()).getVersion());
		// Swapping in a class that is not an entity key makes getEntityKey throw
		// IllegalArgumentException.
		account.keyClass = String.class;
		assertThrows(IllegalArgumentException.class, account::getEntityKey);
	}

	@Test
	void entitiesAreFoundAndRemovedByKey()
	{
		final Person first = person(1, 1);
		final Person second = person(2, 1);
		final List<Person> people = new ArrayList<>(List.of(first, second));

		assertSame(second, AbstractKeyedEntity.getEntityByEntityKey(people, new EntityKey<>(2L, Person.class)));
		assertNull(AbstractKeyedEntity.getEntityByEntityKey(people, new EntityKey<>(3L, Person.class)));
		// Removal returns the removed entity and takes it out of the list.
		assertSame(first, AbstractKeyedEntity.removeEntityByEntityKey(people, first.getEntityKey()));
		assertEquals(List.of(second), people);
		// twin has the same ssn and name as first, values under which the equality tests find two
		// persons equal, yet removal by key 2 takes twin and leaves first, so removal goes by key.
		final Person twin = new Person("1", "P1");
		twin.setId(2L);
		final List<Person> twins = new ArrayList<>(List.of(first, twin));
		assertSame(twin, AbstractKeyedEntity.removeEntityByEntityKey(twins, new EntityKey<>(2L, Person.class)));
		assertEquals(1, twins.size());
		assertSame(first, twins.get(0));
		// A different version does not break the domain-concept match.
		assertTrue(first.matchesDomainConcept(person(1, 5)));
	}

	@Test
	void anOwnedEntityKeepsItsOwner()
	{
		final Person child = person(3, 1);
		final Person owner = person(1, 1);
		child.setOwner(owner);
		// Setting the same owner again is accepted; only a different owner is rejected.
		child.setOwner(owner);
		assertThrows(IllegalArgumentException.class, () -> child.setOwner(person(2, 1)));
	}

	@Test
	void versionsRunFromTheCurrentToTheFirst()
	{
		final Person first = person(1, 1);
		final Person current = person(1, 2);
		current.setPreviousVersion(first);
		// The iterator starts at current and follows previous-version links back to first.
		final Iterator<AbstractVersionedEntity<Person>> versions = current.versions();
		assertSame(current, versions.next());
		assertSame(first, versions.next());
		assertFalse(versions.hasNext());
		assertFalse(current.isDeleted());

		// Stays null until created-on is set.
		assertNull(current.getCreatedOnWithTimeZone());
		final Date created = new Date();
		current.setCreatedOn(created);
		current.setCreatedInTimeZone(TimeZone.getTimeZone("America/New_York"));
		assertEquals(created, current.getCreatedOnWithTimeZone().getDate());
		assertEquals("America/New_York", current.getCreatedOnWithTimeZone().getTimeZone().getID());
	}

	@Test
	void auditInfoNamesThePrincipalsLogicalIdElseItsUserId()
	{
		final UserCredentials credentials = new UserCredentials();
		credentials.setUserID("jdoe");
		// The proxy answers only getUserCredentials; every other method returns null.
		final UserPrincipal<?> principal = (UserPrincipal<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {UserPrincipal.class},
				(proxy, method, args) -> "getUserCredentials".equals(method.getName()) ? credentials : null);

		assertEquals("jdoe", new AuditInfo(principal).getChangeUser());
		credentials.setLogicalID("clerk");
		// Once a logical ID is set it takes the place of the user ID.
		assertEquals("clerk", new AuditInfo(principal).getChangeUser());
		assertNull(new AuditInfo((UserPrincipal<?>) null).getChangeUser());
	}
}
