package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;

@SuppressWarnings("serial")
public class IconLabel extends RenderQualityComponent {

	private static final long serialVersionUID = -3631666745226122194L;

	private Image icon;
	private String text;

	public IconLabel(String text, Image icon) {
		this.text = text;
		this.icon = icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
		repaint();
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		// Scales everything to the preferred height; e.g. height 25 against a preferred 50 gives
		// factor 0.5, text factor 0.75 and a 22-pixel icon.
		double factor = getHeight() / getPreferredSize().getHeight();
		double textFactor = 1.5D * factor;

		// Text shrinks with the label but never grows past the component's own font size.
		if (textFactor > 1.0D) {
			textFactor = 1.0D;
		}

		int width = (int) (45D * factor);
		// Centers the square icon vertically within the current height.
		int y = (getHeight() - width) / 2;
		g.drawImage(icon, 0, y, width, width, null);

		g.setColor(getForeground());
		g.setFont(textFactor != 1.0D ? getFont().deriveFont((float) (getFont().getSize() * textFactor)) : getFont());
		FontMetrics metrics = g.getFontMetrics(g.getFont());

		// Adding the ascent to the icon's top aligns the text's top with the icon's top; the gap
		// after the icon is 14 scaled by the factor.
		g.drawString(text, width + (int) (14D * factor), y + metrics.getAscent());
		g.dispose();
	}
}
