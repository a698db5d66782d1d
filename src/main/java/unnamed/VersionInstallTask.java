/*
 * Install step for one version. prepare builds a VersionDownloadTask with the reporter as its
 * listener and collects its entries. execute then runs the downloads, passes the result to the
 * reporter and logs a start line and a result line. prepare must come before execute, because
 * versionTask is null until then and execute would throw NullPointerException. Each piece of log
 * text is a string linked once through a call site that Dispatcher.bootstrap returns and cached in
 * its own CallSiteLinker cell.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class VersionInstallTask extends InstallStep {
	private MinecraftVersionJson versionJson;
	private MinecraftAssetsJson assetsJson;
	private VersionDownloadTask versionTask;
	private LauncherInstallController reporter;
	private boolean verifyFlag;
	private String label;

	public VersionInstallTask(MinecraftVersionJson versionJson,
							  MinecraftAssetsJson assetsJson, LauncherInstallController reporter,
							  boolean verifyFlag, String label) {
		this.versionJson = versionJson;
		this.assetsJson = assetsJson;
		this.verifyFlag = verifyFlag;
		this.label = label;
		this.reporter = reporter;
		// The reporter gets the version JSON here, before prepare; a null reporter makes the
		// constructor throw.
		this.reporter.setVersionJson(versionJson);
	}

	@Override
	public void prepare(Launcher context) {
		// A new download task is built on each call, so calling prepare again drops the earlier
		// task and its entries.
		this.versionTask = new VersionDownloadTask(context, this.versionJson, this.assetsJson,
				this.verifyFlag, this.label);

		// The listener is attached before entries are collected and before execute starts any
		// download.
		this.versionTask.setListener(this.reporter);

		this.versionTask.collectEntries();
	}

	@Override
	public void execute() {
		// Start line: prefix, version ID, suffix, each piece from its own cached string cell.
		org.apache.logging.log4j.LogManager.getRootLogger().info(
				getStartMessagePrefix() + this.versionJson.getID() + getIdSuffix());

		// This one boolean goes to the reporter and also picks the success or failure text below.
		boolean result = this.versionTask.runDownloads();
		try {
			this.reporter.onFinish(this.versionTask, result);
		} catch (Exception exception) {
			org.apache.logging.log4j.LogManager.getRootLogger().info(getFailureMessage(),
					exception);
		}

		org.apache.logging.log4j.LogManager.getRootLogger()
				.info(getResultPrefix() + (result ? getSuccessText() : getFailureText()) + getResultSuffix());
	}

	private static String getIdSuffix() {
		// Cell 0 holds this string's linked call site; the first call links it through
		// Dispatcher.bootstrap and caches the result or the LinkageError, and later calls reuse
		// it.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901897L), null);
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
		// Cell 1 caches the Dispatcher.bootstrap handle that all seven string lookups share.
		if ((linked = (CallSiteLinker) CallSiteLinker.cells.get(1)) == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class,
						"bootstrap", getBootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				// failure maps a reflective exception to a LinkageError so it is cached like one.
				linked = CallSiteLinker.keep(1, null,
						CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType getBootstrapType() {
		// (Lookup, String, MethodType, long) -> CallSite, matching the four arguments that site
		// passes.
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class,
				MethodType.class, Long.TYPE });
	}

	private static MethodType getStringType() {
		return MethodType.methodType(String.class, new Class[0]);
	}

	private static String getStartMessagePrefix() {
		// Same pattern, using cell 2; used as the prefix of the start line.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901896L), null);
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

	private static String getFailureMessage() {
		// Same pattern, using cell 3; execute logs it when the reporter throws.
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 71L), null);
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

	private static String getResultSuffix() {
		// Same pattern, using cell 4; it ends the result line.
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 8589934714L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String getSuccessText() {
		// Same pattern, using cell 5; chosen when runDownloads returns true.
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901899L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String getFailureText() {
		// Same pattern, using cell 6; chosen when runDownloads returns false.
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901900L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String getResultPrefix() {
		// Same pattern, using cell 7; it starts the result line.
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901898L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(7, null, error);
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
		 * Eight slots: index 1 holds the bootstrap handle and indexes 0 and 2 to 7 each hold one
		 * log string.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(8);

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first stored value, and every caller reads back that same
			// value.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return (CallSiteLinker) cells.get(cell);
		}

		Object get() {
			// A cached failure is thrown again on each access instead of linking again.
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
				// arguments[2] is the requested ()String type; any other target type is refused.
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
			// A LinkageError cause is returned as is; otherwise the exception type picks the
			// matching error subtype, and IncompatibleClassChangeError is the default.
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
			// The cause is set to the exception's own cause, or to the exception itself when it
			// has none.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The erased cast lets any Throwable, checked ones included, leave without a throws
			// clause; it never returns.
			throw (T) thrown;
		}
	}
}
