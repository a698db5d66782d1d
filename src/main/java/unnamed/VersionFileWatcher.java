/*
 * Daemon thread that hashes one installed version file every 30 seconds and compares it with the
 * SHA-1 listed in the version JSON, sending an IllegalAccessError into the pipeline of each active
 * registered Netty channel while they differ. checkChannel is the entry point: it keeps one
 * watcher in a static field and either adds the channel to it or builds a new one. The constructor
 * starts the thread only if the channel's remote host matches the expected host and an expected
 * SHA-1 exists. Several strings come from bootstrap-resolved call sites cached in CallSiteCache.
 */
package unnamed;

import io.netty.channel.Channel;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import bootstrap.Dispatcher;

/**
 * Verilen bir Minecraft sürüm dosyasının değişip değişmediğini kontrol edip
 * 
 * eğer değişmiş ise kaydedilmiş olan kanallara bir hata fırlatır.
 */
public class VersionFileWatcher extends Thread
{
	/**
	 * Read and written only inside the synchronized checkChannel.
	 */
	private static VersionFileWatcher	instance;
	/**
	 * Copy-on-write so the watcher thread can iterate and remove while checkChannel adds from
	 * other threads.
	 */
	private List<Channel>				channels;

	private File						path;
	private String						defaultSHA1;
	/**
	 * Volatile so shutdown from another thread is seen; the loop notices it only after the current
	 * pass and sleep, up to 30 seconds.
	 */
	private volatile boolean				run	= true;

	public VersionFileWatcher(Launcher launcher, Channel channel)
	{
		// Stored before the host check, so a watcher that never starts still holds this channel.
		channels = new CopyOnWriteArrayList<>();
		channels.add(channel);

		String remoteHost = MessageModule.getRemoteHost(channel);
		// A null expected host never matches, because equalsIgnoreCase(null) is false.
		String expectedHost = java.net.URI.create(LauncherConfigLoader.serverAddress("//" + RequestBuilder.decodeShifted(lookupKeyString()))).getHost();
		if (!remoteHost.equalsIgnoreCase(expectedHost))
		{
			// The thread stays unstarted, so isAlive is false and the next checkChannel builds a
			// fresh watcher.
			return;
		}

		VersionRegistry.Version version = launcher.getManifest().find(launcher.getProfile().getVersion());
		// The watched file is versionsDir/ID/ID + suffix for the profile's selected version.
		path = new File(new File(launcher.getPaths().getVersionsDir(), version.getInfo().getID()), version.getInfo().getID() + lookupFolderSuffix());

		String url = version.getInfo().getURLString();
		String downloadName = lookupDownloadKey();
		MinecraftVersionJson versionJson = MinecraftVersionJson.loadFrom(url);
		// The local shadows the field and is copied in only after the null check.
		String defaultSHA1 = versionJson.getDownload(downloadName).getSHA1();

		if (defaultSHA1 == null)
		{
			return;
		}

		this.defaultSHA1 = defaultSHA1;

		// Daemon so the watcher never keeps the JVM alive; start comes last so the thread sees
		// path and defaultSHA1 already set.
		setDaemon(true);
		this.start();
	}

	public void addChannel(Channel channel)
	{
		channels.add(channel);
	}

	public void shutdown()
	{
		run = false;
	}

	@Override
	public void run()
	{
		while (run)
		{
			// The iterator walks a snapshot, so removing inside the loop is allowed and channels
			// added meanwhile are seen on the next pass.
			Iterator<Channel> itr = channels.iterator();
			while (itr.hasNext())
			{
				Channel channel = itr.next();
				if (channel != null && channel.isActive())
				{
					// Recomputed per active channel, so with three active channels the file is
					// hashed three times per pass; any result not equal to defaultSHA1, null
					// included, triggers a notice.
					String sha1 = FileUtils.sha1(path);
					// The notice repeats every pass until the file matches again, since nothing
					// records that a channel was already told.
					if (!defaultSHA1.equals(sha1))
					{
						notifyChanged(channel);
					}
				}
				else
				{
					// Null or inactive channels are dropped and never checked again.
					channels.remove(channel);
				}
			}
			try
			{
				// Any exception, interruption included, is swallowed, so only shutdown ends the
				// loop.
				Thread.sleep(30 * 1000);
			}
			catch (Exception ex)
			{
			}
		}
	}

