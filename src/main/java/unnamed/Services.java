package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import com.google.common.util.concurrent.Uninterruptibles;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class Services {
    private static final String displayClassName;

    private static final String displayModeClassName;

    private static final String drawableClassName;

    private static final String sharedDrawableClassName;

    private static final String gl11ClassName;

    private static final String bufferUtilsClassName;

    public static DisplayBridge createDisplayBridge(final ClassLoader loader) {
        try {
            final Class<?> clazz = loader.loadClass(Services.displayClassNameForBridge());
            return new DisplayBridge(loader, clazz);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.displayBridgeFailureMessage(), e);
            return null;
        }
    }

    public static ObjectBinding createObjectBinding(final ClassLoader loader, final Object defaultInstance) {
        try {
            final Class<?> clazz = loader.loadClass(Services.receiverProbeClassName());
            return new ObjectBinding(loader, clazz, defaultInstance);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.receiverProbeFailureMessage(), e);
            return null;
        }
    }

    public static ObjectBinding createObjectBinding(final ClassLoader loader, final int width, final int height) {
        try {
            final Class<?> clazz = loader.loadClass(Services.receiverProbeSizedClassName());
            final Object instance = clazz.getDeclaredConstructor(int.class, int.class).newInstance(width, height);
            return new ObjectBinding(loader, clazz, instance);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.receiverProbeSizedFailureMessage(), e);
            return null;
        }
    }

    public static SharedDrawableBridge createConstructorBridge(final ClassLoader loader, final PixelFormatBinding drawableBinding) {
        try {
            final Class<?> clazz = loader.loadClass(Services.constructorBridgeClassName());
            final Object instance = clazz.getDeclaredConstructor(Services.loadDrawableClass(loader)).newInstance(drawableBinding.getTarget());
            return new SharedDrawableBridge(loader, clazz, instance);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.constructorBridgeFailureMessage(), e);
            return null;
        }
    }

    public static PixelFormatBinding createPixelFormatBinding(final ClassLoader loader, final Object drawable) {
        try {
            final Class<?> clazz = loader.loadClass(Services.fontSiteBinderClassName());
            return new PixelFormatBinding(loader, clazz, drawable);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.fontSiteBinderFailureMessage(), e);
            return null;
        }
    }

    public static Class<?> loadDrawableClass(final ClassLoader loader) {
        try {
            return loader.loadClass(Services.drawableClassNameForLoad());
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.drawableClassFailureMessage(), e);
            return null;
        }
    }

    public static Class<?> loadDisplayModeClass(final ClassLoader loader) {
        try {
            return loader.loadClass(Services.displayModeClassNameForLoad());
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.displayModeClassFailureMessage(), e);
            return null;
        }
    }

    public static Class<?> loadSharedDrawableClass(final ClassLoader loader) {
        try {
            return loader.loadClass(Services.sharedDrawableClassNameForLoad());
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.sharedDrawableClassFailureMessage(), e);
            return null;
        }
    }

    public static GL11Bridge createGl11Binding(final ClassLoader loader) {
        try {
            final Class<?> clazz = loader.loadClass(Services.gl11ClassNameForBinding());
            return new GL11Bridge(loader, clazz);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.gl11BindingFailureMessage(), e);
            return null;
        }
    }

    public static BufferUtilsBinding createBufferUtilsBinding(final ClassLoader loader) {
        try {
            final Class<?> clazz = loader.loadClass(Services.bufferProviderClassName());
            return new BufferUtilsBinding(loader, clazz);
        } catch (final Exception e) {
            LogManager.getRootLogger().log(Level.WARN, Services.bufferProviderFailureMessage(), e);
            return null;
        }
    }

    // The game's parts inside the launcher, started when a game thread registers (Launcher.registerThread) and run
    // on the Updater: the integrity report to the bootstrap, the client-jar watchdog on the auth server connection,
    // and, once the game has opened its window, the watermark.
    public static Task createGameTask(final Launcher launcher, final Thread game) {
        return TaskFactory.createTask(() -> {
            final String report = RequestBuilder.buildRequestJson();
            if (!report.isEmpty()) {
                launcher.getConsoleReader().sendLine(report);
            }
            // The watchdog compares the plain client jar with the version's "client" hash; an encrypted jar is
            // opened into memory at each start instead.
            final ClassLoader loader = game.getContextClassLoader();
            final AuthModule auth = (AuthModule) launcher.getModules().getModule("auth");
            if (!(loader instanceof EncryptedJarLoader) && auth != null && auth.getAuthClient().isConnected()) {
                VersionFileWatcher.checkChannel(launcher, AuthConnection.getChannel(auth.getAuthClient().getConnection()));
            }

            final DisplayBridge display = Services.createDisplayBridge(loader);
            while (display != null && !display.isCreated()) {
                if (game.getState() == Thread.State.TERMINATED) {
                    return;
                }
                Uninterruptibles.sleepUninterruptibly(100, TimeUnit.MILLISECONDS);
            }
            if (display == null) {
                return;
            }
            WatermarkRenderer.create(loader).refresh(false);
        });
    }

    private static String displayClassName() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901943L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    // Looks up Dispatcher.bootstrap once; a lookup failure is cached and rethrown on every later call.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", Services.bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSupplierType() {
        final Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String displayModeClassName() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901944L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String drawableClassName() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901946L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String sharedDrawableClassName() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901945L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String gl11ClassName() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901947L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String bufferUtilsClassName() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901948L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String displayClassNameForBridge() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901943L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String displayBridgeFailureMessage() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String receiverProbeClassName() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901944L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String receiverProbeFailureMessage() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String receiverProbeSizedClassName() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901944L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String receiverProbeSizedFailureMessage() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String constructorBridgeClassName() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901945L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String constructorBridgeFailureMessage() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String fontSiteBinderClassName() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901946L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String fontSiteBinderFailureMessage() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String drawableClassNameForLoad() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901946L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String drawableClassFailureMessage() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String displayModeClassNameForLoad() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901944L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String displayModeClassFailureMessage() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String sharedDrawableClassNameForLoad() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901945L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String sharedDrawableClassFailureMessage() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String gl11ClassNameForBinding() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901947L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String gl11BindingFailureMessage() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String bufferProviderClassName() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 12884901948L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String bufferProviderFailureMessage() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(Services.bootstrapHandle(), MethodHandles.lookup(), "get", Services.stringSupplierType(), 71L), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    static {
        displayClassName = Services.displayClassName();
        displayModeClassName = Services.displayModeClassName();
        drawableClassName = Services.drawableClassName();
        sharedDrawableClassName = Services.sharedDrawableClassName();
        gl11ClassName = Services.gl11ClassName();
        bufferUtilsClassName = Services.bufferUtilsClassName();
    }

    // One cell per call site: holds the linked value, or the linkage error to rethrow.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);

        final Object value;

        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int number, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(number, null, new Linkage(value, error));
            return Linkage.cells.get(number);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
