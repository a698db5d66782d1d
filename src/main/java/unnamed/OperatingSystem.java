package unnamed;

import java.util.Locale;

/**
 * The operating system the launcher runs on, as the version JSON's library rules name it.
 */
public enum OperatingSystem {
	WINDOWS, OSX, LINUX, OTHER;

	public static OperatingSystem current() {
		final String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

		if (name.contains("win")) return WINDOWS;
		if (name.contains("mac")) return OSX;
		if (name.contains("linux") || name.contains("unix")) return LINUX;

		return OTHER;
	}
}
