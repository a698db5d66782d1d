/*
 * Holds launcher settings read from JSON (the fields marked with Gson's @Expose) and answers
 * lookups on them: the auth server address, the secured server list, the version lists, GUI
 * strings, per-server info and per-server URLs. The auth address is stored encoded and is decoded
 * again on each call. The info and URL lookups catch exceptions, log a warning and return an empty
 * string, list or map instead. A plain missing key that throws nothing still gives back null.
 */
package network.sonoyuncu.launcher.json.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.RequestBuilder;

public class LauncherConfigurationJSON {
	
	/**
	 * Encoded "host:port" text; each port or host getter decodes it with
	 * RequestBuilder.decodeShifted.
	 */
	@Expose private String soauthIP;
	@Expose private HashMap<String, ArrayList<HashMap<String, String>>> info;
	@Expose private Map<String, String> gui;
	@Expose private List<String> serverIPs;
	@Expose private List<String> soAvailableVersions;
	@Expose private String soRecommendedVersion;
	@Expose private HashMap<String, HashMap<String, String>> urls;
	
	/**
	 * Sets only info and urls; the other fields stay null unless deserialisation fills them.
	 */
	public LauncherConfigurationJSON(HashMap<String, ArrayList<HashMap<String, String>>> info, HashMap<String, HashMap<String, String>> urls) {
		this.info = info;
		this.urls = urls;
	}

	/**
	 * Takes the decoded text before the first colon, so a decoded "host:25565" gives "host".
	 */
	public String getSOAuthServerIP() {
		return RequestBuilder.decodeShifted(soauthIP).split(":")[0];
	}
	
	/**
	 * Parses the text after the first colon, so "host:25565" gives 25565; a decoded value without
	 * a colon throws ArrayIndexOutOfBoundsException.
	 */
	public int getSOAuthServerPort() {
		return Integer.parseInt(RequestBuilder.decodeShifted(soauthIP).split(":")[1]);
	}
	
	/**
	 * Tries an exact match first, then a case-insensitive scan, so "Play.Example" matches a stored
	 * "play.example" only in the second step.
	 */
	public boolean isSecuredMinecraftServer(String ip) {
		boolean found = PRIV_isSecuredMinecraftServer(ip);
		if(found) {
			return true;
		} else { // Büyük/küçük harf duyarsız olarak tekrar kontrol et.
			for(int i = 0; i < serverIPs.size(); i++) {
				if(serverIPs.get(i).equalsIgnoreCase(ip)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean PRIV_isSecuredMinecraftServer(String ip) {
		return serverIPs.contains(ip);
	}
	
	public List<String> getSOAvailableVersions() {
		return soAvailableVersions;
	}
	
	public String getSORecommendedVersion() {
		return soRecommendedVersion;
	}
	
	public String getGUIVariable(String key) {
		return gui.get(key);
	}
	
	/**
	 * Returns the stored list itself, not a copy, and null when "servers" is absent; the catch
	 * only covers info being null.
	 */
	public ArrayList<HashMap<String, String>> getServerInfos() {
		try {
			return this.info.get("servers");
		} catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return new ArrayList<>();
		}
	}
	
	/**
	 * Matches "type" ignoring case. An entry without "type" throws inside the loop, and the
	 * entries collected before it are still returned.
	 */
	public ArrayList<HashMap<String, String>> getServerInfos(String serverType) {
		ArrayList<HashMap<String, String>> ret = new ArrayList<>();
		try {
			ArrayList<HashMap<String, String>> serverList = this.info.get("servers");
			for(int i = 0; i < serverList.size(); i++) {
				HashMap<String, String> server = serverList.get(i);
				if(server.get("type").equalsIgnoreCase(serverType)) {
					ret.add(server);
				}
			}
			return ret;
		} catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return ret;
		}
	}
	
	/**
	 * Returns the first server whose "id" matches ignoring case; no match or an error gives a new
	 * empty map.
	 */
	public HashMap<String, String> getServerInfo(String serverID) {
		try {
			ArrayList<HashMap<String, String>> serverList = this.info.get("servers");
			for(int i = 0; i < serverList.size(); i++) {
				HashMap<String, String> server = serverList.get(i);
				if(server.get("id").equalsIgnoreCase(serverID)) {
					return server;
				}
			}
		} catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
		return new HashMap<>();
	}
	
	/**
	 * Walks info[statusOf][listIndex][key]; an unknown statusOf or an out-of-range index throws
	 * and becomes "", while a present entry lacking key returns null.
	 */
	public String getInfoValue(String statusOf, int listIndex, String key) {
		try {
			return this.info.get(statusOf).get(listIndex).get(key);
		}
		catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return "";
		}
	}
	
	/**
	 * An unknown serverID throws and becomes "", but a missing urlOf inside a known server returns
	 * null.
	 */
	public String getURLValue(String serverID, String urlOf) {
		try {
			return this.urls.get(serverID).get(urlOf);
		}
		catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return "";
		}
	}
	
	/**
	 * An unknown serverID returns null, since HashMap.get does not throw; the empty map comes back
	 * only when urls itself is null.
	 */
	public HashMap<String, String> getURLs(String serverID) {
		try {
			return this.urls.get(serverID);
		}
		catch(Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			return new HashMap<>();
		}
	}
}
