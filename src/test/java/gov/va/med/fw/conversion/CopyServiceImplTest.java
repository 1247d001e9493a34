/*
 * Tests the copy service as configured in copyServiceContext.xml and as built by hand. The fixture
 * Person has a single address, one list address and one keyed contact, so each kind of complex
 * property can be checked for a separate copy.
 */
package gov.va.med.fw.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.lookup.AbstractLookup;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "copyServiceContext.xml")
class CopyServiceImplTest
{
	@Autowired
	private CopyService copyService;

	/**
	 * A lookup stub with a fixed code, used to show that getCopy returns a lookup itself instead
	 * of copying it.
	 */
	static class Code extends AbstractLookup
	{
		private static final long serialVersionUID = 1L;

		@Override
		public String getCode()
		{
			return "C";
		}

		@Override
		protected void buildToString(ToStringBuilder builder)
		{
		}
	}

	private static Address address(String city)
	{
		Address address = new Address();
		address.setCity(city);
		// Every fixture address gets zip 2110, so a null zip on a copy shows the zip was not
		// copied.
		address.setZip(2110);
		return address;
	}

	private static Person person()
	{
		Person person = new Person();
		person.setName("Ann");
		person.setAge(42);
		person.setAddress(address("Boston"));
		person.addAddress(address("Salem"));
		person.addAddress("work", address("Quincy"));
		return person;
	}

	@Test
	void getCopyDeepCopiesConfiguredComplexProperties()
	{
		Person source = person();
		Person copy = (Person) copyService.getCopy(source);

		assertNotSame(source, copy);
		assertEquals("Ann", copy.getName());
		// A null age, and a null zip on the copied address, show that the context copies only some
		// properties, while name and city come through.
		assertNull(copy.getAge());
		assertNotSame(source.getAddress(), copy.getAddress());
		assertEquals("Boston", copy.getAddress().getCity());
		assertNull(copy.getAddress().getZip());
		// Each complex value is a new object, so changes made to the copy do not reach the
		// source's addresses.
		assertNotSame(source.getAddresses().get(0), copy.getAddresses().get(0));
		assertEquals("Salem", copy.getAddresses().get(0).getCity());
		assertNotSame(source.getContacts().get("work"), copy.getContacts().get("work"));
		assertEquals("Quincy", copy.getContacts().get("work").getCity());
	}

	@Test
	void copyFillsTargetAndLookupIsReturnedAsItIs()
	{
		Person target = new Person();
		target.setAge(5);
		copyService.copy(person(), target);
		assertEquals("Ann", target.getName());
		// The target keeps its age of 5 and gets no address, while name is copied over.
		assertEquals(5, target.getAge());
		assertNull(target.getAddress());

		AbstractEntity lookup = new Code();
		assertSame(lookup, copyService.getCopy(lookup));
	}

	@Test
	void getCopyLeavesComplexPropertiesWithSettersToTheDeepCopy()
	{
		CopyServiceImpl service = new CopyServiceImpl();
		// Built without the context, with only addresses and contacts listed as complex properties
		// of Person.
		service.setComplexPropertyMap(Map.<Class<?>, List<String>>of(Person.class, List.of("addresses", "contacts")));
		Person source = person();
		Person copy = (Person) service.getCopy(source);

		// The source list still holds its single address after the copy, so the copy did not add
		// to the source's list.
		assertEquals(1, source.getAddresses().size());
		assertNotSame(source.getAddresses().get(0), copy.getAddresses().get(0));
		assertEquals("Salem", copy.getAddresses().get(0).getCity());
		assertNotSame(source.getContacts().get("work"), copy.getContacts().get("work"));
		assertEquals("Quincy", copy.getContacts().get("work").getCity());
	}

	@Test
	void includeAndExcludeListsForOneClassFail()
	{
		CopyServiceImpl service = new CopyServiceImpl();
		service.setIncludePropertyMap(Map.<Class<?>, List<String>>of(Person.class, List.of("name")));
		service.setExcludePropertyMap(Map.<Class<?>, List<String>>of(Person.class, List.of("age")));
		// Naming both an include list and an exclude list for Person is expected to fail on copy,
		// not when the maps are set.
		assertThrows(CopyServiceException.class, () -> service.copy(new Person(), new Person()));
	}
}
