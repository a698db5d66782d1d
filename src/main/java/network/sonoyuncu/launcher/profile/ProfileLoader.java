/*
 * Finds profile.json in the folder given at construction, deletes it when its contents look
 * incomplete, and turns what remains into a Profile. loadProfile first runs
 * checkProfileCompatibility, which may delete the file, and then loads it. It then cuts the nick
 * to 16 characters and, if the launcher's manifest does not know the stored version, replaces it
 * with the latest release and saves that change.
 */
package network.sonoyuncu.launcher.profile;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.Launcher;
import unnamed.VersionRegistry;

public class ProfileLoader {
	private Launcher launcher;
	private File jsonFolderPath = new File("");
	private File jsonFile = new File("profile.json");

	public ProfileLoader(Launcher launcher, File jsonFolderPath) {
		this.launcher = launcher;
		this.jsonFolderPath = jsonFolderPath;
		this.jsonFile = new File(this.jsonFolderPath, "profile.json");
	}

	public Profile loadProfile() {
		if (jsonFile.exists()) {
			checkProfileCompatibility(); // Profile'ın içinde eksiklik var mı buna bakılıyor

			try {
				// If the check above deleted the file, this load throws and the catch below
				// returns null, so an incomplete profile reads as no profile.
				Profile loaded = Profile.load(jsonFolderPath);
				
				if(loaded != null) {
					if(loaded.getNick() != null) {
						// A 20-character nick keeps only its first 16 characters. The shortened
						// nick is written to disk only if fixOldProfileVersion saves the profile
						// afterwards.
						if(loaded.getNick().length() > 16) {
							loaded.setNick(loaded.getNick().substring(0, 16));
						}
					}
				}

				// Bu kisim eski sürümdeki profilleri kontrol eder
				fixOldProfileVersion(loaded);

				return loaded;
			} catch (Exception ex) {
				return null;
			}
		}

		return null;
	}

	// Profile class'indaki field'larin null ya da bos olup olmadigini kontrol eder.
	@SuppressWarnings("unchecked")
	public void checkProfileCompatibility() {
		try {
			@SuppressWarnings("rawtypes")
			Class currClass;
			Profile currPro = null;
			if (!jsonFile.exists())
				return;
			currPro = Profile.load(jsonFolderPath);

			if (currPro == null)
				return;

			consoleMessage("Profil uyumluluğu kontrol ediliyor...");
			currClass = currPro.getClass();
			boolean incompatible = false;

			try {
				// getDeclaredFields also returns the static gson field and the primitive fields.
				// field.get boxes primitives, so they are never null, which leaves nick and
				// version as the fields that can fail this test.
				Field fields[] = currClass.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					field.setAccessible(true);
					if (field.get(currPro) == null) {
						incompatible = true;
					}
					if (field.get(currPro) != null && field.get(currPro) instanceof String) {
						// An empty string counts as missing, so a profile with nick "" is deleted
						// even though hasFieldError would accept it.
						if (((String) field.get(currPro)).isEmpty()) {
							incompatible = true;
						}
					}
				}
			} catch (Exception ex) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			}

			if (!incompatible) {
				incompatible = currPro.hasFieldError();
			}

			if (incompatible) { // Eğer incompatible True dönüyorsa profile.json silinir.
				consoleMessage("Profil uyumsuz, yeni profil oluşturulması için şu anki siliniyor...");
				consoleMessage("Uyumsuz olan profil " + (jsonFile.delete() ? "silindi." : "silinemedi!"));
			} else {
				consoleMessage("Profil şu anki Launcher versiyonu ile uyumlu.");
			}
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
			// Any unexpected failure during the check also discards the profile file.
			try {
				jsonFile.delete();
			} catch (Exception ex2) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex2);
			}
		}
	}

	private void fixOldProfileVersion(Profile profile) {
		// A version the manifest still finds is left unchanged; otherwise it is replaced by the
		// latest release ID.
		VersionRegistry.Version version = launcher.getManifest().find(profile.getVersion());
		if (version != null)
			return;
		profile.setVersion(launcher.getManifest().latest().getReleaseID()); // Eğer kullanılan profile.json eski bir sürümse,
																		// o zaman sürüm yenileniyor
		profile.save(launcher.getPaths().getRoot()); // Bu kısım ile birlikte değişiklikler kaydediliyor.
	}

	public void consoleMessage(String msg) {
		LogManager.getRootLogger().info(msg);
	}
}
