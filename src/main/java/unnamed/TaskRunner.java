package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A module's tasks: collected with add, handed to the launcher's Updater on start (and at once after that).
 */
public class TaskRunner {
	private final Launcher launcher;
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private volatile boolean started;

	public TaskRunner(Launcher launcher) {
		this.launcher = launcher;
	}

	public synchronized void add(Task task) {
		tasks.add(task);
		if (started) launcher.getUpdater().submit(task);
	}

	public synchronized void start() {
		if (started) return;
		started = true;

		for (Task task : tasks) {
			launcher.getUpdater().submit(task);
		}
	}
}
