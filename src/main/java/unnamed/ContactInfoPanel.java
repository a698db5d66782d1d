/*
 * Paints three rows of label and value text onto a component, drawing five strings from call sites
 * linked on first use and one from TextResources.siteAddress. Each stringSite method checks its
 * slot in Linkage.cells. On a miss it gets the Dispatcher bootstrap handle, which is itself cached
 * in slot 1. It then links a CallSite of type ()String and stores either that site or the
 * LinkageError, and the first result stored wins. Later calls reuse the stored site or rethrow the
 * stored error.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class ContactInfoPanel extends RenderQualityComponent {
  private static final long serialVersionUID = 5280477204982757084L;

  private Font titleFont;
  private Font textFont;
  
  /**
   * Left edge of the label column; values are drawn at a fixed x of 120, leaving 101 pixels for
   * each label.
   */
  private int labelX = 19;
  
  public ContactInfoPanel(Font titleFont, Font textFont) {
    this.titleFont = titleFont;
    this.textFont = textFont;
  }

  @Override
  protected void paintContent(Graphics2D gr) {
    gr.setColor(getForeground());
    FontMetrics fm1 = gr.getFontMetrics(titleFont);
    FontMetrics fm2 = gr.getFontMetrics(textFont);
    
    // Rows start at y = 0, 45 and 90. Adding each font's ascent places the baseline so the tops of
    // both fonts line up with the row start, even though the fonts differ.
    int y = 0;
    gr.setFont(titleFont);
    gr.drawString(stringSite0(), labelX, y + fm1.getAscent());
    gr.setFont(textFont);
    gr.drawString(TextResources.siteAddress, 120, y + fm2.getAscent());
    
    y += 45;
    gr.setFont(titleFont);
    gr.drawString(stringSite1(), labelX, y + fm1.getAscent());
    gr.setFont(textFont);
    gr.drawString(stringSite2(), 120, y + fm2.getAscent());
    
    y += 45;
    gr.setFont(titleFont);
    gr.drawString(stringSite3(), labelX, y + fm1.getAscent());
    gr.setFont(textFont); 
    gr.drawString(stringSite4(), 120, y + fm2.getAscent());
    
    // Releases the Graphics2D passed in, so gr must not be drawn with after this call.
    gr.dispose();
  }
  
  // Each string is resolved once through the dispatcher's bootstrap method and cached.
  private static String stringSite0() {
    // A null slot means not yet linked; a stored Linkage may hold a LinkageError instead of a
    // site.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The arguments follow bootstrapType's order: lookup, the name "get", the type ()String,
        // then the long. If two threads race, both link, but keep returns whichever was stored
        // first.
        linked = Linkage.keep(0,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967397L), null);
      } catch (LinkageError error) {
        // Caching the error makes every later paint fail the same way without calling the
        // bootstrap again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact type ()String, which site has already checked against the
      // target.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Shared by all five string sites, so Dispatcher.bootstrap is looked up once. A failed lookup is
   * converted by failure, cached, and rethrown by get to each caller.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType() {
    // This is the shape findStatic requires. If Dispatcher declares bootstrap differently, the
    // lookup throws NoSuchMethodException, which failure maps to NoSuchMethodError.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  private static MethodType stringType() {
    Class<?>[] parameters = {};
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Same steps as stringSite0, using slot 2 and its own long argument.
   */
  private static String stringSite1() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967398L), null);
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
  
  /**
   * Same steps as stringSite0, using slot 3.
   */
  private static String stringSite2() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967399L), null);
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
  
  /**
   * Same steps as stringSite0, using slot 4.
   */
  private static String stringSite3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967400L), null);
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
  
  /**
   * Same steps as stringSite0, using slot 5.
   */
  private static String stringSite4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967401L), null);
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
  
  // Cached result of a linkage step: either the linked value or the error it failed with.
  private static final class Linkage {
    /**
     * Six slots: 1 holds the bootstrap handle, and 0 and 2 to 5 hold the string sites.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet from null keeps only the first result; the re-read returns that winner,
      // which may not be the Linkage built here.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        // arguments[2] is the MethodType the callers pass third, here ()String. A site whose
        // target has any other type is rejected here instead of failing later in invokeExact.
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
      // A LinkageError cause is returned as is. Otherwise the exception type picks the error, for
      // example IllegalAccessException becomes IllegalAccessError, and
      // IncompatibleClassChangeError covers the rest.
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
      // The cause is the original cause when there is one, otherwise the reflective exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    // Rethrows any throwable without wrapping it.
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // The unchecked cast to T lets checked throwables escape without being declared. The
      // RuntimeException return type only lets callers write throw pass(...).
      throw (T) thrown;
    }
  }
}
