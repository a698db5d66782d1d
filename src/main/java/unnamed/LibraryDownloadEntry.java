package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

/**
 * A natives jar of the version: the classifier the library names for this OS ("${arch}" is 32 or 64), unpacked into
 * versions/<id>/natives without the paths its extract rules exclude.
 */
public class LibraryDownloadEntry extends LibraryDownload {
	private final File nativesDir;
	private final List<String> excludes;

	public LibraryDownloadEntry(String versionId, MinecraftVersionJson.LibraryInfo info, Launcher context) {
		super(info.getName(), nativesDownload(info), context);
		this.nativesDir = nativesDirectory(context, versionId);
		this.excludes = info.getExtract() != null && info.getExtract().getExclude() != null
				? info.getExtract().getExclude() : Collections.<String>emptyList();
	}

	/**
	 * @return the folder the version's natives are unpacked into, where the launch points the game at them
	 */
	public static File nativesDirectory(Launcher context, String versionId) {
		return new File(new File(context.getPaths().getVersionsDir(), versionId), "natives");
	}

	private static MinecraftVersionJson.DownloadInfo nativesDownload(MinecraftVersionJson.LibraryInfo info) {
		MinecraftVersionJson.LibraryNatives natives = info.getNatives();
		String classifier = null;
		if (natives != null) {
			switch (OperatingSystem.current()) {
			case WINDOWS:
				classifier = natives.getWindows();
				break;
			case OSX:
				classifier = natives.getOSX();
				break;
			case LINUX:
				classifier = natives.getLinux();
				break;
			default:
				break;
			}
		}
		MinecraftVersionJson.DownloadInfo download = classifier == null ? null
				: info.getDownloads().getClassifier(classifier.replace("${arch}", BufferSizer.is64Bit() ? "64" : "32"));
		if (download == null) {
			throw new IllegalStateException("Bu işletim sistemi için yerel kütüphane yok: " + info.getName());
		}
		return download;
	}

	@Override
	public void onComplete(DownloadCallback callback) {
		try (JarFile jar = new JarFile(getFile())) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				if (entry.isDirectory() || isExcluded(entry.getName())) {
					continue;
				}
				File target = new File(this.nativesDir, entry.getName());
				target.getParentFile().mkdirs();
				try (InputStream input = jar.getInputStream(entry)) {
					Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Yerel kütüphane açılamadı: " + getFile(), e);
		}
	}

	private boolean isExcluded(String path) {
		for (String exclude : this.excludes) {
			if (path.startsWith(exclude)) {
				return true;
			}
		}
		return false;
	}
}
