package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionManifestJson;

import org.apache.logging.log4j.LogManager;

/**
 * The versions the launcher offers: the PRIMARY and the SECONDARY version manifest merged into one list. PRIMARY's
 * versions come first and win over a SECONDARY version with the same id; the latest release is PRIMARY's, or
 * SECONDARY's when PRIMARY names none.
 */
public class VersionRegistry {
	public enum ManifestSourceType {
		PRIMARY, SECONDARY
	}

	public static class Builder {
		private final Map<ManifestSourceType, String> sources = new EnumMap<>(ManifestSourceType.class);

		public Builder source(ManifestSourceType type, String url) {
			sources.put(type, url);
			return this;
		}

		public VersionRegistry build() {
			return new VersionRegistry(sources);
		}
	}

	public static class Version {
		private final MinecraftVersionManifestJson.VersionInfo info;

		Version(MinecraftVersionManifestJson.VersionInfo info) {
			this.info = info;
		}

		public MinecraftVersionManifestJson.VersionInfo getInfo() {
			return info;
		}
	}

	private final Map<ManifestSourceType, String> sources;
	private final Map<ManifestSourceType, Integer> loadedCounts = new EnumMap<>(ManifestSourceType.class);
	private volatile Map<String, Version> versions = Collections.emptyMap();
	private volatile MinecraftVersionManifestJson.LatestInfo latest;

	private VersionRegistry(Map<ManifestSourceType, String> sources) {
		this.sources = new EnumMap<>(sources);
	}

	/**
	 * Downloads every source again and replaces the merged list. A source that cannot be read is left out.
	 */
	public void refresh() {
		final Map<String, Version> merged = new LinkedHashMap<>();
		MinecraftVersionManifestJson.LatestInfo newLatest = null;

		loadedCounts.clear();

		for (ManifestSourceType type : ManifestSourceType.values()) {
			final String url = sources.get(type);
			if (url == null) continue;

			final MinecraftVersionManifestJson manifest = MinecraftVersionManifestJson.loadFrom(url);
			if (manifest == null || manifest.getVersionInfoList() == null) {
				LogManager.getRootLogger().warn(type + " sürüm listesi okunamadı: " + url);
				continue;
			}

			int added = 0;
			for (MinecraftVersionManifestJson.VersionInfo info : manifest.getVersionInfoList()) {
				if (info.getID() == null || merged.containsKey(info.getID())) continue;

				merged.put(info.getID(), new Version(info));
				added++;
			}
			loadedCounts.put(type, added);

			if (newLatest == null && manifest.getLatestInfo() != null && manifest.getLatestInfo().getReleaseID() != null) {
				newLatest = manifest.getLatestInfo();
			}
		}

		versions = merged;
		latest = newLatest;
	}

	public String describe() {
		final StringBuilder text = new StringBuilder();

		for (Map.Entry<ManifestSourceType, Integer> entry : loadedCounts.entrySet()) {
			text.append(entry.getKey()).append(": ").append(entry.getValue()).append(" sürüm, ");
		}

		return text.append("toplam ").append(versions.size()).append(" sürüm").toString();
	}

	public MinecraftVersionManifestJson.LatestInfo latest() {
		return latest;
	}

	/**
	 * @return the version with this id, or null if no manifest lists it
	 */
	public Version find(String id) {
		return id == null ? null : versions.get(id);
	}

	public List<Version> getAll() {
		return new ArrayList<>(versions.values());
	}
}
