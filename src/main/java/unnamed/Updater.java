package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import org.apache.logging.log4j.LogManager;

/**
 * The launcher's background thread for the whole session: it takes the submitted tasks one by one, runs the
 * synchronous ones itself and hands the asynchronous ones to its worker pool. Launcher's shutdown hook stops it.
 */
public class Updater extends Thread {
	private final Launcher launcher;
	private final BlockingQueue<Task> queue = new LinkedBlockingQueue<>();
	private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat("Updater-%d").build());
	private volatile boolean running = true;

	public Updater(Launcher launcher) {
		super("Updater");
		this.launcher = launcher;
		setDaemon(true);
	}

	public void submit(Task task) {
		if (running) queue.add(task);
	}

	@Override
	public void run() {
		while (running) {
			final Task task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				continue;
			}

			if (task.isAsync()) {
				workers.execute(() -> runTask(task));
			} else {
				runTask(task);
			}
		}
	}

	private void runTask(Task task) {
		try {
			LogManager.getRootLogger().debug("Görev çalıştırılıyor: " + task.getName() + " (" + task.getType() + ")");
			task.execute(launcher);
		} catch (Exception e) {
			task.onError(e);
		}
	}

	public void shutdown() {
		running = false;
		interrupt();
		workers.shutdown();
		try {
			if (!workers.awaitTermination(2, TimeUnit.SECONDS)) workers.shutdownNow();
		} catch (InterruptedException e) {
			workers.shutdownNow();
		}
	}
}
