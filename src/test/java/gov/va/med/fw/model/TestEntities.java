/*
 * Defines the entity classes shared by the model tests and loads the Spring context in
 * testContext.xml whose beans register their model properties; AbstractEntity comparisons of these
 * classes expect register to have run first. Phone and Person are plain entities, Account builds
 * its key from its own key class, AccountKey is that versioned key, and Unregistered has nothing
 * registered.
 */
package gov.va.med.fw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Entities of an application, with their model properties registered in testContext.xml.
 */
public class TestEntities
{
	/**
	 * Held so the context is created once and kept open for the remaining tests.
	 */
	private static ClassPathXmlApplicationContext context;

	/** Loads the application context that registers the model properties. */
	public static synchronized void register()
	{
		if (context == null)
		{
			context = new ClassPathXmlApplicationContext("gov/va/med/fw/model/testContext.xml");
		}
	}

	public static class Phone extends AbstractEntity
	{
		private static final long serialVersionUID = 1L;
		String type;
		String number;

		public Phone(final String type, final String number)
		{
			this.type = type;
			this.number = number;
		}

		@Override
		protected void buildToString(final ToStringBuilder builder)
		{
			builder.append("type", type).append("number", number);
		}
	}

	public static class Person extends AbstractKeyedEntity<Person>
	{
		private static final long serialVersionUID = 1L;
		String ssn;
		String name;
		/**
		 * Initialized here because the constructor adds to it; List.of throws on a null phone.
		 */
		List<Phone> phones = new ArrayList<>();
		Person owner;

		public Person(final String ssn, final String name, final Phone... phones)
		{
			this.ssn = ssn;
			this.name = name;
			this.phones.addAll(List.of(phones));
		}

		public void setOwner(final Person owner)
		{
			// Validated against the current owner before assignment, so a rejected owner leaves
			// the field unchanged.
			validateOwner(this.owner, owner);
			this.owner = owner;
		}
	}

	/** Keyed by its own key class. */
	public static class Account extends AbstractKeyedEntity<Account>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Left non-final so a test can swap in a class that is not a key.
		 */
		Class<?> keyClass = AccountKey.class;

		@Override
		protected Class<?> getEntityKeyClass()
		{
			return keyClass;
		}
	}

	public static class AccountKey extends VersionedEntityKey<Account>
	{
		private static final long serialVersionUID = 1L;

		public AccountKey(final Serializable id)
		{
			// The entity class is fixed to Account and the version left null.
			super(id, null, Account.class);
		}

		public AccountKey(final Serializable id, final Integer version)
		{
			super(id, version, Account.class);
		}
	}

	/** Nothing is registered for it. */
	public static class Unregistered extends AbstractEntity
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void buildToString(final ToStringBuilder builder)
		{
		}
	}
}
