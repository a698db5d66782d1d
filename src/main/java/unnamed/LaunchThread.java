/*
 * Starts a game's main class on its own thread, set up with a given class loader and a log
 * configuration. The constructor names the thread, sets its context class loader, registers it
 * with Launcher.instance and applies the log configuration by reflection. run() then loads the
 * main class named by the version description, builds an instance and calls a method that takes
 * String[] with the launch arguments. The thread name, member names, class names and messages come
 * from call sites built by Dispatcher.bootstrap and cached in a shared nine-slot array, one slot
 * per helper.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class LaunchThread extends Thread {

    // Lazily linked call sites; each cell caches either a resolved value or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 8 each belong to one helper below. A null slot means that helper has not
         * linked yet, and the array is shared by every thread.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new linkage only while the slot is still null. If two threads
         * race, both get back the first stored linkage and the loser's is dropped.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        /**
         * The cached LinkageError is rethrown on every call, so a failed link keeps failing and
         * the bootstrap is not run again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, MethodType and a long, so arguments[2] is the expected
         * type. An Error passes through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // For getterType() the target must be ()String, which matches the exact
                // no-argument invokeExact calls in the helpers.
                if (!((CallSite)candidate).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters with Lookup first. Its result goes
         * through identity of the class in arguments[2], which makes it fail when the result is
         * not of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by the matching error type: for
         * example, NoSuchMethodException from findStatic becomes NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                converted = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            converted.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return converted;
        }

        /**
         * The unchecked cast lets a checked Throwable be rethrown without declaring it. It never
         * returns; the RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    private final MinecraftVersionJson versionJson;
    private final String[] launchArgs;

    public LaunchThread(final MinecraftVersionJson versionJson, final String[] launchArgs, final ClassLoader classLoader) {
        this.versionJson = versionJson;
        this.launchArgs = launchArgs;

        // As a non-daemon thread it keeps the JVM alive until the started game's method returns.
        this.setDaemon(false);
        // run() loads the main class through this loader, so it must be set before start().
        this.setContextClassLoader(classLoader);
        this.setPriority(MAX_PRIORITY);
        // A linkage failure here propagates out of the constructor.
        this.setName(threadName());

        // Registration happens while the object is still being built, before the log configuration
        // is applied.
        Launcher.instance.registerThread(this);

        // Failures are only logged, so construction still finishes.
        applyLogConfiguration(classLoader);
    }

    @Override
    public void run() {
        try {
            // Only Exception is caught, so Errors from the game escape the thread. A checked
            // exception from the invoked method arrives wrapped in InvocationTargetException and
            // is logged at WARN.
            Class<?> mainClass = this.getContextClassLoader().loadClass(versionJson.getMainClassName());
            // A no-argument constructor is required; setAccessible lets a private one be used.
            Constructor<?> mainClassConstructor = mainClass.getDeclaredConstructor();
            mainClassConstructor.setAccessible(true);
            Object mainClassInstance = mainClassConstructor.newInstance();

            // getDeclaredMethod finds only a method declared directly on mainClass, not an
            // inherited one, and its parameter list must be exactly String[].
            Method mainMethod = mainClass.getDeclaredMethod(mainMethodName(), String[].class);
            mainMethod.setAccessible(true);
            // Wrapping in Object[] passes the array as one argument instead of spreading it as
            // varargs.
            mainMethod.invoke(mainClassInstance, new Object[] { this.launchArgs });
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, runFailureMessage(), ex);
        }
    }

    // Obtains an instance through a static factory of a class from the given loader and hands it the launcher's log
    // configuration.
    private void applyLogConfiguration(ClassLoader loader) {
        try {
            Class<?> factoryClass = loader.loadClass(launcherClassName());
            // The static method gets invoke(null, ...) with the loader and false, and its return
            // value is the object configured next.
            Object logContext = factoryClass.getDeclaredMethod(initializeMethodName(), ClassLoader.class, boolean.class)
                    .invoke(null, loader, false);
            // The parameter class comes from the same loader because getDeclaredMethod matches
            // exact Class objects, and a same-named class from another loader would not match.
            Class<?> parameterClass = loader.loadClass(parameterClassName());
            logContext.getClass().getDeclaredMethod(setterMethodName(), parameterClass)
                    .invoke(logContext, Launcher.instance.getConfiguration());
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, initializeFailureMessage(), ex);
        }
    }

    /**
     * Reads slot 0 and, if it is empty, links a call site named "get" of type ()String with its
     * long operand. It stores either the site or the LinkageError and then invokes the site's
     * target; the other string helpers follow the same pattern.
     */
    private static String threadName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(0);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 17179869222L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // site already checked that the target type is ()String, which invokeExact needs with
            // no arguments and a String cast.
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to Dispatcher.bootstrap. A reflective lookup failure is converted
     * to a LinkageError by failure and cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(1);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                current = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)current.get();
    }

    /**
     * These are the four arguments, in order, that site passes to the bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class,
                MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
    }

    private static MethodType getterType() {
        return MethodType.methodType(String.class);
    }

    /**
     * Slot 2.
     */
    private static String mainMethodName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(2);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 4294967312L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3. initializeFailureMessage passes the same long but owns slot 8, so the two link
     * separately.
     */
    private static String runFailureMessage() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(3);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 71L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4.
     */
    private static String initializeMethodName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(4);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 17179869224L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5.
     */
    private static String launcherClassName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(5);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 17179869223L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6.
     */
    private static String parameterClassName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(6);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 17179869225L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7.
     */
    private static String setterMethodName() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(7);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 17179869226L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8.
     */
    private static String initializeFailureMessage() {
        CallSiteLinkage current = CallSiteLinkage.cells.get(8);
        if (current == null) {
            try {
                current = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get",
                                getterType(), 71L),
                        null);
            } catch (LinkageError ex) {
                current = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String)((CallSite)current.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
