package unnamed;

import java.security.Permission;

/**
 * Installed by Launcher first thing. The game runs inside the launcher's JVM (LaunchThread with its own class
 * loader), so a System.exit or Runtime.halt coming from the game's code would take the launcher down with it: such
 * a call (any class on the calling stack defined by a class loader outside the launcher's own loader chain) is
 * refused with a SecurityException. The launcher's own exits and every other permission are allowed.
 */
public class ExitGuardSecurityManager extends SecurityManager {
	private final ClassLoader launcherLoader = ExitGuardSecurityManager.class.getClassLoader();

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkExit(int status) {
		for (Class<?> caller : getClassContext()) {
			if (!isLauncherLoader(caller.getClassLoader())) {
				throw new SecurityException("Oyunun başlatıcıyı kapatmasına izin verilmedi (çıkış kodu " + status + ").");
			}
		}
	}

	private boolean isLauncherLoader(ClassLoader loader) {
		for (ClassLoader own = launcherLoader; own != null; own = own.getParent()) {
			if (own == loader) return true;
		}

		return loader == null;
	}
}
