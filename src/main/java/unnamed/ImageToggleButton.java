/*
 * A clickable toggle button that draws an image with a text label to its right, and swaps in an
 * overlay image while selected. A click inside the image area flips the selection, repaints the
 * button and notifies every registered ActionListener. Each ActionEvent's command string comes
 * from a lazily linked call site built through Dispatcher.bootstrap. The nested cache keeps the
 * bootstrap handle and the linked call site, or the linkage error it hit, so later events reuse
 * them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class ImageToggleButton extends RenderQualityComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -2755803724892677140L;
	
	private String text;
	private boolean selected;
	
	private Image normalImage;
	private Image selectedImage;
	private int textGap;
	/**
	 * Image area used for hit testing. It starts at (0,0) and is re-centred vertically on every
	 * paint, so clicks and the hand cursor apply only to the image, never to the label.
	 */
	private Rectangle bounds;
	
	private List<ActionListener> actionListeners;
	
	/**
	 * Shared by all instances, so no instance creates its own hand cursor.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	public ImageToggleButton(String text, boolean selected, Image normalImage, Image selectedImage) {
		this(text, selected, normalImage, selectedImage, 10);
	}
	
	public ImageToggleButton(String text, Font textFont, Color textColor,
			boolean selected, Image normalImage, Image selectedImage, int textGap) {
		this(text, selected, normalImage, selectedImage, textGap);
		setFont(textFont);
		setForeground(textColor);
	}
	
	public ImageToggleButton(String text, boolean selected, Image normalImage, Image selectedImage, int textGap) {
		this.text = text;
		this.selected = selected;
		this.normalImage = normalImage;
		this.selectedImage = selectedImage;
		this.textGap = textGap;
		// normalImage must be non-null. getWidth(null) returns -1 if the image has not loaded yet.
		bounds = new Rectangle(0, 0, normalImage.getWidth(null), normalImage.getHeight(null));
		actionListeners = new ArrayList<ActionListener>();
		
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}
	private void fireAction() {
		for (int i = 0 ; i < actionListeners.size() ; i++) {
			// A new event with id 1 is built for each listener, so the command string is resolved
			// again on every call.
			actionListeners.get(i).actionPerformed(new ActionEvent(this, 1, linkedText()));
		}
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}
	public boolean isSelected() {
		return selected;
	}

	@Override
	public Dimension getPreferredSize() {
		// Width comes from the superclass, but height is fixed to the normal image's height.
		return new Dimension(super.getPreferredSize().width, bounds.height);
	}
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, bounds.height);
	}
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(super.getMinimumSize().width, bounds.height);
	}

	@Override
	protected void paintContent(Graphics2D g) {
		// Centres the image vertically: a 30-pixel-high component and a 20-pixel image give y = 5.
		bounds.setBounds(0, (getHeight() - normalImage.getHeight(null))/2, normalImage.getWidth(null), normalImage.getHeight(null));
		
		g.drawImage(normalImage, bounds.x, bounds.y, null);
		if (selected) {
			// Centres the overlay on the normal image: a 20-pixel image with a 12-pixel overlay
			// gives an offset of 4.
			int x = bounds.x + (bounds.width - selectedImage.getWidth(null)) / 2;
			int y = bounds.y + (bounds.height - selectedImage.getHeight(null)) / 2;
			g.drawImage(selectedImage, x, y, null);
		}
		
		g.setColor(getForeground());
		g.setFont(getFont());
		FontMetrics fontMetrics = g.getFontMetrics(getFont());
		// Text starts textGap pixels past the image, for example 20 + 10 = 30. The baseline
		// centres the line box: height 30, font height 16 and ascent 12 give (30-16)/2 + 12 = 19.
		g.drawString(text, bounds.width + textGap, (getHeight() - fontMetrics.getHeight())/2 + fontMetrics.getAscent());
		g.dispose();
	}

	private void updateCursor(Cursor c) {
		// Skips setCursor when the type already matches, since mouseMoved fires on every movement.
		if (this.getCursor().getType() == c.getType())
			return;
		this.setCursor(c);
	} 
	@Override
	public void mouseMoved(MouseEvent e) {
		if (bounds.contains(e.getX(), e.getY()))
			updateCursor(handCursor);
		else
			updateCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The selection toggles before listeners run, so isSelected already returns the new state
		// inside actionPerformed.
		if (bounds.contains(e.getX(), e.getY())) {
			selected = !selected;
			repaint();
			fireAction();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}


	@Override public void mouseEntered(MouseEvent e) {
	}
	@Override public void mouseExited(MouseEvent e) {
	}

	// Resolves the action command once through the dispatcher's bootstrap call site
	private static String linkedText() {
		// Slot 0 holds the call site. On first use the bootstrap handle is called with a lookup,
		// the name "get", the type ()String and a long argument. A LinkageError is stored too, so
		// every later call rethrows the same error.
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked == null)
			try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "get", linkTextType(), 30064771112L), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
		try {
			// invokeExact needs the exact ()String type, which site checked during linking. Any
			// throwable is rethrown unchanged through pass.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle linkHandle() {
		// Slot 1 holds the handle for Dispatcher.bootstrap(Lookup, String, MethodType, long).
		// Reflective failures are turned into matching LinkageErrors before they are cached.
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked == null)
			try {
				linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", linkHandleType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(1, null, error);
			}
		return (MethodHandle) linked.get();
	}

	private static MethodType linkHandleType() {
		Class<?>[] parameters = {
			MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE
		};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType linkTextType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(String.class, parameters);
	}

	private static final class CallSiteCache {
		/**
		 * Each entry holds either a value or an error. Entries are written once and never
		 * replaced.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int index, Object value, LinkageError error) {
			// Installs the entry only if the slot is empty, then returns whatever the slot holds.
			// When two threads race, both end up using the first entry stored.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// arguments[2] is the expected MethodType. A result that is not a CallSite, or
				// whose target type differs, raises an exception that is wrapped in
				// BootstrapMethodError. Errors pass through unwrapped.
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as is. Otherwise the error subtype follows the
			// exception kind, defaulting to IncompatibleClassChangeError, and its cause is the
			// original cause or the exception itself.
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
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
