package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URL;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;
import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectorConfiguration;

import org.apache.logging.log4j.LogManager;

/**
 * Oyun sürümünün yansıma eşlemesini, yapılandırmanın o sürüm için verdiği adresten indirip okur.
 */
public class MappingLoader {

	private MinecraftReflectorConfiguration configuration;
	private Gson gson;

	public MappingLoader(MinecraftReflectorConfiguration configuration) {
		this.configuration = configuration;
		this.gson = new GsonBuilder().registerTypeAdapter(MinecraftReflectionMapping.class, new MappingDeserializer(this)).create();
	}

	public MinecraftReflectionMapping load(String version) {
		URL url = configuration.getMappingURL(version);
		if (url == null) {
			LogManager.getRootLogger().warn("Bu sürüm için yansıma eşlemesi yok: " + version);
			return null;
		}
		return UrlFetcher.fetch(url, MinecraftReflectionMapping.class, gson);
	}
}
