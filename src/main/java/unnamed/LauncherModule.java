package unnamed;

/**
 * A module the ResourceRegistry keeps under its name (Settings, AuthModule).
 */
public interface LauncherModule {
	boolean isRunning();

	void close();
}
