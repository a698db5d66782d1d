/*
 * Builds and starts the launcher's desktop application, loading its parts one at a time behind a
 * splash screen. The Launcher constructor runs a fixed sequence: it installs a security manager,
 * reads two system properties and starts the updater. It then loads fonts, directories, remote
 * configuration, the version manifest, the user profile and resource modules, and finally shows
 * the main window and registers a shutdown hook. Every message, key and resource name comes from a
 * textN method, which links a CallSite through Dispatcher.bootstrap and caches it in one slot of
 * CallSiteLinker.cells. The finished object is published through the static instance field and
 * read by the rest of the program through plain getters.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.JOptionPane;

import network.sonoyuncu.launcher.profile.Profile;
import network.sonoyuncu.launcher.profile.ProfileLoader;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;

import bootstrap.Dispatcher;

/**
 * Holds every long-lived launcher service. Most fields are assigned once, in constructor order, so
 * a getter returns null if it is called before its step has run.
 */
public class Launcher {
	/**
	 * Set as the constructor's first statement, so code reading it during construction sees an
	 * object whose later fields are still null.
	 */
	public static Launcher instance;
	/**
	 * Assigned only by loadAvailableVersions, and only when the configuration lists versions;
	 * otherwise it keeps its previous value, which starts as null.
	 */
	public static List<String> availableVersions;
	public static String launcherVersion;
	/**
	 * Value of the system property named by text5(); stays null if the property is absent or
	 * reading it throws.
	 */
	private String launchProperty;
	/**
	 * Optional second system property, logged after launchProperty only when both are non-empty.
	 */
	private String launchPropertySuffix;
	private Profile profile;
	private MinecraftDirectories paths;
	private LauncherConfigLoader configLoader;
	private ProfileLoader profileReader;
	private VersionRegistry manifest;
	private ResourceRegistry modules;
	private LauncherActions actions;
	/**
	 * Filter attached to the log4j core context by setupLogFilter; it receives a back-reference to
	 * this launcher.
	 */
	private KeywordTriggerFilter logFilter;
	private FontLoader fonts;
	private LauncherFrame mainWindow;
	private Updater updater;
	/**
	 * Not set during construction; it stays null until setWorldInfo is called.
	 */
	private WorldInfo worldInfo;
	/**
	 * Like worldInfo, it stays null until setCredentials is called.
	 */
	private Credentials credentials;
	private ConsoleReader consoleReader;

