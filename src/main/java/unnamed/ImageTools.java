package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Node;

import bootstrap.Dispatcher;

public class ImageTools
{
  /**
   * Load the image as ImageIcon at the given URL and scales
   *
   * @param   url  URL at which the image resides
   * @param width the wanted width
   * @param height the wanted height
   *
   * @return the scaled ImageIcon
   *
   */
  public static ImageIcon loadScaledIcon(final URL url, final int width, final int height)
  {
    try
    {
      // ImageIO.read returns null when no reader accepts the data. The resulting
      // NullPointerException lands in the catch below.
      BufferedImage original = ImageIO.read(url);
      BufferedImage scaled;
      if (original.getHeight() < height || original.getWidth() < width) // multi-step scaling only helps when shrinking in both directions
      {
        scaled = progressiveScale(original, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR, false);
      }
      else
      {
        scaled = progressiveScale(original, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
      }

      return new ImageIcon(scaled);
    }
    catch (Exception e)
    {
      LogManager.getRootLogger().log(Level.WARN, text0(), e);
      // The fallback loads the image from the URL at its original size, unscaled.
      return new ImageIcon(url);
    }
  }

  /**
   * Load the image as BufferedImage at the given URL and scales
   *
   * @param   url  URL at which the image resides
   * @param width the wanted width
   * @param height the wanted height
   *
   * @return the scaled BufferedImage or null on error
   *
   */
  public static BufferedImage loadScaledImage(final URL url, final int width, final int height)
  {
    try
    {
      BufferedImage original = ImageIO.read(url);
      BufferedImage scaled;
      if (original.getHeight() < height || original.getWidth() < width) // multi-step scaling only helps when shrinking in both directions
      {
        scaled = progressiveScale(original, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR, false);
      }
      else
      {
        scaled = progressiveScale(original, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
      }

      return scaled;
    }
    catch (Exception e)
    {
      LogManager.getRootLogger().log(Level.WARN, text1(), e);
      return null;
    }
  }

  /**
   * Rescale the image
   *
   * @param image The image to rescale.
   * @param scale The scale factor to multiply the pixel values with.
   * @param offset The offset to add to the pixel values.
   *
   * @return The rescaled image
   */
  public static BufferedImage rescaleImage(final BufferedImage image, final float scale, final float offset)
  {
    try
    {
      // The copy has the source's color model and layout, so RescaleOp gets a compatible
      // destination and the source stays unchanged.
      final BufferedImage scaled = copyImage(image);
      // A single factor and offset apply to all color bands but not alpha. Results are clipped,
      // e.g. scale 1.2 turns 100 into 120 and 250 into 255.
      final RescaleOp rescale = new RescaleOp(scale, offset, null);
      rescale.filter(image, scaled);
      return scaled;
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text2(), e);
      return image;
    }
  }

  /**
   * Rescale the image
   *
   * @param icon The icon to rescale.
   * @param scale The scale factor to multiply the pixel values with.
   * @param offset The offset to add to the pixel values.
   *
   * @return The rescaled image
   */
  public static ImageIcon rescaleIcon(final ImageIcon icon, final float scale, final float offset)
  {
    try
    {
      // Throws ClassCastException when the icon holds a non-buffered image, such as one loaded
      // from a URL. The catch then returns the icon unchanged.
      final BufferedImage original = (BufferedImage) icon.getImage();
      final BufferedImage scaled = copyImage((BufferedImage) icon.getImage());
      final RescaleOp rescale = new RescaleOp(scale, offset, null);
      rescale.filter(original, scaled);
      return new ImageIcon(scaled);
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text3(), e);
      return icon;
    }
  }

  /**
   * Scale a BufferedImage with bilinear interpolation
   *
   * @param image The image to scale
   * @param width The width to scale to
   * @param height The height to scale to
   *
   * @return The scaled image
   */
  public static BufferedImage scaleImage(final BufferedImage image, final int width, final int height)
  {
    try
    {
      // Always multi-step. For targets larger than the image this is still a single pass.
      return progressiveScale(image, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text4(), e);
      return image;
    }
  }

