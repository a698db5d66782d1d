/*
 * Draws two right-aligned lines of text, each in its own font, stacked and centred vertically as a
 * pair. setFonts must be called before the first paint, because painting reads both fonts. When
 * the component is much shorter than its preferred height, both fonts shrink in proportion.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class TwoLineLabel extends RenderQualityComponent {
	private static final long serialVersionUID = -5936999878773381700L;
	
	private String topText;
	private String bottomText;
	private Font topFont;
	private Font bottomFont;
	
	public TwoLineLabel() {
		topText = bottomText = "";
	}
	
	public void setFonts(Font topFont, Font bottomFont) {
		this.topFont = topFont;
		this.bottomFont = bottomFont;
	}
	
	public String getTopText() {
		return topText;
	}
	
	public String getBottomText() {
		return bottomText;
	}
	
	public void setTexts(String topText, String bottomText) {
		this.topText = topText;
		this.bottomText = bottomText;
		repaint();
	}
	
	public void setTopText(String text) {
		topText = text;
		repaint();
	}
	
	public void setBottomText(String text) {
		bottomText = text;
		repaint();
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		// Ratio of actual to preferred height. It also scales the 19-pixel right margin.
		double factor = getHeight() / getPreferredSize().getHeight();
		// Fonts shrink only below two thirds of the preferred height. At half height, the modifier
		// is 0.75, so a 12-point font is drawn at 9 points.
		double fontSizeModifier = factor * 1.5 > 1.0 ? 1.0 : factor * 1.5;
		Font topFont = fontSizeModifier == 1.0 ? this.topFont : this.topFont.deriveFont((float)(this.topFont.getSize() * fontSizeModifier));
		Font bottomFont = fontSizeModifier == 1.0 ? this.bottomFont : this.bottomFont.deriveFont((float)(this.bottomFont.getSize() * fontSizeModifier));
		
		FontMetrics fm1 = g.getFontMetrics(topFont);
		FontMetrics fm2 = g.getFontMetrics(bottomFont);
		
		int totalHeight = fm1.getHeight() + fm2.getHeight();
		int y = (getHeight() - totalHeight) / 2;
		
		g.setColor(getForeground());
		g.setFont(topFont);
		int xOffset = getWidth() - ((int)(19 * factor)) - fm1.stringWidth(topText);
		g.drawString(topText, xOffset, y+fm1.getAscent());
		// The extra 2-pixel gap between the lines is not included in totalHeight, which is used
		// for centring.
		y += fm1.getHeight() + 2;
		
		g.setFont(bottomFont);
		xOffset = getWidth() - ((int)(19 * factor)) - fm2.stringWidth(bottomText);
		g.drawString(bottomText, xOffset, y+fm2.getAscent());
		
		g.dispose();
	}
}
