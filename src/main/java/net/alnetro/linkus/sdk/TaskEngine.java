/*
 * Eagerly built singleton that runs one-off tasks on a cached thread pool and delayed or repeating
 * TimerTasks on a single timer thread.
 */
package net.alnetro.linkus.sdk;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared background executor and timer of the SDK and the app.
 */
public final class TaskEngine {

	private static final TaskEngine instance = new TaskEngine();

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskEngine");
			// Daemon threads, here and in the timer, do not keep the JVM from exiting.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * All scheduled tasks share this one thread, so a slow task delays the others, and an
	 * exception escaping a task stops the timer for good.
	 */
	private final Timer timer = new Timer("TaskEngine-timer", true);

	private TaskEngine() {
	}

	public static TaskEngine getInstance() {
		return instance;
	}

	public void submit(Runnable task) {
		executor.execute(task);
	}

	public void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}
}