	/**
	 * Runs every startup step on the calling thread, and the order matters. The connection is used
	 * after connect, the manifest must be refreshed before the default profile reads latest(), and
	 * the window is shown only after every service it receives exists. An exception from any step
	 * ends construction early, and then no shutdown hook is registered.
	 */
	public Launcher() {
		instance = this;

		// Installed before any other work, so all later steps, including the property reads just
		// below, run under this manager.
		System.setSecurityManager(new ExitGuardSecurityManager());

		// Uses the string linked in cell slot 5.
		logInfo(text4());

		// System.getProperty can throw SecurityException under the manager just installed, or an
		// argument exception for a bad key. The catch prints the trace and leaves the field null,
		// so startup goes on.
		try {
			launchProperty = System.getProperty(text5());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			launchPropertySuffix = System.getProperty(text6());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The suffix is appended only when it is also non-empty. With a property of "a" and an
		// empty suffix, the log line is text8() + "a" with no separator.
		if (launchProperty != null && !launchProperty.isEmpty()) {
			logInfo(text8() + launchProperty + ((launchPropertySuffix != null && !launchPropertySuffix.isEmpty()) ? text7() + launchPropertySuffix : ""));
		}

		// Started before the splash appears. Later calls such as registerThread and the shutdown
		// hook rely on this single Updater instance.
		updater = new Updater(this);
		updater.start();

		// Show splash screen to the user.
		final SplashFrame splash = new SplashFrame();
		// Progress is reported as a step out of 10; the second argument is the total used by each
		// call below.
		splash.updateProgress(0, 10, text9());
		// A null argument centers the splash on the screen.
		splash.setLocationRelativeTo(null);
		splash.setVisible(true);

		logInfo(text10());
		// Attaches the keyword filter to the logging context early, so later log lines pass
		// through it.
		setupLogFilter();

		logInfo(text11());
		splash.updateProgress(1, 10, text12());

		logInfo(text13());

		// Six font resources are loaded before the main window is built, and the same FontLoader
		// is later handed to LauncherFrame.
		fonts = new FontLoader();
		fonts.loadFont(text14());
		fonts.loadFont(text15());
		fonts.loadFont(text16());
		fonts.loadFont(text17());
		fonts.loadFont(text18());
		fonts.loadFont(text19());

		logInfo(text20());
		splash.updateProgress(2, 10, text21());

		logInfo(text22());

		// Its root directory is later used by ProfileLoader and Profile.save, and its downloads
		// directory by the cleanup step.
		paths = new MinecraftDirectories();

		splash.updateProgress(3, 10, text23());

		logInfo(text24());

		configLoader = new LauncherConfigLoader(this);

		// Loads the configuration first and then connects. getConnection() is used just below to
		// resolve URLs, so the template and manifest steps have to stay after connect.
		configLoader.loadConfiguration();
		configLoader.connect();

		// Copies the available-version list into the static field when the configuration has one.
		loadAvailableVersions(configLoader);

		// The template is a resolved base, then ImageLoader.placeholder, then a fixed suffix.
		// ImageLoader substitutes the placeholder later, so it has to stay between the two parts.
		ImageLoader.urlTemplate = configLoader.getConnection().resolve(text26()) + ImageLoader.placeholder + text25();

		logInfo(text27());
		// May end the process with System.exit(0) before any later step runs.
		checkLauncherVersion();

		splash.updateProgress(5, 10, text28());

		logInfo(text29());
		// Registers two manifest sources, PRIMARY and SECONDARY, each resolved against the
		// connection. refresh() must run before latest() is read for a default profile.
		manifest = new VersionRegistry.Builder().source(VersionRegistry.ManifestSourceType.PRIMARY, configLoader.getConnection().resolve(text31())).source(VersionRegistry.ManifestSourceType.SECONDARY, configLoader.getConnection().resolve(text30())).build();
		manifest.refresh();

		// Logs the registry's own description followed by a fixed suffix.
		logInfo(manifest.describe() + text32());

		splash.updateProgress(6, 10, text33());

		logInfo(text34());
		// Reads the profile from the root game directory; a null result means no stored profile
		// could be loaded.
		profileReader = new ProfileLoader(this, paths.getRoot());
		profile = profileReader.loadProfile();

		boolean createdDefaultProfile = false;

		if (profile == null) {
			logInfo(text35());
		}

		// Builds a default profile. Its version is the release ID of the manifest's latest entry,
		// snapshots are off, the public game directory is on and the memory comes from
		// BufferSizer.defaultMaxRam().
		if (profile == null) {
			// This local shadows the field, and the field is assigned from it at the end of the
			// block.
			final Profile profile = new Profile();

			profile.setNick(text36());
			profile.setVersion(manifest.latest().getReleaseID());
			profile.setSnapshotBox(false);
			profile.setPublicGameDirBox(true);
			profile.setMaxram(BufferSizer.defaultMaxRam());

			// Records that the profile is new, so it is saved below and the flag reaches
			// LauncherActions.
			createdDefaultProfile = true;
			this.profile = profile;
		}

		// Resets and saves the maximum memory when the profile is new or its value is outside
		// 256..32767. A stored 128 is reset and written back, while 4096 is kept and nothing is
		// saved.
		if (createdDefaultProfile || profile.getMaxram() == 0L || profile.getMaxram() < 256L || profile.getMaxram() > 32767L) {
			profile.setMaxram(BufferSizer.defaultMaxRam());
			// The profile is written to disk only on this path, so a valid loaded profile is not
			// rewritten at startup.
			profile.save(paths.getRoot());
		}

		logInfo(text37());

		splash.updateProgress(7, 10, text38());

		logInfo(text39());

		// Removes the whole downloads directory on every startup when it exists, so no earlier
		// partial download survives into this session.
		final File tempToDelete = paths.getDownloadsDir();

		if (tempToDelete.exists()) FileUtils.deleteRecursively(tempToDelete);

		logInfo(text40());
		splash.updateProgress(8, 10, text41());

		logInfo(text42());

		// Construction and load() are separate steps with a log line between them; the shutdown
		// hook later closes this registry.
		modules = new ResourceRegistry(this);

		logInfo(text43());

		modules.load();

		logInfo(text44());
		splash.updateProgress(9, 10, text45());

		logInfo(text46());

		// The new-profile flag tells the actions object whether the profile was just created with
		// defaults.
		actions = new LauncherActions(this, createdDefaultProfile);
		// The frame is built here but stays hidden until the console reader has started.
		mainWindow = new LauncherFrame(this, fonts, actions); // launcher's main frame.

		logInfo(text47());

		logInfo(text48());
		splash.updateProgress(10, 10, text49());

		consoleReader = new ConsoleReader();
		// Must return before the window is made visible, because the frame is shown on the next
		// line.
		consoleReader.startAndWait();

		// The window is shown before the splash is disposed, so the user never sees a moment with
		// no window.
		mainWindow.setVisible(true);
		splash.dispose();

		// Printed to standard error, not through the logger, once the main window is visible.
		System.err.println(text50());

		// Registered last, so the hook always finds updater and modules already assigned.
		registerShutdownHook();
	}

	/**
	 * Requires log4j-core as the logging implementation, since the context is cast to the core
	 * LoggerContext. With another backend the cast throws ClassCastException and construction
	 * stops.
	 */
	private void setupLogFilter() {
		logFilter = new KeywordTriggerFilter(this);

		// false asks for the current context without creating one tied to a caller class loader.
		final LoggerContext coreLogger = (LoggerContext) LogManager.getContext(false);
		coreLogger.addFilter(logFilter);
	}

	/**
	 * On JVM shutdown the hook prints progress lines, shuts the updater down and then closes the
	 * modules. These steps are not guarded, so if shutdown() throws, close() never runs.
	 */
	private void registerShutdownHook() {
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				// Resolves its message through cell slot 0, like the other strings in this hook.
				System.out.println(text0());

				System.out.println(text1());
				// Uses the static accessor with the enclosing instance, captured as Launcher.this.
				Launcher.getUpdaterOf(Launcher.this).shutdown(); // Shutdown the updater

				System.out.println(text2());
				Launcher.getModulesOf(Launcher.this).close();

				System.out.println(text3());
			}

			// Links and caches the call site in slot 0 on first use. A LinkageError during linking
			// is cached too, so every later call rethrows that same error instead of trying again.
			private String text0() {
				CallSiteLinker linked = CallSiteLinker.cells.get(0);
				if (linked == null) {
					try {
						// The bootstrap receives a lookup, the name "get", the type ()String and a
						// long key; CallSiteLinker.site checks that the returned target has this
						// exact type.
						CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 19L);
						linked = CallSiteLinker.keep(0, callSite, (LinkageError) null);
					} catch (LinkageError linkageError) {
						linked = CallSiteLinker.keep(0, (CallSite) null, linkageError);
					}
				}
				try {
					// invokeExact needs the call shape ()String to match exactly, which the cast
					// and the empty argument list give. A mismatch would throw
					// WrongMethodTypeException.
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable throwable) {
					// Rethrows any Throwable from the target unchanged, including checked ones,
					// without wrapping it.
					throw CallSiteLinker.pass(throwable);
				}
			}

