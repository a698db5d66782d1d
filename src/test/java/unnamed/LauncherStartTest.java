package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.profile.Profile;
import network.sonoyuncu.launcher.profile.ProfileLoader;
import stubs.server.SonOyuncuServer;

/** The start job against the in-process server stand-in (needs a display: Xvfb in CI). */
class LauncherStartTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;

	@BeforeAll
	static void startLauncher() throws Exception {
		server = UiTestSupport.startLauncher(home);
	}

	@AfterAll
	static void stop() {
		Launcher.instance.getMainWindow().dispose();
		server.close();
	}

	@Test
	void startShowsTheMainWindowAfterConfigManifestsAndProfile() {
		final Launcher launcher = Launcher.instance;

		assertTrue(launcher.getConfigLoader().isConfigured());
		assertEquals("1.8.9", launcher.getProfile().getVersion());
		assertTrue(new File(launcher.getPaths().getRoot(), "profile.json").isFile());
		assertTrue(launcher.getModules().getModule("auth").isRunning());
		assertTrue(launcher.getMainWindow().isShowing());
	}

	@Test
	void mergedManifestPrefersPrimaryAndKeepsSecondaryOnlyVersions() {
		final VersionRegistry versions = Launcher.instance.getManifest();

		assertEquals("1.8.9 SonOyuncu", versions.find("1.8.9").getInfo().getDisplayName());
		assertNotNull(versions.find("1.12.2"));
		assertEquals("1.8.9", versions.latest().getReleaseID());
		assertEquals(versions.getAll().stream().map(v -> v.getInfo().getID()).distinct().count(), versions.getAll().size());
	}

	@Test
	void logFilterTracksTheServerTheGameJoins() {
		LogManager.getLogger("net.minecraft.client.multiplayer.GuiConnecting").info("Connecting to {}, {}", "mc.sonoyuncu.network", 25565);
		assertEquals("mc.sonoyuncu.network:25565 (SonOyuncu sunucusu)", String.valueOf(Launcher.instance.getWorldInfo()));

		LogManager.getLogger("net.minecraft.client.Minecraft").info("Stopping!");
		assertNull(Launcher.instance.getWorldInfo());
	}

	@Test
	void profileLoaderRepairsAnOldProfile() throws Exception {
		final File root = Launcher.instance.getPaths().getRoot();
		Files.writeString(new File(root, "profile.json").toPath(), "{\"nick\":\"CokUzunBirOyuncuAdi\",\"version\":\"1.5.2\",\"maxram\":1024}");

		final Profile profile = new ProfileLoader(Launcher.instance, root).loadProfile();

		assertEquals("CokUzunBirOyuncu", profile.getNick());
		assertEquals("1.8.9", profile.getVersion());
		assertEquals("1.8.9", Profile.load(root).getVersion());
	}

	@Test
	void profileLoaderDeletesAProfileWithAnEmptyField() throws Exception {
		final File folder = Files.createTempDirectory(home, "profil").toFile();
		final File file = new File(folder, "profile.json");
		Files.writeString(file.toPath(), "{\"nick\":\"\",\"version\":\"1.8.9\",\"maxram\":1024}");

		assertNull(new ProfileLoader(Launcher.instance, folder).loadProfile());
		assertFalse(file.exists());
	}

	/**
	 * With the server down the config check shows its error and calls System.exit(0). ExitGuardSecurityManager lets
	 * the launcher's own exits through (it only refuses the game's), so this runs the launcher in its own JVM.
	 */
	@Test
	void configCheckShowsTheErrorAndExitsWhenTheServerIsDown() throws Exception {
		final int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		final Path childHome = Files.createTempDirectory(home, "kapali");
		final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dsun.stdout.encoding=UTF-8", "-Duser.home=" + childHome,
				"-Dsonoyuncu.server=http://127.0.0.1:" + closedPort, DialogAnsweringStart.class.getName())
				.redirectErrorStream(true).start();

		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.exitValue(), output);
		assertTrue(output.contains("DIALOG SonOyuncu - Hata: Başlatıcı ayarları sunucudan alınamadı."), output);
		assertFalse(output.contains("@so:started"), output);
		assertFalse(new File(childHome.toFile(), ".sonoyuncu/profile.json").exists());
	}

	/** Starts the launcher and answers its first message dialog with OK, printing its title and text. */
	static class DialogAnsweringStart {
		public static void main(String[] args) throws Exception {
			final Thread answerer = new Thread(() -> {
				while (true) {
					for (Window window : Window.getWindows()) {
						if (window instanceof JDialog && window.isShowing()) {
							final JDialog dialog = (JDialog) window;
							final JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
							System.out.println("DIALOG " + dialog.getTitle() + ": " + pane.getMessage());
							SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			answerer.setDaemon(true);
			answerer.start();

			Main.main(args);
		}
	}
}
