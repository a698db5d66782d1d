/*
 * Holds the data for a game login request: two MD5 checksum strings plus a server address and
 * port. The values are set only in the constructor and read back through getters.
 */
package network.sonoyuncu.launcher.json.models;

import com.google.gson.annotations.Expose;

public class JsonGameLoginRequest {

	@Expose private String minecraftMD5;
	@Expose private String launcherMD5;
	@Expose private String connectionIP;
	@Expose private int connectionPort;
	
	public JsonGameLoginRequest(String minecraftMD5, String launcherMD5, String connectionIP, int connectionPort) {
		this.minecraftMD5 = minecraftMD5;
		this.launcherMD5 = launcherMD5;
		this.connectionIP = connectionIP;
		this.connectionPort = connectionPort;
	}

	public String getMinecraftMD5Checksum() {
		return this.minecraftMD5;
	}

	public String getLauncherMD5Checksum() {
		return this.launcherMD5;
	}

	public String getConnectionIP() {
		return this.connectionIP;
	}

	public int getConnectionPort() {
		return this.connectionPort;
	}
	
}