			// Resolves the static Dispatcher.bootstrap(Lookup, String, MethodType, long) returning
			// CallSite, and caches the result in slot 1. Lookup failures are turned into
			// LinkageErrors and cached in the same way.
			private MethodHandle dispatcherHandle() {
				CallSiteLinker linked = CallSiteLinker.cells.get(1);
				if (linked == null) {
					try {
						Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
						MethodHandle resolved = MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", MethodType.methodType(CallSite.class, parameterTypes));

						linked = CallSiteLinker.keep(1, resolved, (LinkageError) null);
					} catch (ReflectiveOperationException linkageError) {
						linked = CallSiteLinker.keep(1, (MethodHandle) null, CallSiteLinker.failure(linkageError));
					} catch (LinkageError linkageError) {
						linked = CallSiteLinker.keep(1, (MethodHandle) null, linkageError);
					}
				}
				return (MethodHandle) linked.get();
			}

			// Builds the no-argument, String-returning type that every textN call site must have.
			private MethodType stringGetterType() {
				Class<?>[] parameterTypes = {};
				return MethodType.methodType(String.class, parameterTypes);
			}

			// Cached in slot 2; it gives the line printed before the updater is shut down.
			private String text1() {
				CallSiteLinker linked = CallSiteLinker.cells.get(2);
				if (linked == null) {
					try {
						CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 20L);
						linked = CallSiteLinker.keep(2, callSite, (LinkageError) null);
					} catch (LinkageError linkageError) {
						linked = CallSiteLinker.keep(2, (CallSite) null, linkageError);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable throwable) {
					throw CallSiteLinker.pass(throwable);
				}
			}

