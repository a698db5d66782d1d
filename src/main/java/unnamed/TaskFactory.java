/*
 * Wraps plain Runnables as asynchronous Task objects, each named by a looked-up prefix plus a
 * number from one shared counter, with failures logged at WARN on the root logger. The prefix and
 * log message are String values obtained by asking Dispatcher.bootstrap for a CallSite and
 * invoking its target. CallSiteCache keeps each resolved site, and the bootstrap handle, in a
 * fixed slot of a static array, so all tasks reuse the first stored result, including a stored
 * failure.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class TaskFactory
{
	/**
	 * Shared by every task and exposed through getCounter, so any holder can change the numbering.
	 */
	private static AtomicLong counter = new AtomicLong(0);

	public static Task createTask(final Runnable runnable)
	{
		return new Task()
		{
			// Set once per task at construction: with the counter at 0, the first task is named
			// prefix + "1", the next prefix + "2".
			private final String	name	= lookupNamePrefix() + getCounter().incrementAndGet();

			@Override
			public void execute(Launcher launcher) throws Exception
			{
				// The launcher argument is ignored.
				runnable.run();
			}

			@Override
			public Task.Type getType()
			{
				return Task.Type.RUNNABLE;
			}

			@Override
			public String getName()
			{
				return name;
			}

			@Override
			public void onError(Exception ex)
			{
				LogManager.getRootLogger().log(Level.WARN, lookupLogMessage(), ex);
			}

			@Override
			public boolean isAsync()
			{
				return true;
			}
			
			private String lookupNamePrefix()
			{
				 // Slot 0 holds the site for the name prefix, resolved with the name "get", type
				 // ()String and a long as the bootstrap's fourth argument.
				 CallSiteCache cache = 
              CallSiteCache.cells.get(0);
        if (cache == null) {
          try {
            cache = 
              CallSiteCache.keep(0, 
              CallSiteCache.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "get", 
              stringNoArgsType(), 
              30064771102L), null);
          } catch (LinkageError e) {
            // A linkage failure is cached as well, so later calls rethrow that error instead of
            // retrying.
            cache = CallSiteCache.keep(0, null, e);
          }
        }
        try
        {
          // invokeExact needs the exact String cast and no arguments to match the ()String type
          // that site verified.
          return 
            (String)((CallSite)cache.get()).getTarget().invokeExact();
        } catch (Throwable th) {
          // Rethrows anything, including a cached LinkageError from cache.get, unwrapped.
          throw CallSiteCache.pass(th);
        }
      }
      
			private MethodHandle bootstrapHandle()
			{
				 // Slot 1 caches the handle to the static Dispatcher.bootstrap used by both
				 // lookups.
				 CallSiteCache cache = 
            CallSiteCache.cells.get(1);
        if (cache == null) {
          try {
            cache = 
              CallSiteCache.keep(1, 
              MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
          } catch (ReflectiveOperationException e) {
            // Reflective failures are mapped to a LinkageError so get always throws an Error.
            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
          } catch (LinkageError e) {
            cache = CallSiteCache.keep(1, null, e);
          }
        }
        return (MethodHandle)cache.get();
      }
      
			private MethodType bootstrapType()
			{
				return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, 
          Long.TYPE });
      }
      
			private MethodType stringNoArgsType()
			{
				return MethodType.methodType(String.class, new Class[0]);
			}
			
			private String lookupLogMessage()
			{
				 // Same scheme as lookupNamePrefix, in slot 2 with a different fourth argument.
				 CallSiteCache cache = 
              CallSiteCache.cells.get(2);
        if (cache == null) {
          try {
            cache = 
              CallSiteCache.keep(2, 
              CallSiteCache.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "get", 
              stringNoArgsType(), 
              71L), null);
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
    };
	}

	public static AtomicLong getCounter()
	{
		return counter;
	}
	
	private static final class CallSiteCache
	  {
	    /**
	     * Slots: 0 name prefix, 1 bootstrap handle, 2 log message.
	     */
	    static final AtomicReferenceArray<CallSiteCache> cells = 
	      new AtomicReferenceArray<>(3);
	    final Object value;
	    final LinkageError error;
	    
	    CallSiteCache(Object value, LinkageError error)
	    {
	      this.value = value;
	      this.error = error;
	    }
	    
	    static CallSiteCache keep(int key, Object value, LinkageError error)
	    {
	      // compareAndSet fills only an empty slot, so when threads race, the first stored entry
	      // wins and every caller gets it.
	      cells.compareAndSet(key, null, 
	        new CallSiteCache(value, error));
	      return (CallSiteCache)cells.get(key);
	    }
	    
	    Object get()
	    {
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
	        // args[2] is the requested MethodType; a site whose target type differs is refused.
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
	        // Accepts only bootstraps with at least two parameters and a Lookup first; the result
	        // is then converted to the class in args[2] through an identity handle.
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
	      // A LinkageError cause is returned as is; otherwise the exception kind picks the error,
	      // e.g. NoSuchMethodException becomes NoSuchMethodError, defaulting to
	      // IncompatibleClassChangeError.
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
	      // The RuntimeException return type lets callers write throw pass(th) so the compiler
	      // sees the path end; this line always throws.
	      throw (T) th;
	    }
	  }
}
