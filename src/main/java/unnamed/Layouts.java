package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * This class provides layouts to be used for various components of the
 * application.
 */
public class Layouts {
	/**
	 * Creates a grid bag layout with fixed column widths and row heights.
	 *
	 * @return A GridBagLayout.
	 */
	public static GridBagLayout createLayout() {
		final GridBagLayout layout = new GridBagLayout();
		// The columns add up to 1920. With weight 1.0, the middle column takes all extra or
		// missing width, and the side columns stay at 420.
		layout.columnWidths = new int[] { 420, 1080, 420 };
		// 32 rows, the last of height 0. rowWeights must keep one entry per row. Every real row
		// has weight 0, so rows never stretch vertically.
		layout.rowHeights = new int[] { 94, 22, 31, 14, 10, 32, 35, 14, 10, 32, 35, 14, 10, 32, 35, 21, 40, 42,
				58, 22, 37, 34, 60, 22, 45, 74, 62, 22, 42, 118, 92, 0 };
		layout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		return layout;
	}

	/**
	 * Creates a {@link GridBagConstraints} to be used to add components to a
	 * {@link GridBagLayout}.
	 *
	 * @param x   The x position.
	 * @param y   The y position.
	 * @param fill An integer specifying the fit mode.
	 * @param anchor An integer specifying the position anchored.
	 * @return The created constraints.
	 */
	public static GridBagConstraints createConstraints(final int x, final int y, final int fill, final int anchor) {
		// Other fields keep their defaults: span 1, weight 0 and no insets.
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = fill;
		constraints.anchor = anchor;
		constraints.gridx = x;
		constraints.gridy = y;
		return constraints;
	}

	/**
	 * Creates a default label style.
	 *
	 * @return The created style.
	 */
	public static LabelStyle createDefaultStyle() {
		final LabelStyle bs = new LabelStyle();
		bs.setColor(Colors.black);
		bs.setShowTopShadow(true);
		bs.setShowLeftShadow(true);
		bs.setShowRightShadow(true);
		bs.setShowBottomShadow(true);
		bs.setPadding(5);
		bs.setOpacity(0.3f);
		return bs;
	}

	/**
	 * Creates a secondary label style.
	 *
	 * @return The created style.
	 */
	public static LabelStyle createSecondaryStyle() {
		// Only the bottom shadow is drawn, with four times the padding and lower opacity than the
		// default style.
		final LabelStyle bs = new LabelStyle();
		bs.setColor(Colors.blackShadow);
		bs.setShowTopShadow(false);
		bs.setShowLeftShadow(false);
		bs.setShowRightShadow(false);
		bs.setShowBottomShadow(true);
		bs.setPadding(20);
		bs.setOpacity(0.2f);
		return bs;
	}
}
