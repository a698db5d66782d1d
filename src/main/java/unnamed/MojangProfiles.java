/*
 * Looks up profiles by username, with a size- and time-bounded cache in front of an HTTP fetch.
 * getProfile reads the cache, whose loader calls loadProfile and so fetchProfile. fetchProfile
 * builds the request URL from a configured key plus the username, parses the JSON response with
 * Gson and keeps the profile only if it has both a username and a UUID. Failures are logged and
 * become null, and getProfile returns null for any lookup that throws. The URL key, charset name
 * and log message are strings fetched through a bootstrap handle and cached on first use.
 */
package unnamed;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.json.models.MinecraftMojangProfile;
import network.sonoyuncu.launcher.minecraft.MojangAPI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class MojangProfiles {

    private static Gson gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Holds at most 50 profiles, each dropped 7 minutes after its last read. The loader runs on a
     * miss.
     */
    private static LoadingCache<String, MinecraftMojangProfile> profileCache = CacheBuilder.newBuilder().maximumSize(50L).expireAfterAccess(7L, TimeUnit.MINUTES).build(new CacheLoader<String, MinecraftMojangProfile>() {

        @Override
        public MinecraftMojangProfile load(String username) throws Exception {

            return MojangProfiles.loadProfile(username);

        }

    });

    /**
     * Guava rejects a null from the loader with an exception. A failed fetch is therefore not
     * cached, returns null here and is retried on the next call for that username.
     */
    public static MinecraftMojangProfile getProfile(String username) {

        try {

            return profileCache.get(username);

        } catch (Exception e) {

            return null;

        }

    }

    /**
     * Returns null on a network or parsing failure, or for a profile lacking a username or UUID.
     */
    private static MinecraftMojangProfile fetchProfile(String username) {

        try {

            // The username is appended as given to the resolved value before MojangAPI.address
            // builds the final address.
            URL url = new URL(MojangAPI.address(Launcher.instance.getConfigLoader().getConnection().resolve(profileUrlKey()) + username));
            // Charset.forName throws for an unknown name, and that ends in the catch below.
            Reader reader = new InputStreamReader(url.openStream(), Charset.forName(charsetName()));
            MinecraftMojangProfile minecraftProfile;

            try {

                minecraftProfile = gson.fromJson(reader, MinecraftMojangProfile.class);

            } finally {

                // The reader is closed whether parsing succeeds or not; an error while closing is
                // ignored.
                try {

                    reader.close();

                } catch (Exception ignored) {}

            }

            // Only profiles with both a username and a UUID are accepted
            return minecraftProfile == null ? null : (((minecraftProfile.getUsername() != null) &&
                    (minecraftProfile.getUUID() != null)) ? minecraftProfile : null);

        }

        catch (Exception e) {

            // Logged at WARN with the exception. The null return then makes the cache load fail.
            LogManager.getRootLogger().log(Level.WARN, loadFailureMessage(), e);
            return null;

        }

    }

    /**
     * Used as the cache loader. Each direct call fetches again without consulting the cache.
     */
    public static MinecraftMojangProfile loadProfile(String username) {

        return fetchProfile(username);

    }

    // Strings are resolved lazily through the Dispatcher bootstrap and cached in the link cells
    private static String profileUrlKey() {
        // Cell 0 links this string's call site once, passing a long constant to the bootstrap.
        // Cells 2 and 3 do the same for the charset and the log message, and cell 1 holds the
        // bootstrap handle they share.
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "get", getterType(), 118L),
                        null);
            } catch (LinkageError error) {
                // A linkage error is stored, so later calls rethrow it rather than relink.
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        // Looks up Dispatcher.bootstrap once. A reflective failure is converted to a LinkageError
        // and cached just like a found handle.
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLink.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String charsetName() {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "get", getterType(), 10L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String loadFailureMessage() {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "get", getterType(), 71L), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static final class CallSiteLink {
        /**
         * Four cells: 0, 2 and 3 for the string sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int idx, Object value, LinkageError error) {
            // The first stored entry wins, and racing callers get that one back.
            cells.compareAndSet(idx, null, new CallSiteLink(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects a result that is not a CallSite or whose target type differs from the requested
         * ()String type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Turns the reflective exception into the matching LinkageError subtype and keeps the
         * original as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                f = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                f = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                f = new NoSuchFieldError(e.getMessage());
            }
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }

        /**
         * Rethrows any throwable unchecked through an erased cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

}
