package unnamed;

import java.io.File;
import java.net.URL;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * A library jar of the version, libraries/<artifact path>, checked by its SHA-1; it goes on the game's class path.
 */
public class LibraryDownload implements DownloadEntry {
	private final String name;
	private final MinecraftVersionJson.DownloadInfo download;
	private final File file;

	public LibraryDownload(String versionId, MinecraftVersionJson.LibraryInfo info, Launcher context) {
		this(info.getName(), info.getDownloads().getArtifact(), context);
	}

	protected LibraryDownload(String name, MinecraftVersionJson.DownloadInfo download, Launcher context) {
		this(name, download, new File(new File(context.getPaths().getRoot(), "libraries"), download.getPath()));
	}

	protected LibraryDownload(String name, MinecraftVersionJson.DownloadInfo download, File file) {
		this.name = name;
		this.download = download;
		this.file = file;
	}

	@Override
	public String getName() {
		return this.name;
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
			return new URL(this.getUrlString());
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
