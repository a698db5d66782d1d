/*
 * Draws a horizontal row of clickable icon-and-label links whose layout scales with the panel
 * width, and opens a link's address in the desktop browser when it is clicked. The constructor
 * builds the items, and paintContent lays them out and stores each item's bounds. The mouse
 * handlers hit-test against those stored bounds to drive the hover highlight, the cursor and the
 * click action, so hit-testing follows the most recent paint. Labels and addresses come from
 * static methods that link a call site once through an external bootstrap method. They cache the
 * outcome, success or failure, in a shared atomic array of thirteen cells.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class SocialLinksPanel extends RenderQualityComponent
implements MouseListener, MouseMotionListener {
  private static final long serialVersionUID = -7409738473613177391L;
  
  /**
   * Items in drawing order; hoverIndex refers to positions in this list.
   */
  private List<SocialMedia> sites;
  
  /**
   * Left margin in pixels of the first item; unlike the gaps and sizes, it is not multiplied by
   * the width factor.
   */
  private int startX = 13;
  /**
   * Horizontal space between items at the reference width of 1063 pixels; paintContent multiplies
   * it by the width factor.
   */
  private int itemGap = 70;
  /**
   * Base label size in points, set only by setFont; paintContent scales it by the width factor and
   * by 1.1.
   */
  private int fontSize = 0;
  
  private Color highlightColor = new Color(255, 155, 41);
  
  /**
   * Index of the item under the mouse, or -1 when there is none; it picks which label is drawn in
   * highlightColor.
   */
  private int hoverIndex = -1;
  /**
   * Shared by all panels; setCursorIfChanged compares cursor types, so one instance is enough.
   */
  private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  
  public SocialLinksPanel(Image firstIcon, Image secondIcon, Image thirdIcon,
      Image fourthIcon, Image fifthIcon, Image sixthIcon, Image seventhIcon) {
    sites = new ArrayList<>();
    
    // Gaps 3, 3, 13 and 6 set the vertical space between icon and label at the reference width;
    // the last two items use the constructor that sets the gap to 0.
    sites.add(new SocialMedia(firstIcon, stringSite0(), 3, stringSite1()));
    
    sites.add(new SocialMedia(secondIcon, stringSite2(), 3, stringSite3()));
    
    // the third icon is not used
    sites.add(new SocialMedia(fourthIcon, stringSite4(), 13, stringSite5()));
    
    sites.add(new SocialMedia(fifthIcon, stringSite6(), 6, stringSite7()));
    
    sites.add(new SocialMedia(sixthIcon, stringSite8(), stringSite9()));
    
    sites.add(new SocialMedia(seventhIcon, stringSite10(), stringSite11()));
    
    // The panel handles its own mouse events and hit-tests against the bounds that paintContent
    // fills in.
    addMouseListener(this);
    addMouseMotionListener(this);
  }
  
  @Override
  public void setFont(Font font) {
    super.setFont(font);
    // The size is kept separately so painting can derive a scaled font from it.
    this.fontSize = font.getSize();
  }
  
  @Override
  protected void paintContent(Graphics2D gr) {
    int x = this.startX;
    // Scale factor of the current width against a 1063-pixel reference; at width 2126 the factor
    // is 2, so a 12-point base font becomes 12 × 2 × 1.1 = 26.4 points and itemGap becomes 140
    // pixels.
    double factor = getWidth() / 1063.0;
    gr.setFont(getFont().deriveFont((float) (fontSize * factor * 1.1)));
    FontMetrics fm = gr.getFontMetrics(gr.getFont());
    
    for (int i = 0; i < sites.size(); i++) {
      SocialMedia s = sites.get(i);
      gr.setColor(hoverIndex == i ? highlightColor : getForeground());
      
      // The icon is scaled by the same factor as the font and the gaps.
      BufferedImage img = ImageUtils
          .resize(s.getBufferedImage(),
           (int) (s.getIconWidth() * factor), (int) (s.getIconHeight() * factor));
      Dimension dim = measureItem(img, (int) (s.getGap() * factor),
          s.getLabel(), gr, fm);
      // Bounds are written here and nowhere else, so the mouse handlers use the layout of the last
      // paint; before the first paint every rectangle is 0 by 0 and contains no point.
      s.getBounds().setBounds(x, 0, dim.width, dim.height);
      // Centres the icon horizontally in the item's cell, at the top edge.
      gr.drawImage(img, s.getBounds().x
          + (s.getBounds().width - img.getWidth()) / 2, 0, null);
      
      int labelX = s.getBounds().x
          + (s.getBounds().width - fm.stringWidth(s.getLabel())) / 2;
      // The baseline sits the descent plus 2 pixels above the cell's bottom, which keeps
      // descenders inside the bounds used for hit-testing.
      gr.drawString(s.getLabel(), labelX, s.getBounds().height - fm.getDescent() - 2);
      
      // Advances past this cell plus the scaled gap, and the compound assignment truncates the sum
      // to int; with factor 1, a 40-pixel cell at x 13 puts the next cell at 13 + 40 + 70 = 123.
      x += dim.getWidth() + itemGap * factor;
    }
    gr.dispose();
  }
  
  /**
   * Cell width is the wider of label and icon; height is icon height plus gap plus label height
   * plus 2, so a 32-pixel icon, gap 3 and a 15-pixel label give 52, capped at the panel height.
   */
  private Dimension measureItem(Image icon, int gap, String label,
      Graphics2D g2d, FontMetrics fm) {
    Rectangle2D r = fm.getStringBounds(label, g2d);
    int width = Math.max((int) r.getWidth(), icon.getWidth(null));
    int height = icon.getHeight(null) + gap + (int) r.getHeight() + 2;
    height = Math.min(height, getHeight());
    return new Dimension(width, height);
  }
  
  /**
   * Compares cursor types rather than instances, so a different Cursor object of the same type
   * does not call setCursor again.
   */
  private void setCursorIfChanged(Cursor cursor) {
    if (getCursor().getType() == cursor.getType()) {
      return;
    }
    
    setCursor(cursor);
  }
  
  @Override
  public void mouseMoved(MouseEvent e) {
    // The first item that contains the point wins; repaint runs only when the hovered index
    // changes, so moving within one item draws nothing new.
    for (int i = 0; i < sites.size(); i++) {
      if (sites.get(i).getBounds().contains(e.getX(), e.getY())) {
        setCursorIfChanged(handCursor);
        if (hoverIndex != i) {
          hoverIndex = i;
          repaint();
        }
        return;
      }
    }
    
    // Resets only when something was hovered, so motion over empty space does not keep repainting.
    if (hoverIndex >= 0) {
      setCursorIfChanged(Cursor.getDefaultCursor());
      hoverIndex = -1;
      repaint();
    }
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    // Only the first item that contains the click runs its action; a click on an item with no
    // action, or on empty space, does nothing.
    for (int i = 0; i < sites.size(); i++) {
      SocialMedia s = sites.get(i);
      if (s.getBounds().contains(e.getX(), e.getY())) {
        if (s.getAction() == null) {
          return;
        } else {
          s.getAction().run();
        }
        return;
      }
    }
  }
  
  @Override
  public void mouseDragged(MouseEvent e) {}
  @Override
  public void mousePressed(MouseEvent e) {}
  @Override
  public void mouseReleased(MouseEvent e) {}
  @Override
  public void mouseEntered(MouseEvent e) {}
  @Override
  public void mouseExited(MouseEvent e) {}
  
  /**
   * One link item: icon, label, click action, icon-to-label gap and a bounds rectangle that the
   * panel overwrites on each paint. The constructors chain down to the Runnable form and fill in
   * gap 0 and a null action when these are left out.
   */
  public static class SocialMedia {
    private Image icon;
    private String label;
    private Rectangle bounds;
    private Runnable action;
    private int gap = 0;
    
    public SocialMedia(Image icon, String label) {
      this(icon, label, 0);
    }
    
    /**
     * Wraps the address string in a browse action, with gap 0.
     */
    public SocialMedia(Image icon, String label, String site) {
      this(icon, label, 0, site);
    }
    
    public SocialMedia(Image icon, String label, int gap) {
      this(icon, label, gap, (Runnable) null);
    }
    
    public SocialMedia(Image icon, String label, int gap,
        final String site) {
      // The action converts the address to a URI on its first run and reuses it after that; if
      // conversion fails, the error is printed and uri stays null, so the next run tries
      // conversion again.
      this(icon, label, gap, new Runnable() {
        private URI uri;
        
        @Override
        public void run() {
          if (uri == null) {
            try {
              uri = new URL(site).toURI();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          
          try {
            // Any exception from the desktop call, including an unsupported desktop, is printed
            // instead of reaching the mouse handler.
            Desktop.getDesktop().browse(uri);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
    
    public SocialMedia(Image icon, String label,
        int gap, Runnable action) {
      this.icon = icon;
      this.label = label;
      this.gap = gap;
      // Starts empty, so no point hits the item until the panel has painted it.
      bounds = new Rectangle(0, 0, 0, 0);
      this.action = action;
    }
    
    public Image getIcon() {
      return icon;
    }
    
    public int getIconWidth() {
      return icon.getWidth(null);
    }
    
    public int getIconHeight() {
      return icon.getHeight(null);
    }
    
    /**
     * Returns null for any Image that is not a BufferedImage.
     */
    public BufferedImage getBufferedImage() {
      return icon instanceof BufferedImage
          ? (BufferedImage) icon : null;
    }
    
    public String getLabel() {
      return label;
    }
    
    /**
     * Returns the live rectangle held in the field; paintContent changes it in place.
     */
    public Rectangle getBounds() {
      return bounds;
    }
    
    public int getGap() {
      return gap;
    }
    
    public Runnable getAction() {
      return action;
    }
  }
  
  // Each string is resolved once through the dispatcher's bootstrap method and cached.
  private static String stringSite0() {
    // Cell 0 holds this string's linkage; a null cell means it is not linked yet.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The bootstrap method receives this class's lookup, the name "get", a no-argument String
        // type and a per-string long constant; the string methods differ only in their cell and
        // constant.
        linked = Linkage.keep(0,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967385L), null);
      } catch (LinkageError error) {
        // A failed link is cached too, so each later call rethrows the same error without calling
        // the bootstrap method again; failures of bootstrapHandle arrive here as well.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact shape ()String, which the String cast supplies, and
      // Linkage.site has already checked that the target has this type; exceptions from the target
      // pass through unwrapped.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to Dispatcher.bootstrap that every string method shares; once a
    // handle or an error is stored, each later call reuses it.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures become the matching LinkageError, so they are cached and rethrown
        // like any other linkage error.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    // Throws the cached error when the lookup failed; the calling string method catches it as a
    // LinkageError and caches it in its own cell.
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType() {
    // findStatic needs this to match the bootstrap method's signature exactly.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  private static MethodType stringType() {
    Class<?>[] parameters = {};
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String stringSite1() {
    // Same pattern as stringSite0, but on cell 2; the cells skip 1 because it belongs to the
    // bootstrap handle.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967386L), null);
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
  
  private static String stringSite2() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967387L), null);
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
  
  private static String stringSite3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967388L), null);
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
  
  private static String stringSite4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967389L), null);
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
  
  private static String stringSite5() {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967390L), null);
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
  
  private static String stringSite6() {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967391L), null);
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
  
  private static String stringSite7() {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967392L), null);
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
  
  private static String stringSite8() {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967393L), null);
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
  
  private static String stringSite9() {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967394L), null);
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
  
  private static String stringSite10() {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967395L), null);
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
  
  private static String stringSite11() {
    // The last string cell, index 12, which is why the cell array has 13 slots.
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967396L), null);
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
  
  // Cached result of a linkage step: either the linked value or the error it failed with.
  private static final class Linkage {
    /**
     * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 12 hold the twelve strings' call
     * sites; adding a string method needs a larger array.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      // The first result stored for a cell wins; a thread that loses the race gets the winner's
      // result, so all callers see the same call site or error.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      // Rethrows the same error instance on every call.
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // Arguments arrive as lookup, name, type and constant, so index 2 is the requested
        // MethodType that is checked below.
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
        // Requires a bootstrap method that takes a Lookup first, then coerces its result to the
        // class at arguments[2] through an identity handle; a result of the wrong type fails with
        // ClassCastException, which is wrapped in BootstrapMethodError.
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
      // A LinkageError cause is returned as it is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // Defaults to IncompatibleClassChangeError; a NoSuchMethodException becomes a
      // NoSuchMethodError with the same message, and its cause is the original exception when that
      // has no cause of its own.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    // Rethrows any throwable without wrapping it.
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so it never fails; callers write throw pass(...)
      // only so the compiler knows the path ends there.
      throw (T) thrown;
    }
  }
}
