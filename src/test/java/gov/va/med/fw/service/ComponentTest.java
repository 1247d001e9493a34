/*
 * Covers the service base classes, with beans supplied through small GenericApplicationContexts
 * built in each test. ServiceDescriptor takes a payload, turns it into arguments with its Builder,
 * and calls the named method on the named bean. AbstractComponent looks beans up and passes
 * exceptions to a handler from an ExceptionHandlerFactory bean. AbstractListenerService runs
 * asynchronous events on its pool, and PreloadService runs its services once it is preloaded.
 */
package gov.va.med.fw.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.fw.service.event.Asynchronous;
import gov.va.med.fw.service.event.ServiceEvent;
import gov.va.med.fw.service.jms.MessagePayload;
import gov.va.med.fw.util.ExceptionHandler;
import gov.va.med.fw.util.ExceptionHandlerFactory;
import gov.va.med.fw.util.ThreadPool;
import gov.va.med.fw.util.builder.BuilderException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class ComponentTest
{
	public static class Recorder
	{
		public final List<String> calls = new ArrayList<>();

		public void record(final String name, final Integer count)
		{
			// Joins name and count, so the call record("ab", 2) is kept as ab2.
			calls.add(name + count);
		}
	}

	public static class Listener extends AbstractListenerService
	{
		final BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();

		@Override
		protected void processServiceEvent(final ServiceEvent event)
		{
			// Keeps the thread so the test can tell whether an event ran on the caller's thread or
			// on the pool.
			threads.add(Thread.currentThread());
		}
	}

	static class AsyncEvent extends ServiceEvent implements Asynchronous
	{
		private static final long serialVersionUID = 1L;

		AsyncEvent()
		{
			super("test");
		}
	}

	static class TestComponent extends AbstractComponent
	{
	}

	/**
	 * Takes name and bean in pairs, for example ("recorder", recorder). The supplier returns the
	 * given instance, so the test keeps a handle on the registered bean. refresh must run before
	 * any bean can be fetched.
	 */
	private static GenericApplicationContext context(final Object... beans)
	{
		final GenericApplicationContext context = new GenericApplicationContext();
		for (int i = 0; i < beans.length; i += 2)
		{
			final Object bean = beans[i + 1];
			context.registerBean((String) beans[i], (Class<Object>) bean.getClass(), () -> bean);
		}
		context.refresh();
		return context;
	}

	@Test
	void serviceDescriptorBuildsSpreadsAndInvokes() throws Exception
	{
		final Recorder recorder = new Recorder();
		final ServiceDescriptor descriptor = new ServiceDescriptor();
		descriptor.setServiceName("recorder");
		descriptor.setMethodName("record");
		// The builder's array is spread over record(String, Integer): the payload value first,
		// then 2.
		descriptor.setBuilder(input -> new Object[] {input, 2});
		final MessagePayload payload = new MessagePayload()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Serializable getPayload()
			{
				return "ab";
			}

			@Override
			public String getTargetServiceDescriptor()
			{
				return "descriptor";
			}
		};

		descriptor.invokeService(context("recorder", recorder), payload, true);
		// ab2 shows that the builder got the unwrapped payload value, not the MessagePayload
		// itself.
		assertEquals(List.of("ab2"), recorder.calls);

		descriptor.setBuilder(input -> {
			throw new BuilderException("bad input");
		});
		final ServiceException failure = assertThrows(ServiceException.class,
				() -> descriptor.invokeService(context("recorder", recorder), "x", true));
		// A BuilderException becomes a ServiceException with exactly this message.
		assertEquals("ERROR Unable to build payload", failure.getMessage());
	}

	@Test
	void componentsAreLookedUpAndExceptionsHandled() throws Exception
	{
		final IllegalStateException handled = new IllegalStateException("handled");
		final ExceptionHandler handler = (exception, message, source) -> handled;
		final ExceptionHandlerFactory factory = name -> handler;
		final TestComponent component = new TestComponent();
		// The factory is registered under the ExceptionHandlerFactory class name, because that is
		// the bean name the component looks it up by.
		component.setApplicationContext(context(ExceptionHandlerFactory.class.getName(), factory, "recorder", new Recorder()));

		assertTrue(component.getComponent("recorder") instanceof Recorder);
		assertThrows(ServiceException.class, () -> component.getComponent("missing"));
		// A bean that exists but has the wrong type fails the same way as a missing one.
		assertThrows(ServiceException.class, () -> component.getComponent("recorder", String.class));
		// The handler's result is returned instead of the original exception.
		assertSame(handled, component.processException(new Exception("x"), null));

		final Exception unhandled = new Exception("y");
		component.setApplicationContext(context());
		// With no factory bean in the context, processException returns the exception unchanged.
		assertSame(unhandled, component.processException(unhandled, null));
	}

	@Test
	void listenerRunsAsynchronousEventsOnItsPool() throws Exception
	{
		final Listener listener = new Listener();
		listener.onApplicationEvent(new ServiceEvent("test"));
		// A plain event with no pool runs on the calling thread, so the thread is already queued
		// and poll does not need to wait.
		assertSame(Thread.currentThread(), listener.threads.poll());

		listener.setPool(new ThreadPool());
		listener.onApplicationEvent(new AsyncEvent());
		// The pool runs the event later, so this waits up to five seconds.
		final Thread thread = listener.threads.poll(5, TimeUnit.SECONDS);
		assertNotNull(thread, "no event arrived");
		assertNotEquals(Thread.currentThread(), thread);
	}

	@Test
	void preloadServiceRunsItsServicesWhenPreloaded() throws Exception
	{
		// The count reaches zero only if both services run, including the one that follows a
		// service that throws.
		final CountDownLatch ran = new CountDownLatch(2);
		final PreloadService preload = new PreloadService();
		preload.setBeanName("preload");
		preload.setServices(List.of(() -> {
			ran.countDown();
			throw new IllegalStateException("a failing service does not stop the others");
		}, ran::countDown));
		preload.setPreloaded(true);
		preload.afterPropertiesSet();
		// The timed wait passes whether afterPropertiesSet runs the services on this thread or on
		// another.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
