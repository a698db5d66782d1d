package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.UiTestSupport.answer;
import static unnamed.UiTestSupport.text;
import static unnamed.UiTestSupport.waitFor;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.profile.Profile;
import stubs.server.SonOyuncuServer;

/** The settings page of the running launcher, logged in on the server stand-in, and the RAM options. */
class SettingsJobTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static LauncherFrame frame;
	static File root;

	@BeforeAll
	static void startAndLogIn() throws Exception {
		server = UiTestSupport.startLauncher(home);
		frame = Launcher.instance.getMainWindow();
		root = Launcher.instance.getPaths().getRoot();
		SwingUtilities.invokeAndWait(() -> {
			LauncherFrame.getController(frame).handleSelection(frame, 1);
			frame.userField.setText("uyeoyuncu");
			frame.passwordField.setText("uye12345");
			frame.loginButton.click();
		});
		waitFor(() -> frame.subtitleLabel.isShowing());
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		server.close();
	}

	@Test
	void saveWritesTheProfileAndARamChangeAsksToRestart() throws Exception {
		long ram = Launcher.instance.getProfile().getMaxram() == 2048 ? 3072 : 2048;
		String nick = Launcher.instance.getProfile().getNick();
		SwingUtilities.invokeAndWait(() -> {
			frame.nickField.setText(nick);
			frame.ramField.setText(String.valueOf(ram));
			frame.versionBox.setSelectedItem("1.7.10");
			frame.snapshotBox.setSelected(true);
		});
		SwingUtilities.invokeLater(frame.saveButton::click);
		assertEquals(text("2:60") + ": " + text("2:61"), answer("Hayır"));
		waitFor(() -> !frame.saveButton.isEnabled());

		Profile saved = Profile.load(root);
		assertEquals("1.7.10", saved.getVersion());
		assertEquals(ram, saved.getMaxram());
		assertTrue(saved.getSnapshotBox());
		assertEquals(nick, saved.getNick());
	}

	@Test
	void eachInvalidSettingShowsItsDialogAndSavesNothing() throws Exception {
		byte[] profile = Files.readAllBytes(new File(root, "profile.json").toPath());
		String bits = text("0:25");
		String[][] cases = { { "abc", "UyeOyuncu", "2:54" }, { "128", "UyeOyuncu", "2:55" }, { "40000", "UyeOyuncu", "2:57" },
				{ "2048", "UyeOyuncu", "2:56" }, { "1024", "a b!", "2:58" } };
		for (String[] setting : cases) {
			String arch = System.getProperty(bits);
			if (setting[2].equals("2:56")) {
				System.setProperty(bits, "32");
			}
			try {
				SwingUtilities.invokeAndWait(() -> {
					frame.ramField.setText(setting[0]);
					frame.nickField.setText(setting[1]);
				});
				SwingUtilities.invokeLater(frame.saveButton::click);
				assertEquals(text("2:53") + ": " + text(setting[2]), answer("Tamam"));
			} finally {
				System.setProperty(bits, arch);
			}
		}
		assertTrue(Arrays.equals(profile, Files.readAllBytes(new File(root, "profile.json").toPath())));
	}

	@Test
	void versionListFollowsTheMembershipAndTheSnapshotBox() throws Exception {
		List<String> plain = versionsAfterLogin("Oyuncu", "", false);
		assertTrue(plain.containsAll(Arrays.asList("1.8.9", "1.7.10", "1.12.2", "b1.7.3", "a1.2.6")));
		assertFalse(plain.contains("17w43a"));
		assertFalse(plain.contains("1.8.9-SO"));

		List<String> snapshots = versionsAfterLogin("Oyuncu", "", true);
		assertTrue(snapshots.contains("17w43a"));
		assertFalse(snapshots.contains("1.8.9-SO"));

		List<String> member = versionsAfterLogin("UyeOyuncu", "uye12345", false);
		List<String> available = new ArrayList<>();
		for (VersionRegistry.Version version : Launcher.instance.getManifest().getAll()) {
			if (Launcher.availableVersions.contains(version.getInfo().getID())) {
				available.add(version.getInfo().getID());
			}
		}
		assertEquals(available, member);
		assertTrue(member.contains("1.8.9-SO"));
	}

	@Test
	void ramOptionsAndTheDefaultComeFromTheMachinesMemory() {
		int memory = (int) (((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
				.getTotalMemorySize() / 1048576L);
		assertEquals(memory, BufferSizer.physicalMemoryMb());
		String[] options = BufferSizer.sizeLabels();
		assertEquals(memory / 512, options.length);
		assertEquals("512" + text("6:111"), options[0]);
		assertEquals(Math.min(4096, memory / 1000 * 512), BufferSizer.defaultMaxRam());

		String bits = text("0:25");
		String arch = System.getProperty(bits);
		System.setProperty(bits, "32");
		try {
			assertEquals(Math.min(memory, 1024) / 512, BufferSizer.sizeLabels().length);
			assertEquals(Math.min(memory, 1024) / 1000 * 512, BufferSizer.defaultMaxRam());
		} finally {
			System.setProperty(bits, arch);
		}
	}

	private static List<String> versionsAfterLogin(String nick, String password, boolean snapshots) throws Exception {
		List<String> versions = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			frame.versionBox.removeAllItems();
			Launcher.instance.getProfile().setSnapshotBox(snapshots);
			((LauncherActions) LauncherFrame.getController(frame)).onLoggedIn(frame, nick, password, false);
			for (int i = 0; i < frame.versionBox.getItemCount(); i++) {
				versions.add(frame.versionBox.getItemAt(i));
			}
		});
		return versions;
	}
}
