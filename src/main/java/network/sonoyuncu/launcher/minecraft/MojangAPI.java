/*
 * Queries Mojang's web API for a player's UUID by name and for session profiles, signed or
 * unsigned, and turns each JSON reply into a Response subclass. Both query methods fill a URL
 * template, pass it through address, and look in one shared cache keyed by that final URL before
 * calling WebClient. Only successfully parsed replies are cached. A 429 status gives
 * TooManyRequestsResponse, a body with an "error" field gives ErrorResponse, and an empty body or
 * any exception gives null, so callers must check for null and test the runtime type.
 */
package network.sonoyuncu.launcher.minecraft;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import unnamed.WebClient;

public class MojangAPI {

	private static final JsonParser jsonParser = new JsonParser();
	
	/**
	 * Each placeholder is replaced with the raw argument text, without URL encoding.
	 */
	private static final String URL_USERNAME_TO_UUID = "https://api.mojang.com/users/profiles/minecraft/<username>";
	private static final String URL_SESSION_SIGNED_PROFILE = "https://sessionserver.mojang.com/session/minecraft/profile/<uuid>?unsigned=false";
	private static final String URL_SESSION_UNSIGNED_PROFILE = "https://sessionserver.mojang.com/session/minecraft/profile/<uuid>?unsigned=true";
	
	/**
	 * The key is the full final URL, so the signed and unsigned profiles of one UUID, or the same
	 * path under a different base, are separate entries; the cache holds at most 50 entries and
	 * drops each 2 minutes after its last access.
	 */
	private static final Cache<String, Response> CACHE = CacheBuilder.newBuilder().maximumSize(50).expireAfterAccess(2, TimeUnit.MINUTES).build();
	
	/**
	 * Carries no data; callers tell results apart with instanceof.
	 */
	public static abstract class Response { }
	/**
	 * Not cached, so the next call for the same URL goes to the network again.
	 */
	public static class TooManyRequestsResponse extends Response { }
	public static class ErrorResponse extends Response {
		private String error;
		private String errorMessage;
		public ErrorResponse(String error, String errorMessage) {
			this.error = error;
			this.errorMessage = errorMessage;
		}
		public String getError() {
			return this.error;
		}
		public String getErrorMessage() {
			return this.errorMessage;
		}
	}
	public static class UUIDResponse extends Response {
		private String id, name;
		public UUIDResponse(String id, String name) {
			this.id = id;
			this.name = name;
		}
		public String getID() {
			return this.id;
		}
		public String getName() {
			return this.name;
		}
	}
	/**
	 * Unlike SignedProfileResponse, this one can be written back to JSON with toJsonObject.
	 */
	public static class UnsignedProfileResponse extends Response {
		private String id, name;
		private List<ProfileProperty> properties;
		public UnsignedProfileResponse(String id, String name, List<ProfileProperty> properties) {
			this.id = id;
			this.name = name;
			this.properties = properties;
		}
		public String getID() {
			return this.id;
		}
		public String getName() {
			return this.name;
		}
		public List<ProfileProperty> getProperties() {
			return this.properties;
		}
		/**
		 * Returns the first property whose name matches ignoring case, or null if none does.
		 */
		public ProfileProperty getProperty(String name) {
			for(ProfileProperty prop : this.properties) {
				if(prop.getName().equalsIgnoreCase(name)) {
					return prop;
				}
			}
			return null;
		}
		/**
		 * The signature written per property is null for lists built by the unsigned path, which
		 * uses the two-argument ProfileProperty constructor.
		 */
		public JsonObject toJsonObject() {
			JsonObject obj = new JsonObject();
			obj.addProperty("id", id);
			obj.addProperty("name", name);
			JsonArray propArr = new JsonArray();
			for(ProfileProperty prop : properties) {
				propArr.add(prop.toJsonObject());
			}
			obj.add("properties", propArr);
			return obj;
		}
	}
	public static class SignedProfileResponse extends Response {
		private String id, name;
		private List<ProfileProperty> properties;
		public SignedProfileResponse(String id, String name, List<ProfileProperty> properties) {
			this.id = id;
			this.name = name;
			this.properties = properties;
		}
		public String getID() {
			return this.id;
		}
		public String getName() {
			return this.name;
		}
		public List<ProfileProperty> getProperties() {
			return this.properties;
		}
		public ProfileProperty getProperty(String name) {
			for(ProfileProperty prop : this.properties) {
				if(prop.getName().equalsIgnoreCase(name)) {
					return prop;
				}
			}
			return null;
		}
	}
	public static class ProfileProperty {
		
		private String name;
		private String value;
		private String signature;
		
		public ProfileProperty(String name, String value) {
			this(name, value, null);
		}
		public ProfileProperty(String name, String value, String signature) {
			this.name = name;
			this.value = value;
			this.signature = signature;
		}
		
		public String getName() {
			return this.name;
		}
		public String getValue() {
			return this.value;
		}
		public String getSignature() {
			return this.signature;
		}
		
