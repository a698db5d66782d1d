package unnamed;

import java.net.URL;

import com.google.gson.JsonObject;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The settings the server gives the launcher at run time (the "launcher_settings" address of the launcher config):
 * isEnabled() says whether the launcher's integrity report is switched on. refresh() reads them again; a failed read
 * keeps the last values (off until the first read succeeds).
 */
public class Settings implements LauncherModule {
	private final Launcher launcher;
	private volatile boolean enabled;
	private volatile boolean running = true;

	public Settings(Launcher launcher) {
		this.launcher = launcher;
	}

	public void refresh() {
		try {
			final JsonObject settings = UrlFetcher.fetchJsonObject(new URL(launcher.getConfigLoader().getConnection().resolve("launcher_settings")));

			if (settings == null) {
				LogManager.getRootLogger().warn("Başlatıcı ayarları okunamadı, son ayarlar kullanılıyor.");
				return;
			}

			enabled = settings.has("enabled") && settings.get("enabled").getAsBoolean();
			launcher.logInfo("Başlatıcı ayarları yenilendi (bütünlük raporu " + (enabled ? "açık" : "kapalı") + ").");
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void close() {
		running = false;
	}
}
