/*
 * Fetches JSON from a URL and parses it with Gson, keeping results in one shared in-memory cache
 * keyed by the URL's string form. The String overloads build a URL first, and the two-argument URL
 * overload supplies the class's own Gson. So every call ends in the three-argument URL method or
 * in fetchJsonObject, which repeat one loop: check the cache, then make up to MAX_ATTEMPTS
 * connections, parsing, caching and returning the first success. Failures are logged at WARN and
 * become null instead of exceptions. Log messages and other string constants come from
 * lookupString, which links each one through a bootstrap method on first use and reuses that link
 * afterwards.
 */
package unnamed;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class UrlFetcher
{
	/**
	 * Number of connection attempts per fetch before giving up with null; set to 7 in the static
	 * block.
	 */
	private final static int MAX_ATTEMPTS;
	
	/**
	 * Default parser; it skips any field lacking Gson's Expose annotation.
	 */
	private final static Gson gson;
	/**
	 * Holds at most 50 entries, each dropped after ten minutes without access. The key is only the
	 * URL string, so a hit returns whatever was stored first, whatever type or Gson the caller now
	 * passes.
	 */
	private final static Cache<String, Object> cache;
	
	@SuppressWarnings("unchecked")
	public static <T> T fetch(String urlString, Class<? extends T> type)
	{
		try
		{
			// A malformed string makes the URL constructor throw; the catch below logs it and
			// returns null.
			URL url = new URL(urlString);
			return fetch(url, type);
		}
		catch (Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, string0(), ex);
			return null;
		}
	}
	
	public static <T> T fetch(URL url, Class<? extends T> type)
	{
		return fetch(url, type, gson);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T fetch(String urlString, Class<? extends T> type, Gson gson)
	{
		try
		{
			URL url = new URL(urlString);
			return fetch(url, type, gson);
		}
		catch (Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, string1(), ex);
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T fetch(URL url, Class<? extends T> type, Gson gson)
	{
		try
		{
			// Unchecked cast: a value cached by another call for the same URL is returned as T
			// without checking it against type.
			Object cached = cache.getIfPresent(url.toString());
			if (cached != null) return (T) cached;
			
			// Each failed attempt, such as a connect error or read timeout, is logged and the loop
			// tries again; after seven failures the method returns null.
			for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++)
			{
				try
				{
					// The protocol test only picks which class to cast to; both branches end up as
					// an HttpURLConnection.
					HttpURLConnection connection = (HttpURLConnection) (url.getProtocol().equalsIgnoreCase(string2())
							? (HttpsURLConnection) url.openConnection()
							: (HttpURLConnection) url.openConnection());
					
					// Only the read timeout is set, 5000 ms per blocking read; connecting keeps
					// its default timeout.
					connection.setReadTimeout(5000);
					connection.connect();
					
					InputStream inputStream = null;
					Reader reader = null;
					T result = null;

					// Closing in finally releases the reader, stream and connection even when
					// parsing throws; each close swallows its own error so one failure cannot skip
					// the rest.
					try
					{
						inputStream = connection.getInputStream();
						reader = new InputStreamReader(inputStream, Charset.forName(string3()));
						
						result = gson.fromJson(reader, type);
					}
					finally
					{
						try { if (reader != null) reader.close(); } catch (Exception re) {}
						try { if (inputStream != null) inputStream.close(); } catch (Exception re) {}
						try { if (connection != null) connection.disconnect(); } catch (Exception re) {}
					}
	
					// Stored only after a successful parse, so later calls within ten minutes of
					// access skip the network.
					cache.put(url.toString(), result);
					return result;
				}
				catch (Exception ex)
				{
					LogManager.getRootLogger().log(Level.WARN, string4(), ex);
				}
			}
			
			return null;
		}
		catch (Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, string5(), ex);
			return null;
		}
	}
	
	public static JsonObject fetchJsonObject(URL url)
	{
		try
		{
			// If the cache holds something other than a JsonObject for this URL, the cast throws
			// and the outer catch logs it and returns null.
			JsonObject cached = (JsonObject) cache.getIfPresent(url.toString());
			if (cached != null) return cached;
			
			for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++)
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) (url.getProtocol().equalsIgnoreCase(string6())
							? (HttpsURLConnection) url.openConnection()
							: (HttpURLConnection) url.openConnection());
					
					connection.setReadTimeout(5000);
					connection.connect();
					
					InputStream inputStream = null;
					Reader reader = null;
					JsonObject result = null;
	
					try
					{
						inputStream = connection.getInputStream();
						reader = new InputStreamReader(inputStream, Charset.forName(string7()));
						
						result = gson.fromJson(reader, JsonObject.class);
					}
					finally
					{
						try { if (reader != null) reader.close(); } catch (Exception re) {}
						try { if (inputStream != null) inputStream.close(); } catch (Exception re) {}
						try { if (connection != null) connection.disconnect(); } catch (Exception re) {}
					}
	
					cache.put(url.toString(), result);
					return result;
				}
				catch (Exception ex)
				{
					LogManager.getRootLogger().log(Level.WARN, string8(), ex);
				}
			}
			
			return null;
		}
		catch (Exception ex)
		{
			LogManager.getRootLogger().log(Level.WARN, string9(), ex);
			return null;
		}
	}
	
	static
	{
		// Assigned in the static block, so all three fields are set before any fetch can run.
		MAX_ATTEMPTS = 7;
		
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		cache = CacheBuilder.newBuilder().maximumSize(50).expireAfterAccess(10, TimeUnit.MINUTES).build();
	}
	
	// Links a string constant through the dispatcher bootstrap method once per cell and invokes its call site.
	private static String lookupString(int cell, long key)
	{
		// Each cell index is one constant's slot in Linkage.cells; a null slot means it is not yet
		// linked.
		Linkage linked = Linkage.cells.get(cell);
		if (linked == null)
		{
			// The bootstrap call receives the lookup, the name get, the type returning String with
			// no arguments, and the key. A LinkageError is stored instead, so every later call
			// rethrows the same error.
			try { linked = Linkage.keep(cell, Linkage.site(bootstrap(), MethodHandles.lookup(), "get", stringType(), key), null); }
			catch (LinkageError error) { linked = Linkage.keep(cell, null, error); }
		}
		// invokeExact needs the exact type, which Linkage.site has already checked equals
		// stringType; any throwable is rethrown unchanged through pass.
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(); }
		catch (Throwable thrown) { throw Linkage.pass(thrown); }
	}
	
	private static String string0() { return lookupString(0, 71L); }
	
	/**
	 * Resolves the static bootstrap method in Dispatcher once and keeps it in cell 1, which no
	 * string constant uses. A lookup failure is turned into a LinkageError and kept, so each later
	 * call throws the same one.
	 */
	private static MethodHandle bootstrap()
	{
		Linkage linked = Linkage.cells.get(1);
		if (linked == null)
		{
			try { linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null); }
			catch (ReflectiveOperationException error) { linked = Linkage.keep(1, null, Linkage.failure(error)); }
			catch (LinkageError error) { linked = Linkage.keep(1, null, error); }
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType bootstrapType()
	{
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
		return MethodType.methodType(CallSite.class, parameters);
	}
	
	private static MethodType stringType()
	{
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}
	
	private static String string1() { return lookupString(2, 71L); }
	private static String string2() { return lookupString(3, 77L); }
	private static String string3() { return lookupString(4, 10L); }
	private static String string4() { return lookupString(5, 71L); }
	private static String string5() { return lookupString(6, 71L); }
	private static String string6() { return lookupString(7, 77L); }
	private static String string7() { return lookupString(8, 10L); }
	private static String string8() { return lookupString(9, 71L); }
	private static String string9() { return lookupString(10, 71L); }
	
	private static final class Linkage
	{
		/**
		 * Eleven slots: cell 1 for the bootstrap handle, and cells 0 and 2 through 10 for the ten
		 * string constants.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;
		
		Linkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}
		
		static Linkage keep(int cell, Object value, LinkageError error)
		{
			// compareAndSet keeps the first value stored, so two threads linking one cell at once
			// both return the same winner.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		
		Object get()
		{
			if (error != null) throw error;
			return value;
		}
		
		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				// arguments[2] is the requested MethodType, so a call site of any other type is
				// rejected here.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			}
			catch (Error error) { throw error; }
			catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
		}
		
		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error) { throw error; }
			catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
		}
		
		/**
		 * Maps a reflective exception to the matching LinkageError, or reuses its cause if that
		 * already is one. For example, a NoSuchMethodException becomes a NoSuchMethodError with
		 * the same message.
		 */
		static LinkageError failure(ReflectiveOperationException thrown)
		{
			if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}
}
