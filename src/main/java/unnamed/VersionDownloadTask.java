/*
 * Builds every download entry for one version and adds each to the DownloadJob through addEntry:
 * the client jar first, then the libraries allowed on the current platform, then every asset
 * object, and the asset index last. collectEntries sets clientJar and fills libraryTasks, so both
 * getters return null or an empty list until it has run. The rule action names and the default
 * assets ID are strings linked lazily through call sites that Dispatcher.bootstrap returns, and
 * each is cached per cell in CallSiteLinker.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import bootstrap.Dispatcher;

public class VersionDownloadTask extends DownloadJob {
	private final Launcher context;
	private final MinecraftVersionJson versionJson;
	private final MinecraftAssetsJson assetsJson;
	/**
	 * Null until collectEntries runs.
	 */
	private VersionJarDownload clientJar;
	/**
	 * Holds only libraries that have an artifact; classifier-only libraries become entries but are
	 * not recorded here.
	 */
	private List<LibraryDownload> libraryTasks = new ArrayList<>();
	private boolean verifyFlag;
	private String label;

	public VersionDownloadTask(Launcher context, MinecraftVersionJson versionJson,
			MinecraftAssetsJson assetsJson, boolean verifyFlag, String label) {
		this.context = context;
		this.versionJson = versionJson;
		this.assetsJson = assetsJson;
		this.verifyFlag = verifyFlag;
		this.label = label;
	}

	public VersionJarDownload getClientJar() {
		return this.clientJar;
	}

	/**
	 * Returns the live list, so changes a caller makes show up in this task.
	 */
	public List<LibraryDownload> getLibraryTasks() {
		return this.libraryTasks;
	}

	@Override
	public void collectEntries() {
		// The jar entry is stored as well as added, so getClientJar can return the same object
		// later.
		addEntry(this.clientJar = new VersionJarDownload(this.versionJson, this.context, this.verifyFlag, this.label));

		List<MinecraftVersionJson.LibraryInfo> libraries = this.versionJson.getLibraries();
		for (int i = 0; i < libraries.size(); i++) {
			MinecraftVersionJson.LibraryInfo info = libraries.get(i);
			if (isAllowed(info)) {
				// An artifact wins: a library with both an artifact and classifiers takes the
				// LibraryDownload branch, and one with neither is skipped. Example: artifact null
				// and classifiers set gives a LibraryDownloadEntry.
				if ((!hasArtifact(info)) && (hasClassifiers(info))) {
					addEntry(new LibraryDownloadEntry(this.versionJson.getID(),
							info, this.context));
				} else if (hasArtifact(info)) {
					LibraryDownload download = new LibraryDownload(this.versionJson.getID(), info,
							this.context);
					this.libraryTasks.add(download);
					addEntry(download);
				}
			}
		}

		// Entries are added in the iteration order of the map that getObjects returns.
		Iterator<Map.Entry<String, MinecraftAssetsJson.ObjectInfo>> iterator = this.assetsJson.getObjects().entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, MinecraftAssetsJson.ObjectInfo> assetEntry = iterator.next();
			String key = assetEntry.getKey();
			MinecraftAssetsJson.ObjectInfo objectInfo = assetEntry.getValue();
			// Stays null for non-virtual asset sets, and AssetObjectEntry gets it as null.
			String assetsId = null;
			if (this.assetsJson.isVirtual()) {
				if (this.versionJson.getAssets() == null) {
					// A virtual set whose version JSON names no assets falls back to the default
					// ID.
					assetsId = getDefaultAssetsId();
				} else {
					assetsId = this.versionJson.getAssets();
				}
			}
			addEntry(new AssetObjectEntry(key, this.assetsJson.isVirtual(), assetsId, objectInfo, this.context));
		}
		// The index is added after all objects, so it comes last in the job's entry order.
		addEntry(new AssetIndexTask(this.versionJson.getAssetIndex(), this.context));
	}

	private boolean hasArtifact(MinecraftVersionJson.LibraryInfo info) {
		// Assumes getDownloads() is non-null; a library without it throws NullPointerException
		// here.
		if (info.getDownloads().getArtifact() == null) {
			return false;
		}
		return true;
	}

	private boolean hasClassifiers(MinecraftVersionJson.LibraryInfo info) {
		if (info.getDownloads().getClassifiers() == null) {
			return false;
		}
		return true;
	}

	// A rule bound to the current platform decides at once; rules without an OS only set the default.
	private boolean isAllowed(MinecraftVersionJson.LibraryInfo info) {
		// With no rules at all, the library is allowed.
		if ((info.getRules() == null) || (info.getRules().isEmpty())) {
			return true;
		}
		List<MinecraftVersionJson.LibraryRule> rules = info.getRules();

		// Example: [allow without OS, disallow with OS = current] sets true and then returns
		// false; [allow with another OS] matches nothing and returns false. An action that is
		// neither allow nor disallow is ignored.
		boolean isAllowed = false;
		for (int i = 0; i < rules.size(); i++) {
			MinecraftVersionJson.LibraryRule rule = rules.get(i);

			// The action is compared, ignoring case, with the string that getAllowAction links.
			if (rule.getAction().equalsIgnoreCase(getAllowAction())) {
				if (rule.getOS() != null) {
					if (rule.getOS().asPlatform() == OperatingSystem.current()) {
						return true;
					}
				} else {
					isAllowed = true;
				}

			} else if (rule.getAction().equalsIgnoreCase(getDisallowAction())) {
				if (rule.getOS() != null) {
					if (rule.getOS().asPlatform() == OperatingSystem.current()) {
						return false;
					}
				} else {
					isAllowed = false;
				}
			}
		}

		return isAllowed;
	}

	private static String getDefaultAssetsId() {
		// Cell 0 holds the linked call site for this string; the first call links it through
		// Dispatcher.bootstrap and caches the result or the LinkageError.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901906L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodHandle getBootstrapHandle() {
		CallSiteLinker linked;
		// Cell 1 caches the Dispatcher.bootstrap handle that all four string lookups share.
		if ((linked = (CallSiteLinker) CallSiteLinker.cells.get(1)) == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class,
						"bootstrap", getBootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				// failure turns a reflective exception into a LinkageError so it is cached and
				// rethrown the same way.
				linked = CallSiteLinker.keep(1, null,
						CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType getBootstrapType() {
		// Must match the four arguments that site passes: lookup, name, MethodType and the long
		// constant.
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class,
				MethodType.class, Long.TYPE });
	}

	private static MethodType getStringType() {
		return MethodType.methodType(String.class, new Class[0]);
	}

	private static String getAllowAction() {
		// Same pattern as getDefaultAssetsId, using cell 2 and its own constant.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901907L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String getDisallowAction() {
		// Same pattern, using cell 3; isAllowed reads it on each disallow check.
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901908L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	// Lazily links the string call sites through Dispatcher and caches the result or the linkage error per cell.
	private static final class CallSiteLinker {
		final Object value;
		final LinkageError error;
		/**
		 * Four slots: indexes 0, 2 and 3 hold strings and index 1 holds the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// Only the first stored value counts; racing threads all end up reading the same cell
			// content.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return (CallSiteLinker) cells.get(cell);
		}

		Object get() {
			// A link that failed once fails again on every access.
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// The target must have exactly the requested type, here ()String, or invokeExact
				// in the callers would fail.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if ((bootstrap.type().parameterCount() < 2)
						|| (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is reused directly; otherwise the exception type maps to
			// IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
			// IncompatibleClassChangeError is the default.
			if ((thrown.getCause() instanceof LinkageError)) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if ((thrown instanceof IllegalAccessException)) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if ((thrown instanceof NoSuchMethodException)) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if ((thrown instanceof NoSuchFieldException)) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// Erasure turns the cast into a no-op, letting a checked Throwable escape undeclared;
			// callers write throw only for the compiler.
			throw (T) thrown;
		}
	}
}
