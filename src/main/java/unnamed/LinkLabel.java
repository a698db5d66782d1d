package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URI;
import java.net.URL;

/**
 * This class represents a plain text label that, when clicked, opens a link in a web browser.
 *
 */
public class LinkLabel extends RenderQualityComponent implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID = 2456452401990681139L;
	/**
	 * The first part of the text that is displayed to the user.
	 */
	private String primaryText;
	/**
	 * The second part of the text that is displayed to the user.
	 */
	private String secondaryText;
	/**
	 * The font to use for the second part.
	 */
	private Font secondaryFont;
	/**
	 * The font to use for the first part.
	 */
	private Font primaryFont;
	/**
	 * The bounds of the text
	 */
	private Rectangle textBounds;
	/**
	 * The URI of the link.
	 */
	private URI linkUri;
	/**
	 * The cursor which shows the "hand" symbol.
	 */
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * Creates a label with the specified text.
	 *
	 * @param text The first text part.
	 * @param secondaryText The second text part.
	 */
	public LinkLabel(String text, String secondaryText)
	{
		// Set the text
		this.primaryText = text;
		// Neither text may be null, because paintContent measures and draws both.
		this.secondaryText = secondaryText;
		// Initialize the bounds
		textBounds = new Rectangle(0, 0, 0, 0);

		// Add a listener for clicks
		addMouseMotionListener(this);
		// The label listens to its own mouse events for hover and click on the text.
		addMouseListener(this);
	}

	/**
	 * Assigns a font to both of the label parts.
	 *
	 * @param normFont    The font for the second part.
	 * @param specialFont The font for the first part.
	 */
	public void setFonts(Font normFont, Font specialFont)
	{
		// The first argument styles the second text part, and the second argument styles the
		// first. Both must be set before the first paint.
		this.secondaryFont = normFont;
		this.primaryFont = specialFont;
	}

	/**
	 * Associates a URL with this link.
	 *
	 * @param link The URL.
	 */
	public void setUrl(String link)
	{
		// A null or empty link leaves any earlier URI in place.
		if (link == null || link.isEmpty())
			return;
		// On a malformed URL the stack trace is printed and the earlier URI, if any, is kept.
		try
		{
			// Set the URI for the link
			this.linkUri = new URL(link).toURI();
		}
		catch (Exception e)
		{
			// We have a malformed URL
			e.printStackTrace();
		}
	}

	/**
	 * Renders the label.
	 *
	 * @param g The graphics object used for drawing.
	 */
	@Override
	protected void paintContent(Graphics2D g)
	{
		// Actual height over preferred height, used to shrink the fonts when the label is
		// squeezed.
		double ratio = getHeight() / getPreferredSize().getHeight();
		// Capped at 1. Ratio 0.5 gives 0.75, and ratio 0.8 gives 1.2, which is capped to 1.
		double factorX = ratio * 1.5 > 1 ? 1 : ratio * 1.5;

		// Use a larger factor when resized very small
		if (ratio <= 0.6)
		{
			// The cap no longer applies here. Ratio 0.4 gives 1.0 and ratio 0.6 gives 1.5.
			factorX = ratio * 2.5;
		}

		// Fonts are derived only when scaling is needed, so at factor 1 the assigned fonts are
		// used as they are.
		Font font = factorX == 1 ? secondaryFont : secondaryFont.deriveFont((float) (secondaryFont.getSize() * factorX));
		Font fontNormal = factorX == 1 ? primaryFont : primaryFont.deriveFont((float) (primaryFont.getSize() * factorX));

		// Align center
		FontMetrics fm = g.getFontMetrics(font);
		FontMetrics fmNormal = g.getFontMetrics(fontNormal);
		int width = fmNormal.stringWidth(primaryText) + fm.stringWidth(secondaryText);
		// Hover and click tests use the bounds computed on the last paint. Before the first paint
		// they are empty, so nothing reacts.
		int mgnL = (getWidth() - width) / 2;
		// Compute the bounds of the text
		textBounds.setBounds(mgnL, 0, width, Math.max(fm.getHeight(), fmNormal.getHeight()));

		// Set the font
		g.setFont(fontNormal);
		// Set the foreground color
		g.setColor(this.getForeground());
		// Draw the text
		g.drawString(primaryText, mgnL, fmNormal.getAscent());

		// Prepare to render the second part
		mgnL += fmNormal.stringWidth(primaryText);
		// Render the second part
		// Set the font
		g.setFont(font);
		// Set the foreground color
		g.setColor(this.getForeground());
		// Draw the text
		g.drawString(secondaryText, mgnL, fm.getAscent());

		// Dispose of the graphics object after we've finished rendering
		g.dispose();
	}

	/**
	 * Updates the cursor.
	 *
	 * @param newCursor The cursor to change to.
	 */
	private void updateCursor(Cursor newCursor)
	{
		// Comparing cursor types skips a setCursor call on every mouse move while the cursor stays
		// the same.
		if (this.getCursor().getType() == newCursor.getType())
			return;

		this.setCursor(newCursor);
	}

	/**
	 * Event that is triggered when the mouse cursor is moved.
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Check if we hovered over the text
		if (textBounds.contains(e.getX(), e.getY()))
			// Set the cursor
			updateCursor(handCursor);
		else
			updateCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Event that is triggered when the mouse is clicked.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Check if we clicked inside the bounds of the text
		if (!textBounds.contains(e.getX(), e.getY()))
			return;

		// We clicked!
		try
		{
			// Check if we have a registered URI
			if (linkUri != null)
				Desktop.getDesktop().browse(linkUri);
		}
		catch (Exception exp)
		{
			// Ignored
		}
	}

	/**
	 * Event that is triggered when the mouse is dragged.
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Empty
	}

	/**
	 * Event that is triggered when the mouse is pressed.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		// Empty
	}

	/**
	 * Event that is triggered when the mouse is released.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Empty
	}

	/**
	 * Event that is triggered when the cursor is over the component.
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Empty
	}

	/**
	 * Event that is triggered when the cursor leaves the component.
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		// Empty
	}
}
