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
		final GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 420, 1080, 420 };
		gbl_contentPane.rowHeights = new int[] { 94, 22, 31, 14, 10, 32, 35, 14, 10, 32, 35, 14, 10, 32, 35, 21, 40, 42,
				58, 22, 37, 34, 60, 22, 45, 74, 62, 22, 42, 118, 92, 0 };
		gbl_contentPane.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		return gbl_contentPane;
	}

	/**
	 * Creates a {@link GridBagConstraints} to be used to add components to a
	 * {@link GridBagLayout}.
	 *
	 * @param x   The x position.
	 * @param y   The y position.
	 * @param fit An integer specifying the fit mode.
	 * @param anc An integer specifying the position anchored.
	 * @return The created constraints.
	 */
	public static GridBagConstraints createConstraints(final int x, final int y, final int fit, final int anc) {
		final GridBagConstraints gbc_macroButton = new GridBagConstraints();
		gbc_macroButton.fill = fit;
		gbc_macroButton.anchor = anc;
		gbc_macroButton.gridx = x;
		gbc_macroButton.gridy = y;
		return gbc_macroButton;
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
