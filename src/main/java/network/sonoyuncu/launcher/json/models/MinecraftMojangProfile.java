package network.sonoyuncu.launcher.json.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinecraftMojangProfile {

	@Expose @SerializedName("name") private String username;
	@Expose @SerializedName("id") private String uuid;
	
	public String getUsername() {
		return this.username;
	}

	public String getUUID() {
		return this.uuid;
	}
	
}
