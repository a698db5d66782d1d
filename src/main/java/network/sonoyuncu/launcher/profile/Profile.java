/*
 * Holds the launcher user's settings (nick, version, two checkbox flags and a maximum RAM value)
 * and stores them as profile.json inside a given folder, using one shared Gson instance. save
 * writes the object's instance fields and logs failures instead of throwing them. The static load
 * reads that file back into a new object, so a folder written by save can be read by load.
 */
package network.sonoyuncu.launcher.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class Profile {

	/**
	 * Static, so Gson leaves it out of the JSON. HTML escaping is off, so characters such as '<'
	 * or '=' in a nick are written as they are.
	 */
	private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private String nick;
	private String version;
	private boolean snapshotbox;
	private boolean publicgamedirbox;
	private long maxram;

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setVersion(String Version) {
		version = Version;
	}

	public void setSnapshotBox(boolean value) {
		snapshotbox = value;
	}

	public boolean getSnapshotBox() {
		return snapshotbox;
	}

	public String getNick() {
		return nick;
	}

	public String getVersion() {
		return version;
	}

	public boolean getPublicGameDirBox() {
		return publicgamedirbox;
	}
	
	public void setPublicGameDirBox(boolean publicgamedirbox) {
		this.publicgamedirbox = publicgamedirbox;
	}

	public long getMaxram() {
		return maxram;
	}

	public void setMaxram(long MaxRam) {
		maxram = MaxRam;
	}

	/**
	 * Only nick and version can be null here; the boolean and long fields are primitives and
	 * default to false and 0.
	 */
	public boolean hasFieldError() {
		// Burada bulunmasi gereken field'larin null olup olmadiklari kontrol ediliyor.

		if (this.nick == null) {
			return true;
		}

		if (this.version == null) {
			return true;
		}

		return false;
	}

	public void save(File saveFolder) {
		try {
			Writer writer = null;
			try {
				// FileWriter replaces any existing profile.json in the folder.
				writer = new FileWriter(new File(saveFolder, "profile.json"));
				gson.toJson(this, writer);
				writer.flush();
			} finally {
				if (writer != null)
					try {
						writer.close();
					} catch (Exception ex) {
					}
			}
		} catch (IOException ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
		}
	}

	/**
	 * Throws if profile.json is missing or unreadable. Gson returns null for an empty file, so
	 * callers must handle a null result.
	 */
	public static Profile load(File loadFolder) throws IOException {
		Profile profile = null;
		Reader reader = null;
		try {
			reader = new FileReader(new File(loadFolder, "profile.json"));
			profile = gson.fromJson(reader, Profile.class);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (Exception ex) {
				}
		}

		return profile;
	}
}
