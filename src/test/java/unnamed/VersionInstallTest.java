package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import stubs.server.LauncherContent;
import stubs.server.SonOyuncuServer;

/** The install job (VersionDownloadTask and its entries) against the in-process server stand-in, into a scratch game directory. */
class VersionInstallTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static Launcher previous;
	static Launcher launcher;

	/** Follows a job: the last step it reported and how many blocks it fetched. */
	static class Progress implements DownloadListener {
		int finished, count, transfers;
		long done, total;
		DownloadJob job;

		public void onStart(DownloadJob job, int count, long total) {
			this.job = job;
			this.count = count;
			this.total = total;
		}

		public void onProgress(DownloadEntry entry, int finished, int count, long done, long total) {
			if (finished == this.finished) {
				transfers++;
			}
			this.finished = finished;
			this.done = done;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		server = SonOyuncuServer.start(0);
		System.setProperty("user.home", home.toString());
		System.setProperty("sonoyuncu.server", server.base());
		// The app object with what the install reads, its game directory and the server's config; its constructor
		// would also open the window and wait for the bootstrap.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		launcher = (Launcher) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(Launcher.class);
		set("paths", new MinecraftDirectories());
		LauncherConfigLoader config = new LauncherConfigLoader(launcher);
		config.loadConfiguration();
		config.connect();
		set("configLoader", config);
		previous = Launcher.instance;
		Launcher.instance = launcher;
	}

	static void set(String name, Object value) throws Exception {
		Field field = Launcher.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(launcher, value);
	}

	@AfterAll
	static void stop() {
		Launcher.instance = previous;
		server.close();
	}

	@BeforeEach
	void emptyGameDirectory() {
		for (String folder : new String[] { "versions", "libraries", "assets" }) {
			FileUtils.deleteRecursively(new File(launcher.getPaths().getRoot(), folder));
		}
	}

	/** As LauncherActions.launchGame reads the version before VersionInstallTask runs the job. */
	static VersionDownloadTask job(String id, DownloadListener listener) {
		MinecraftVersionJson json = MinecraftVersionJson.loadFrom(server.base() + LauncherContent.versionJsonPath(id));
		MinecraftAssetsJson assets = MinecraftAssetsJson.loadFrom(launcher, json.getAssetIndex());
		VersionDownloadTask task = new VersionDownloadTask(launcher, json, assets, false, null);
		task.setListener(listener);
		task.collectEntries();
		return task;
	}

	@Test
	void installFetchesEverythingAndASecondRunFindsItInPlace() throws Exception {
		Progress progress = new Progress();
		VersionDownloadTask task = job("1.8.9", progress);

		assertTrue(task.runDownloads());
		File root = launcher.getPaths().getRoot();
		File jar = task.getClientJar().getFile();
		assertEquals(new File(root, "versions/1.8.9/1.8.9.jar"), jar);
		assertEquals(MinecraftVersionJson.loadFrom(server.base() + LauncherContent.versionJsonPath("1.8.9"))
				.getDownload("client").getSHA1(), FileUtils.sha1(jar));
		for (LibraryDownload library : task.getLibraryTasks()) {
			assertTrue(library.getFile().isFile(), library.getName());
		}
		File natives = LibraryDownloadEntry.nativesDirectory(launcher, "1.8.9");
		assertTrue(natives.list().length > 0);
		assertFalse(new File(natives, "META-INF").exists());
		assertTrue(new File(root, "assets/indexes/1.8.json").isFile());
		assertEquals(progress.count, progress.finished);
		assertEquals(progress.total, progress.done);

		jar.setLastModified(1000L);
		Progress again = new Progress();
		assertTrue(job("1.8.9", again).runDownloads());
		assertEquals(0, again.transfers);
		assertEquals(1000L, jar.lastModified());
	}

	@Test
	void damagedFileIsFetchedAgain() throws Exception {
		VersionDownloadTask task = job("1.8.9", null);
		assertTrue(task.runDownloads());
		File library = task.getLibraryTasks().get(0).getFile();
		String sha1 = FileUtils.sha1(library);
		Files.write(library.toPath(), "bozuk".getBytes(StandardCharsets.UTF_8));

		assertTrue(job("1.8.9", null).runDownloads());
		assertEquals(sha1, FileUtils.sha1(library));
	}

	@Test
	void fileThatNeverMatchesItsSha1FailsTheJobAndIsNotKept() throws Exception {
		MinecraftVersionJson.DownloadInfo artifact = MinecraftVersionJson.loadFrom(server.base()
				+ LauncherContent.versionJsonPath("1.8.9")).getLibraries().get(0).getDownloads().getArtifact();
		String path = "/libraries/" + artifact.getPath();
		byte[] served = new java.net.URL(artifact.getURLString()).openStream().readAllBytes();
		server.put(path, "sunucuda bozuk dosya".getBytes(StandardCharsets.UTF_8));
		try {
			VersionDownloadTask task = job("1.8.9", null);
			assertFalse(task.runDownloads());
			assertFalse(task.getLibraryTasks().get(0).getFile().exists());
		} finally {
			server.put(path, served);
		}
	}

	@Test
	void libraryRulesFollowTheOperatingSystem() {
		String os = System.getProperty("os.name");
		try {
			System.setProperty("os.name", "Linux");
			assertEquals(List.of("com.sonoyuncu:oyun-ortak:1.0", "com.sonoyuncu:ses-sistemi:1.2"), libraries());
			System.setProperty("os.name", "Mac OS X");
			assertEquals(List.of("com.sonoyuncu:oyun-ortak:1.0"), libraries());
			System.setProperty("os.name", "Windows 10");
			assertEquals(List.of("com.sonoyuncu:oyun-ortak:1.0", "com.sonoyuncu:ses-sistemi:1.2",
					"com.sonoyuncu:windows-araclari:1.0"), libraries());
		} finally {
			System.setProperty("os.name", os);
		}
	}

	static List<String> libraries() {
		return job("1.8.9", null).getLibraryTasks().stream().map(LibraryDownload::getName)
				.collect(Collectors.toList());
	}

	@Test
	void cancelStopsTheJobAndLeavesNoPartialFile() throws Exception {
		Progress progress = new Progress() {
			@Override
			public void onProgress(DownloadEntry entry, int finished, int count, long done, long total) {
				super.onProgress(entry, finished, count, done, total);
				job.cancel();
			}
		};
		VersionDownloadTask task = job("1.8.9", progress);

		assertFalse(task.runDownloads());
		assertTrue(progress.finished < progress.count);
		assertFalse(new File(launcher.getPaths().getRoot(), "assets/indexes/1.8.json").exists());
		try (Stream<Path> files = Files.walk(launcher.getPaths().getRoot().toPath())) {
			assertFalse(files.anyMatch(file -> file.toString().endsWith(".part")));
		}
	}
}
