package unnamed;

import java.io.File;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

/**
 * The version's client jar, versions/<id>/<id>.jar. For a member (verified, with the key material from the
 * membership answer) it is the encrypted jar the version JSON lists under "client_encrypted", kept beside it as
 * versions/<id>/<id>.sojar, when the version has one. Fetched and checked like a library.
 */
public class VersionJarDownload extends LibraryDownload {
	private final String classifier;

	public VersionJarDownload(MinecraftVersionJson versionJson, Launcher context, boolean verify, String label) {
		this(versionJson, context,
				verify && label != null && versionJson.getDownloads().containsKey("client_encrypted") ? label : null);
	}

	private VersionJarDownload(MinecraftVersionJson versionJson, Launcher context, String classifier) {
		super(versionJson.getID() + (classifier != null ? ".sojar" : ".jar"),
				versionJson.getDownload(classifier != null ? "client_encrypted" : "client"),
				new File(new File(context.getPaths().getVersionsDir(), versionJson.getID()),
						versionJson.getID() + (classifier != null ? ".sojar" : ".jar")));
		this.classifier = classifier;
	}

	/**
	 * @return the Base64 key material the encrypted jar is opened with, null for the plain jar
	 */
	public String getClassifier() {
		return this.classifier;
	}
}