	private void notifyChanged(Channel channel)
	{
		IllegalAccessError error = new IllegalAccessError(lookupErrorMessage());
		// The error enters the pipeline at its head and travels through the handlers'
		// exceptionCaught.
		channel.pipeline().fireExceptionCaught(error);
	}

	public static synchronized void checkChannel(Launcher launcher, Channel channel)
	{
		if (channel == null)
		{
			return;
		}
		// A watcher that never started or has finished is replaced, and its channels are not
		// carried over.
		if (instance == null || !instance.isAlive())
		{
			instance = new VersionFileWatcher(launcher, channel);
		}
		else
		{
			instance.addChannel(channel);
		}
	}
	
	private static String lookupKeyString()
	  {
	    // Slot 0: the key string used for the host check, resolved and cached like the other
	    // lookups.
	    CallSiteCache cache = CallSiteCache.cells.get(0);
	    if (cache == null) {
	      try {
	        cache = 
	          CallSiteCache.keep(0, 
	          CallSiteCache.site(
	          bootstrapHandle(), 
	          MethodHandles.lookup(), 
	          "get", 
	          stringNoArgsType(), 
	          30064771097L), null);
	      } catch (LinkageError e) {
	        cache = CallSiteCache.keep(0, null, e);
	      }
	    }
	    try
	    {
	      return 
	        (String)((CallSite)cache.get()).getTarget().invokeExact();
	    } catch (Throwable th) {
	      throw CallSiteCache.pass(th);
	    }
	  }
	  
