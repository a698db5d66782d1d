package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * This class represents a row-oriented layout where window components are ordered in each row.
 * This type of layout will not sort components in any particular order however.
 *
 */
public class RowLayout implements LayoutManager
{
	/** 
	 * The baseHeight of the layout.
	 */
	private int baseHeight;
	/**
	 * The margin to each side of the layout.
	 */
	private int sideMargin;
	/**
	 * The margin from the top of the layout.
	 */
	private int topMargin;
	/**
	 * The height of each row, from first to last.
	 */
	private int[] rowHeights;
	/**
	 * The current row index.
	 */
	private int rowIndex = 0;
	/**
	 * The scale of the component, meant to be used each time we layout the components.
	 */
	private double scale = 1;
	/**
	 * This helper will be used in each layout to compute the sizes of different elements.
	 * This can be assigned to, to compute custom element values.
	 */
	private LayoutCalculationHelper sizeHelper;

	/**
	 * Creates a row layout with the specified parameters and a single row height.
	 *
	 * @param baseHeight The baseHeight of the layout.
	 * @param sideMargin The margin to each side of the layout.
	 * @param topMargin  The margin from the top of the layout.
	 * @param row        The height of each row.
	 */
	public RowLayout(int baseHeight, int sideMargin, int topMargin, int row)
	{
		// With a single entry, nextRowHeight never advances, so every gap uses this height.
		this(baseHeight, sideMargin, topMargin, new int[] { row });
	}

	/**
	 * Creates a row layout with the specified parameters.
	 *
	 * @param baseHeight The baseHeight of the layout.
	 * @param sideMargin The margin to each side of the layout.
	 * @param topMargin  The margin from the top of the layout.
	 * @param rows       The height of each row, from first to last.
	 * @param scale      The scale of the layout.
	 */
	public RowLayout(int baseHeight, int sideMargin, int topMargin, int[] rows, double scale)
	{
		// Delegates first so the fields are set before the scale is applied.
		this(baseHeight, sideMargin, topMargin, rows);
		setScale(scale);
	}
	
	/**
	 * Creates a row layout with the specified parameters.
	 *
	 * @param baseHeight The baseHeight of the layout.
	 * @param sideMargin The margin to each side of the layout.
	 * @param topMargin  The margin from the top of the layout.
	 * @param rows       The height of each row, from first to last.
	 * @param scale      The scale of the layout.
	 * @param helper 	 An object that can be used to compute layout sizes.
	 */
	public RowLayout(int baseHeight, int sideMargin, int topMargin, int[] rows, double scale, LayoutCalculationHelper helper)
	{
		// A null helper falls back to the built-in margin formula.
		this(baseHeight, sideMargin, topMargin, rows);
		setScale(scale);
		setSizeHelper(helper);
	}

	/**
	 * Creates a row layout with the specified parameters.
	 *
	 * @param baseHeight The baseHeight of the layout.
	 * @param sideMargin The margin to each side of the layout.
	 * @param topMargin  The margin from the top of the layout.
	 * @param rows       The height of each row, from first to last.
	 */
	public RowLayout(int baseHeight, int sideMargin, int topMargin, int[] rows)
	{
		// The array is stored as given and must hold at least one entry, since layoutContainer
		// reads rowHeights[0].
		this.baseHeight = baseHeight;
		this.sideMargin = sideMargin;
		this.topMargin = topMargin;
		this.rowHeights = rows;
	}
	
	/**
	 * Changes the value for the scale.
	 * Scale may not always be respected by a layout.
	 *
	 * @param scale The new scale.
	 */
	public void setScale(double scale)
	{
		// Save the new value for the scale
		this.scale = scale;
	}
	
	/**
	 * Allows for the size helper to be set.
	 * 
	 * @param helper The new size helper.
	 */
	public void setSizeHelper(LayoutCalculationHelper helper)
	{
		// Save the new value for the helper
		sizeHelper = helper;
	}

