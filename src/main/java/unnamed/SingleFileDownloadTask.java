/*
 * Wraps one URL and target file as a download entry and runs it through the inherited download
 * routine, reporting whether it finished. isSuccessful starts the download itself, and counts both
 * SUCCESS and UP_TO_DATE as success. The nested entry reports fixed settings: no resume, no
 * checksum, no retries, compressed, and no deletion on failure. Its warning text for a malformed
 * URL is fetched at run time through a call site linked by Dispatcher's bootstrap method, and that
 * call site and the bootstrap handle are cached in the shared Linkage cells.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class SingleFileDownloadTask extends DownloadCallback
{
	private SingleFileDownloadable downloadable;
	
	public SingleFileDownloadTask(String url, File file)
	{
		downloadable = new SingleFileDownloadable(url, file);
	}
	
	@Override
	public void reset()
	{
	}
	
	@Override
	public boolean isSuccessful()
	{
		// Each call invokes download again; no result is cached in this class.
		DownloadResult result = download(downloadable);
		if (result.getResultType() == DownloadResultType.SUCCESS || result.getResultType() == DownloadResultType.UP_TO_DATE)
			return true;
		return false;
	}
	
	public static class SingleFileDownloadable implements DownloadEntry
	{
		private String url;
		private File file;

		public SingleFileDownloadable(String url, File file)
		{
			this.url = url;
			this.file = file;
		}
		
		@Override
		public String getName()
		{
			// The URL doubles as the display name.
			return url;
		}

		@Override
		public String getUrlString()
		{
			return url;
		}

		@Override
		public boolean isResumable()
		{
			return false;
		}

		@Override
		public boolean accept(DownloadListener dl)
		{
			return true;
		}

		@Override
		public boolean isIgnoreErrors()
		{
			return false;
		}

		@Override
		public boolean supportsChecksum(ChecksumType cType)
		{
			return false;
		}

		@Override
		public boolean acceptChecksumStatus(ChecksumCallback.ChecksumCallbackStatus status)
		{
			return true;
		}

		@Override
		public boolean isCompressed()
		{
			return true;
		}

		@Override
		public ChecksumType getChecksumType()
		{
			return null;
		}

		@Override
		public String getChecksum(ChecksumType cType)
		{
			return null;
		}

		@Override
		public URL toURL()
		{
			try
			{
				// A malformed URL yields null after logging, so callers of toURL must handle null.
				return new URL(url);
			}
			catch(MalformedURLException e1)
			{
				LogManager.getRootLogger().log(Level.WARN, siteGet(), e1);
				return null;
			}
		}

		@Override
		public boolean isChecksumRequired()
		{
			return false;
		}

		@Override
		public long getSize()
		{
			// setSize ignores updates, so this always stays -1.
			return -1;
		}

		@Override
		public void setSize(long size)
		{
		}

		@Override
		public File getFile()
		{
			return file;
		}

		@Override
		public void onStart(DownloadCallback cb)
		{
		}

		@Override
		public void onComplete(DownloadCallback cb)
		{
		}

		@Override
		public void onError(DownloadCallback cb)
		{
		}

		@Override
		public boolean isDeleteOnFailure()
		{
			return false;
		}

		@Override
		public int getRetryCount()
		{
			return 0;
		}

		@Override
		public void onFinish(DownloadCallback cb)
		{
		}
		
		// Resolves the log message through the Dispatcher bootstrap method, linking the call site once
		private static String siteGet()
		{
			// Cell 0 holds the linked call site and cell 1 holds the bootstrap handle.
			Linkage linked = Linkage.cells.get(0);
			if (linked == null)
			{
				try
				{
					// The bootstrap receives a lookup, the name "get", the type ()String and a
					// long constant; if another thread linked first, keep returns that thread's
					// result instead.
					linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", siteType(), 71L), null);
				}
				catch (LinkageError error)
				{
					// The failure is cached too, so later calls rethrow the same error without
					// linking again.
					linked = Linkage.keep(0, null, error);
				}
			}
			try
			{
				// get rethrows any cached error; invokeExact needs the exact ()String type, hence
				// the String cast on the result.
				return (String) ((CallSite) linked.get()).getTarget().invokeExact();
			}
			catch (Throwable thrown)
			{
				// pass rethrows the throwable unchanged, checked or not; the throw keyword only
				// satisfies the compiler.
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodHandle bootstrapHandle()
		{
			Linkage linked = Linkage.cells.get(1);
			if (linked == null)
			{
				try
				{
					linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
				}
				catch (ReflectiveOperationException error)
				{
					// Reflective failures are turned into the matching LinkageError before
					// caching.
					linked = Linkage.keep(1, null, Linkage.failure(error));
				}
				catch (LinkageError error)
				{
					linked = Linkage.keep(1, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}
		
		private static MethodType bootstrapType()
		{
			Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
			return MethodType.methodType(CallSite.class, parameters);
		}
		
		private static MethodType siteType()
		{
			Class<?>[] parameters = {};
			return MethodType.methodType(String.class, parameters);
		}
	}
	
	// Caches each linked value, or the error raised while linking it, per cell
	private static final class Linkage
	{
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;
		
		Linkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}
		
		static Linkage keep(int cell, Object value, LinkageError error)
		{
			// compareAndSet stores only into an empty cell, so the first writer wins and every
			// caller then reads that same entry.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		
		Object get()
		{
			// A stored error takes precedence over any value.
			if (error != null)
			{
				throw error;
			}
			return value;
		}
		
		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
				{
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, so a call site whose target type
				// differs, for example (int)String instead of ()String, is rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2]))
				{
					throw new WrongMethodTypeException();
				}
				return made;
			}
			catch (Error error)
			{
				// Errors pass through as they are; any other throwable is wrapped in
				// BootstrapMethodError.
				throw error;
			}
			catch (Throwable thrown)
			{
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				// The bootstrap must take at least two parameters with a Lookup first.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				// Passing the result through identity of the class in arguments[2] checks and
				// converts it to that type.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error)
			{
				throw error;
			}
			catch (Throwable thrown)
			{
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException thrown)
		{
			// A wrapped LinkageError is returned directly; otherwise, for example,
			// NoSuchMethodException becomes NoSuchMethodError with the same message.
			if (thrown.getCause() instanceof LinkageError)
			{
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
			{
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException)
			{
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException)
			{
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is the exception's own cause when present, else the exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
		{
			// The cast to T is erased, so any throwable escapes without being declared.
			throw (T) thrown;
		}
	}
}
