package unnamed;

/**
 * The launcher jar's start class.
 */
public class Main {
	public static void main(String[] args) {
		// The launcher's version, which the self-update descriptor's version is compared with: the jar manifest's
		// Implementation-Version (null when the launcher does not run from its jar).
		Launcher.launcherVersion = Main.class.getPackage().getImplementationVersion();

		new Launcher();

		// AppBootstrap's static block starts the auth module's tasks and refreshes the Settings module; it needs the
		// module registry that the Launcher constructor has loaded, so the class is first used here.
		AppBootstrap.withDelay(0L);
	}
}
