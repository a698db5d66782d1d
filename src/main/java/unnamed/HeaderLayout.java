package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * This class provides a layout for the header panel.
 */
public class HeaderLayout implements LayoutManager
{
	/**
	 * Lays out all the components of the container.
	 *
	 * @param container The container containing the components.
	 */
	@Override
	public void layoutContainer(Container container)
	{
		// Offsets below are given for a 93-pixel-high header and scaled by the actual height. At
		// height 186 the ratio is 2, so the icon sits at x = 38.
		int designHeight = 93;

		// Compute the ratio of height differences
		double ratio = container.getHeight() / (double) designHeight;

		// Add and layout all components of the container
		for (Component com : container.getComponents())
		{
			// Check if this is the icon
			if (com instanceof IconLabel)
				com.setBounds((int) (19 * ratio), 0, com.getPreferredSize().width, container.getHeight());
				// Check if this is a text label, centered horizontally
			else if (com instanceof TextLabel)
			{
				// Centered on the label's preferred width. A label wider than the container gets a
				// negative x and is clipped equally on both sides.
				int x = (container.getWidth() - com.getPreferredSize().width) / 2;
				// At ratio 1 the label starts at y = 40 and fills the remaining height below it.
				int top = (int) (39 * ratio) + 1;
				com.setBounds(x, top, com.getPreferredSize().width, container.getHeight() - top);
			}
			else if (com instanceof TwoLineLabel)
				com.setBounds(container.getWidth() - com.getPreferredSize().width, 0, com.getPreferredSize().width, container.getHeight());
		}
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
		// Follows the container's current size, 12 pixels shorter, without consulting the
		// children.
		return new Dimension(container.getWidth(), container.getHeight() - 12);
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
		return new Dimension(container.getWidth(), container.getHeight() - 12);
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