			// Cached in slot 3; it gives the line printed before the modules are closed.
			private String text2() {
				CallSiteLinker linked = CallSiteLinker.cells.get(3);
				if (linked == null) {
					try {
						CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 21L);
						linked = CallSiteLinker.keep(3, callSite, (LinkageError) null);
					} catch (LinkageError linkageError) {
						linked = CallSiteLinker.keep(3, (CallSite) null, linkageError);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable throwable) {
					throw CallSiteLinker.pass(throwable);
				}
			}

			// Cached in slot 4; it gives the last line printed by the shutdown hook.
			private String text3() {
				CallSiteLinker linked = CallSiteLinker.cells.get(4);
				if (linked == null) {
					try {
						CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringGetterType(), 22L);
						linked = CallSiteLinker.keep(4, callSite, (LinkageError) null);
					} catch (LinkageError linkageError) {
						linked = CallSiteLinker.keep(4, (CallSite) null, linkageError);
					}
				}
				try {
					return (String) ((CallSite) linked.get()).getTarget().invokeExact();
				} catch (Throwable throwable) {
					throw CallSiteLinker.pass(throwable);
				}
			}
		}));
	}

	/**
	 * Computes its result through TokenGenerator.randomLabel on every call; no field holds it.
	 */
	public String getVersion() {
		return TokenGenerator.randomLabel();
	}

	/**
	 * Leaves the method only when the configuration reports it is set up. Otherwise it shows a
	 * modal error dialog and exits with status 0. Any exception along the way, including one from
	 * isConfigured, is logged at WARN and leads to a second dialog and the same exit.
	 */
	private void checkLauncherVersion() {
		try {
			if (configLoader.isConfigured()) return;
			else {
				{
					// The title joins the result of RequestBuilder.decodeShifted applied to
					// text53() with text52(); the message is text51().
					JOptionPane.showMessageDialog(null, text51(), RequestBuilder.decodeShifted(text53()) + text52(), JOptionPane.ERROR_MESSAGE);
				}

				System.exit(0);
			}
		} catch (Exception e) {
			// The exception is logged with its stack trace before the dialog blocks the thread.
			LogManager.getRootLogger().log(Level.WARN, text54(), e);

			JOptionPane.showMessageDialog(null, text55(), RequestBuilder.decodeShifted(text57()) + text56(), JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Does nothing when the loader or its configuration is null, or when no versions are listed.
	 * Otherwise it copies the list into a new ArrayList, so the static field does not share the
	 * configuration's list object.
	 */
	private void loadAvailableVersions(LauncherConfigLoader configLoader) {
		if (configLoader == null || configLoader.getConfiguration() == null) return;
		else if (!configLoader.hasAvailableVersions()) return;

		Launcher.availableVersions = new ArrayList<>(configLoader.getConfiguration().getSOAvailableVersions());

		// With three versions configured, this logs text59() + "3" + text58().
		logInfo(text59() + configLoader.getConfiguration().getSOAvailableVersions().size() + text58());
	}

	/**
	 * Every startup message goes through this method at INFO level on the log4j root logger.
	 */
	public void logInfo(String s) {
		LogManager.getRootLogger().info(s);
	}

	public String getLaunchProperty() {
		return launchProperty;
	}

	public Profile getProfile() {
		return profile;
	}

	public MinecraftDirectories getPaths() {
		return paths;
	}

	public LauncherConfigLoader getConfigLoader() {
		return configLoader;
	}

	public VersionRegistry getManifest() {
		return manifest;
	}

	public ResourceRegistry getModules() {
		return modules;
	}

	public KeywordTriggerFilter getLogFilter() {
		return logFilter;
	}

	public FontLoader getFonts() {
		return fonts;
	}

	public LauncherFrame getMainWindow() {
		return mainWindow;
	}

	public Updater getUpdater() {
		return updater;
	}

	public WorldInfo getWorldInfo() {
		return worldInfo;
	}

	public void setWorldInfo(WorldInfo worldInfo) {
		this.worldInfo = worldInfo;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public ConsoleReader getConsoleReader() {
		return consoleReader;
	}

	// A game thread started by LaunchThread: its in-game parts run on the updater.
	public void registerThread(Thread thread) {
		updater.submit(Services.createGameTask(this, thread));
	}

	// The launcher's log4j configuration, handed to the game's logger context by LaunchThread.
	public Configuration getConfiguration() {
		// Has the same log4j-core cast requirement as setupLogFilter.
		return ((LoggerContext) LogManager.getContext(false)).getConfiguration();
	}

	/**
	 * Static accessor used by the shutdown hook to reach the updater of a given instance.
	 */
	public static Updater getUpdaterOf(Launcher reference) {
		return reference.updater;
	}

	/**
	 * Static accessor used by the shutdown hook to reach the module registry.
	 */
	public static ResourceRegistry getModulesOf(Launcher reference) {
		return reference.modules;
	}

	/**
	 * Cached in slot 5; it gives the first message the constructor logs.
	 */
	private static String text4() {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 23L);
				linked = CallSiteLinker.keep(5, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(5, (CallSite) null, linkageError);
			}
		}
		try {
			// Same exact-type invocation as in the hook's helpers; the result is cached after the
			// first successful link.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Static twin of the hook's dispatcherHandle. It resolves the same bootstrap method but caches
	 * it in slot 6, so the two copies link independently.
	 */
	private static MethodHandle dispatcherHandleStatic() {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
				MethodHandle resolved = MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", MethodType.methodType(CallSite.class, parameterTypes));

				linked = CallSiteLinker.keep(6, (MethodHandle) resolved, (LinkageError) null);
			} catch (ReflectiveOperationException linkageError) {
				linked = CallSiteLinker.keep(6, (MethodHandle) null, CallSiteLinker.failure(linkageError));
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(6, (MethodHandle) null, linkageError);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Static twin of stringGetterType, used by every static textN method.
	 */
	private static MethodType stringGetterTypeStatic() {
		Class<?>[] parameterTypes = {};
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Slot 7; its result is the name of the system property read into launchProperty.
	 */
	private static String text5() {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 24L);
				linked = CallSiteLinker.keep(7, (CallSite) callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(7, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 8; its result is the name of the property read into launchPropertySuffix.
	 */
	private static String text6() {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 25L);
				linked = CallSiteLinker.keep(8, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(8, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 9; used as the separator placed before the suffix in the launch-property log line.
	 */
	private static String text7() {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 27L);
				linked = CallSiteLinker.keep(9, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(9, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 10; used as the prefix of the launch-property log line.
	 */
	private static String text8() {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 26L);
				linked = CallSiteLinker.keep(10, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(10, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 11; the splash text for step 0.
	 */
	private static String text9() {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 28L);
				linked = CallSiteLinker.keep(11, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(11, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 12; logged just before the log filter is set up.
	 */
	private static String text10() {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 29L);
				linked = CallSiteLinker.keep(12, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(12, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 13; logged after the log filter is attached.
	 */
	private static String text11() {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 30L);
				linked = CallSiteLinker.keep(13, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(13, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 14; the splash text for step 1.
	 */
	private static String text12() {
		CallSiteLinker linked = CallSiteLinker.cells.get(14);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 31L);
				linked = CallSiteLinker.keep(14, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(14, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 15; logged before fonts are loaded.
	 */
	private static String text13() {
		CallSiteLinker linked = CallSiteLinker.cells.get(15);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 32L);
				linked = CallSiteLinker.keep(15, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(15, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 16; the first font resource passed to FontLoader.loadFont.
	 */
	private static String text14() {
		CallSiteLinker linked = CallSiteLinker.cells.get(16);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 33L);
				linked = CallSiteLinker.keep(16, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(16, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 17; the second font resource.
	 */
	private static String text15() {
		CallSiteLinker linked = CallSiteLinker.cells.get(17);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 34L);
				linked = CallSiteLinker.keep(17, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(17, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 18; the third font resource.
	 */
	private static String text16() {
		CallSiteLinker linked = CallSiteLinker.cells.get(18);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 35L);
				linked = CallSiteLinker.keep(18, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(18, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 19; the fourth font resource.
	 */
	private static String text17() {
		CallSiteLinker linked = CallSiteLinker.cells.get(19);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 36L);
				linked = CallSiteLinker.keep(19, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(19, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 20; the fifth font resource.
	 */
	private static String text18() {
		CallSiteLinker linked = CallSiteLinker.cells.get(20);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 37L);
				linked = CallSiteLinker.keep(20, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(20, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 21; the sixth and last font resource.
	 */
	private static String text19() {
		CallSiteLinker linked = CallSiteLinker.cells.get(21);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 38L);
				linked = CallSiteLinker.keep(21, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(21, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 22; logged once all fonts are loaded.
	 */
	private static String text20() {
		CallSiteLinker linked = CallSiteLinker.cells.get(22);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 39L);
				linked = CallSiteLinker.keep(22, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(22, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 23; the splash text for step 2.
	 */
	private static String text21() {
		CallSiteLinker linked = CallSiteLinker.cells.get(23);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 40L);
				linked = CallSiteLinker.keep(23, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(23, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 24; logged before the directories object is created.
	 */
	private static String text22() {
		CallSiteLinker linked = CallSiteLinker.cells.get(24);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 41L);
				linked = CallSiteLinker.keep(24, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(24, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 25; the splash text for step 3.
	 */
	private static String text23() {
		CallSiteLinker linked = CallSiteLinker.cells.get(25);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 42L);
				linked = CallSiteLinker.keep(25, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(25, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 26; logged before the configuration loader is created.
	 */
	private static String text24() {
		CallSiteLinker linked = CallSiteLinker.cells.get(26);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 43L);
				linked = CallSiteLinker.keep(26, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(26, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 27; the suffix placed after ImageLoader.placeholder in the image URL template.
	 */
	private static String text25() {
		CallSiteLinker linked = CallSiteLinker.cells.get(27);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 45L);
				linked = CallSiteLinker.keep(27, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(27, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 28; the path resolved against the connection to form the start of the image URL
	 * template.
	 */
	private static String text26() {
		CallSiteLinker linked = CallSiteLinker.cells.get(28);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 44L);
				linked = CallSiteLinker.keep(28, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(28, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 29; logged before checkLauncherVersion runs.
	 */
	private static String text27() {
		CallSiteLinker linked = CallSiteLinker.cells.get(29);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 46L);
				linked = CallSiteLinker.keep(29, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(29, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 30; the splash text for step 5.
	 */
	private static String text28() {
		CallSiteLinker linked = CallSiteLinker.cells.get(30);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 47L);
				linked = CallSiteLinker.keep(30, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(30, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 31; logged before the version registry is built.
	 */
	private static String text29() {
		CallSiteLinker linked = CallSiteLinker.cells.get(31);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 47L);
				linked = CallSiteLinker.keep(31, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(31, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 32; the path resolved for the SECONDARY manifest source.
	 */
	private static String text30() {
		CallSiteLinker linked = CallSiteLinker.cells.get(32);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 49L);
				linked = CallSiteLinker.keep(32, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(32, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 33; the path resolved for the PRIMARY manifest source.
	 */
	private static String text31() {
		CallSiteLinker linked = CallSiteLinker.cells.get(33);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 48L);
				linked = CallSiteLinker.keep(33, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(33, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 34; appended after manifest.describe() in the log line.
	 */
	private static String text32() {
		CallSiteLinker linked = CallSiteLinker.cells.get(34);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 50L);
				linked = CallSiteLinker.keep(34, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(34, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 35; the splash text for step 6.
	 */
	private static String text33() {
		CallSiteLinker linked = CallSiteLinker.cells.get(35);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 51L);
				linked = CallSiteLinker.keep(35, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(35, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 36; logged before the profile is read.
	 */
	private static String text34() {
		CallSiteLinker linked = CallSiteLinker.cells.get(36);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 52L);
				linked = CallSiteLinker.keep(36, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(36, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 37; logged only when no stored profile was loaded.
	 */
	private static String text35() {
		CallSiteLinker linked = CallSiteLinker.cells.get(37);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 53L);
				linked = CallSiteLinker.keep(37, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(37, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 38; the nick given to a newly created default profile.
	 */
	private static String text36() {
		CallSiteLinker linked = CallSiteLinker.cells.get(38);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 54L);
				linked = CallSiteLinker.keep(38, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(38, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 39; logged after the profile has been settled.
	 */
	private static String text37() {
		CallSiteLinker linked = CallSiteLinker.cells.get(39);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 55L);
				linked = CallSiteLinker.keep(39, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(39, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 40; the splash text for step 7.
	 */
	private static String text38() {
		CallSiteLinker linked = CallSiteLinker.cells.get(40);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 56L);
				linked = CallSiteLinker.keep(40, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(40, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 41; logged before the downloads directory is removed.
	 */
	private static String text39() {
		CallSiteLinker linked = CallSiteLinker.cells.get(41);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 57L);
				linked = CallSiteLinker.keep(41, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(41, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 42; logged after the downloads cleanup.
	 */
	private static String text40() {
		CallSiteLinker linked = CallSiteLinker.cells.get(42);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 58L);
				linked = CallSiteLinker.keep(42, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(42, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 43; the splash text for step 8.
	 */
	private static String text41() {
		CallSiteLinker linked = CallSiteLinker.cells.get(43);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 59L);
				linked = CallSiteLinker.keep(43, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(43, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 44; logged before the ResourceRegistry is created.
	 */
	private static String text42() {
		CallSiteLinker linked = CallSiteLinker.cells.get(44);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 60L);
				linked = CallSiteLinker.keep(44, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(44, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 45; logged between construction of the registry and its load() call.
	 */
	private static String text43() {
		CallSiteLinker linked = CallSiteLinker.cells.get(45);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 61L);
				linked = CallSiteLinker.keep(45, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(45, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 46; logged after the modules have loaded.
	 */
	private static String text44() {
		CallSiteLinker linked = CallSiteLinker.cells.get(46);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 62L);
				linked = CallSiteLinker.keep(46, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(46, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 47; the splash text for step 9.
	 */
	private static String text45() {
		CallSiteLinker linked = CallSiteLinker.cells.get(47);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 63L);
				linked = CallSiteLinker.keep(47, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(47, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 48; logged before the actions and main frame are built.
	 */
	private static String text46() {
		CallSiteLinker linked = CallSiteLinker.cells.get(48);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 64L);
				linked = CallSiteLinker.keep(48, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(48, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 49; logged after the main frame exists.
	 */
	private static String text47() {
		CallSiteLinker linked = CallSiteLinker.cells.get(49);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 65L);
				linked = CallSiteLinker.keep(49, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(49, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 50; logged before the console reader starts.
	 */
	private static String text48() {
		CallSiteLinker linked = CallSiteLinker.cells.get(50);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 66L);
				linked = CallSiteLinker.keep(50, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(50, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 51; the splash text for the last step, 10 of 10.
	 */
	private static String text49() {
		CallSiteLinker linked = CallSiteLinker.cells.get(51);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 67L);
				linked = CallSiteLinker.keep(51, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(51, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 52; printed to standard error once the window is shown.
	 */
	private static String text50() {
		CallSiteLinker linked = CallSiteLinker.cells.get(52);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 68L);
				linked = CallSiteLinker.keep(52, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(52, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 53; the message of the dialog shown when the configuration check fails.
	 */
	private static String text51() {
		CallSiteLinker linked = CallSiteLinker.cells.get(53);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 69L);
				linked = CallSiteLinker.keep(53, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(53, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 54; the title suffix of that dialog.
	 */
	private static String text52() {
		CallSiteLinker linked = CallSiteLinker.cells.get(54);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 70L);
				linked = CallSiteLinker.keep(54, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(54, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 55; passed through RequestBuilder.decodeShifted to form the start of that dialog's
	 * title.
	 */
	private static String text53() {
		CallSiteLinker linked = CallSiteLinker.cells.get(55);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 1L);
				linked = CallSiteLinker.keep(55, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(55, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 56; the WARN log message used when the check throws.
	 */
	private static String text54() {
		CallSiteLinker linked = CallSiteLinker.cells.get(56);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 71L);
				linked = CallSiteLinker.keep(56, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(56, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 57; the message of the dialog shown after the check throws.
	 */
	private static String text55() {
		CallSiteLinker linked = CallSiteLinker.cells.get(57);

		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 72L);
				linked = CallSiteLinker.keep(57, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(57, (CallSite) null, linkageError);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 58; the title suffix of the exception dialog.
	 */
	private static String text56() {
		CallSiteLinker linked = CallSiteLinker.cells.get(58);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 70L);
				linked = CallSiteLinker.keep(58, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(58, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 59; passed through RequestBuilder.decodeShifted for the exception dialog's title
	 * prefix.
	 */
	private static String text57() {
		CallSiteLinker linked = CallSiteLinker.cells.get(59);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 1L);
				linked = CallSiteLinker.keep(59, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(59, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 60; placed after the version count in the available-versions log line.
	 */
	private static String text58() {
		CallSiteLinker linked = CallSiteLinker.cells.get(60);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 74L);
				linked = CallSiteLinker.keep(60, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(60, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Slot 61; placed before the version count in that log line.
	 */
	private static String text59() {
		CallSiteLinker linked = CallSiteLinker.cells.get(61);
		if (linked == null) {
			try {
				CallSite callSite = (CallSite) CallSiteLinker.site(dispatcherHandleStatic(), MethodHandles.lookup(), "get", stringGetterTypeStatic(), 73L);
				linked = CallSiteLinker.keep(61, callSite, (LinkageError) null);
			} catch (LinkageError linkageError) {
				linked = CallSiteLinker.keep(61, (CallSite) null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Each instance is an immutable pair of a linked value, either a CallSite or a MethodHandle,
	 * and the LinkageError that stopped linking. At most one of the two is meant to be non-null.
	 */
	private static final class CallSiteLinker {
		/**
		 * Holds 62 slots, indices 0 to 61, and each is claimed by exactly one linking method in
		 * Launcher. Adding a new textN method means growing this array and choosing an unused
		 * index.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(62);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first writer fill an empty slot. Reading the slot back makes
		 * a losing thread return the winner's entry, so concurrent first calls all end up with one
		 * shared result, whether success or failure.
		 */
		static CallSiteLinker keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
			return cells.get(slot);
		}

		/**
		 * Rethrows the same cached error object on every call, so a link that failed once is never
		 * attempted again.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		// Invokes the bootstrap method and checks that it returned a CallSite
		// whose target has the expected method type.
		static Object site(MethodHandle bsm, Object... args) {
			// The arguments arrive as (lookup, name, type, key), so args[2] is the MethodType the
			// caller expects.
			try {
				Object ret = bsm.invokeWithArguments(args);
				// A non-CallSite result raises ClassCastException, and a target of another type
				// raises WrongMethodTypeException. Both are runtime exceptions, so the catch below
				// wraps them in BootstrapMethodError.
				if (!(ret instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) ret).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return ret;
			} catch (Error e) {
				// Errors pass through unchanged. That matters because callers catch only
				// LinkageError, which includes BootstrapMethodError, and cache it.
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		// Invokes a constant bootstrap method and converts the result to the requested type.
		static Object constant(MethodHandle bsm, Object... args) {
			try {
				// Accepts only bootstrap handles with at least two parameters whose first is a
				// Lookup; any other shape fails at once.
				boolean shape = bsm.type().parameterCount() < 2;
				if (shape || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Here args[2] is a Class, and passing the result through an identity handle of
				// that class casts or unboxes it to the requested type.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		// Maps a reflective lookup failure to the matching LinkageError.
		static LinkageError failure(ReflectiveOperationException instantiationError) {
			// A cause that is already a LinkageError is returned as is, with no extra wrapping.
			if (instantiationError.getCause() instanceof LinkageError) {
				return (LinkageError) instantiationError.getCause();
			}

			// Starts from IncompatibleClassChangeError, and each matching instanceof check below
			// replaces it. A NoSuchMethodException, for example, ends as NoSuchMethodError
			// carrying the same message.
			LinkageError error = new IncompatibleClassChangeError(instantiationError.getMessage());
			if (instantiationError instanceof IllegalAccessException) {
				error = new IllegalAccessError(instantiationError.getMessage());
			}

			if (instantiationError instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(instantiationError.getMessage());
			}

			if (instantiationError instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(instantiationError.getMessage());
			}

			// The cause is the exception's own cause when it has one, otherwise the exception
			// itself, so the original failure stays in the chain.
			error.initCause(instantiationError.getCause() == null ? instantiationError : instantiationError.getCause());

			return error;
		}

		/**
		 * T is inferred as RuntimeException at the call sites, so any Throwable, checked or not,
		 * is rethrown without wrapping and without a throws clause. The RuntimeException return
		 * type only lets callers write throw pass(t); the method never returns normally.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
