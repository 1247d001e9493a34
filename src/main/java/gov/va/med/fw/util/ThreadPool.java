package gov.va.med.fw.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on pooled daemon threads.
 */
public class ThreadPool
{
	/**
	 * Daemon threads, so the pool never keeps the JVM alive. Every thread gets the same name.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "fw-pool");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Runs the task later on a pool thread.
	 */
	public void invokeLater(final Runnable task)
	{
		executor.execute(task);
	}
}
