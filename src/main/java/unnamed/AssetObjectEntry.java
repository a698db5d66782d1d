package unnamed;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * An asset object, stored by its hash as assets/objects/<first two hex digits>/<hash>. For a virtual asset index the
 * object is also copied under its name into assets/virtual/<assets id>, where older versions read their assets.
 */
public class AssetObjectEntry implements DownloadEntry {
	private final String name;
	private final MinecraftAssetsJson.ObjectInfo info;
	private final File file;
	private final File virtualFile;

	public AssetObjectEntry(String name, boolean virtual, String assetsId, MinecraftAssetsJson.ObjectInfo info,
			Launcher2 context) {
		this.name = name;
		this.info = info;
		File assets = new File(context.getPaths().getRoot(), "assets");
		this.file = new File(new File(new File(assets, "objects"), info.getHash().substring(0, 2)), info.getHash());
		this.virtualFile = virtual ? new File(new File(new File(assets, "virtual"), assetsId), name) : null;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getUrlString() {
		return this.info.getURLString();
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
		return true;
	}

	@Override
	public ChecksumType getChecksumType() {
		return ChecksumType.SHA1;
	}

	@Override
	public String getChecksum(ChecksumType type) {
		return type == ChecksumType.SHA1 ? this.info.getHash() : null;
	}

	@Override
	public URL toURL() {
		try {
			return new URL(this.info.getURLString());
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
		return this.info.getSize();
	}

	@Override
	public void setSize(long size) {
		this.info.setSize(size);
	}

	@Override
	public File getFile() {
		return this.file;
	}

	@Override
	public void onComplete(DownloadCallback callback) {
		if (this.virtualFile == null) {
			return;
		}
		try {
			if (!this.virtualFile.isFile() || !ChecksumType.SHA1.hash(this.virtualFile).equals(this.info.getHash())) {
				this.virtualFile.getParentFile().mkdirs();
				Files.copy(this.file.toPath(), this.virtualFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Varlık kopyalanamadı: " + this.virtualFile, e);
		}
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
