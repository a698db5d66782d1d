package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel for a scroll pane whose size follows the viewport as its hints say.
 */
public class ScrollableListPanel extends JPanel implements Scrollable {
	private static final long serialVersionUID = -3262513474466209441L;

	public enum ScrollableSizeHint {
		/**
		 * The panel is always as wide as the viewport.
		 */
		FIT_WIDTH,
		/**
		 * The panel fills the viewport's height and scrolls when its content is
		 * taller.
		 */
		FIT_HEIGHT
	}

	private ScrollableSizeHint widthHint;
	private ScrollableSizeHint heightHint;
	private boolean selectable = false;

	public ScrollableListPanel(LayoutManager layout) {
		super(layout);
		// A click on a free spot takes the focus from the fields when the panel is selectable
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (selectable) {
					requestFocusInWindow();
				}
			}
		});
	}

	public void setWidthHint(ScrollableSizeHint widthHint) {
		this.widthHint = widthHint;
		revalidate();
	}

	public void setHeightHint(ScrollableSizeHint heightHint) {
		this.heightHint = heightHint;
		revalidate();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		setFocusable(selectable);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 20;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return tracks(widthHint, getPreferredSize().width, true);
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return tracks(heightHint, getPreferredSize().height, false);
	}

	private boolean tracks(ScrollableSizeHint hint, int preferred, boolean horizontal) {
		if (hint == ScrollableSizeHint.FIT_WIDTH) {
			return true;
		}
		if (hint == ScrollableSizeHint.FIT_HEIGHT) {
			Container parent = getParent();
			if (parent instanceof JViewport) {
				return (horizontal ? parent.getWidth() : parent.getHeight()) > preferred;
			}
		}
		return false;
	}
}
