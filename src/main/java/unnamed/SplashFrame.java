package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import bootstrap.Dispatcher;

/**
 * This frame is displayed while the application is loading. It presents information about the application while the application itself is busy loading.
 */
public class SplashFrame extends JFrame
{

	private static final long serialVersionUID = -3537854118089947692L;
	/**
	 * Alpha 0 makes the frame background fully transparent, so only the painted components are
	 * visible.
	 */
	private static Color transparentBackground = new Color(255, 255, 255, 0);
	private JPanel contentPanel;
	private ProgressRing spinner;
	private LogoLabel logo;
	private TextLabel statusLabel;
	private TextLabel progressLabel;
	private JLabel copyrightLabel;

	/**
	 * Creates a splash frame with all of its components laid out and placed in the center of the screen.
	 */
	public SplashFrame()
	{
		// This must precede setBackground below, because a frame accepts a translucent background
		// only while undecorated.
		setUndecorated(true);
		setTitle(title());
		setIconImages(Icons.getIconImages());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Only the 378x194 size matters here; setLocationRelativeTo(null) on the next line
		// replaces the 100,100 position by centring the frame on the screen.
		setBounds(100, 100, 378, 194);
		setLocationRelativeTo(null);

		setBackground(transparentBackground);

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setBorder(null);
		setContentPane(contentPanel);
		// With no layout manager, every component's setBounds below is its final position inside
		// the 378x194 frame.
		contentPanel.setLayout(null);

		// Initialize main logo
		logo = new LogoLabel(Icons.loadIcon(logoPath()));
		// The logo is centred horizontally: 82 + 214 + 82 = 378.
		logo.setBounds(82, 15, 214, 89);
		contentPanel.add(logo);
		// Initialize status label
		statusLabel = new TextLabel("");
		statusLabel.setBounds(0, 124, 378, 14);
		statusLabel.setFont(new Font(statusFontName(), Font.PLAIN, 12));
		statusLabel.setForeground(Colors.blackSolid);
		contentPanel.add(statusLabel);
		// Initialize progress label
		progressLabel = new TextLabel("");
		progressLabel.setBounds(0, 140, 378, 12);
		progressLabel.setFont(new Font(progressFontName(), Font.PLAIN, 12));
		progressLabel.setForeground(Colors.blackSolid);
		contentPanel.add(progressLabel);
		// Initialize copyright label
		copyrightLabel = new JLabel("");
		copyrightLabel.setBackground(Color.WHITE);
		copyrightLabel.setIcon(new ImageIcon(Icons.loadImage(copyrightIconPath())));
		copyrightLabel.setBounds(161, 167, 59, 15);
		// Add copyright label
		contentPanel.add(copyrightLabel);

		// Initialize background loading spinner
		spinner = new ProgressRing(20);
		// The spinner covers the whole frame and is added last, so Swing paints it beneath the
		// components added earlier.
		spinner.setBounds(0, 0, 378, 194);
		spinner.setBackground(Colors.whiteSolid);
		contentPanel.add(spinner);
	}
	
	/**
	 * Updates the content of the progress labels.
	 * @param current The current progress.
	 * @param max The maximum progress.
	 * @param text The updated progress status description.
	 */
	public void updateProgress(int current, int max, String text)
	{
		// Truncates to a whole percentage, for example 3 of 8 gives 0.375 * 100 = 37. A zero
		// current or max gives 0 without dividing. Values are not clamped, so 10 of 8 gives 125.
		int progress = current == 0 || max == 0 ? 0 : (int) (((double) current / (double) max) * 100);

		// Update the progress
		progressLabel.setText(new StringBuilder(progressPrefix()).append(progress).toString());
		// Update the status
		statusLabel.setText(text);
	}

	// The string constants below are resolved through the dispatcher's bootstrap method; each call site is linked once and cached.

