package unnamed;

import java.awt.Color;

/**
 * This class contains the colors we will use to define the different
 * components' colors.
 */
public class Colors {
	/**
	 * Fully transparent color.
	 */
	public static Color transparent = new Color(255, 255, 255, 0),
	/**
	 * Fully black color.
	 */
	black = Color.BLACK, pureBlack = new Color(0, 0, 0),
	/**
	 * Fully white color.
	 */
	white = Color.WHITE,
	/**
	 * Gray-colored color.
	 */
	grey174 = new Color(174, 174, 174),
	/**
	 * A light version of the gray-colored color.
	 */
	grey174Light = grey174.brighter().brighter(),
	/**
	 * A dark version of the gray-colored color.
	 */
	grey174Dark = grey174.darker().darker(),
	whiteAccent = Color.WHITE, grey112 = new Color(112, 112, 112),
	/**
	 * An orange color.
	 */
	orangeAccent = new Color(255, 155, 41), whiteFaint = Color.WHITE,
	orangeHighlight = new Color(255, 155, 41),
	/**
	 * A red color.
	 */
	redError = new Color(194, 82, 82), grey112Dim = new Color(112, 112, 112),
	blackText = black, blackBorder = black, orangeHover = new Color(255, 155, 41), whiteBackdrop = white,
	/**
	 * A red-orange color.
	 */
	redOrange = new Color(238, 104, 52), orangePressed = new Color(255, 155, 41), pureBlackAlias = pureBlack, whiteSurface = white, grey174Mid = new Color(
			174, 174, 174), whiteHighlight = whiteSurface,
	blackShadow = black, orangeSelected = new Color(255, 155, 41), whiteBorder = white, whiteIcon = white,
	/**
	 * A soft grey color.
	 */
	grey112Border = new Color(112, 112, 112), blackOutline = black, whiteGlow = white, orangeLink = new Color(255, 155, 41), whiteLight = white,
	grey112Soft = new Color(112, 112, 112), grey116 = new Color(116, 116, 116), grey116Soft = new Color(116, 116, 116), grey242 = new Color(242, 242, 242), blackDeep = black, grey235 = new Color(
			235, 235, 235), orangeSoft = new Color(255, 155, 41), whiteSolid = new Color(255, 255, 255),
	blackSolid = new Color(0, 0, 0),
	/**
	 * A semi-transparent black color.
	 */
	blackTranslucent = new Color(0, 0, 0, 90), grey242Light = new Color(242, 242, 242), blackAlt = new Color(0, 0, 0), blackAlt2 = new Color(0, 0, 0),
	/**
	 * A red-orange color.
	 */
	redOrangeDeep = new Color(238, 104, 52), whiteAlt = new Color(255, 255, 255),
	/**
	 * Caption under the logo while connecting; input field borders of the settings page.
	 */
	captionText = new Color(255, 155, 41), inputBorder = new Color(112, 112, 112);
}
