/*
 * Paints a bar in one fixed colour that spans the component's full width and is size pixels tall,
 * and reports a square size-by-size preferred size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class ColorBarComponent extends RenderQualityComponent
{
	private static final long	serialVersionUID	= -1811870505820850210L;

	private int					size;
	private Color				color;

	public ColorBarComponent(int size, Color color)
	{
		this.size = size;
		this.color = color;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(size, size);
	}

	@Override
	public boolean isPreferredSizeSet()
	{
		// Returning true tells layout code that the preferred size counts as explicitly set.
		return true;
	}

	public void setSize(int size)
	{
		this.size = size;
		// Repaint so the bar is redrawn at its new height.
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g)
	{
		g.setColor(color);

		g.fillRect(0, 0, getWidth(), size);
		g.dispose();
	}
}
