/*
 * Calls two static methods of a class given at construction, each taking an int capacity and
 * returning a ByteBuffer or an IntBuffer. The constructor looks both methods up by name once. Each
 * getter then invokes its method with a null receiver. On any exception it logs a warning and
 * returns null. The method names and warning texts are produced at first use by call sites from
 * Dispatcher.bootstrap, and the nested CallSiteCache keeps each call site, or the linkage error
 * met while making it, in a fixed slot for reuse.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class BufferUtilsBinding {

	/**
	 * Stays null if its lookup fails; the getter then hits a NullPointerException, which its own
	 * catch turns into a logged warning and a null result.
	 */
	private Method byteBufferMethod;
	private Method intBufferMethod;
	
	private ClassLoader loader;
	private Class<?> targetClass;
	
	/**
	 * Binding is eager, so a lookup failure is logged while the object is being built rather than
	 * on first use.
	 */
	public BufferUtilsBinding(ClassLoader loader, Class<?> targetClass) {
		
		this.loader = loader;
		this.targetClass = targetClass;
		
		bindMethods();
	}
	
	public ByteBuffer getByteBuffer(int capacity) {
		try {
			// A null receiver means only a static method can succeed. A wrong return type fails at
			// the cast inside the try, so it ends in the same warning and null.
			return (ByteBuffer) byteBufferMethod.invoke(null, capacity);
		} catch (Exception e) {
			// A LinkageError from producing the warning text is an Error, not an Exception, so it
			// leaves this catch and propagates out of the getter.
			LogManager.getRootLogger().log(Level.WARN, byteBufferWarning(), e);
			return null;
		}
	}
	
	public IntBuffer getIntBuffer(int capacity) {
		try {
			return (IntBuffer) intBufferMethod.invoke(null, capacity);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, intBufferWarning(), e);
			return null;
		}
	}
	
	/**
	 * The null checks keep an already bound method from being looked up again. getDeclaredMethod
	 * sees only methods declared by targetClass itself, with exactly one int parameter, and
	 * setAccessible lets private ones be invoked.
	 */
	private void bindMethods() {

		// bind byteBufferMethod
		if (byteBufferMethod == null) {
			try {
				byteBufferMethod = targetClass.getDeclaredMethod(byteBufferMethodName(), int.class);
				byteBufferMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, byteBufferLookupWarning(), e);
			}
		}
		
		// bind intBufferMethod
		if (intBufferMethod == null) {
			try {
				intBufferMethod = targetClass.getDeclaredMethod(intBufferMethodName(), int.class);
				intBufferMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, intBufferLookupWarning(), e);
			}
		}	
	}


	/**
	 * Slot 0 is empty until first use, when site runs the bootstrap handle with the lookup, the
	 * name "get", type ()String and 71L. keep stores the resulting call site, or the LinkageError,
	 * and later calls only read the slot.
	 */
	private static String byteBufferWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(0, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(0, null, e);
			}
		}
		try {
			// The String cast gives invokeExact the exact symbolic type ()String that the target
			// must have. Anything the target throws is rethrown unchanged through pass.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 1 holds the handle to Dispatcher.bootstrap that every string method in this class
	 * shares. A reflective failure is mapped by failure to a LinkageError, which get then rethrows
	 * on every later call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap",  bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked=CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the four arguments each string method passes to site: a Lookup, a String, a
	 * MethodType and a long.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType getStringType() {

		Class<?>[] parameters = {};

		return MethodType.methodType(String.class, parameters);
	}

	private static String intBufferWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(2, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Unlike the warning methods, which all pass 71L, each name method passes its own long. A
	 * LinkageError here escapes bindMethods' catch of Exception and so fails the constructor.
	 */
	private static String byteBufferMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(3, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901984L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String byteBufferLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(4);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(4, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String intBufferMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(5, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901985L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String intBufferLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(6);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(6, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Each instance holds either a value or the LinkageError met while producing it. Slot 1 of
	 * cells is the bootstrap handle, and slots 0 and 2 to 6 belong to the string methods.
	 */
	private static final class CallSiteCache {

		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			// compareAndSet writes only into an empty slot, so the first entry stored wins, and
			// the re-read hands racing callers that same entry.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		final Object value;

		final LinkageError error;
		
		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Rethrowing the stored error makes a failed link fail the same way each time instead of
		 * being retried.
		 */
		Object get() {
			if (error!=null) {
				throw error;
			}
			return value;
		}

		/**
		 * Requires a CallSite whose target type equals arguments[2], the expected MethodType.
		 * Errors pass through, and any other Throwable, including the two check exceptions, is
		 * wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}	 catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}	 catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
		 * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
		 * NoSuchFieldError, and anything else to IncompatibleClassChangeError, carrying the
		 * original cause, or the exception itself when there is none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError er = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				er = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				er = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				er = new NoSuchFieldError(e.getMessage());
			}
			er.initCause(e.getCause()==null ? e : e.getCause());
			return er;
		}

		/**
		 * Throws any Throwable, checked or not, without wrapping. The cast to T is erased, and T
		 * is inferred as RuntimeException at each call, so "throw pass(...)" compiles even though
		 * pass never returns.
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
