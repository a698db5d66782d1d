package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.Channel;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import network.sonoyuncu.launcher.json.models.MinecraftMojangProfile;
import network.sonoyuncu.launcher.minecraft.MojangAPI;
import stubs.server.ClientJars;
import stubs.server.MojangServer;
import stubs.server.SonOyuncuServer;

/** The game's parts inside the launcher, with the launcher running in-process against the server stand-in (needs a display: Xvfb in CI). */
class InGameTest {
	static final String NOTCH = "069a79f444e94726a5befca90e38aaf5";

	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static Launcher launcher;

	@BeforeAll
	static void startLauncher() throws Exception {
		server = UiTestSupport.startLauncher(home);
		launcher = Launcher.instance;
		// AppBootstrap refreshes the settings of the JVM's first launcher only
		((Settings) launcher.getModules().getModule("settings")).refresh();
	}

	@AfterAll
	static void stop() {
		launcher.getMainWindow().dispose();
		server.close();
	}

	/** Puts the stand-in's client jar (with the extra bytes) where the install puts the profile version's jar. */
	static File installClientJar(String extra) throws Exception {
		final String id = launcher.getProfile().getVersion();
		final File jar = new File(new File(launcher.getPaths().getVersionsDir(), id), id + ".jar");
		jar.getParentFile().mkdirs();
		Files.write(jar.toPath(), ClientJars.clientJar());
		Files.write(jar.toPath(), extra.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		return jar;
	}

	@Test
	void gameWindowShowsTheWatermark() throws Exception {
		final String id = launcher.getProfile().getVersion();
		final MinecraftVersionJson versionJson = MinecraftVersionJson.loadFrom(launcher.getManifest().find(id).getInfo().getURLString());
		final JarLocatingLoader loader = new JarLocatingLoader(new URL[] {installClientJar("").toURI().toURL()});
		final LaunchThread game = new LaunchThread(versionJson, new String[] {"--username", "Oyuncu", "--version", id}, loader);
		game.start();

		// the game opens its window, then the watermark is drawn into it
		JFrame window = null;
		int white = 0;
		for (int i = 0; i < 200 && white <= 100; i++) {
			Thread.sleep(100);
			for (Window open : Window.getWindows()) {
				if (open instanceof JFrame && open.isShowing() && ("Minecraft " + id).equals(((JFrame) open).getTitle())) {
					window = (JFrame) open;
				}
			}
			if (window == null) {
				continue;
			}
			final BufferedImage shot = new BufferedImage(window.getContentPane().getWidth(), window.getContentPane().getHeight(), BufferedImage.TYPE_INT_RGB);
			window.getContentPane().paint(shot.getGraphics());
			white = 0;
			for (int x = 0; x < 300; x++) {
				for (int y = 0; y < 30; y++) {
					white += (shot.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
				}
			}
		}
		assertNotNull(window);
		assertTrue(white > 100, "watermark pixels: " + white);

		// Closing the window ends the game; its System.exit is refused (ExitGuardSecurityManager), the launcher stays.
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		game.join(10000);
		assertFalse(game.isAlive());
		assertTrue(launcher.getMainWindow().isDisplayable());
	}

	@Test
	void integrityReportCarriesTheClientJarHashAndTheMachineId() throws Exception {
		final File jar = installClientJar("");
		final String report = RequestBuilder.buildRequestJson();

		assertTrue(report.startsWith("SOGameRequest:"), report);
		final JsonObject request = JsonParser.parseString(report.substring("SOGameRequest:".length())).getAsJsonObject();
		assertEquals(FileUtils.sha1(jar), request.get("minecraftSHA1").getAsString());
		final File machineId = new File("/etc/machine-id");
		assertEquals(machineId.isFile() ? Files.readString(machineId.toPath()).trim() : Defaults.FALLBACK, request.get("launcherID").getAsString());
		assertTrue(request.get("token").getAsString().matches("[0-9a-f]{32}"));
	}

	@Test
	void machineIdComesFromTheSecondCommandWhenTheFirstIsMissing(@TempDir Path bin) throws Exception {
		// a PATH without grep, whose ioreg prints a platform UUID
		Files.writeString(bin.resolve("ioreg"), "#!/bin/sh\necho '  \"IOPlatformUUID\" = \"0A1B-2C3D\"'\n").toFile().setExecutable(true);
		final Path main = Files.writeString(bin.resolve("Id.java"), "class Id { public static void main(String[] a) { System.out.print(unnamed.SystemIdProvider.getSystemId()); } }");
		final ProcessBuilder java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), main.toString());
		java.environment().put("PATH", bin.toString());
		final Process process = java.redirectErrorStream(true).start();
		assertEquals("0A1B-2C3D", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	void watchdogDropsTheServerConnectionWhenTheClientJarChanges() throws Exception {
		final File jar = installClientJar("");
		final AuthModule auth = (AuthModule) launcher.getModules().getModule("auth");
		final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
		auth.getMonitor().setListener(new ConnectionListener() {
			public void onException(ConnectionContext context, ExceptionType type, Throwable cause) {
				errors.add(cause.getMessage());
			}

			public void onConnected(ConnectionContext context) { }
			public void onDisconnected(ConnectionContext context, String reason) { }
			public void onLoginResult(ConnectionContext context, boolean success, String message) { }
			public void onModuleInteraction(ConnectionContext context, String module, String action, String data) { }
			public void onRequestInfo(ConnectionContext context, String type, String data) { }
		});
		auth.getAuthClient().login("oyuncu", "oyuncu123");
		auth.getAuthClient().connect();
		for (int i = 0; i < 100 && (!auth.getAuthClient().isConnected() || auth.getAuthClient().isLoggingIn()); i++) {
			Thread.sleep(100);
		}

		// The game task of a game that has already ended (no window to draw into) starts the watchdog.
		final Thread ended = new Thread(() -> { });
		ended.start();
		ended.join();
		Services.createGameTask(launcher, ended).execute(launcher);
		Thread.sleep(1000);
		assertTrue(auth.getAuthClient().isConnected(), "the jar the version lists passes");

		Files.write(jar.toPath(), new byte[] {0}, StandardOpenOption.APPEND);
		// wake the watchdog from its 30 s wait instead of waiting for it
		Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof VersionFileWatcher).forEach(Thread::interrupt);
		assertEquals("İstemci dosyası değiştirildi!", errors.poll(10, TimeUnit.SECONDS));
		for (int i = 0; i < 50 && auth.getAuthClient().isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(auth.getAuthClient().isConnected());
		// the JVM's watchdog watches this test's jar: stop it for the tests after this one
		Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof VersionFileWatcher).forEach(t -> {
			((VersionFileWatcher) t).shutdown();
			t.interrupt();
		});
	}

	@Test
	void watchdogKeepsWatchingWhileMoreGamesRegister() throws Exception {
		installClientJar("");
		final AuthModule auth = (AuthModule) launcher.getModules().getModule("auth");
		auth.getAuthClient().login("oyuncu", "oyuncu123");
		auth.getAuthClient().connect();
		UiTestSupport.waitFor(() -> auth.getAuthClient().isConnected() && !auth.getAuthClient().isLoggingIn());
		final Channel channel = AuthConnection.getChannel(auth.getAuthClient().getConnection());
		VersionFileWatcher.checkChannel(launcher, channel);
		final VersionFileWatcher watcher = (VersionFileWatcher) Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof VersionFileWatcher).findFirst().get();
		for (int i = 0; i < 400 && watcher.isAlive(); i++) {
			VersionFileWatcher.checkChannel(launcher, channel);
			if (i == 200) {
				// woken from its wait, it hashes the jar once per channel while more games register theirs
				watcher.interrupt();
			}
			Thread.sleep(1);
		}
		assertTrue(watcher.isAlive());
		watcher.shutdown();
		watcher.interrupt();
		watcher.join(30000);
	}

	@Test
	void mojangLookUpsReturnTheStandInsProfiles() throws Exception {
		try (MojangServer mojang = MojangServer.start(0, 600, Collections.singletonMap("Notch", NOTCH))) {
			System.setProperty("sonoyuncu.mojang", mojang.base());

			final MinecraftMojangProfile profile = MojangProfiles.getProfile("notch");
			assertEquals("Notch", profile.getUsername());
			assertEquals(NOTCH, profile.getUUID());
			assertEquals(NOTCH, ((MojangAPI.UUIDResponse) MojangAPI.getUUID("NOTCH")).getID());
			final MojangAPI.SignedProfileResponse signed = (MojangAPI.SignedProfileResponse) MojangAPI.getProfile(NOTCH, false);
			assertEquals("Notch", signed.getName());
			assertNotNull(signed.getProperty("textures").getSignature());
		} finally {
			System.clearProperty("sonoyuncu.mojang");
		}
	}
}
