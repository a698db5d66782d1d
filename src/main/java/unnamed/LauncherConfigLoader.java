/*
 * Fetches the launcher configuration as JSON and creates a ServerConnection from the Launcher
 * context, applying the configuration only when it passes isConfigured. Call loadConfiguration
 * before connect; otherwise the connection is created with no configuration applied. Both steps
 * log failures as warnings and leave the earlier field values in place. String constants come from
 * call sites linked once through Dispatcher.bootstrap and cached per slot in this class's own
 * LinkCell array.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class LauncherConfigLoader {

    private final static String configUrl = configUrlText();

    private Launcher context;
    /**
     * Null until a load succeeds. The assignment happens only after fetch returns, so a failed
     * reload keeps the previous value.
     */
    private LauncherConfigurationJSON configuration;
    /**
     * Null until connect runs.
     */
    private ServerConnection connection;

    public LauncherConfigLoader(Launcher context) {
        this.context = context;
    }

    public LauncherConfigurationJSON getConfiguration() {
        return configuration;
    }

    public ServerConnection getConnection() {
        return connection;
    }

    public void loadConfiguration() {
        try {
            // The source address passes through serverAddress, so the system-property override
            // applies to this fetch.
            configuration = UrlFetcher.fetch(serverAddress(configUrlSource()), LauncherConfigurationJSON.class);
        } catch (Exception e) {
            LogManager.getRootLogger().log(Level.WARN, loadFailedMessage(), e);
        }
    }

    public void connect() {
        try {
            // The connection is assigned before applyConfiguration. If applying fails,
            // getConnection still returns this unconfigured connection.
            connection = new ServerConnection(context);

            if (isConfigured())
                connection.applyConfiguration(configuration);
        } catch (Exception e) {
            LogManager.getRootLogger().log(Level.WARN, connectFailedMessage(), e);
        }
    }

    public boolean isConfigured() {
        // Configured means non-null, with at least one server entry and a non-empty auth server
        // IP. An empty server list or a blank IP counts as unconfigured.
        if (configuration == null || configuration.getServerInfos().size() < 1 ||
                configuration.getSOAuthServerIP() == null || configuration.getSOAuthServerIP().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * The launcher's fixed server addresses (config, update descriptor) point at the SonOyuncu server; the system
     * property "sonoyuncu.server" (a base such as http://127.0.0.1:8080) points them at another server, same path.
     */
    public static String serverAddress(String url) {
        final String base = System.getProperty("sonoyuncu.server");
        if (base == null || base.isEmpty()) return url;

        final URI uri = URI.create(url);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + uri.getRawPath()
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }

    public boolean hasAvailableVersions() {
        // Available versions count only on top of a configuration that passes isConfigured.
        if (!isConfigured() || configuration.getSOAvailableVersions() == null ||
                configuration.getSOAvailableVersions().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Slot 0, linked during class initialization through the static field, so a linkage error here
     * fails class initialization.
     */
    private static String configUrlText() {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 107L),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle; reflective failures are stored as the matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the argument order passed to LinkCell.site: lookup, name, type, then the
        // long.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
    }

    private static MethodType stringSupplierType() {
        return MethodType.methodType(String.class);
    }

    /**
     * Slot 2. It passes the same long as configUrlText, but in a separate slot, so it links its
     * own call site.
     */
    private static String configUrlSource() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 107L),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 3.
     */
    private static String loadFailedMessage() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 71L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 4, the last index of this class's array.
     */
    private static String connectFailedMessage() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 71L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage error) in its own slot.
    private static final class LinkCell {
        /**
         * Five slots, indices 0 through 4. This array belongs to this nested class, so its indices
         * do not collide with JarLocatingLoader's slots.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first cell stored wins; a stored error stays for the life of the class.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * The target must have exactly the MethodType in args[2], or WrongMethodTypeException is
         * raised and wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) args[2];
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, keeping a LinkageError cause as
         * is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
