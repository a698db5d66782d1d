/*
 * A class loader over a given URL list whose parent is the bootstrap loader. It routes two name
 * prefixes and two exact names to the loader that defined this class, and keeps its own map of the
 * classes it defines. It can also pick one of its URLs as a jar file by matching a pattern. Every
 * string constant it uses comes from a call site built by Dispatcher.bootstrap and cached in a
 * LinkCell slot, so each is linked once and then reused. A link failure is stored in its slot and
 * rethrown on every later read.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class JarLocatingLoader extends URLClassLoader {

    /**
     * Compiled during class initialization, so a linkage error from sitePattern makes
     * initialization of JarLocatingLoader itself fail.
     */
    private final static Pattern urlPattern = Pattern.compile(sitePattern());

    /**
     * Keyed by binary class name. An entry is added only after super.findClass succeeds; a
     * ClassNotFoundException propagates and stores nothing.
     */
    private final Map<String, Class<?>> loadedClasses = new HashMap<>();

    /**
     * With a null parent, the delegation in super.loadClass skips the application loader. Names
     * outside the four routed groups come from the bootstrap loader or from these URLs.
     */
    public JarLocatingLoader(URL[] urls) {
        super(urls, null);
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        // Two prefix checks are case-sensitive startsWith tests; the two exact-name checks ignore
        // case. A match is loaded by JarLocatingLoader's own defining loader, so the host and the
        // loaded code share one copy of those classes instead of defining them again from the
        // URLs.
        if (className.startsWith(prefixA()))
            return JarLocatingLoader.class.getClassLoader().loadClass(className);
        else if (className.startsWith(prefixB()))
            return JarLocatingLoader.class.getClassLoader().loadClass(className);
        else if (className.equalsIgnoreCase(nameA()))
            return JarLocatingLoader.class.getClassLoader().loadClass(className);
        else if (className.equalsIgnoreCase(nameB()))
            return JarLocatingLoader.class.getClassLoader().loadClass(className);

        // Standard delegation: already-loaded check, then bootstrap loader, then findClass below.
        return super.loadClass(className);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Returns a class this loader already defined without searching the URLs again.
        if (loadedClasses.containsKey(name))
            return loadedClasses.get(name);

        Class clazz = super.findClass(name);
        loadedClasses.put(name, clazz);

        return clazz;
    }

    /**
     * Scans getURLs in order and returns the first candidate whose text contains the marker and
     * whose first pattern match yields two non-empty, equal named groups. Returns null when
     * nothing matches or when any exception other than URISyntaxException occurs.
     */
    public File findJarFile(MinecraftDirectories directories) {
        try {
            URL[] expectedUrls = getURLs();

            for (int u = 0; u < expectedUrls.length; u++) {
                URL candidate = expectedUrls[u];
                try {
                    // A cheap substring test filters candidates before the regex runs.
                    if (candidate.toString().contains(urlMarker())) {
                        String url = candidate.toString();

                        Matcher matcher = urlPattern.matcher(url);
                        // find() accepts a match anywhere in the URL text, and only the first
                        // match is inspected.
                        if (matcher.find()) {
                            String a = matcher.group(groupNameA());
                            String b = matcher.group(groupNameB());

                            // A group that did not take part in the match is null, so this covers
                            // optional groups as well as empty captures.
                            if (a == null || b == null || a.isEmpty() || b.isEmpty())
                                continue;

                            // Example: captures "x" and "x" pass; "x" and "y" skip this candidate
                            // and move to the next URL.
                            if (!b.equals(a))
                                continue;

                            // new File(URI) decodes escapes such as %20 into spaces. It throws
                            // IllegalArgumentException for non-file URIs, which the outer catch
                            // turns into a null result for the whole search.
                            return new File(candidate.toURI());
                        }
                    }
                } catch (URISyntaxException e) {
                    LogManager.getRootLogger().log(Level.WARN, warnUrlSyntax(), e);
                    // Only toURI above can raise this, so the fallback applies only to a candidate
                    // that already matched. getPath keeps percent-escapes undecoded.
                    return new File(candidate.getPath());
                }
            }
        } catch (Exception e) {
            // Any other exception ends the whole search, not just the current candidate.
            LogManager.getRootLogger().log(Level.WARN, warnSearch(), e);
            return null;
        }

        return null;
    }

    /**
     * Slot 0. On first use it links a call site through the bootstrap handle with name "get", type
     * ()String and a long argument, then stores either the site or the LinkageError. If two
     * threads race, compareAndSet keeps the first stored cell and both threads use it.
     */
    private static String sitePattern() {
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCell.keep(0,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869202L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the symbolic type ()String, which the String cast produces.
            // LinkCell.site has already checked that the target has exactly that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows the target's throwable unchanged, checked or not, instead of wrapping it.
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to Dispatcher.bootstrap. A ReflectiveOperationException is turned
     * into a LinkageError so that every later call throws the same stored error.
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

    /**
     * Parameter order must match the arguments passed to LinkCell.site: lookup, name, type, then
     * the long.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
    }

    private static MethodType stringSupplierType() {
        return MethodType.methodType(String.class);
    }

    /**
     * Same linking scheme as sitePattern, using slot 2; only the slot and the long argument
     * differ.
     */
    private static String prefixA() {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869203L), null);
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
     * Slot 3, same scheme.
     */
    private static String prefixB() {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869204L), null);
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
     * Slot 4; the result is compared ignoring case in loadClass.
     */
    private static String nameA() {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869205L), null);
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

    /**
     * Slot 5; also compared ignoring case.
     */
    private static String nameB() {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869206L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 6; the substring that findJarFile requires before applying the pattern.
     */
    private static String urlMarker() {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 12884902004L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 7; the group name must exist in urlPattern, or Matcher.group throws
     * IllegalArgumentException, caught by findJarFile as a search failure.
     */
    private static String groupNameA() {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869207L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 8, same requirement as groupNameA.
     */
    private static String groupNameB() {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8,
                        LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 17179869208L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 9. warnSearch passes the same long, but it uses its own slot, so each accessor links
     * and caches a separate call site.
     */
    private static String warnUrlSyntax() {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 71L), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Slot 10, the last index that cells can hold.
     */
    private static String warnSearch() {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringSupplierType(), 71L),
                        null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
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
         * Eleven slots, indices 0 through 10, one per accessor; a slot never changes once filled.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Installs the cell only if the slot is still empty, then returns whatever the slot holds,
         * which may be another thread's cell. A stored error is permanent and is never retried.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        /**
         * A cell carries either a value or an error; a stored error is rethrown on every read.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args[2] is the requested MethodType. The returned site must be a CallSite whose target
         * has exactly that type. Errors pass through as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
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
         * If the cause is already a LinkageError, it is returned as is. Otherwise, for example,
         * NoSuchMethodException("m") becomes NoSuchMethodError("m") whose cause is the exception,
         * or that exception's own cause if it has one. Other reflective failures become
         * IncompatibleClassChangeError.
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
