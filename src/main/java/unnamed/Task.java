package unnamed;

/**
 * A piece of background work the launcher's Updater thread runs (see TaskFactory, TaskRunner).
 */
public interface Task {
	enum Type {
		RUNNABLE
	}

	void execute(Launcher launcher) throws Exception;

	Type getType();

	String getName();

	void onError(Exception ex);

	/**
	 * @return true to run on the Updater's worker pool, false to run on the Updater thread itself, in order
	 */
	boolean isAsync();
}
