/*
 * Drives four no-argument methods on a wrapped object by reflection: start, stop, close and a
 * boolean readiness check, each found by a name obtained at run time. The constructor calls
 * bindMethods once to look up each method declared directly on the given class and make it
 * accessible. A failed lookup is logged and leaves that field null. Each public call invokes its
 * method on the target and catches any exception, a null method included, logging a warning
 * instead of passing it on, and isReady then reports false. Method names and log texts come from
 * private accessors that link call sites through Dispatcher.bootstrap once and cache them in a
 * thirteen-slot atomic array, with slot 1 holding the bootstrap handle.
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

public class PixelFormatBinding
{

	/**
	 * Null until bindMethods finds a declared method with the name from startMethodName(), and it
	 * stays null if that lookup fails.
	 */
	private Method startMethod;
	private Method isReadyMethod;
	private Method stopMethod;
	private Method closeMethod;
	/**
	 * The class searched for the methods. Method.invoke throws IllegalArgumentException unless
	 * target is an instance of the method's declaring class, and that exception is caught and
	 * logged like any other.
	 */
	private Class<?> targetClass;
	private Object target;

	public PixelFormatBinding(final ClassLoader loader,
			final Class<?> targetClass, final Object target)
	{
		this.targetClass = targetClass;
		this.target = target;
		// Binding runs in the constructor, so each public call only invokes, and the method fields
		// are not set anywhere else.
		this.bindMethods();
	}
	
	public Object getTarget()
	{
		return target;
	}

	public void start()
	{
		try
		{
			// A null startMethod raises NullPointerException here, which the catch logs like any
			// other failure. Exceptions thrown by the target's own method arrive wrapped in
			// InvocationTargetException.
			this.startMethod.invoke(this.target);
		} catch (final Exception e)
		{
			LogManager.getRootLogger().log(Level.WARN, startFailed(), e);
		}
	}

	public boolean isReady()
	{
		// false is the result whenever the call cannot be made or ends abnormally.
		boolean success = false;
		try
		{
			// The cast unboxes the returned Boolean. A null or non-Boolean result throws, the
			// exception is caught, and isReady reports false.
			success = (boolean) this.isReadyMethod.invoke(this.target);
		} catch (final Exception e)
		{
			LogManager.getRootLogger().log(Level.WARN, isReadyFailed(), e);
		}
		return success;
	}

	public void stop()
	{
		try
		{
			// Failures are logged at WARN and swallowed, so a caller cannot tell a failed stop
			// from a successful one by the return.
			this.stopMethod.invoke(this.target);
		} catch (final Exception e)
		{
			LogManager.getRootLogger().log(Level.WARN, stopFailed(), e);
		}
	}

	public void close()
	{
		try
		{
			// This class enforces no call order: close is invoked whether or not stop or start ran
			// before.
			this.closeMethod.invoke(this.target);
		} catch (final Exception e)
		{
			LogManager.getRootLogger().log(Level.WARN, closeFailed(), e);
		}
	}

	private void bindMethods()
	{
		// The null checks skip methods that are already bound. Each lookup has its own try, so one
		// missing method does not prevent binding the others.
		if (this.startMethod == null)
		{
			try
			{
				// getDeclaredMethod with no parameter types matches only a no-argument method
				// declared on targetClass itself, not an inherited one.
				this.startMethod = this.targetClass
						.getDeclaredMethod(startMethodName());
				// setAccessible allows non-public methods to be invoked. The field is already
				// assigned when this runs, so an exception here still leaves it non-null.
				this.startMethod.setAccessible(true);
			} catch (final Exception e)
			{
				// Exceptions are logged with their stack trace and not rethrown, so a missing
				// method does not abort construction.
				LogManager.getRootLogger().log(Level.WARN, startLookupFailed(), e);
			}
		}
		if (this.stopMethod == null)
		{
			try
			{
				this.stopMethod = this.targetClass
						.getDeclaredMethod(stopMethodName());
				this.stopMethod.setAccessible(true);
			} catch (final Exception e)
			{
				LogManager.getRootLogger().log(Level.WARN, stopLookupFailed(), e);
			}
		}
		if (this.closeMethod == null)
		{
			try
			{
				this.closeMethod = this.targetClass
						.getDeclaredMethod(closeMethodName());
				this.closeMethod.setAccessible(true);
			} catch (final Exception e)
			{
				LogManager.getRootLogger().log(Level.WARN, closeLookupFailed(), e);
			}
		}
		if (this.isReadyMethod == null)
		{
			try
			{
				// The declared return type is not checked at lookup; a non-boolean result only
				// shows up when isReady casts it.
				this.isReadyMethod = this.targetClass
						.getDeclaredMethod(isReadyMethodName());
				this.isReadyMethod.setAccessible(true);
			} catch (final Exception e)
			{
				LogManager.getRootLogger().log(Level.WARN, isReadyLookupFailed(), e);
			}
		}
	}

	// Each string below is resolved once through the dispatcher's bootstrap method and cached.
	private static String startFailed() {
	    // Same linking scheme as the other accessors. An empty slot is linked by this thread, and
	    // keep() settles races so all threads share one stored cell.
	    LinkCell linked = LinkCell.cells.get(0);
	    if (linked == null) {
	        try {
	            // The long is handed to Dispatcher.bootstrap unchanged. Several accessors pass the
	            // same value, yet each links and caches its own slot.
	            linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            // Caching the error means later calls rethrow it immediately rather than retrying
	            // the bootstrap.
	            linked = LinkCell.keep(0, null, e);
	        }
	    }
	    try {
	        // invokeExact relies on site() having confirmed the target type is exactly ()String.
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        // pass() lets any throwable from the target escape unwrapped, even a checked one,
	        // despite the method declaring no throws clause.
	        throw LinkCell.pass(t);
	    }
	}
	/**
	 * Shared by every string accessor in this class, and resolved on the first accessor call.
	 */
	private static MethodHandle bootstrapHandle() {
	    LinkCell linked = LinkCell.cells.get(1);
	    if (linked == null) {
	        try {
	            // findStatic needs a static Dispatcher.bootstrap visible to this class's lookup
	            // with exactly the signature from bootstrapType().
	            linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
	        } catch (final ReflectiveOperationException e) {
	            // failure() turns the reflective exception into the matching LinkageError, so the
	            // slot holds the same kind of error as a direct linkage failure.
	            linked = LinkCell.keep(1, null, LinkCell.failure(e));
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(1, null, e);
	        }
	    }
	    // When the lookup failed, this rethrows the cached error on every call, so every string
	    // accessor fails the same way.
	    return (MethodHandle) linked.get();
	}
	private static MethodType bootstrapType() {
	    Class<?>[] ptypes = {
	        MethodHandles.Lookup.class,
	        String.class,
	        MethodType.class,
	        long.class
	    };
	    return MethodType.methodType(CallSite.class, ptypes);
	}
	/**
	 * The exact type each string site's target must have, and the type invokeExact is called with.
	 */
	private static MethodType stringGetterType() {
	    Class<?>[] ptypes = {
	    };
	    return MethodType.methodType(String.class, ptypes);
	}
	private static String isReadyFailed() {
	    LinkCell linked = LinkCell.cells.get(2);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(2, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String stopFailed() {
	    LinkCell linked = LinkCell.cells.get(3);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(3, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String closeFailed() {
	    LinkCell linked = LinkCell.cells.get(4);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(4, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String startMethodName() {
	    LinkCell linked = LinkCell.cells.get(5);
	    if (linked == null) {
	        try {
	            // This site supplies the name passed to getDeclaredMethod in bindMethods. A name
	            // that matches nothing shows up as a logged lookup failure, not an exception.
	            linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884901989L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(5, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String startLookupFailed() {
	    LinkCell linked = LinkCell.cells.get(6);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(6, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String stopMethodName() {
	    LinkCell linked = LinkCell.cells.get(7);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884901982L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(7, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String stopLookupFailed() {
	    LinkCell linked = LinkCell.cells.get(8);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(8, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String closeMethodName() {
	    LinkCell linked = LinkCell.cells.get(9);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884901983L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(9, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String closeLookupFailed() {
	    LinkCell linked = LinkCell.cells.get(10);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(10, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String isReadyMethodName() {
	    LinkCell linked = LinkCell.cells.get(11);
	    if (linked == null) {
	        try {
	            // Slot 11 is the last name slot. isReadyLookupFailed uses slot 12, the highest
	            // index the thirteen-slot array must hold.
	            linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884901990L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(11, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	private static String isReadyLookupFailed() {
	    LinkCell linked = LinkCell.cells.get(12);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(12, null, e);
	        }
	    }
	    try {
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        throw LinkCell.pass(t);
	    }
	}
	/**
	 * Holds one cached link result per accessor slot: either the linked value or the LinkageError
	 * raised while linking, never replaced once stored.
	 */
	private static final class LinkCell {
	    static final AtomicReferenceArray<LinkCell> cells =
	        new AtomicReferenceArray<>(13);
	    final Object value;
	    final LinkageError error;
	    LinkCell(final Object value, final LinkageError error) {
	        this.value = value;
	        this.error = error;
	    }
	    static LinkCell keep(final int cell, final Object value, final LinkageError error) {
	        // Only the first compareAndSet on a null slot succeeds. The re-read returns that
	        // stored cell, even when this thread's own cell lost the race.
	        cells.compareAndSet(cell, null, new LinkCell(value, error));
	        return cells.get(cell);
	    }
	    Object get() {
	        if (error != null) {
	            // A stored error is thrown again on every access, so a failed link stays failed
	            // for the life of the class.
	            throw error;
	        }
	        return value;
	    }
	    static Object site(final MethodHandle bootstrap, final Object... arguments) {
	        try {
	            // The arguments are the lookup, the name, the type and the long, in that order, so
	            // arguments[2] is the expected MethodType.
	            final Object made = bootstrap.invokeWithArguments(arguments);
	            if (!(made instanceof CallSite)) {
	                throw new ClassCastException();
	            }
	            // Rejects a site whose target type differs from the requested one, so no later
	            // invokeExact fails on a type mismatch.
	            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
	                throw new WrongMethodTypeException();
	            }
	            return made;
	        } catch (final Error e) {
	            throw e;
	        } catch (final Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }
	    static Object constant(final MethodHandle bootstrap, final Object... arguments) {
	        try {
	            if (bootstrap.type().parameterCount() < 2
	                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
	                throw new BootstrapMethodError();
	            }
	            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
	        } catch (final Error e) {
	            throw e;
	        } catch (final Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }
	    static LinkageError failure(final ReflectiveOperationException e) {
	        // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
	        // NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
	        // other reflective exception becomes IncompatibleClassChangeError.
	        if (e.getCause() instanceof LinkageError) {
	            return (LinkageError) e.getCause();
	        }
	        LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
	        if (e instanceof IllegalAccessException) {
	            failure = new IllegalAccessError(e.getMessage());
	        }
	        if (e instanceof NoSuchMethodException) {
	            failure = new NoSuchMethodError(e.getMessage());
	        }
	        if (e instanceof NoSuchFieldException) {
	            failure = new NoSuchFieldError(e.getMessage());
	        }
	        // The cause is the original exception's cause when present, otherwise the exception
	        // itself, so its stack trace is preserved.
	        failure.initCause(e.getCause() == null ? e : e.getCause());
	        return failure;
	    }
	    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
	        // The generic cast is erased at run time, so t is thrown as is without wrapping. The
	        // return type exists only so callers can write "throw pass(t)".
	        throw (T) t;
	    }
	}
}
