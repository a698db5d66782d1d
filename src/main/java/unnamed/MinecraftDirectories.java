package unnamed;

import java.io.File;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionManifestJson;

/**
 * The launcher's game directory and its sub-folders, in the operating system's usual place under the user's home:
 * %APPDATA% (AppData/Roaming) on Windows, Library/Application Support on macOS, a dot folder elsewhere.
 */
public class MinecraftDirectories {
	private final File root;

	public MinecraftDirectories() {
		final File home = new File(System.getProperty("user.home", "."));

		switch (OperatingSystem.current()) {
			case WINDOWS:
				root = new File(new File(new File(home, "AppData"), "Roaming"), ".sonoyuncu");
				break;
			case OSX:
				root = new File(new File(new File(home, "Library"), "Application Support"), "sonoyuncu");
				break;
			default:
				root = new File(home, ".sonoyuncu");
				break;
		}

		root.mkdirs();
	}

	public File getRoot() {
		return root;
	}

	public File getFile(String name) {
		return new File(root, name);
	}

	public File getVersionsDir() {
		return new File(root, "versions");
	}

	public File getVersionFolder(MinecraftVersionManifestJson.VersionInfo info) {
		return new File(getVersionsDir(), info.getID());
	}

	public File getIndexesDirectory() {
		return new File(new File(root, "assets"), "indexes");
	}

	public File getDownloadsDir() {
		return new File(root, "downloads");
	}
}
