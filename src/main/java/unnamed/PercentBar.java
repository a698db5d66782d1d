/*
 * Paints a horizontal progress bar whose foreground fill covers the share of the width given by
 * progress over total. With showPercent enabled, it draws centred black text on top: a prefix
 * followed by the formatted percentage. The prefix and the DecimalFormat pattern are not literals.
 * Each is obtained by linking a call site through Dispatcher.bootstrap with a long argument and
 * invoking its String-returning target. CallSiteLink caches each linked site, the bootstrap
 * handle, or the linkage error in one of three slots, so later calls reuse the first stored
 * result.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class PercentBar extends RenderQualityComponent {
	private static final long serialVersionUID = -4875678248758561914L;
	/**
	 * Built once in the static initializer, so a failure while linking the pattern makes the class
	 * fail to initialize.
	 */
	private static final NumberFormat percentFormat;

	static {
		percentFormat = new DecimalFormat(formatPattern());
	}
	
	/**
	 * Because total defaults to 100, setProgress alone can be used with percentage values.
	 */
	private long total = 100, progress = 0;
	private boolean showPercent = false;

	public PercentBar() {
		setBackground(Color.BLACK);
		setForeground(Color.WHITE);
	}

	/**
	 * Does not repaint, so the change appears on the next repaint triggered elsewhere.
	 */
	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}

	public void setTotal(long total) {
		this.total = total;
		repaint();
	}

	public void setProgress(long progress){
		this.progress = progress;
		repaint();
	}
	
	/**
	 * Adds a delta to the current progress without clamping it to total.
	 */
	public void addProgress(long progress){
		this.progress += progress;
		repaint();
	}

	public void setProgressAndTotal(long progress, long total) {
		this.progress = progress;
		this.total = total;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(getForeground());
		// Fill width in pixels: progress 25 of total 100 in a 200-pixel bar gives 50. With total
		// 0, the division yields infinity, which casts to Integer.MAX_VALUE. If progress is also
		// 0, it yields NaN, which casts to 0.
		double percent = (double)progress / total * getWidth();
		g.fillRect(0, 0, (int)percent, getHeight());
		
		// Text is drawn only when some fill exists. The variable is then reused for the 0 to 100
		// value, for example 25.0 in the case above.
		if(showPercent && percent > 0){
			percent = (double)progress / total * 100.0;
			String percentString = percentPrefix()
					+ percentFormat.format(percent);
			
			g.setColor(Color.BLACK);
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			// Centres the text horizontally by its string width. Vertically, it centres the line
			// box and adds the ascent to get the baseline.
			g.drawString(percentString,
					(getWidth()-fm.stringWidth(percentString))/2,
					(getHeight()-fm.getHeight())/2 + fm.getAscent()
			);
		}
		
		g.dispose();
	}

	/**
	 * Resolves the pattern through slot 0. The first call links a site by invoking the bootstrap
	 * handle with a lookup, the name "get", a no-argument String type and a long constant, then
	 * stores either the site or the LinkageError. Every call then invokes the site's target.
	 */
	private static String formatPattern() {
		CallSiteLink cell = CallSiteLink.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(0,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								30064771113L
						),
						null
				);
			}
			catch (LinkageError ex) {
				// Storing the error makes later calls rethrow the same failure instead of trying
				// to link again.
				cell = CallSiteLink.keep(0, null, ex);
			}
		}

		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact();
		}
		catch (Throwable ex) {
			// pass rethrows the original throwable unchanged, whether it is checked or not.
			throw CallSiteLink.pass(ex);
		}
	}

	/**
	 * Looks up the static Dispatcher.bootstrap method with the bootstrapType signature and caches
	 * it in slot 1. A lookup exception is converted by failure and stored as that slot's error.
	 */
	private static MethodHandle bootstrapHandle() {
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
				cell = CallSiteLink.keep(1, null, CallSiteLink.failure(ex));
			}
			catch (LinkageError ex) {
				cell = CallSiteLink.keep(1, null, ex);
			}
		}
		return (MethodHandle)cell.get();
	}

	/**
	 * Signature (Lookup, String, MethodType, long) returning CallSite, matching the arguments that
	 * formatPattern and percentPrefix pass to site.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters;

		parameters = new Class<?>[]{
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class,
				long.class,
		};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * The ()String type that site checks each linked target against; invokeExact then calls the
	 * target with exactly this type.
	 */
	private static MethodType getterType() {
		Class<?>[] parameters;

		parameters = new Class<?>[]{};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Works like formatPattern but produces the text prefix, using slot 2 and a different long
	 * constant.
	 */
	private static String percentPrefix() {
		CallSiteLink cell = CallSiteLink.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteLink.keep(2,
						CallSiteLink.site(
								bootstrapHandle(),
								MethodHandles.lookup(),
								"get",
								getterType(),
								4294967378L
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

	// Caches lazily linked call sites (or their linkage errors) per slot
	private static final class CallSiteLink {
		/**
		 * Slot 0 holds the pattern site, slot 1 the bootstrap handle, and slot 2 the prefix site.
		 */
		static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallSiteLink(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLink keep(int cell, Object value, LinkageError error) {
			// If two threads race, only the first stored link wins; the loser returns the winner's
			// entry, so every caller sees one result.
			cells.compareAndSet(cell, null, new CallSiteLink(value, error));
			return cells.get(cell);
		}

		/**
		 * When a linkage error was cached, it is rethrown on every call instead of returning a
		 * value.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}

			return value;
		}

		/**
		 * Passes metadata (lookup, name, type, constant) to the bootstrap and accepts only a
		 * CallSite whose target type equals metadata[2]. Errors pass through unchanged, and other
		 * throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle hostBootstrap, Object... metadata) {
			try {
				Object value = hostBootstrap.invokeWithArguments(metadata);
				if (value instanceof CallSite) {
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
				throw ex;
			}
			catch (Throwable ex) {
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

		/**
		 * Maps a reflective exception to the matching LinkageError, for example
		 * NoSuchMethodException to NoSuchMethodError, defaulting to IncompatibleClassChangeError.
		 * A LinkageError cause is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError)ex.getCause();
			}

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
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
			throw (T)ex;
		}
	}
}
