/*
 * Describes the download of one version's asset index as a DownloadEntry. The URL, expected SHA-1
 * and size come from the wrapped MinecraftVersionJson.AssetIndex, and the target file sits in the
 * launcher's indexes directory. The file name is the index ID followed by a string got at run time
 * from a call site that Dispatcher.bootstrap links; that string and the URL warning text are each
 * linked once and then cached in CallSiteLinker cells. The lifecycle callbacks do nothing, so
 * download behaviour rests only on the flags these methods return.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class AssetIndexTask implements DownloadEntry {

	private MinecraftVersionJson.AssetIndex assetIndex;
	private File assetFile;

	public AssetIndexTask(MinecraftVersionJson.AssetIndex assetIndex, Launcher context) {
		this.assetIndex = assetIndex;
		// The path is computed once here, so a later change to the index ID does not move the
		// target file.
		this.assetFile = assetIndexFile(context, assetIndex);
	}

	/**
	 * Static, so the same path can be computed without building a task: for ID "x" the file is the
	 * indexes directory plus "x" followed by the string from getFileExtension.
	 */
	public static File assetIndexFile(Launcher context, MinecraftVersionJson.AssetIndex index) {
		return new File(context.getPaths().getIndexesDirectory(), index.getID() + getFileExtension());
	}

	@Override
	public String getName() {
		return this.assetIndex.getID();
	}

	@Override
	public String getUrlString() {
		return this.assetIndex.getURLString();
	}

	@Override
	public boolean isResumable() {
		return false;
	}

	@Override
	public boolean accept(DownloadListener listener) {
		return false;
	}

	@Override
	public boolean isIgnoreErrors() {
		return true;
	}

	@Override
	public boolean supportsChecksum(ChecksumType type) {
		// SHA1 is the only supported type, which matches getChecksum returning null for every
		// other type.
		if (type == ChecksumType.SHA1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean acceptChecksumStatus(ChecksumCallback.ChecksumCallbackStatus status) {
		// Any checksum status other than OK is refused.
		if (status == ChecksumCallback.ChecksumCallbackStatus.OK) {
			return true;
		}
		return false;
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
		if (type == ChecksumType.SHA1) {
			return this.assetIndex.getSHA1();
		}
		return null;
	}

	@Override
	public URL toURL() {
		try {
			// A malformed or null URL string throws here; the warning is logged and null is
			// returned, so callers of toURL must handle null.
			return new URL(this.assetIndex.getURLString());
		} catch (Exception e) {
			org.apache.logging.log4j.LogManager.getRootLogger().log(Level.WARN,
					getUrlErrorMessage(), e);
		}
		return null;
	}

	@Override
	public boolean isChecksumRequired() {
		return true;
	}

	@Override
	public long getSize() {
		return this.assetIndex.getSize();
	}

	@Override
	public void setSize(long size) {
		// Writes through to the shared AssetIndex object, so anyone holding that same object sees
		// the new size.
		this.assetIndex.setSize(size);
	}

	@Override
	public File getFile() {
		return this.assetFile;
	}

	@Override
	public boolean isDeleteOnFailure() {
		return true;
	}

	@Override
	public int getRetryCount() {
		return 3;
	}

	@Override
	public void onStart(DownloadCallback callback) {
	}

	@Override
	public void onComplete(DownloadCallback callback) {
	}

	@Override
	public void onError(DownloadCallback callback) {
	}

	@Override
	public void onFinish(DownloadCallback callback) {
	}

	private static String getFileExtension() {
		// Cell 0 caches the linked call site. On first use Dispatcher.bootstrap gets this class's
		// lookup, the name "get", the type ()String and the long constant, and the result or a
		// LinkageError is stored. A stored error is rethrown on every later call instead of
		// linking again.
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 12884901903L), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the (String) cast and no arguments to match the ()String type that
			// site already checked.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			// pass never returns normally; the throw only satisfies the compiler.
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodHandle getBootstrapHandle() {
		CallSiteLinker linked;
		// Cell 1 caches the handle to Dispatcher.bootstrap, which every string lookup in this
		// class shares.
		if ((linked = (CallSiteLinker) CallSiteLinker.cells.get(1)) == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class,
						"bootstrap", getBootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				// failure turns a reflective exception into a LinkageError so it can be cached
				// like one.
				linked = CallSiteLinker.keep(1, null,
						CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType getBootstrapType() {
		// (Lookup, String, MethodType, long) -> CallSite; site passes exactly these four arguments
		// in this order.
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class,
				MethodType.class, Long.TYPE });
	}

	private static MethodType getStringType() {
		return MethodType.methodType(String.class, new Class[0]);
	}

	private static String getUrlErrorMessage() {
		// Works like getFileExtension but uses cell 2 and its own constant; toURL uses the result
		// as its warning message.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(getBootstrapHandle(), MethodHandles.lookup(), "get",
						getStringType(), 71L), null);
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

	// Lazily links the string call sites through Dispatcher and caches the result or the linkage error per cell.
	private static final class CallSiteLinker {
		final Object value;
		final LinkageError error;
		/**
		 * One slot per linked value: indexes 0 and 2 hold the two strings and index 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets the first writer win; a thread that loses the race reads back and
			// uses the stored winner and drops its own result.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return (CallSiteLinker) cells.get(cell);
		}

		Object get() {
			// A cached failure is thrown again on each access, so a link that failed once keeps
			// failing.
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
				// arguments[2] is the requested MethodType; a target of any other type is refused
				// before caching.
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
			// matching error, and IncompatibleClassChangeError is the default.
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
			// The cause is the exception's own cause when it has one, or else the exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The cast is erased, so any Throwable, checked or not, escapes without being
			// declared.
			throw (T) thrown;
		}
	}
}
