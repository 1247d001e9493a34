/*
 * Test entity with a simple name and age, a single Address, and a list and a keyed map of
 * addresses. Each property has a getter and setter, so bean copying and conversion can reach it by
 * name.
 */
package gov.va.med.fw.conversion;

import gov.va.med.fw.model.AbstractEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/** An entity with a single, a collection and a map complex property, for the conversion tests. */
public class Person extends AbstractEntity
{
	private static final long serialVersionUID = 1L;

	private String name;
	private Integer age;
	private Address address;
	/**
	 * Both collections start empty rather than null, so the add methods work on a new Person; the
	 * setters replace them with the given objects.
	 */
	private List<Address> addresses = new ArrayList<Address>();
	private Map<String, Address> contacts = new LinkedHashMap<String, Address>();

	@Override
	protected void buildToString(ToStringBuilder builder)
	{
		// Only the name goes into toString.
		builder.append("name", name);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getAge()
	{
		return age;
	}

	public void setAge(Integer age)
	{
		this.age = age;
	}

	public Address getAddress()
	{
		return address;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	public List<Address> getAddresses()
	{
		return addresses;
	}

	public void setAddresses(List<Address> addresses)
	{
		this.addresses = addresses;
	}

	public void addAddress(Address address)
	{
		addresses.add(address);
	}

	public Map<String, Address> getContacts()
	{
		return contacts;
	}

	public void setContacts(Map<String, Address> contacts)
	{
		this.contacts = contacts;
	}

	/**
	 * This addAddress overload writes to contacts under the given key, replacing any address
	 * already stored there, and does not touch the addresses list.
	 */
	public void addAddress(String kind, Address address)
	{
		contacts.put(kind, address);
	}
}
