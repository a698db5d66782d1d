package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The launcher's module registry: load() creates the modules and keeps each under the name its users look it up
 * with; close() closes them in reverse order (Launcher's shutdown hook).
 */
public class ResourceRegistry {
	private final Launcher launcher;
	private final Map<String, LauncherModule> modules = Collections.synchronizedMap(new LinkedHashMap<>());

	public ResourceRegistry(Launcher launcher) {
		this.launcher = launcher;
	}

	public void load() {
		register("settings", new Settings(launcher));
		register("auth", new AuthModule(launcher));
	}

	private void register(String name, LauncherModule module) {
		modules.put(name, module);
		launcher.logInfo("Modül yüklendi: " + name);
	}

	public boolean hasModule(String name) {
		return modules.containsKey(name);
	}

	public LauncherModule getModule(String name) {
		return modules.get(name);
	}

	public void close() {
		final List<String> names = new ArrayList<>(modules.keySet());
		Collections.reverse(names);

		for (String name : names) {
			try {
				modules.remove(name).close();
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Modül kapatılamadı: " + name, e);
			}
		}
	}
}
