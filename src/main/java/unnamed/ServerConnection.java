package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

import org.apache.logging.log4j.LogManager;

/**
 * The launcher's server addresses, taken from the launcher config: the "urls" entry of the first server the config's
 * info.servers lists (its "id"). resolve(name) gives the address under that name, null before the config is applied
 * or for a name the config does not carry.
 */
public class ServerConnection {
	private final Launcher context;
	private volatile Map<String, String> endpoints = Collections.emptyMap();

	public ServerConnection(Launcher context) {
		this.context = context;
	}

	public void applyConfiguration(LauncherConfigurationJSON configuration) {
		final String serverId = configuration.getServerInfos().get(0).get("id");
		final Map<String, String> urls = configuration.getURLs(serverId);

		endpoints = urls == null ? Collections.<String, String>emptyMap() : new HashMap<>(urls);
		context.logInfo(serverId + " sunucusunun " + endpoints.size() + " adresi yüklendi.");
	}

	public String resolve(String name) {
		final String url = endpoints.get(name);

		if (url == null) LogManager.getRootLogger().warn("Başlatıcı ayarlarında bu adres yok: " + name);

		return url;
	}
}
