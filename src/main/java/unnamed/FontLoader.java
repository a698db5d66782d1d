/*
 * Builds AWT fonts in two ways: from a family name, optionally with letter tracking, or from a
 * TrueType resource on the classpath. A loaded resource is registered with the local graphics
 * environment and logged under a name pulled from its path. The regex, its group name and the log
 * texts are not literals. Each comes from a private accessor that, on first use, links a call site
 * through Dispatcher.bootstrap, caches the site or the linkage error in a shared five-slot atomic
 * array, and invokes the site's target. Slot 1 holds the bootstrap handle, which each string
 * accessor resolves before linking its own slot.
 */
package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class FontLoader
{
	/**
	 * Compiled during class initialization, so an error from the pattern text accessor is raised
	 * when FontLoader is first initialized.
	 */
	private final static Pattern fontNamePattern = Pattern
			.compile(fontNamePatternText());

	public Font createFont(final String name, final int style, final int size)
	{
		// Kept separate so createTrackedFont derives from the same plain font that callers get
		// here.
		return new Font(name, style, size);
	}

	public Font createTrackedFont(final String name, final int style,
			final int size, final double tracking)
	{

		Font font = createFont(name, style, size);
		final Map<TextAttribute, Object> attribs = new HashMap<>();
		// TRACKING is measured as a fraction of the point size added between glyphs: 0 leaves
		// spacing unchanged, 0.1 at size 20 adds roughly 2 points, and negative values tighten it.
		attribs.put(TextAttribute.TRACKING, tracking);
		// deriveFont returns a new Font, and the base font from createFont is left unmodified.
		return font.deriveFont(attribs);
	}

	/**
	 * Loads a font from name
	 */
	public Font loadFont(final String name)
	{
		// Arguments are evaluated left to right, so the name is extracted before the resource is
		// read. The name is logged even when loading failed, and null is then returned to the
		// caller.
		return logFont(extractFontName(name), loadFontResource(name));
	}

	public Font logFont(final String name, final Font font)
	{
		// Logs at INFO on the root logger, joining the extracted name and a suffix from
		// logFontSuffix().
		LogManager.getRootLogger().info(name + logFontSuffix());
		return font;
	}

	/**
	 * extracts the name of a font.
	 */
	private String extractFontName(final String name)
	{
		// find() accepts a match anywhere in the path, not only one covering the whole string.
		final Matcher matcher = fontNamePattern.matcher(name);
		if (matcher.find())
		{
			// The group is looked up by name, so the pattern must declare a named group with that
			// name, or group() throws IllegalArgumentException.
			return matcher.group(fontNameGroup());
		}
		// Without a match, the full argument, path included, is used as the logged name.
		return name;
	}

	/**
	 * Loads a font from name.
	 */
	private static Font loadFontResource(final String name)
	{
		try
		{
			// The name resolves relative to this class's package unless it starts with a slash. A
			// missing resource yields a null stream, hence the null check before closing.
			final InputStream is = FontLoader.class.getResourceAsStream(name);
			final GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			final Font font;
			try
			{
				font = Font.createFont(Font.TRUETYPE_FONT, is);
			} finally
			{
				// Closing sits in finally so the stream is released whether parsing succeeded or
				// threw, and a failure to close never hides the parse result.
				try
				{
					if (is != null)
					{
						is.close();
					}
				} catch (final Exception e)
				{
					// a failure to close the stream is ignored
				}
			}

			// Registration lets later name-based lookups, such as createFont here, find the loaded
			// family.
			ge.registerFont(font);
			return font;

		} catch (final Exception e)
		{
			// Any exception, including a failed parse, is logged at WARN with its stack trace and
			// reported to the caller as null.
			LogManager.getRootLogger().log(Level.WARN, loadFontResourceFailed(), e);
			return null;
		}
	}

	// Each string below is resolved once through the dispatcher's bootstrap method and cached.
	private static String fontNamePatternText() {
	    // The slot is read without locking. When it is empty, this thread links the site, and
	    // keep() decides which result is stored if threads race.
	    LinkCell linked = LinkCell.cells.get(0);
	    if (linked == null) {
	        try {
	            // The bootstrap receives this class's lookup, the name "get", a no-argument String
	            // type and a long passed through unchanged. bootstrapHandle() resolves slot 1
	            // before this link runs.
	            linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884902000L), null);
	        } catch (final LinkageError e) {
	            // A linkage failure is cached too, so each later call rethrows the same error
	            // instead of relinking.
	            linked = LinkCell.keep(0, null, e);
	        }
	    }
	    try {
	        // invokeExact needs the target's type to be exactly ()String, which site() verified
	        // before the site was stored.
	        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
	    } catch (final Throwable t) {
	        // pass() rethrows whatever the target threw without wrapping, checked exceptions
	        // included.
	        throw LinkCell.pass(t);
	    }
	}
	private static MethodHandle bootstrapHandle() {
	    LinkCell linked = LinkCell.cells.get(1);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
	        } catch (final ReflectiveOperationException e) {
	            // Reflective lookup failures are converted by failure(), so slot 1 only ever
	            // stores a handle or a LinkageError.
	            linked = LinkCell.keep(1, null, LinkCell.failure(e));
	        } catch (final LinkageError e) {
	            linked = LinkCell.keep(1, null, e);
	        }
	    }
	    // When the lookup failed, this throws the cached error on every call.
	    return (MethodHandle) linked.get();
	}
	/**
	 * The signature findStatic requires of Dispatcher.bootstrap: a lookup, a name, a type and one
	 * long, returning a CallSite.
	 */
	private static MethodType bootstrapType() {
	    Class<?>[] ptypes = {
	        MethodHandles.Lookup.class,
	        String.class,
	        MethodType.class,
	        long.class
	    };
	    return MethodType.methodType(CallSite.class, ptypes);
	}
	private static MethodType stringGetterType() {
	    Class<?>[] ptypes = {
	    };
	    return MethodType.methodType(String.class, ptypes);
	}
	private static String logFontSuffix() {
	    LinkCell linked = LinkCell.cells.get(2);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884902001L), null);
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
	private static String fontNameGroup() {
	    LinkCell linked = LinkCell.cells.get(3);
	    if (linked == null) {
	        try {
	            linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 12884902002L), null);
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
	private static String loadFontResourceFailed() {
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
	/**
	 * Each slot starts null and is set once, either to a linked value or to the LinkageError
	 * raised while linking. The array length must cover every slot index used above, here 0 to 4.
	 */
	private static final class LinkCell {
	    static final AtomicReferenceArray<LinkCell> cells =
	        new AtomicReferenceArray<>(5);
	    final Object value;
	    final LinkageError error;
	    LinkCell(final Object value, final LinkageError error) {
	        this.value = value;
	        this.error = error;
	    }
	    static LinkCell keep(final int cell, final Object value, final LinkageError error) {
	        // compareAndSet keeps the first stored cell, and re-reading the slot returns that
	        // winner, so racing threads all use one result.
	        cells.compareAndSet(cell, null, new LinkCell(value, error));
	        return cells.get(cell);
	    }
	    Object get() {
	        if (error != null) {
	            // A stored error is thrown again on every access, so callers see the same failure
	            // each time.
	            throw error;
	        }
	        return value;
	    }
	    static Object site(final MethodHandle bootstrap, final Object... arguments) {
	        try {
	            // The arguments are the lookup, the name, the type and the long. arguments[2] is
	            // therefore the MethodType the caller expects.
	            final Object made = bootstrap.invokeWithArguments(arguments);
	            if (!(made instanceof CallSite)) {
	                throw new ClassCastException();
	            }
	            // Comparing with the requested type means the later invokeExact cannot fail on a
	            // type mismatch.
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
	        // A LinkageError cause is returned as is. Otherwise the exception type picks the
	        // matching error, for example NoSuchMethodException becomes NoSuchMethodError, with
	        // IncompatibleClassChangeError as the fallback.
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
	        // Keeps the original cause, or the exception itself if it had none, so stack traces
	        // still show the reflective failure.
	        failure.initCause(e.getCause() == null ? e : e.getCause());
	        return failure;
	    }
	    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
	        // The cast to T is erased, so any Throwable is thrown without a throws clause. The
	        // RuntimeException return type only lets callers write "throw pass(t)".
	        throw (T) t;
	    }
	}
}