		public JsonObject toJsonObject() {
			JsonObject obj = new JsonObject();
			obj.addProperty("name", this.name);
			obj.addProperty("value", this.value);
			obj.addProperty("signature", this.signature);
			return obj;
		}
	}
	
	// A Mojang address; the system property sonoyuncu.mojang (a base such as http://127.0.0.1:8080) puts
	// another server in place of Mojang's, keeping the path.
	public static String address(String url) {
		final String base = System.getProperty("sonoyuncu.mojang");
		if(base == null || base.isEmpty()) {
			return url;
		}
		final int path = url.indexOf('/', url.indexOf("://") + 3);
		return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}
	
	public static Response getUUID(String username) {
		try {
			final String strURL = address(MojangAPI.URL_USERNAME_TO_UUID.replace("<username>", username));
			// A cached reply skips the network entirely and is returned as the same object each
			// time.
			final Response cachedResponse = MojangAPI.CACHE.getIfPresent(strURL);
			if(cachedResponse != null) {
				return cachedResponse;
			}
			final WebClient.WebResponse webResponse = WebClient.get(strURL);
			// The status is checked before the body is read, so a 429 is reported even when its
			// body is empty.
			if(webResponse.getStatusCode() == 429) {
				return new TooManyRequestsResponse();
			}
			
			final String strResponse = webResponse.getBody();		
			if(strResponse == null || strResponse.isEmpty()) {
				return null;
			}
			
			// A body that is not a JSON object throws here and ends in the catch with a null
			// result.
			final JsonObject obj = jsonParser.parse(strResponse).getAsJsonObject();
			if(obj.has("error")) {
				// If an error reply lacks "errorMessage", get returns null and the call throws, so
				// the result becomes null rather than an ErrorResponse.
				return new ErrorResponse(obj.get("error").getAsString(), obj.get("errorMessage").getAsString());
			}
			
			final Response finalResponse = new UUIDResponse(obj.get("id").getAsString(), obj.get("name").getAsString());
			// Only this success path stores into the cache.
			MojangAPI.CACHE.put(strURL, finalResponse);
			return finalResponse;
		} catch(Exception ex) { 
			LogManager.getRootLogger().info("Bir hata oluştu!", ex);
		}		
		return null;
	}
	
	public static Response getProfile(String uuid, boolean unsigned) {
		try {
			final String strURL = address(unsigned ?
					MojangAPI.URL_SESSION_UNSIGNED_PROFILE.replace("<uuid>", uuid) :
					MojangAPI.URL_SESSION_SIGNED_PROFILE.replace("<uuid>", uuid));
			final Response cachedResponse = MojangAPI.CACHE.getIfPresent(strURL);
			if(cachedResponse != null) {
				return cachedResponse;
			}
			final WebClient.WebResponse webResponse = WebClient.get(strURL);
			if(webResponse.getStatusCode() == 429) {
				return new TooManyRequestsResponse();
			}
			
			final String strResponse = webResponse.getBody();
			if(strResponse == null || strResponse.isEmpty()) {
				return null;
			}
			
			final JsonObject obj = jsonParser.parse(strResponse).getAsJsonObject();
			if(obj.has("error")) {
				return new ErrorResponse(obj.get("error").getAsString(), obj.get("errorMessage").getAsString());
			}
			
			// In the unsigned branch each property keeps only name and value.
			if(unsigned) {
				final List<ProfileProperty> listProp = new ArrayList<>();
				final JsonArray arrProp = obj.get("properties").getAsJsonArray();
				for(int i = 0; i < arrProp.size(); i++) {
					final JsonObject objProp = arrProp.get(i).getAsJsonObject();
					listProp.add(new ProfileProperty(objProp.get("name").getAsString(), objProp.get("value").getAsString()));
				}
				final Response finalResponse = new UnsignedProfileResponse(obj.get("id").getAsString(), 
																			obj.get("name").getAsString(),
																			listProp);
				MojangAPI.CACHE.put(strURL, finalResponse);
				return finalResponse;
			} else {
				final List<ProfileProperty> listProp = new ArrayList<>();
				final JsonArray arrProp = obj.get("properties").getAsJsonArray();
				for(int i = 0; i < arrProp.size(); i++) {
					final JsonObject objProp = arrProp.get(i).getAsJsonObject();
					// Every property must carry "signature"; a missing one throws and the whole
					// call returns null.
					listProp.add(new ProfileProperty(objProp.get("name").getAsString(), 
														objProp.get("value").getAsString(), 
														objProp.get("signature").getAsString()));
				}
				final Response finalResponse = new SignedProfileResponse(obj.get("id").getAsString(), 
																			obj.get("name").getAsString(),
																			listProp);
				MojangAPI.CACHE.put(strURL, finalResponse);
				return finalResponse;
			}
			
		} catch(Exception ex) { 
			// Failures are logged at info level, then control falls through to the null return.
			LogManager.getRootLogger().info("Bir hata oluştu!", ex);
		}
		return null;
	}
}
