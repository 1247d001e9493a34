/*
 * Checks TriggerEvent's routing properties, creation time, context text and equality, the lookup
 * of Log4jTriggerEvent types by code, and BaseTriggerIdentity as a map key.
 */
package gov.va.med.fw.service.trigger;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.security.UserCredentials;
import gov.va.med.fw.service.trigger.Log4jTriggerEvent.TriggerEventType;
import gov.va.med.fw.service.trigger.TriggerIdentity.DestinationType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:gov/va/med/fw/service/trigger/modelProperties.xml")
class TriggerEventTest
{
	@Test
	void routingPropertiesFollowTheIdentity()
	{
		Properties byClass = new TriggerEvent("ignored", null,
				new BaseTriggerIdentity(DestinationType.BATCH_PROCESS, null, null)).getRoutingProperties();
		assertEquals("BATCH_PROCESS", byClass.get("Destination_Type"));
		// Built with an identity, the event uses the identity's class name as Message_Type and its
		// destination as Destination_Type.
		assertEquals(BaseTriggerIdentity.class.getName(), byClass.get("Message_Type"));

		Properties byName = new TriggerEvent("userUpdate").getRoutingProperties();
		assertEquals("DEFAULT", byName.get("Destination_Type"));
		// Built with only a name, the event falls back to the DEFAULT destination and uses the
		// name as Message_Type.
		assertEquals("userUpdate", byName.get("Message_Type"));
	}

	@Test
	void creationDateAndContext()
	{
		long before = System.currentTimeMillis();
		TriggerEvent event = new TriggerEvent("audit", "secret payload");
		// The creation date is taken when the event is constructed, between the two clock
		// readings.
		assertTrue(event.getCreationDate() >= before && event.getCreationDate() <= System.currentTimeMillis());

		UserCredentials initiator = new UserCredentials();
		initiator.setUserID("jdoe");
		event.setInitiater(initiator);
		String context = event.getTriggerContext();
		assertTrue(context.contains("name=audit") && context.contains("initiater=jdoe"), context);
		// The context text shows the name and the initiator's user ID but leaves out the payload.
		assertFalse(context.contains("secret payload"));
	}

	@Test
	void log4jEventTypesByCode()
	{
		assertSame(TriggerEventType.RESET_TO_DEFAULT, TriggerEventType.getByCode("RESET_TO_DEFAULT"));
		// The lookup matches the exact constant name, so update in lower case gives null rather
		// than UPDATE.
		assertNull(TriggerEventType.getByCode("update"));
	}

	@Test
	void eventsInASetAndIdentitiesInAMap()
	{
		Set<TriggerEvent> events = new HashSet<>();
		events.add(new TriggerEvent("a", 1));
		events.add(new TriggerEvent("b", 1));
		events.add(new TriggerEvent("a", 1));
		events.add(new Log4jTriggerEvent("log", null, null, TriggerEventType.UPDATE));
		events.add(new Log4jTriggerEvent("log", null, null, TriggerEventType.RESET_TO_DEFAULT));
		// The repeated a,1 event collapses into one. The two log events differ only by type and
		// stay apart, which leaves 4.
		assertEquals(4, events.size());

		Map<TriggerIdentity, String> map = new HashMap<>();
		map.put(new BaseTriggerIdentity(DestinationType.DEFAULT), "default");
		map.put(new BaseTriggerIdentity(DestinationType.REPORT), "report");
		map.put(new BaseTriggerIdentity(DestinationType.REPORT, null, null), "report by class");
		assertEquals(3, map.size());
		// The three-argument identity is kept apart from the one-argument one with the same
		// destination, and a new equal identity finds the stored value.
		assertEquals("report", map.get(new BaseTriggerIdentity(DestinationType.REPORT)));
	}
}
