package network.sonoyuncu.launcher.json.models;

import com.google.gson.annotations.Expose;

public class JsonSOGameRequest {

	@Expose private String minecraftSHA1;
	@Expose private String launcherSHA1;
	@Expose private String timestamp;
	@Expose private String launcherID;
	@Expose private String token;
	
	public JsonSOGameRequest(String minecraftSHA1, String launcherSHA1, String timestamp, String launcherID, String token) {
		this.minecraftSHA1 = minecraftSHA1;
		this.launcherSHA1 = launcherSHA1;
		this.timestamp = timestamp;
		this.launcherID = launcherID;
		this.token = token;
	}
	
}
