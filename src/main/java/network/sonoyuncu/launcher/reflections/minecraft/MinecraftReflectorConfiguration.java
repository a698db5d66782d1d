/*
 * Resolves a game version string to a mapping URL from the configured key-to-URL map. Keys found
 * inside the version (ignoring case) become candidates. A sole candidate wins; otherwise an exact
 * key match is tried, then the version without a trailing underscore, then the part before the
 * first hyphen. Returns null when nothing fits.
 */
package network.sonoyuncu.launcher.reflections.minecraft;

import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class MinecraftReflectorConfiguration {
	@Expose
	private Map<String, String> mappings;
	
	public MinecraftReflectorConfiguration(Map<String, String> mappings) {
		this.mappings = mappings;
	}

	
	public URL getMappingURL(String version) {
		try {
			Iterator<Entry<String, String>> iter = mappings.entrySet().iterator();
			List<Entry<String, String>> list = new ArrayList<>();
			while(iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				
				// A key matches when it appears anywhere in the version; for example key "1.8"
				// matches "1.8.9-OptiFine".
				if(version.toLowerCase().contains(entry.getKey().toLowerCase())) {
					list.add(entry);
				}
			}
			
			if(list.size() <= 0) {
				return null;
			} else if(list.size() == 1) {
				// A single candidate is returned even if it only partially matches.
				return new URL(list.get(0).getValue());
			} else {
				for(int i = 0; i < list.size(); i++) {
					Entry<String, String> entry = list.get(i);
					if(version.toLowerCase().equals(entry.getKey().toLowerCase())) {
						return new URL(entry.getValue());
					}
				}
				
				if(version.endsWith("_")) {
					String newVersion = version.substring(0, version.length() - 1);
					for(int i = 0; i < list.size(); i++) {
						Entry<String, String> entry = list.get(i);
						if(newVersion.toLowerCase().equals(entry.getKey().toLowerCase())) {
							return new URL(entry.getValue());
						}
					}
				}
				
				// For "1.8.9-OptiFine" with candidates "1.8" and "1.8.9", the prefix "1.8.9"
				// selects the second.
				if(version.toLowerCase().contains("-")) {
					String originalVersion = getOriginalVersion(version);
					for(int i = 0; i < list.size(); i++) {
						Entry<String, String> entry = list.get(i);
						if(originalVersion.toLowerCase().equals(entry.getKey().toLowerCase())) {
							return new URL(entry.getValue());
						}
					}
					return null;
				} else {
					return null;
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a malformed URL or a null version, is logged and yields null.
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return null;
	}
	
	/**
	 * Returns the characters before the first hyphen, or the whole string if none.
	 */
	private String getOriginalVersion(String version) {
		String read = "";
		for(int i = 0; i < version.length(); i++) {
			char chr = version.charAt(i);
			if(chr == '-') break;
			read += chr;
		}
		return read;
	}
}