	/**
	 * Lays out all the components of the container.
	 *
	 * @param container The container containing the components.
	 */
	@Override
	public void layoutContainer(Container container)
	{
		// Reset on every pass so gaps restart from the first row height.
		rowIndex = 0; // Start with the first row
		
		// Compute the ratios of width and height differences
		double ratioX = container.getWidth() / 1920.0;
		// Width is measured against a 1920-pixel design, and height against baseHeight. For
		// example, at 960 wide, sideMargin 200 and scale 1 give a margin of 100.
		double ratioY = (double) container.getHeight() / baseHeight;
		// When a helper is set, it replaces this margin formula entirely.
		int mgnL = sizeHelper == null ? (int) (sideMargin * ratioX * scale) : sizeHelper.computeMargin(container, ratioX, sideMargin, scale);
		// The top margin follows the height ratio only; scale does not apply to it.
		int mgnT = (int) (topMargin * ratioY);
		// Compute absolute widths
		int width = container.getWidth() - 2 * mgnL;
		// rowHeights holds the gaps after each component, not before it. The first entry is the
		// gap between the first and second components.
		int height = (int) (rowHeights[0] * ratioY);

		// Add and layout all components of the container
		for (Component com : container.getComponents())
		{
			// A preferred width of -999 marks a component whose preferred height is used unscaled.
			// Otherwise a preferred height of 40 at ratioY 1 becomes 50.
			int componentHeight = com.getPreferredSize().width == -999 ? com.getPreferredSize().height : (int) (com.getPreferredSize().getHeight() * ratioY * 1.25);
			com.setBounds(mgnL, mgnT, width, componentHeight);

			// The next component starts below this one plus the current gap. After the last entry,
			// the last gap repeats.
			mgnT += componentHeight + height;
			// Remember to update the row index
			height = nextRowHeight(height, ratioY);
		}
	}
	
	/**
	 * Computes and returns the new row height.
	 * 
	 * @param old    The current row height.
	 * @param ratioY The height ratio.
	 * @return The new height for the next row.
	 */
	private int nextRowHeight(int old, double ratioY)
	{
		// A single row height applies to all rows
		if (rowHeights.length == 1)
			return old;
		// Check if we have more rows
		if (rowIndex + 1 >= rowHeights.length)
			// Keep the last row height
			return old;

		// Go to the next row
		rowIndex++;
		// Return the value of the next row
		return (int) (rowHeights[rowIndex] * ratioY);
	}
	
	/**
	 * This is an interface that allows for fields of this layout to be overridden during computation to allow for
	 * the modification of specific parameters.
	 * 
	 */
	public interface LayoutCalculationHelper
	{
		/**
		 * This method overrides the computation of the new margin.
		 * 
		 * @param container The container being computed.
		 * @param ratioX The width ratio.
		 * @param sideMargin The original margin.
		 * @param scale The scale of the layout.
		 * @return The computed margin.
		 */
		int computeMargin(Container container, double ratioX, int sideMargin, double scale);
	}

	/**
	 * Calculates the preferred layout size for the container.
	 *
	 * @param container The container.
	 * @return The preferred size to display the container.
	 */
	@Override
	public Dimension preferredLayoutSize(Container container)
	{
		// Widths are added here, while the minimum size takes the widest. Neither counts margins,
		// gaps or the 1.25 factor.
		int width = 0;
		int height = 0;
		for (Component com : container.getComponents())
		{
			width += com.getPreferredSize().width;
			height += com.getPreferredSize().height;
		}

		return new Dimension(width, height);
	}

	/**
	 * Calculates the minimum layout size for the container.
	 *
	 * @param container The container.
	 * @return The minimum size to display the container.
	 */
	@Override
	public Dimension minimumLayoutSize(Container container)
	{
		int width = 0;
		int height = 0;
		for (Component com : container.getComponents())
		{
			width = Math.max(width, com.getMinimumSize().width);
			height += com.getMinimumSize().height;
		}

		return new Dimension(width, height);
	}

	/**
	 * Adds a layout component.
	 * Layout managers usually do nothing for this action.
	 *
	 * @param name The name of the chosen layout.
	 * @param comp The component to add.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		// Empty
	}

	/**
	 * Removes a layout component.
	 * Layout managers usually do nothing for this action.
	 *
	 * @param comp The component to remove.
	 */
	@Override
	public void removeLayoutComponent(Component comp)
	{
		// Empty
	}
}
