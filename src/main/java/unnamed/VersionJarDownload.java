package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The version's client jar, versions/<id>/<id>.jar. For a member (verified, with the key material from the
 * membership answer) it is the encrypted jar the version JSON lists under "client_encrypted", kept beside it as
 * versions/<id>/<id>.sojar, when the version has one.
 */
public class VersionJarDownload implements DownloadEntry {
	private final MinecraftVersionJson.DownloadInfo download;
	private final File file;
	private final String classifier;

	public VersionJarDownload(MinecraftVersionJson versionJson, Launcher2 context, boolean verify, String label) {
		boolean encrypted = verify && label != null && versionJson.getDownloads().containsKey("client_encrypted");
		this.download = versionJson.getDownload(encrypted ? "client_encrypted" : "client");
		this.classifier = encrypted ? label : null;
		this.file = new File(new File(context.getPaths().getVersionsDir(), versionJson.getID()),
				versionJson.getID() + (encrypted ? ".sojar" : ".jar"));
	}

	/**
	 * @return the Base64 key material the encrypted jar is opened with, null for the plain jar
	 */
	public String getClassifier() {
		return this.classifier;
	}

	@Override
	public String getName() {
		return this.file.getName();
	}

	@Override
	public String getUrlString() {
		return this.download.getURLString();
	}

	@Override
	public boolean isResumable() {
		return false;
	}

	@Override
	public boolean accept(DownloadListener listener) {
		return true;
	}

	@Override
	public boolean isIgnoreErrors() {
		return false;
	}

	@Override
	public boolean supportsChecksum(ChecksumType type) {
		return type == ChecksumType.SHA1;
	}

	@Override
	public boolean acceptChecksumStatus(ChecksumCallback.ChecksumCallbackStatus status) {
		return status == ChecksumCallback.ChecksumCallbackStatus.OK;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public ChecksumType getChecksumType() {
		return ChecksumType.SHA1;
	}

	@Override
	public String getChecksum(ChecksumType type) {
		return type == ChecksumType.SHA1 ? this.download.getSHA1() : null;
	}

	@Override
	public URL toURL() {
		try {
			return new URL(this.download.getURLString());
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return null;
	}

	@Override
	public boolean isChecksumRequired() {
		return true;
	}

	@Override
	public long getSize() {
		return this.download.getSize();
	}

	@Override
	public void setSize(long size) {
		this.download.setSize(size);
	}

	@Override
	public File getFile() {
		return this.file;
	}

	@Override
	public boolean isDeleteOnFailure() {
		return true;
	}

	@Override
	public int getRetryCount() {
		return 3;
	}
}
