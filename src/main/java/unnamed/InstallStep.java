package unnamed;

/**
 * A step of the game install: prepare() sets it up with the launcher's context, execute() does the work.
 */
public abstract class InstallStep {

	public abstract void prepare(Launcher context);

	public abstract void execute();
}
