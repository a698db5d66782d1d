package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class ExitGuardSecurityManagerTest {
	@Test
	@SuppressWarnings("unchecked")
	void refusesAnExitFromTheGamesClassLoaderOnly() throws Exception {
		final ExitGuardSecurityManager guard = new ExitGuardSecurityManager();
		guard.checkExit(0);

		final URL classes = GameExit.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader game = new URLClassLoader(new URL[] { classes }, null)) {
			final Consumer<SecurityManager> gameCode = (Consumer<SecurityManager>) game.loadClass(GameExit.class.getName()).getDeclaredConstructor().newInstance();

			assertThrows(SecurityException.class, () -> gameCode.accept(guard));
		}
	}

	/** Game code: asks the security manager whether it may exit, as System.exit does. */
	public static class GameExit implements Consumer<SecurityManager> {
		@Override
		public void accept(SecurityManager manager) {
			manager.checkExit(0);
		}
	}
}
