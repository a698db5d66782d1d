package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.SonOyuncuServer;

/** The self-update decision of UpdateChecker against the server stand-in's descriptor. */
class LauncherUpdateTest {

	/** Records what the update asks of the user; it never agrees, so nothing is downloaded or restarted. */
	static class Bridge implements UpdateChecker.UserBridge {
		final List<String> calls = new ArrayList<>();

		public boolean confirmUpdate() {
			calls.add("asked");
			return false;
		}

		public void onDownloadStart() {
			calls.add("download");
		}

		public void onDownloadProgress(int done, int total) {
		}

		public void onVerified() {
			calls.add("verified");
		}

		public void onFailure() {
			calls.add("failure");
		}

		public void onLaunchFailed() {
			calls.add("launch");
		}
	}

	@Test
	void sameVersionAndHashNeedNothingAndANewerVersionIsOffered(@TempDir Path root) throws Exception {
		String previousServer = System.getProperty("sonoyuncu.server");
		String previousVersion = Launcher.launcherVersion;
		System.setProperty("sonoyuncu.launcherVersion", "2.0");
		try (SonOyuncuServer server = SonOyuncuServer.start(0)) {
			System.clearProperty("sonoyuncu.launcherVersion");
			System.setProperty("sonoyuncu.server", server.base());
			File cached = new File(root.toFile(), "launcher.jar");
			try (InputStream jar = new URL(server.base() + "/launcher/launcher.jar").openStream()) {
				Files.copy(jar, cached.toPath());
			}
			byte[] installed = Files.readAllBytes(cached.toPath());

			Launcher.launcherVersion = "2.0";
			Bridge same = new Bridge();
			new UpdateChecker(root.toFile()).update(same);
			assertEquals(List.of(), same.calls);

			Launcher.launcherVersion = "1.9";
			Bridge older = new Bridge();
			new UpdateChecker(root.toFile()).update(older);
			assertEquals(List.of("asked"), older.calls);
			assertArrayEquals(installed, Files.readAllBytes(cached.toPath()));
		} finally {
			System.clearProperty("sonoyuncu.launcherVersion");
			Launcher.launcherVersion = previousVersion;
			if (previousServer != null) {
				System.setProperty("sonoyuncu.server", previousServer);
			} else {
				System.clearProperty("sonoyuncu.server");
			}
		}
	}

	@Test
	void anUnreachableDescriptorKeepsTheCachedLauncher(@TempDir Path root) throws Exception {
		String previousServer = System.getProperty("sonoyuncu.server");
		System.setProperty("sonoyuncu.server", "http://127.0.0.1:1");
		try {
			Path cached = Files.writeString(root.resolve("launcher.jar"), "kurulu başlatıcı");
			Bridge agreeing = new Bridge() {
				@Override
				public boolean confirmUpdate() {
					super.confirmUpdate();
					return true;
				}
			};
			new UpdateChecker(root.toFile()).update(agreeing);
			assertEquals(List.of("asked", "failure"), agreeing.calls);
			assertEquals("kurulu başlatıcı", Files.readString(cached));
		} finally {
			if (previousServer != null) {
				System.setProperty("sonoyuncu.server", previousServer);
			} else {
				System.clearProperty("sonoyuncu.server");
			}
		}
	}
}
