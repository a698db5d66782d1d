package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * An asset object, stored by its hash as assets/objects/<first two hex digits>/<hash>. For a virtual asset index the
 * object is also copied under its name into assets/virtual/<assets id>, where older versions read their assets.
 */
public class AssetObjectEntry extends LibraryDownload {
	private final MinecraftAssetsJson.ObjectInfo info;
	private final File virtualFile;

	public AssetObjectEntry(String name, boolean virtual, String assetsId, MinecraftAssetsJson.ObjectInfo info,
			Launcher context) {
		super(name, null, new File(new File(new File(new File(context.getPaths().getRoot(), "assets"), "objects"),
				info.getHash().substring(0, 2)), info.getHash()));
		this.info = info;
		File assets = new File(context.getPaths().getRoot(), "assets");
		this.virtualFile = virtual ? new File(new File(new File(assets, "virtual"), assetsId), name) : null;
	}

	@Override
	public String getUrlString() {
		return this.info.getURLString();
	}

	@Override
	public boolean isCompressed() {
		return true;
	}

	@Override
	public String getChecksum(ChecksumType type) {
		return type == ChecksumType.SHA1 ? this.info.getHash() : null;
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
	public void onComplete(DownloadCallback callback) {
		if (this.virtualFile == null) {
			return;
		}
		try {
			if (!this.virtualFile.isFile() || !ChecksumType.SHA1.hash(this.virtualFile).equals(this.info.getHash())) {
				this.virtualFile.getParentFile().mkdirs();
				Files.copy(this.getFile().toPath(), this.virtualFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Varlık kopyalanamadı: " + this.virtualFile, e);
		}
	}
}
