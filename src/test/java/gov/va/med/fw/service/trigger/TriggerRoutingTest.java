/*
 * Sends trigger events through TriggerRouter and TriggerEventConsumer beans from
 * triggerContext.xml to two RecordingService beans. As the assertions show, the router picks the
 * service by the event's destination type, while the consumer picks it by the exact class of the
 * event's identity. Both fail when the context gives them no service map. The context and its
 * recorders are shared, so the recorders are cleared before each test.
 */
package gov.va.med.fw.service.trigger;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.service.trigger.TriggerIdentity.DestinationType;
import gov.va.med.fw.util.InvalidConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.util.ReflectionTestUtils;

@SpringJUnitConfig(locations = "classpath:gov/va/med/fw/service/trigger/triggerContext.xml")
class TriggerRoutingTest
{
	/** An application's service: keeps what it was handed and the routed time it saw. */
	public static class RecordingService implements TriggerableService
	{
		final List<TriggerEvent> events = new ArrayList<>();
		long routedSeen;

		public void trigger(TriggerEvent triggerEvent)
		{
			events.add(triggerEvent);
			// Read while the service runs, which shows that routing stamped the time before
			// delivery; the field is reached by reflection.
			routedSeen = ((TriggerEventMetrics) ReflectionTestUtils.getField(triggerEvent, "eventMetrics")).routedTimestamp;
		}
	}

	/** An application's own identity class. */
	public static class ReportIdentity extends BaseTriggerIdentity
	{
		/**
		 * The consumer maps this class on its own, so a subclass is enough to reach a different
		 * service.
		 */
		private static final long serialVersionUID = 1L;
	}

	/** An application's TriggerAware entity. */
	static class Aware implements TriggerAware
	{
		/**
		 * A HashSet, so adding events relies on TriggerEvent equality.
		 */
		private final Set<TriggerEvent> events = new HashSet<>();

		public Set<TriggerEvent> getTriggerEvents()
		{
			return events;
		}

		public void addTriggerEvent(TriggerEvent triggerEvent)
		{
			events.add(triggerEvent);
		}

		public void clearTriggerEvents()
		{
			events.clear();
		}
	}

	@Autowired
	TriggerRouter router;
	@Autowired
	TriggerEventConsumer consumer;
	@Autowired
	RecordingService serviceA;
	/**
	 * Both fields have the same type, so Spring resolves each by its field name as the bean name.
	 */
	@Autowired
	RecordingService serviceB;

	@BeforeEach
	void clear()
	{
		serviceA.events.clear();
		serviceB.events.clear();
	}

	@Test
	void processTriggerEventRoutesByDestinationThenDefault() throws Exception
	{
		TriggerEvent batch = new TriggerEvent("batch", null, new BaseTriggerIdentity(DestinationType.BATCH_PROCESS));
		assertTrue(router.processTriggerEvent(batch));
		assertEquals(List.of(batch), serviceA.events);
		// The routed time is at least the creation time, and the creation time is set.
		assertTrue(serviceA.routedSeen >= batch.getCreationDate() && batch.getCreationDate() > 0);

		TriggerEvent report = new TriggerEvent("report", null, new BaseTriggerIdentity(DestinationType.REPORT));
		assertTrue(router.processTriggerEvent(report));
		// REPORT reaches serviceB, the same service that the DEFAULT event in the next test
		// reaches.
		assertEquals(List.of(report), serviceB.events);
		assertEquals(1, serviceA.events.size());

		TriggerRouterImpl bare = new TriggerRouterImpl();
		bare.setTriggerableServices(new HashMap<>());
		// With an empty service map the router throws instead of dropping the event.
		assertThrows(InvalidConfigurationException.class, () -> bare.processTriggerEvent(batch));
	}

	@Test
	void processTriggerAwareRoutesAllAndClears() throws Exception
	{
		Aware aware = new Aware();
		TriggerEvent batch = new TriggerEvent("batch", null, new BaseTriggerIdentity(DestinationType.BATCH_PROCESS));
		TriggerEvent plain = new TriggerEvent("plain");
		aware.addTriggerEvent(batch);
		aware.addTriggerEvent(plain);

		assertTrue(router.processTriggerAware(aware));
		assertEquals(List.of(batch), serviceA.events);
		assertEquals(List.of(plain), serviceB.events);
		assertTrue(aware.getTriggerEvents().isEmpty());
		// Each event goes by its own destination, the entity's set is emptied afterwards, and a
		// null entity gives false.
		assertFalse(router.processTriggerAware(null));
	}

	@Test
	void consumerMatchesIdentityClassExactly() throws Exception
	{
		TriggerEvent base = new TriggerEvent("base", null, new BaseTriggerIdentity(DestinationType.REPORT));
		TriggerEvent report = new TriggerEvent(new ReportIdentity());
		consumer.trigger(base);
		consumer.trigger(report);
		// a subclass of a mapped identity class is not routed, and no error is raised
		consumer.trigger(new TriggerEvent("other", null, new BaseTriggerIdentity() {
			private static final long serialVersionUID = 1L;
		}));
		// A null event is ignored without an error.
		consumer.trigger(null);

		// The REPORT event went to serviceA here, unlike with the router, because the consumer
		// looks only at the identity's class.
		assertEquals(List.of(base), serviceA.events);
		assertEquals(List.of(report), serviceB.events);
	}

	@Test
	void contextRefusesMissingServiceMaps()
	{
		for (Class<?> type : List.of(TriggerRouterImpl.class, TriggerEventConsumer.class))
		{
			GenericApplicationContext context = new GenericApplicationContext();
			context.registerBeanDefinition("bean", new RootBeanDefinition(type));
			Exception e = assertThrows(Exception.class, context::refresh);
			// The bean has no properties set, so refresh fails while the bean initializes. The
			// innermost cause must be InvalidConfigurationException, and the class name labels the
			// failing case.
			assertInstanceOf(InvalidConfigurationException.class, NestedExceptionUtils.getMostSpecificCause(e), type.getName());
		}
	}
}
