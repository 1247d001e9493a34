/*
 * Checks how ConfigurableTransactionProxyFactoryBean applies a global timeout to the transaction
 * attributes it is given. The Properties object is rewritten in place, which is why the tests read
 * their own map back.
 */
package gov.va.med.fw.service.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurableTransactionProxyFactoryBeanTest
{
	@Test
	void theTimeoutIsAppendedToMethodsThatStartTransactions()
	{
		final Properties attributes = new Properties();
		attributes.setProperty("save*", "PROPAGATION_REQUIRED");
		attributes.setProperty("audit*", "PROPAGATION_REQUIRES_NEW");
		attributes.setProperty("load*", "PROPAGATION_SUPPORTS");
		attributes.setProperty("purge*", "PROPAGATION_REQUIRED,timeout_5");
		final ConfigurableTransactionProxyFactoryBean factory = new ConfigurableTransactionProxyFactoryBean();
		factory.setTransactionTimeout(30);
		factory.setTransactionAttributes(attributes);

		// REQUIRED and REQUIRES_NEW get ,timeout_30 appended, SUPPORTS is left as it is, and an
		// attribute that already has a timeout keeps its own timeout_5.
		assertEquals("PROPAGATION_REQUIRED,timeout_30", attributes.getProperty("save*"));
		assertEquals("PROPAGATION_REQUIRES_NEW,timeout_30", attributes.getProperty("audit*"));
		assertEquals("PROPAGATION_SUPPORTS", attributes.getProperty("load*"));
		assertEquals("PROPAGATION_REQUIRED,timeout_5", attributes.getProperty("purge*"));
	}

	@Test
	void theTimeoutAppliesWhenSetAfterTheAttributes()
	{
		final Properties attributes = new Properties();
		attributes.setProperty("save*", "PROPAGATION_REQUIRED");
		attributes.setProperty("purge*", "PROPAGATION_REQUIRED,timeout_5");
		final ConfigurableTransactionProxyFactoryBean factory = new ConfigurableTransactionProxyFactoryBean();
		factory.setTransactionAttributes(attributes);
		// Setting the timeout after the attributes still rewrites the attributes given earlier, so
		// the order of the two setters does not matter.
		factory.setTransactionTimeout(30);

		assertEquals("PROPAGATION_REQUIRED,timeout_30", attributes.getProperty("save*"));
		assertEquals("PROPAGATION_REQUIRED,timeout_5", attributes.getProperty("purge*"));
	}
}