	  private static MethodHandle bootstrapHandle()
	  {
	    // Slot 1 holds the Dispatcher.bootstrap handle used by all four string lookups.
	    CallSiteCache cache = CallSiteCache.cells.get(1);
	    if (cache == null) {
	      try {
	        cache = 
	          CallSiteCache.keep(1, 
	          MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
	      } catch (ReflectiveOperationException e) {
	        cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
	      } catch (LinkageError e) {
	        cache = CallSiteCache.keep(1, null, e);
	      }
	    }
	    return (MethodHandle)cache.get();
	  }
	  
	  private static MethodType bootstrapType()
	  {
	    return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, 
	      Long.TYPE });
	  }
	  
	  private static MethodType stringNoArgsType()
	  {
	    return MethodType.methodType(String.class, new Class[0]);
	  }
	  
	  private static String lookupFolderSuffix()
	  {
	    // Slot 2: suffix appended to the version ID to form the watched file name.
	    CallSiteCache cache = CallSiteCache.cells.get(2);
	    if (cache == null) {
	      try {
	        cache = 
	          CallSiteCache.keep(2, 
	          CallSiteCache.site(
	          bootstrapHandle(), 
	          MethodHandles.lookup(), 
	          "get", 
	          stringNoArgsType(), 
	          12884901905L), null);
	      } catch (LinkageError e) {
	        cache = CallSiteCache.keep(2, null, e);
	      }
	    }
	    try
	    {
	      return 
	        (String)((CallSite)cache.get()).getTarget().invokeExact();
	    } catch (Throwable th) {
	      throw CallSiteCache.pass(th);
	    }
	  }
	  
	  private static String lookupDownloadKey()
	  {
	    // Slot 3: name of the download entry whose SHA-1 becomes the expected hash.
	    CallSiteCache cache = CallSiteCache.cells.get(3);
	    if (cache == null) {
	      try {
	        cache = 
	          CallSiteCache.keep(3, 
	          CallSiteCache.site(
	          bootstrapHandle(), 
	          MethodHandles.lookup(), 
	          "get", 
	          stringNoArgsType(), 
	          8589934618L), null);
	      } catch (LinkageError e) {
	        cache = CallSiteCache.keep(3, null, e);
	      }
	    }
	    try
	    {
	      return 
	        (String)((CallSite)cache.get()).getTarget().invokeExact();
	    } catch (Throwable th) {
	      throw CallSiteCache.pass(th);
	    }
	  }
	  
	  private static String lookupErrorMessage()
	  {
	    // Slot 4: message of the error sent to channels when the file differs.
	    CallSiteCache cache = CallSiteCache.cells.get(4);
	    if (cache == null) {
	      try {
	        cache = 
	          CallSiteCache.keep(4, 
	          CallSiteCache.site(
	          bootstrapHandle(), 
	          MethodHandles.lookup(), 
	          "get", 
	          stringNoArgsType(), 
	          30064771098L), null);
	      } catch (LinkageError e) {
	        cache = CallSiteCache.keep(4, null, e);
	      }
	    }
	    try
	    {
	      return 
	        (String)((CallSite)cache.get()).getTarget().invokeExact();
	    } catch (Throwable th) {
	      throw CallSiteCache.pass(th);
	    }
	  }
	  
	  private static final class CallSiteCache
	  {
	    static final AtomicReferenceArray<CallSiteCache> cells = 
	      new AtomicReferenceArray<>(5);
	    final Object value;
	    final LinkageError error;
	    
	    CallSiteCache(Object value, LinkageError error)
	    {
	      this.value = value;
	      this.error = error;
	    }
	    
	    static CallSiteCache keep(int key, Object value, LinkageError error)
	    {
	      // Only an empty slot is filled, so when threads race, all of them get the first stored
	      // entry.
	      cells.compareAndSet(key, null, 
	        new CallSiteCache(value, error));
	      return (CallSiteCache)cells.get(key);
	    }
	    
	    Object get()
	    {
	      // A cached error is thrown on every call rather than retried.
	      if (this.error != null) {
	        throw this.error;
	      }
	      return this.value;
	    }
	    
	    static Object site(MethodHandle bootstrap, Object... args)
	    {
	      try
	      {
	        Object csobj = bootstrap.invokeWithArguments(args);
	        if (!(csobj instanceof CallSite)) {
	          throw new ClassCastException();
	        }
	        if (!((CallSite)csobj).getTarget().type().equals(args[2])) {
	          throw new WrongMethodTypeException();
	        }
	        return csobj;
	      } catch (Error ex) {
	        throw ex;
	      } catch (Throwable th) {
	        throw new BootstrapMethodError(th);
	      }
	    }
	    
	    static Object constant(MethodHandle bootstrap, Object... args)
	    {
	      try
	      {
	        if ((bootstrap.type().parameterCount() < 2) || 
	          (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
	          throw new BootstrapMethodError();
	        }
	        return 
	          MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
	      } catch (Error ex) {
	        throw ex;
	      } catch (Throwable th) {
	        throw new BootstrapMethodError(th);
	      }
	    }
	    
	    static LinkageError failure(ReflectiveOperationException e)
	    {
	      // A LinkageError cause is returned as is; otherwise IllegalAccessException becomes
	      // IllegalAccessError, and so on, defaulting to IncompatibleClassChangeError.
	      if ((e.getCause() instanceof LinkageError)) {
	        return (LinkageError)e.getCause();
	      }
	      LinkageError le = new IncompatibleClassChangeError(e.getMessage());
	      if ((e instanceof IllegalAccessException)) {
	        le = new IllegalAccessError(e.getMessage());
	      }
	      if ((e instanceof NoSuchMethodException)) {
	        le = new NoSuchMethodError(e.getMessage());
	      }
	      if ((e instanceof NoSuchFieldException)) {
	        le = new NoSuchFieldError(e.getMessage());
	      }
	      le.initCause(e.getCause() == null ? e : e.getCause());
	      return le;
	    }
	    
	    // Rethrows any throwable without declaring it
	    @SuppressWarnings("unchecked")
	    static <T extends Throwable> RuntimeException pass(Throwable th)
	      throws T
	    {
	      throw (T) th;
	    }
	  }
}