	private static String title()
	{
		// Cell 0 belongs to this method alone; every accessor uses its own fixed index within the
		// seven cells.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null)
		{
			try
			{
				// The bootstrap handle receives this class's lookup, the name "get", the type
				// ()String and the long argument. Linkage.site then rejects any call site whose
				// target type differs from that type.
				linked = Linkage.keep(0,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967299L), null);
			}
			catch (LinkageError error)
			{
				// The failure is stored, so every later call throws the same error again instead
				// of retrying the linkage.
				linked = Linkage.keep(0, null, error);
			}
		}
		try
		{
			// invokeExact requires the String cast to match the ()String target type exactly;
			// without it the call fails with WrongMethodTypeException.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			// Throwables from the target, checked ones included, propagate unchanged; the leading
			// throw only satisfies the compiler.
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle dispatcherHandle()
	{
		// Cell 1 holds the bootstrap handle shared by every string accessor. It is resolved on the
		// first string request.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
						null);
			}
			catch (ReflectiveOperationException error)
			{
				// The reflective exception is turned into the matching LinkageError before it is
				// cached.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(1, null, error);
			}
		}
		// After a failed lookup this throws the cached error, which the calling accessor catches
		// and stores in its own cell.
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType()
	{
		// The bootstrap method must be static with the shape (Lookup, String, MethodType, long)
		// returning CallSite.
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType()
	{
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}

	private static String logoPath()
	{
		Linkage linked = Linkage.cells.get(2);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(2,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967376L), null);
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(2, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			throw Linkage.pass(thrown);
		}
	}

	private static String statusFontName()
	{
		Linkage linked = Linkage.cells.get(3);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(3,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967308L), null);
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(3, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			throw Linkage.pass(thrown);
		}
	}

	private static String progressFontName()
	{
		Linkage linked = Linkage.cells.get(4);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(4,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967316L), null);
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(4, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			throw Linkage.pass(thrown);
		}
	}

	private static String copyrightIconPath()
	{
		Linkage linked = Linkage.cells.get(5);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(5,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967377L), null);
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(5, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			throw Linkage.pass(thrown);
		}
	}

	private static String progressPrefix()
	{
		Linkage linked = Linkage.cells.get(6);
		if (linked == null)
		{
			try
			{
				linked = Linkage.keep(6,
						Linkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringType(), 4294967378L), null);
			}
			catch (LinkageError error)
			{
				linked = Linkage.keep(6, null, error);
			}
		}
		try
		{
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch (Throwable thrown)
		{
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Holds a linked value or the error that occurred while linking it.
	 */
	private static final class Linkage
	{
		/**
		 * Seven cells: index 1 holds the bootstrap handle and the others hold call sites for the
		 * string accessors. A null cell means not yet linked.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error)
		{
			// If two threads link the same cell at once, only the first stored result is kept.
			// Reading the cell back gives the loser the winner's result.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Returns the linked value, or throws the error captured when linking failed.
		 */
		Object get()
		{
			if (error != null)
			{
				throw error;
			}
			return value;
		}

		/**
		 * arguments[2] must be the expected MethodType; the returned object has to be a CallSite
		 * whose target type equals it.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
				{
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2]))
				{
					throw new WrongMethodTypeException();
				}
				return made;
			}
			catch (Error error)
			{
				// Errors pass through unchanged; any other throwable from the bootstrap call is
				// wrapped in BootstrapMethodError.
				throw error;
			}
			catch (Throwable thrown)
			{
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap taking at least two parameters with a Lookup first. The identity
		 * handle for the Class in arguments[2] converts the bootstrap result to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error)
			{
				throw error;
			}
			catch (Throwable thrown)
			{
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown)
		{
			// A cause that is already a LinkageError is returned as is, with no wrapping.
			if (thrown.getCause() instanceof LinkageError)
			{
				return (LinkageError) thrown.getCause();
			}
			// IncompatibleClassChangeError is the default; the checks below replace it with the
			// error matching the specific exception type.
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
			{
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException)
			{
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException)
			{
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The new error's cause is the underlying cause when there is one, otherwise the
			// reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * At call sites T is inferred as RuntimeException, so checked throwables escape without
		 * being declared. The RuntimeException return type lets callers write throw
		 * Linkage.pass(...).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}
}
