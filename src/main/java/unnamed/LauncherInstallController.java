package unnamed;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import network.sonoyuncu.launcher.profile.Profile;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The main window's side of an install: follows the download job on the progress bar and the notice box, cancels
 * it on request, frees the Play button when the install stops or fails, and hands a finished install to the launch.
 */
public class LauncherInstallController implements DownloadListener {
	private final LauncherFrame frame;
	private final Launcher context;
	private MinecraftVersionJson versionJson;
	private volatile DownloadJob job;
	private volatile boolean cancelRequested;
	private volatile boolean busy;
	private final AtomicBoolean progressQueued = new AtomicBoolean();
	private volatile String progressText = "";
	private volatile long progressDone;
	private volatile long progressTotal = 1;

	public LauncherInstallController(LauncherFrame frame, Launcher context) {
		this.frame = frame;
		this.context = context;
	}

	public void setVersionJson(MinecraftVersionJson versionJson) {
		this.versionJson = versionJson;
	}

	/**
	 * @return true once the files are in place and the game is being started; from then on there is nothing to cancel
	 */
	public boolean isBusy() {
		return this.busy;
	}

	public void cancel() {
		// An answer that comes after the install has finished finds the game starting: nothing left to cancel
		if (this.busy) {
			return;
		}
		this.cancelRequested = true;
		DownloadJob current = this.job;
		if (current != null) {
			current.cancel();
		}
		SwingUtilities.invokeLater(() -> this.frame.noticeBox.setTexts("İptal ediliyor...", ""));
	}

	@Override
	public void onStart(DownloadJob job, int count, long total) {
		this.job = job;
		if (this.cancelRequested) {
			job.cancel();
		}
		SwingUtilities.invokeLater(() -> {
			this.frame.progressBar.setProgressAndTotal(0, Math.max(total, 1));
			this.frame.noticeBox.setTexts("Oyun dosyaları denetleniyor", count + " dosya");
			this.frame.noticeBox.setVisible(true);
		});
	}

	@Override
	public void onProgress(DownloadEntry entry, int finished, int count, long done, long total) {
		this.progressText = entry.getName() + " (" + finished + "/" + count + ")";
		this.progressDone = done;
		this.progressTotal = Math.max(total, 1);
		// Swing gets the latest state once per queued update, not one update per block read
		if (this.progressQueued.compareAndSet(false, true)) {
			SwingUtilities.invokeLater(() -> {
				this.progressQueued.set(false);
				this.frame.progressBar.setProgressAndTotal(Math.min(this.progressDone, this.progressTotal), this.progressTotal);
				this.frame.noticeBox.setTexts("Oyun dosyaları indiriliyor", this.progressText);
			});
		}
	}

	/**
	 * End of the install. A failed or cancelled one frees the Play button; a finished one goes on to the launch with
	 * the client jar entry and the libraries' class path.
	 */
	public void onFinish(VersionDownloadTask task, boolean success) throws Exception {
		boolean cancelled = this.cancelRequested;
		this.job = null;
		this.cancelRequested = false;
		if (!success) {
			if (cancelled) {
				resetView();
			} else {
				showError("Hata", "Oyun dosyaları indirilemedi. Bağlantınızı denetleyip yeniden deneyin.");
			}
			return;
		}
		this.busy = true;
		SwingUtilities.invokeLater(() -> {
			this.frame.progressBar.setProgressAndTotal(1, 1);
			this.frame.noticeBox.setTexts("Oyun başlatılıyor", this.versionJson.getID());
		});
		List<URL> classPath = new ArrayList<>();
		for (LibraryDownload library : task.getLibraryTasks()) {
			classPath.add(library.getFile().toURI().toURL());
		}
		launch(task.getClientJar(), classPath);
	}

