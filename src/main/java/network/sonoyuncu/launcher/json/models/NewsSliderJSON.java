/*
 * Downloads a JSON array of news slides once, when the object is built, then returns each slide's
 * fields by index. A failed or null fetch leaves the array empty, so getSize returns 0 and every
 * getter returns null.
 */
package network.sonoyuncu.launcher.json.models;

import com.google.gson.JsonArray;

import java.net.URL;

import org.apache.logging.log4j.LogManager;

import unnamed.UrlFetcher;

public class NewsSliderJSON {

	public static NewsSliderJSON loadFrom(String url) {
		return new NewsSliderJSON(url);
	}
	
	/**
	 * Starts as an empty array, so the getters still work on an empty list after a failed load.
	 */
	private JsonArray newsArray = new JsonArray();
	
	public NewsSliderJSON(String urlString) {
		try {
			final URL url = new URL(urlString);
			final JsonArray fetched = UrlFetcher.fetch(url, JsonArray.class);
			if(fetched != null) {
				this.newsArray = fetched;
			}
		} catch(Exception ex) {
			// Any exception is logged at info level and swallowed, including one from a malformed
			// URL, so the constructor never throws from here.
			LogManager.getRootLogger().info("Bir hata oluştu!", ex);
		}
	}
	
	public int getSize() {
		return newsArray.size();
	}
	
	public String getImageURLOf(int index) {
		// An index at or past the size gives null: with 3 slides, index 3 returns null. An element
		// that is present must be a JSON object, or getAsJsonObject throws.
		if(index < newsArray.size()) {
			if(newsArray.get(index) == null) {
				return null;
			}
			return newsArray.get(index).getAsJsonObject().has("image") ? newsArray.get(index).getAsJsonObject().get("image").getAsString() : null;
		}
		return null;
	}
	
	public String getImageSHA1Of(int index) {
		if(index < newsArray.size()) {
			if(newsArray.get(index) == null) {
				return null;
			}
			// Uses the same lookup as getImageURLOf, keyed on imageSHA1. The action, topic and
			// description getters repeat it with their own keys.
			return newsArray.get(index).getAsJsonObject().has("imageSHA1") ? newsArray.get(index).getAsJsonObject().get("imageSHA1").getAsString() : null;
		}
		return null;
	}
	
	public String getActionOf(int index) {
		if(index < newsArray.size()) {
			if(newsArray.get(index) == null) {
				return null;
			}
			return newsArray.get(index).getAsJsonObject().has("action") ? newsArray.get(index).getAsJsonObject().get("action").getAsString() : null;
		}
		return null;
	}
	
	public String getTopicTextOf(int index) {
		if(index < newsArray.size()) {
			if(newsArray.get(index) == null) {
				return null;
			}
			return newsArray.get(index).getAsJsonObject().has("topic") ? newsArray.get(index).getAsJsonObject().get("topic").getAsString() : null;
		}
		return null;
	}
	
	public String getDescriptionTextOf(int index) {
		if(index < newsArray.size()) {
			if(newsArray.get(index) == null) {
				return null;
			}
			return newsArray.get(index).getAsJsonObject().has("description") ? newsArray.get(index).getAsJsonObject().get("description").getAsString() : null;
		}
		return null;
	}
}
