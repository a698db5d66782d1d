/*
 * Exposes five no-argument methods declared on a given class and invokes them by reflection on a
 * given receiver. Four of them have their results unboxed to int and one to boolean. The
 * constructor looks each method up by a name produced at run time. Each getter invokes its method
 * and, on any exception, logs a warning and returns -1, or false for the boolean. Names and
 * warning texts come from call sites built through Dispatcher.bootstrap. The nested CallSiteCache
 * keeps each of them, or its linkage error, in one of sixteen slots, and slot 1 holds the
 * bootstrap handle the others share.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class ObjectBinding {
	/**
	 * Each of these five stays null when its lookup fails. Its getter then throws
	 * NullPointerException inside its own try and returns the fallback value.
	 */
	private Method countMethod;
	private Method widthMethod;
	private Method depthMethod;
	private Method sizeMethod;
	private Method enabledMethod;

	/**
	 * Every getter invokes its method on this object. If it is null, only static bound methods can
	 * succeed and the rest fall back.
	 */
	private Object receiver;
	private Class<?> targetClass;

	/**
	 * The lookup runs once per instance. A LinkageError raised while producing a method name is
	 * not an Exception, so bindMethods does not catch it and it escapes this constructor.
	 */
	public ObjectBinding(ClassLoader loader, Class<?> targetClass, Object receiver) {
				
		this.targetClass = targetClass;
		this.receiver = receiver;
		
		bindMethods();
	}
	
	public Object getReceiver() {
		return receiver;
	}
	
	public int getCount() {
		try {
			// A null or non-Integer result fails at the unboxing cast inside the try and also
			// yields -1, so callers cannot tell a genuine -1 from a failure.
			return (Integer) countMethod.invoke(receiver);
		} catch (Exception e) {
			// The warning text is produced here, inside the catch, so a LinkageError from its call
			// site replaces the original exception and leaves the getter.
			LogManager.getRootLogger().log(Level.WARN, getCountWarning(), e);
			return -1;
		}		
	}
	
	public int getWidth() {
		try {
			// Same -1 fallback and unboxing behaviour as getCount; only the bound method and the
			// warning slot (2) differ.
			return (Integer) widthMethod.invoke(receiver);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, getWidthWarning(), e);
			return -1;
		}		
	}
	
	public int getDepth() {
		try {
			// Uses warning slot 3; the failure rules are those of getCount.
			return (Integer) depthMethod.invoke(receiver);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, getDepthWarning(), e);
			return -1;
		}		
	}
	
	public int getSize() {
		try {
			// Uses warning slot 4; the failure rules are those of getCount.
			return (Integer) sizeMethod.invoke(receiver);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, getSizeWarning(), e);
			return -1;
		}		
	}
	
	public boolean isEnabled() {
		try {
			// false doubles as the failure value, so any failed call reads the same as a disabled
			// result. A null Boolean also lands here through the cast.
			return (Boolean) enabledMethod.invoke(receiver);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, isEnabledWarning(), e);
			return false;
		}		
	}
	
	/**
	 * Each lookup passes no parameter types, so only a zero-argument method of that name declared
	 * directly on targetClass matches. A failed lookup is only logged, so the remaining methods
	 * still bind.
	 */
	private void bindMethods() {
		
		// bind countMethod
		if (countMethod == null) {
			try {
				countMethod = targetClass.getDeclaredMethod(countMethodName());
				countMethod.setAccessible(true);
			} catch (Exception e1) {
				LogManager.getRootLogger().log(Level.WARN, countLookupWarning(), e1);
			}
		}
		// bind widthMethod
		if (widthMethod == null) {
			try {
				widthMethod = targetClass.getDeclaredMethod(widthMethodName());
				widthMethod.setAccessible(true);
			} catch (Exception e1) {
				LogManager.getRootLogger().log(Level.WARN, widthLookupWarning(), e1);
			}
		}
		// bind depthMethod
		if (depthMethod == null) {
			try {
				depthMethod = targetClass.getDeclaredMethod(depthMethodName());
				depthMethod.setAccessible(true);
			} catch (Exception e1) {
				LogManager.getRootLogger().log(Level.WARN, depthLookupWarning(), e1);
			}
		}
		// bind sizeMethod
		if (sizeMethod == null) {
			try {
				sizeMethod = targetClass.getDeclaredMethod(sizeMethodName());
				sizeMethod.setAccessible(true);
			} catch (Exception e1) {
				LogManager.getRootLogger().log(Level.WARN, sizeLookupWarning(), e1);
			}
		}
		// bind enabledMethod
		if (enabledMethod == null) {
			try {
				enabledMethod = targetClass.getDeclaredMethod(enabledMethodName());
				enabledMethod.setAccessible(true);
			} catch (Exception e1) {
				LogManager.getRootLogger().log(Level.WARN, enabledLookupWarning(), e1);
			}
		}
	}


	/**
	 * Slot 0 starts empty. On first use site runs the bootstrap handle with the lookup, the name
	 * "get", type ()String and 71L, keep stores the resulting call site or its LinkageError, and
	 * later calls only read the slot.
	 */
	private static String getCountWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(0, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(0, null, e);
			}
		}
		try {
			// The String cast fixes invokeExact's symbolic type at ()String, which must equal the
			// target's type checked in site. Whatever the target throws is rethrown unchanged by
			// pass.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the Dispatcher.bootstrap handle used by all fifteen string methods. A
	 * ReflectiveOperationException is stored as the LinkageError from failure, so every later call
	 * rethrows it.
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
	 * (Lookup, String, MethodType, long) returning CallSite: the shape of the four arguments each
	 * string method passes to site.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * No parameters: every produced string comes from a call site target that takes no arguments.
	 */
	private static MethodType getStringType() {

		Class<?>[] parameters = {};

		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Slot 2; the pattern of getCountWarning with the same 71L argument.
	 */
	private static String getWidthWarning() {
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

	private static String getDepthWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(3, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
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

	private static String getSizeWarning() {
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

	/**
	 * Slot 5. All eight warning methods pass 71L and differ only in their slot.
	 */
	private static String isEnabledWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(5, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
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

	/**
	 * Slot 6. Each of the five name methods passes its own long value instead of 71L, and
	 * bindMethods uses its result directly as the method name.
	 */
	private static String countMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(6);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(6, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901986L), null);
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
	 * Slot 7; called only from bindMethods' catch when the count lookup fails.
	 */
	private static String countLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(7);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(7, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 8; same pattern as countMethodName with its own long value.
	 */
	private static String widthMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(8);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(8, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901987L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String widthLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(9);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(9, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 10; same pattern as countMethodName with its own long value.
	 */
	private static String depthMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(10);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(10, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901968L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String depthLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(11);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(11, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 12; same pattern as countMethodName with its own long value.
	 */
	private static String sizeMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(12);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(12, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901969L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static String sizeLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(13);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(13, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(13, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 14; the boolean method's name, looked up like the other four.
	 */
	private static String enabledMethodName() {
		CallSiteCache linked = CallSiteCache.cells.get(14);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(14, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 12884901988L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(14, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}	catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 15, the highest index, which is why cells has exactly sixteen entries.
	 */
	private static String enabledLookupWarning() {
		CallSiteCache linked = CallSiteCache.cells.get(15);
		if (linked==null) {
			try {
				linked=CallSiteCache.keep(15, CallSiteCache.site(((MethodHandle) bootstrapHandle()),(MethodHandles.lookup()), "get", getStringType(), 71L), null);
			} catch (LinkageError e) {
				linked=CallSiteCache.keep(15, null, e);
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
	 * cells is the bootstrap handle, and slots 0 and 2 to 15 each belong to one string method.
	 */
	private static final class CallSiteCache {

		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			// compareAndSet fills only an empty slot, so if two threads link the same slot, the
			// first stored entry wins and both return it.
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
		 * Rethrowing the stored error each time means a failed link is never retried and fails
		 * identically on every call.
		 */
		Object get() {
			if (error!=null) {
				throw error;
			}
			return value;
		}

		/**
		 * Requires a CallSite whose target type equals arguments[2], the expected MethodType.
		 * Errors propagate unchanged, and any other Throwable, including the ClassCastException
		 * and WrongMethodTypeException thrown here, becomes a BootstrapMethodError.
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
		 * Returns a LinkageError cause unchanged. Otherwise it picks IllegalAccessError,
		 * NoSuchMethodError or NoSuchFieldError by exception type, defaulting to
		 * IncompatibleClassChangeError, and sets its cause to the original cause or, when there is
		 * none, the exception itself.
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
		 * The cast to T is erased and T is inferred as RuntimeException at each call, so any
		 * Throwable, checked ones included, is thrown as is. Callers write "throw pass(...)" only
		 * to satisfy the compiler.
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