	// The launch of the installed version: the game runs in this JVM, on a LaunchThread, from a class loader of its own
	// over the client jar (decrypted in memory for a member's encrypted jar) and the libraries.
	private void launch(VersionJarDownload clientJar, List<URL> classPath) throws Exception {
		File nativesDir = LibraryDownloadEntry.nativesDirectory(this.context, this.versionJson.getID());
		System.setProperty("org.lwjgl.librarypath", nativesDir.getAbsolutePath());
		System.setProperty("net.java.games.input.librarypath", nativesDir.getAbsolutePath());

		JarLocatingLoader loader;
		try {
			if (clientJar.getClassifier() != null) {
				loader = new EncryptedJarLoader(classPath.toArray(new URL[0]), clientJar);
			} else {
				classPath.add(0, clientJar.getFile().toURI().toURL());
				loader = new JarLocatingLoader(classPath.toArray(new URL[0]));
			}
		} catch (Exception e) {
			// e.g. key material that does not open the encrypted jar: EncryptedJarLoader has no URLs then
			LogManager.getRootLogger().log(Level.WARN, "Oyun dosyası açılamadı: " + clientJar.getFile(), e);
			showError("Hata", "Oyun dosyası açılamadı. Yeniden deneyin.");
			return;
		}

		final LaunchThread game = new LaunchThread(this.versionJson, launchArguments(nativesDir), loader);
		game.start();
		SwingUtilities.invokeLater(() -> this.frame.noticeBox.setTexts("Oyun çalışıyor", this.versionJson.getID()));
		// The launcher stays up while the game runs; once the game's thread ends Play is free again.
		Thread watcher = new Thread(() -> {
			try {
				game.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			resetView();
		}, "Oyun izleyici");
		watcher.setDaemon(true);
		watcher.start();
	}

	// The version JSON's minecraftArguments with the player, the version, the game directory, the assets and the natives.
	String[] launchArguments(File nativesDir) {
		Profile profile = this.context.getProfile();
		String player = profile.getNick();
		String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		File versionDir = new File(this.context.getPaths().getVersionsDir(), this.versionJson.getID());
		File gameDir = profile.getPublicGameDirBox() ? this.context.getPaths().getRoot() : versionDir;
		gameDir.mkdirs();
		File assetsDir = new File(this.context.getPaths().getRoot(), "assets");
		Credentials account = this.context.getCredentials();

		Map<String, String> values = new HashMap<>();
		values.put("auth_player_name", player);
		values.put("version_name", this.versionJson.getID());
		values.put("game_directory", gameDir.getAbsolutePath());
		values.put("assets_root", assetsDir.getAbsolutePath());
		values.put("game_assets", assetsDir.getAbsolutePath());
		values.put("assets_index_name", this.versionJson.getAssetIndex() != null ? this.versionJson.getAssetIndex().getID() : this.versionJson.getAssets());
		values.put("natives_directory", nativesDir.getAbsolutePath());
		values.put("auth_uuid", uuid);
		values.put("auth_access_token", account != null ? account.getToken() : uuid);
		values.put("auth_session", account != null ? account.getToken() : uuid);
		values.put("user_properties", "{}");
		values.put("user_type", "legacy");
		values.put("version_type", this.versionJson.getType());

		String[] arguments = this.versionJson.getExecuteArguments().trim().split(" +");
		for (int i = 0; i < arguments.length; i++) {
			for (Map.Entry<String, String> value : values.entrySet()) {
				arguments[i] = arguments[i].replace("${" + value.getKey() + "}", String.valueOf(value.getValue()));
			}
		}
		return arguments;
	}

	public void showError(String title, String message) {
		resetView();
		SwingUtilities.invokeLater(() -> Dialogs.show(this.frame, title, message));
	}

	// Puts the Play button, the progress bar and the notice box back as they were before Play.
	private void resetView() {
		this.busy = false;
		this.cancelRequested = false;
		SwingUtilities.invokeLater(() -> {
			this.frame.progressBar.setProgressAndTotal(0, 1);
			this.frame.noticeBox.setVisible(false);
			this.frame.playButton.setText("OYNA");
			this.frame.playButton.setEnabled(true);
			this.frame.setBusy(false);
		});
	}
}