  /**
   * Replaces all the pixels with the given color with the replace color
   *
   * @param image the image to work with
   * @param color the color to replace
   * @param replace the color to insert
   * @return the modified BufferedImage
   */
  public static BufferedImage replaceColor(final BufferedImage image, final Color color, final Color replace)
  {
    try
    {
      final BufferedImage workingImage = copyImage(image);

      for (int x = 0; x < workingImage.getWidth(); x++)
      {
        for (int y = 0; y < workingImage.getHeight(); y++)
        {
          // getRGB gives default ARGB, so alpha is compared too. An opaque red does not match a
          // half-transparent red pixel.
          if (workingImage.getRGB(x, y) == color.getRGB())
          {
            workingImage.setRGB(x, y, replace.getRGB());
          }
        }
      }

      return workingImage;
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text5(), e);
      return image;
    }
  }

  /**
   * Checks if the image is only one color by checking every pixel
   *
   * @param image the image to work with
   * @param color the color to check for
   * @return if the image is only one uniform color
   */
  public static boolean isUniformColor(final BufferedImage image, final Color color)
  {
    boolean returnValue = true;

    for (int x = 0; x < image.getWidth(); x++)
    {
      for (int y = 0; y < image.getHeight(); y++)
      {
        // Alpha is part of the comparison. The result is true only if every pixel matches.
        if (image.getRGB(x, y) != color.getRGB())
        {
          returnValue = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Converts an image filled with the given color into a copy of the given image
   *
   * @param image the image to process
   * @param color the color to use
   * @return the modified image
   */
  public static BufferedImage convertColorSpace(final BufferedImage image, final Color color)
  {
    try
    {
      final BufferedImage filledImage = createFilledImage(image.getWidth(), image.getHeight(), color);
      final BufferedImage workingImage = copyImage(image);

      // With no hints the filled ARGB image is converted into the copy's color model. The copy
      // supplies only size and format; all its pixels are overwritten.
      ColorConvertOp convert = new ColorConvertOp(null);
      convert.filter(filledImage, workingImage);

      return workingImage;
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text6(), e);
      return image;
    }
  }

  /**
   * Create a filled color image with the given properties
   *
   * @param width the width of the image to create
   * @param height the height of the image to create
   * @param color the color to fill the image with
   * @return the resulting image, or null on error
   */
  public static BufferedImage createFilledImage(final int width, final int height, final Color color)
  {
    try
    {
      // A width or height of zero or less throws IllegalArgumentException, which is caught and
      // returns null.
      final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g = image.createGraphics();

      g.setColor(color);
      g.fillRect(0, 0, width, height);
      g.dispose();

      return image;
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text7(), e);
      return null;
    }
  }

  /**
   * Creates a deep copy of the given BufferedImage that is not effected by the
   * original
   *
   * @param bi the image to copy
   * @return a completely new BufferedImage
   */
  public static BufferedImage copyImage(final BufferedImage bi)
  {
    final ColorModel cm = bi.getColorModel();
    final boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
    // copyData(null) allocates a new raster, so writes to the copy never reach bi. Properties are
    // not carried over.
    final WritableRaster raster = bi.copyData(null);

    return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
  }

  /**
   * Overlays the given color on top of the image and blurs the result with a
   * box blur
   *
   * @param image the image to work with
   * @param kernelSize the size of the blur kernel
   * @param overlay the opacity of the overlay [0.0f - 1.0f]
   * @param overlayColor the color which is overlayed
   * @return the blurred BufferedImage, or null if the image is null
   */
  public static BufferedImage blurWithOverlay(final BufferedImage image, final int kernelSize, final float overlay, final Color overlayColor)
  {
    BufferedImage finishedOverlay = null;

    if (image != null)
    {
      // A separate destination is needed because ConvolveOp cannot filter an image into itself.
      finishedOverlay = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);

      // The default edge handling fills a border of kernelSize / 2 pixels with zeros. For
      // kernelSize 5 that border is 2 pixels of transparent black.
      final ConvolveOp blurOperator = createBoxBlurOp(kernelSize);
      blurOperator.filter(overlayColor(image, overlay, overlayColor), finishedOverlay);
    }

    return finishedOverlay;
  }

  /**
   * Overlay the image with a solid color with the given alpha value, needs ARGB
   *
   * @param image the image to process
   * @param alpha the alpha value to use [0.0f, 1.0f]
   * @param color the color to use
   * @return the modified image
   */
  public static BufferedImage overlayColor(final BufferedImage image, final float alpha, final Color color)
  {
    BufferedImage overlayImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = overlayImage.createGraphics();

    g.drawImage(image, 0, 0, null);
    // SRC_ATOP paints the color only where the image already has alpha, so transparent areas stay
    // transparent. An alpha outside 0 to 1 makes getInstance throw.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
    g.setColor(color);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.dispose();

    return overlayImage;
  }

  /**
   * Create a uniform kernel and convolve op of the given size
   *
   * @param kernelSize the width and height of the kernel
   * @return the created simple ConvolveOp
   */
  public static ConvolveOp createBoxBlurOp(final int kernelSize)
  {
    // For kernelSize 3 there are 9 weights of 1/9, which sum to 1 and keep overall brightness. For
    // even sizes the origin is (size - 1) / 2, e.g. 1 for size 4, so the blur is off center.
    final float[] kernelMatrix = new float[kernelSize * kernelSize];

    // This creates a simple uniform kernel matrix
    Arrays.fill(kernelMatrix, 1f / (kernelMatrix.length));

    final Kernel blurKernel = new Kernel(kernelSize, kernelSize, kernelMatrix);

    return new ConvolveOp(blurKernel);
  }

  /**
   * Load an image with a MediaTracker. Files with one particular extension are
   * inspected frame by frame and rewritten before loading if needed.
   *
   * @param url the url of the image to load
   * @param parent the component to load the image into
   * @return the loaded image ready to display, or null on error
   */
  public static Image loadImageWithTracker(final URL url, final Component parent)
  {
    Image image;

    try
    {
      // other files are read directly by ImageIO without the tracker
      if (!url.toString().substring(url.toString().length() - 4).equalsIgnoreCase(text8()))
      {
        // ImageIO.read returns a fully decoded image, so this path returns without the
        // MediaTracker.
        return ImageIO.read(url);
      }
      else
      {
        // initializes necessary objects
        final ImageReader reader = ImageIO.getImageReadersByFormatName(text9()).next();
        reader.setInput(ImageIO.createImageInputStream(url.openStream()));

        boolean firstFrameIsCurrent = false;
        // Passing true makes the reader scan the whole stream to count the frames.
        final int imageNumber = reader.getNumImages(true);
        // The metadata format name is taken from frame 0 and reused for every frame.
        final String metadataFormat = reader.getImageMetadata(0).getNativeMetadataFormatName();

        // The scan stops at the first frame whose first matching node has the attribute equal to
        // 0.
        for (int i = 0; i < imageNumber && !firstFrameIsCurrent; i++)
        {
          final IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree(metadataFormat);
          final int nNodes = root.getLength();

          for (int j = 0; j < nNodes; j++)
          {
            final Node nodeItem = root.item(j);

            if (nodeItem.getNodeName().equalsIgnoreCase(text10()))
            {
              if (Integer.parseInt(((IIOMetadataNode) nodeItem).getAttribute(text11())) == 0)
              {
                firstFrameIsCurrent = true;
              }

              // only the first matching node is checked
              break;
            }
          }
        }

        // no frame needs to be changed, so the toolkit can load the file directly
        if (!firstFrameIsCurrent)
        {
          // Toolkit images load asynchronously. The MediaTracker below waits until loading is
          // done.
          image = Toolkit.getDefaultToolkit().createImage(url);
        }
        else // write all frames again with adjusted metadata
        {
          final ByteArrayOutputStream output = new ByteArrayOutputStream();

          try (final ImageOutputStream imageOutput = ImageIO.createImageOutputStream(output))
          {
            final ImageWriter writer = ImageIO.getImageWriter(reader);
            writer.setOutput(imageOutput);
            // Starts a multi-frame sequence without stream metadata. Each frame is appended by
            // writeToSequence.
            writer.prepareWriteSequence(null);

            for (int i = 0; i < imageNumber; i++)
            {
              final BufferedImage frame = reader.read(i);

              final IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree(metadataFormat);
              final int nNodes = root.getLength();

              for (int j = 0; j < nNodes; j++)
              {
                final Node nodeItem = root.item(j);

                if (nodeItem.getNodeName().equalsIgnoreCase(text12()))
                {
                  if (Integer.parseInt(((IIOMetadataNode) nodeItem).getAttribute(text13())) == 0)
                  {
                    ((IIOMetadataNode) nodeItem).setAttribute(text14(), text15());
                  }

                  // only the first matching node is checked
                  break;
                }
              }

              // Default metadata for the frame's type is overwritten from the tree. Fields absent
              // from the tree keep the writer's defaults.
              final IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(frame), null);
              metadata.setFromTree(metadata.getNativeMetadataFormatName(), root);

              writer.writeToSequence(new IIOImage(frame, null, metadata), writer.getDefaultWriteParam());
            }

            // The sequence must be ended before try-with-resources closes imageOutput. That close
            // flushes into output before toByteArray reads it.
            writer.endWriteSequence();
            writer.dispose();
          }

          image = Toolkit.getDefaultToolkit().createImage(output.toByteArray());
        }
      }

      // waitForAll blocks until the image has loaded or failed. An interrupt yields null instead
      // of a partly loaded image.
      final MediaTracker mediaTracker = new MediaTracker(parent);
      mediaTracker.addImage(image, 0);

      try
      {
        mediaTracker.waitForAll();
      }
      catch (InterruptedException e)
      {
        image = null;
      }
    }
    catch (IOException e)
    {
      // Only IOException is handled here; the method then returns null.
      LogManager.getRootLogger().log(Level.WARN, text16(), e);
      image = null;
    }

    return image;
  }

  /**
   * Convenience method that returns a scaled instance of the provided {@code BufferedImage}.
   *
   * @param img the original image to be scaled
   * @param targetWidth the desired width of the scaled instance, in pixels
   * @param targetHeight the desired height of the scaled instance, in pixels
   * @param hint one of the rendering hints that corresponds to {@code RenderingHints.KEY_INTERPOLATION} (e.g.
   *             {@code RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR}, {@code RenderingHints.VALUE_INTERPOLATION_BILINEAR},
   *             {@code RenderingHints.VALUE_INTERPOLATION_BICUBIC})
   * @param higherQuality if true, this method will use a multi-step scaling technique that provides higher quality than the usual
   *                      one-step technique (only useful in downscaling cases, where {@code targetWidth} or {@code targetHeight} is
   *                      smaller than the original dimensions, and generally only when the {@code BILINEAR} hint is specified)
   * @return a scaled version of the original {@code BufferedImage}
   */
  public static BufferedImage progressiveScale(final BufferedImage img, final int targetWidth, final int targetHeight, Object hint, boolean higherQuality)
  {
    // Opaque sources get an RGB buffer. Anything with transparency keeps an alpha channel in ARGB.
    int type = (img.getTransparency() == Transparency.OPAQUE) ?
      BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
    BufferedImage ret = img;
    int w, h;
    if (higherQuality)
    {
      // Use multi-step technique: start with original size (or the
      // target size where that is larger), then scale down in multiple
      // passes with drawImage() until the target size is reached
      w = Math.max(img.getWidth(), targetWidth);
      h = Math.max(img.getHeight(), targetHeight);
    }
    else
    {
      // Use one-step technique: scale directly from original
      // size to target size with a single drawImage() call
      w = targetWidth;
      h = targetHeight;
    }

    do
    {
      if (higherQuality && w > targetWidth)
      {
        w /= 2;
        // The clamp makes the last pass land exactly on the target. Without it w could drop below
        // targetWidth, stop halving and never equal it, so the loop would not end.
        if (w < targetWidth)
        {
          w = targetWidth;
        }
      }

      if (higherQuality && h > targetHeight)
      {
        h /= 2;
        if (h < targetHeight)
        {
          h = targetHeight;
        }
      }

      BufferedImage tmp = new BufferedImage(w, h, type);
      Graphics2D g2 = tmp.createGraphics();
      g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
      // Each pass stretches the previous intermediate result, not the original, so every step
      // shrinks by at most half.
      g2.drawImage(ret, 0, 0, w, h, null);
      g2.dispose();

      ret = tmp;
    }
    while (w != targetWidth || h != targetHeight);

    return ret;
  }

  /**
   * A method that encodes images as Base64 Strings
   * @param image the BufferedImage to encode
   * @return the base 64 string, or null on error
   */
  public static String encodeBase64(BufferedImage image)
  {
    try
    {
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ImageIO.write(image, text17(), baos);
      final byte[] bytes = baos.toByteArray();
      return Base64.encodeBase64String(bytes);
    }
    catch (Exception e) {
      LogManager.getRootLogger().log(Level.WARN, text18(), e);
      return null;
    }
  }

  private static String text0() {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // Links cell 0 on first use only. A LinkageError from the bootstrap lookup or from linking
        // is cached here, so every later call rethrows it.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // The target was checked to have type ()String in Linkage.site, which invokeExact requires.
      // The String cast must stay for the call to match exactly.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Looks up the static bootstrap method that produces the string call sites
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        // Dispatcher.bootstrap must be static and match bootstrapType: (Lookup, String,
        // MethodType, long) returning CallSite. A reflective failure is turned into the
        // LinkageError a JVM link would raise.
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    // Rethrows the cached LinkageError on every call if the lookup failed.
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType stringType() {
    Class<?>[] parameters = {};
    return MethodType.methodType(String.class, parameters);
  }

  private static String text1() {
    // Cell 1 is taken by bootstrapHandle, so from here on each textN method uses cell N + 1, up to
    // 19 for text18.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text2() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text5() {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text6() {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text7() {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text8() {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934673L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text9() {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934674L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text10() {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934675L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text11() {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934676L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text12() {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934675L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text13() {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934676L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text14() {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934676L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text15() {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934677L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text16() {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text17() {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934678L), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String text18() {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
            null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches each linked call site, or the error that linking raised
  private static final class Linkage {
    /**
     * One slot per cell index used below: 1 belongs to bootstrapHandle and 0 and 2 to 19 to the
     * textN methods. A new textN method needs a new index and a larger length.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first entry stored in a cell is kept. A thread that loses the race gets the
     * winner's entry back, so every caller of a cell sees the same call site or the same error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A failed link is cached as its error and rethrown on every later call, so linking is never
     * retried for that cell.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * The arguments are passed to the bootstrap as (lookup, name, type, constant), so arguments[2]
     * must be the expected MethodType. The target type is checked against it because the callers
     * use invokeExact, which needs an exact ()String match.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take at least two parameters with a Lookup first. The result goes
        // through an identity handle of the class in arguments[2], which converts it to that type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError already present as the cause is returned as is. Otherwise the later
      // instanceof checks replace the IncompatibleClassChangeError default with the matching
      // error.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The cause is the original cause when there is one, else the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Rethrows any Throwable without wrapping, including checked ones, through the unchecked cast.
     * It never returns; the RuntimeException return type only lets callers write "throw
     * Linkage.pass(...)".
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
