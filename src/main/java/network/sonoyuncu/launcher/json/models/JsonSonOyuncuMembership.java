package network.sonoyuncu.launcher.json.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import unnamed.MembershipType;

/**
 * The "remember me" record MembershipStore keeps: the membership type and the SonOyuncu
 * user name and password (Base64 in the JSON).
 */
public class JsonSonOyuncuMembership {

	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	@Expose private MembershipType membershipType;
	@Expose private String sonOyuncuUsername;
	@Expose private String sonOyuncuPassword;

	public JsonSonOyuncuMembership(String username, String password) {
		this.membershipType = MembershipType.forPassword(password);
		this.sonOyuncuUsername = username;
		this.sonOyuncuPassword = password == null ? null : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static JsonSonOyuncuMembership fromJsonElement(JsonElement element) {
		return gson.fromJson(element, JsonSonOyuncuMembership.class);
	}

	public JsonObject toJsonObject() {
		return gson.toJsonTree(this).getAsJsonObject();
	}

	public MembershipType getMembershipType() {
		return membershipType;
	}

	public String getSonOyuncuUsername() {
		return sonOyuncuUsername;
	}

	public String getDecodedSonOyuncuPassword() {
		return sonOyuncuPassword == null ? null : new String(Base64.getDecoder().decode(sonOyuncuPassword), StandardCharsets.UTF_8);
	}
}
