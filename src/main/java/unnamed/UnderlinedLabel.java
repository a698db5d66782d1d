/*
 * Draws one line of text with a one-pixel line running from just after the text to the right edge.
 * It also implements Scrollable, where each query prints a message fetched at runtime and returns
 * a fixed value. Each message comes from a call site built on first use by calling
 * Dispatcher.bootstrap with the name "get", the type ()String and a per-method long. Slot 1 of a
 * shared six-slot array holds the bootstrap handle, and slots 0 and 2–5 hold the message sites.
 * Once a slot holds a site or a linkage error, every later call reuses it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.Scrollable;

import bootstrap.Dispatcher;

public class UnderlinedLabel extends RenderQualityComponent implements Scrollable {
	private static final long serialVersionUID = 7219247897202729924L;
	
	private String text;
	private Color underlineColor;
	
	public UnderlinedLabel(String text, Font font, Color foreground, Color underlineColor) {
		this.text = text;
		setFont(font);
		setForeground(foreground);
		this.underlineColor = underlineColor; 
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getForeground());
		g.setFont(getFont());
		
		// Metrics come from the font just set on g, so the measured width and height match the
		// drawn text.
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int textWidth = fm.stringWidth(text);
		
		// Centres the text box vertically and adds the ascent to get the baseline; e.g. height 30,
		// font height 16, ascent 12 gives (30-16)/2+12 = 19.
		g.drawString(text, 0, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
		
		g.setColor(underlineColor);
		// The line starts 5 px past the text and sits 2 px below the middle; e.g. a text width of
		// 40 and a height of 30 put it at x=45, y=17, one pixel tall.
		g.fillRect(textWidth + 5, getHeight() / 2 + 2,  getWidth(), 1);
		
		g.dispose();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// Prints the slot-0 message; the returned size is null.
		System.out.println(viewportSizeMessage());
		return null;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		System.out.println(unitIncrementMessage());
		return 0;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		System.out.println(blockIncrementMessage());
		return 0;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		System.out.println(tracksWidthMessage());
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		System.out.println(tracksHeightMessage());
		return false;
	}

	private static String viewportSizeMessage() {
		// A null slot means no site or error has been stored yet.
		CallSiteLink cell = CallSiteLink.cells.get(0);
		if (cell == null) {
			try {
				// Binds through Dispatcher.bootstrap using this class's lookup; site() rejects
				// results whose target type is not ()String.
				cell = CallSiteLink.keep(0,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								113L
						),
						null
				);
			}
			catch (LinkageError ex) {
				// Storing the error makes later calls rethrow it from get() instead of linking
				// again.
				cell = CallSiteLink.keep(0, null, ex);
			}
		}

		try {
			// invokeExact needs the exact ()String shape, which the empty argument list and the
			// String cast give, matching getterType().
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			// pass() rethrows the Throwable unchanged, checked ones included; the throw keyword
			// only satisfies the compiler.
			throw CallSiteLink.pass(ex);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 is shared by all five message methods, so the bootstrap method is looked up once.
		CallSiteLink cell = CallSiteLink.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(
						1,
						MethodHandles.lookup().findStatic(
								Dispatcher.class,
								"bootstrap",
								bootstrapType()
						),
						null
				);
			}
			catch (ReflectiveOperationException ex) {
				// failure() turns the reflective exception into a LinkageError so it fits the
				// slot.
				cell = CallSiteLink.keep(1, null, CallSiteLink.failure(ex));
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(1, null, ex);
			}
		}
		// get() rethrows a stored error, so a failed lookup makes each message method fail the
		// same way.
		return (MethodHandle)cell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters;

		parameters = new Class<?>[]{
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class,
				long.class,
		};
		// findStatic needs this exact signature: (Lookup, String, MethodType, long) returning
		// CallSite.
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType getterType() {
		Class<?>[] parameters;

		parameters = new Class<?>[]{};
		return MethodType.methodType(String.class, parameters);
	}

	private static String unitIncrementMessage() {
		CallSiteLink cell = CallSiteLink.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(2,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								4294967402L
						),
						null
				);
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(2, null, ex);
			}
		}

		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			throw CallSiteLink.pass(ex);
		}
	}

	private static String blockIncrementMessage() {
		CallSiteLink cell = CallSiteLink.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(3,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								4294967403L
						),
						null
				);
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(3, null, ex);
			}
		}

		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			throw CallSiteLink.pass(ex);
		}
	}

	private static String tracksWidthMessage() {
		CallSiteLink cell = CallSiteLink.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(4,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								4294967404L
						),
						null
				);
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(4, null, ex);
			}
		}

		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			throw CallSiteLink.pass(ex);
		}
	}

	private static String tracksHeightMessage() {
		CallSiteLink cell = CallSiteLink.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(5,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								4294967405L
						),
						null
				);
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(5, null, ex);
			}
		}

		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			throw CallSiteLink.pass(ex);
		}
	}

	// Caches lazily linked call sites (or their linkage errors) per slot
	private static final class CallSiteLink {
		/**
		 * One slot per lazily linked value, indexed 0 to 5.
		 */
		static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		CallSiteLink(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLink keep(int cell, Object value, LinkageError error) {
			// Only an empty slot is filled; when threads race, the losing object is dropped and
			// both return the stored one, so a slot is set once.
			cells.compareAndSet(cell, null, new CallSiteLink(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored error takes priority over the value, which is null in that case.
			if (error != null) {
				throw error;
			}

			return value;
		}

		static Object site(MethodHandle hostBootstrap, Object... metadata) {
			try {
				// Spreads the metadata as lookup, name, type and long arguments.
				Object value = hostBootstrap.invokeWithArguments(metadata);
				if (value instanceof CallSite) {
					// metadata[2] is the requested MethodType; the site's target must equal it.
					if (!((CallSite)value).getTarget().type().equals(metadata[2])) {
						throw new WrongMethodTypeException();
					}

					return value;
				}
				else {
					throw new ClassCastException();
				}
			}
			catch (Error ex) {
				// Errors pass through unchanged.
				throw ex;
			}
			catch (Throwable ex) {
				// Non-Error throwables, including the WrongMethodTypeException and
				// ClassCastException thrown above, are wrapped in BootstrapMethodError, which
				// callers catch as a LinkageError.
				throw new BootstrapMethodError(ex);
			}
		}

		static Object constant(MethodHandle hostBootstrap, Object... metadata) {
			try {
				if (hostBootstrap.type().parameterCount() < 2 || hostBootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity((Class<?>)metadata[2]).invoke(hostBootstrap.invokeWithArguments(metadata));
			}
			catch (Error ex) {
				throw ex;
			}
			catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		static LinkageError failure(ReflectiveOperationException ex) {
			// A LinkageError cause is returned directly, without wrapping.
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError)ex.getCause();
			}

			// The default error type is replaced by the checks below; e.g. a NoSuchMethodException
			// becomes a NoSuchMethodError with the same message.
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			// The cause becomes the original cause if there is one, otherwise the exception
			// itself.
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
			throw (T)ex;
		}
	}
}
