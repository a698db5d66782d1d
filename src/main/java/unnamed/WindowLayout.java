package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * This class provides a layout with a header, a content area and a bottom bar.
 */
public class WindowLayout implements LayoutManager
{

	/**
	 * Lays out all the components of the container.
	 *
	 * @param container The container containing the components.
	 */
	@Override
	public void layoutContainer(Container container)
	{
		// Heights are given for a 1051-pixel design. At 1051 the header is 365, the bottom bar 154
		// and the content 532. ImageBackPanel is the header and LinkLabel is the bottom bar. Every
		// other component gets the same content bounds, so several would overlap.
		int designHeight = 1051;

		// Compute the ratio of height differences
		double ratio = container.getHeight() / (double) designHeight;
		// Define the actual heights
		int headerH = (int) (406 * ratio * 0.9);
		// At or below ratio 0.6, the bottom bar shrinks again and is truncated to int. At height
		// 630 it is 92, then 36, and the header is 219.
		int bottomH = (int) (172 * ratio * 0.9);
		// Shrink the bottom bar on low resolutions
		if (ratio <= 0.6)
			bottomH *= 0.4;

		// Add and layout all components of the container
		for (Component com : container.getComponents())
			// Check if this is the header
			if (com instanceof ImageBackPanel)
				com.setBounds(0, 0, container.getWidth(), headerH);
			// Check if this is the bottom bar
			else if (com instanceof LinkLabel)
				com.setBounds(0, container.getHeight() - bottomH, container.getWidth(), bottomH);
			else
				// This is the content
				com.setBounds(0, headerH, container.getWidth(), container.getHeight() - (headerH + bottomH));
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
		// The header, the content and the bottom bar are stacked: the widest of them and their heights together
		int width = 0;
		int height = 0;
		for (Component com : container.getComponents())
		{
			width = Math.max(width, com.getPreferredSize().width);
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
