/*
 * Builds Swing panels that wrap the given components in box, border, flow or grid-bag layouts,
 * mostly non-opaque so the parent background shows through. The border-based builders get their
 * placement keys from private methods that, on first use, link a call site through
 * Dispatcher.bootstrap and then invoke its target for a String. Linked call sites, the bootstrap
 * handle and any linkage error are cached in one shared array of eight LinkCell slots. Because a
 * failure is cached as well, a panel method that hit a linkage error throws that same error again
 * on every later call.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import bootstrap.Dispatcher;

public class LayoutUtils {

	/**
	 * Components are added in array order, so they line up left to right along the X axis; an
	 * empty array yields an empty panel.
	 */
	public static JPanel createRowPanel(Component... components) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        for (int i = 0; i < components.length; i++) {
            panel.add(components[i]);
        }
        return panel;
    }

    /**
     * The component is stacked vertically between two glue fillers, and a JComponent is given
     * centre X alignment, which BoxLayout uses when placing it across the panel's width.
     */
    public static JPanel createCenteredPanel(Component component) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (component instanceof JComponent) {
            ((JComponent) component).setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        panel.add(Box.createHorizontalGlue());
        panel.add(component);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    /**
     * Same as createCenteredPanel but on the X axis, so the glue on each side takes up spare width
     * and holds the component in the middle horizontally.
     */
    public static JPanel createCenteredRow(Component component) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (component instanceof JComponent) {
            ((JComponent) component).setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        panel.add(Box.createHorizontalGlue());
        panel.add(component);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    /**
     * The axis is passed straight to BoxLayout, so it must be one of BoxLayout's axis constants;
     * components are added in array order.
     */
    public static JPanel createAxisPanel(int axis, Component... components) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, axis));
        for (int i = 0; i < components.length; i++) {
            panel.add(components[i]);
        }
        return panel;
    }

    /**
     * Any argument may be null, in which case that region stays empty; each non-null one is added
     * with the key returned by its own layoutPosition method, which links on first use.
     */
    public static JPanel createBorderPanel(
            Component north,
            Component south,
            Component east,
            Component west,
            Component center) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        if (north != null) panel.add(north, layoutPosition0());
        if (south != null) panel.add(south, layoutPosition1());
        if (east != null) panel.add(east, layoutPosition2());
        if (west != null) panel.add(west, layoutPosition3());
        if (center != null) panel.add(center, layoutPosition4());
        return panel;
    }

    /**
     * Unlike most builders here, this panel is double-buffered and opaque, so it paints its own
     * background.
     */
    public static JPanel createFlowPanel(int flowAlignment, Component... components) {
        JPanel panel = new JPanel(new FlowLayout(flowAlignment), true);
        panel.setOpaque(true);
        for (int i = 0; i < components.length; i++) {
            panel.add(components[i]);
        }
        return panel;
    }

    /**
     * Adds the single component with the key from layoutPositionCenter, so it resizes with the
     * panel according to that BorderLayout region.
     */
    public static JPanel createCenterPanel(Component component) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
        panel.add(component, layoutPositionCenter());
        return panel;
    }

    public static JPanel createGridPanel(Component component) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        // Default GridBagConstraints (no fill, zero weights, centre anchor) keep the component at
        // its preferred size, centred in the panel.
        panel.add(component, new GridBagConstraints());
        return panel;
    }

    /**
     * Opaque, centred FlowLayout holding one component at its preferred size.
     */
    public static JPanel createFlowCenterPanel(Component component) {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(component);
        return panel;
    }

    public static JPanel createSizedPanel(JComponent component, Dimension dimension) {
        JPanel panel = new JPanel(new BorderLayout(0, 0), true);
        panel.setOpaque(false);
        panel.add(component, layoutPositionSized());
        // The preferred size is set on the wrapper, not the component, so the wrapper's
        // BorderLayout fits the component to whatever size the wrapper gets.
        panel.setPreferredSize(dimension);
        return panel;
    }
    
	/**
	 * Holds one lazily linked value or the LinkageError hit while linking it; get() either returns
	 * the value or rethrows the error.
	 */
	private static final class LinkCell {
        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 each hold the call site of one
         * layoutPosition method.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so if two threads link at once the first
            // stored cell wins and both get that cell back from the following read.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type, long); arguments[2] must be the expected
         * MethodType, and the result must be a CallSite whose target has exactly that type. Errors
         * pass through unchanged, while any other Throwable, including the
         * WrongMethodTypeException and ClassCastException thrown here, is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap_method, Object... arguments) {
            try {
                Object result = bootstrap_method.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    if (! ((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                    return result;
                } else throw new ClassCastException();
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, then runs
         * its result through an identity handle of the Class in arguments[2], which casts the
         * value to that type before returning it.
         */
        static Object constant(MethodHandle bootstrap_method, Object... arguments) {
            try {
                if (bootstrap_method.type().parameterCount() < 2 || bootstrap_method.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) arguments[2];
                return MethodHandles.identity(type).invoke(bootstrap_method.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Turns a reflective failure into a LinkageError: a cause that already is one is returned
         * as is; otherwise the later instanceof checks replace the IncompatibleClassChangeError
         * default, e.g. NoSuchMethodException becomes NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause if there is one, else the reflective
            // exception itself.
            error.initCause(ex.getCause() == null? ex : ex.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
    /**
     * Links slot 0 on first call and returns the String that the call site's target yields; later
     * calls reuse the cached site.
     */
    private static String layoutPosition0() {
        LinkCell link = LinkCell.cells.get(0);
        if (link == null) {
            try {
                link = LinkCell.keep(0,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_00000008L),
                        null);
            } catch (LinkageError error) {
                // Caching the error means this slot is never retried; each later call rethrows it
                // from link.get().
                link = LinkCell.keep(0, null, error);
            }
        }
        try {
            // The cast to String makes invokeExact's call type ()String, which matches the target
            // type that site() already checked; anything the target throws is rethrown unchanged
            // through pass.
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Looks up the static Dispatcher.bootstrap once and caches it in slot 1; a reflective lookup
     * failure is stored as the LinkageError built by failure.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell link = LinkCell.cells.get(1);
        if (link == null) {
            try {
                link = LinkCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                link = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                link = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType, long) returning CallSite; the lookup fails
     * if Dispatcher.bootstrap does not match it exactly.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class,
                        long.class
                });
    }

    /**
     * No-argument call type returning String, used both as the call-site type passed to the
     * bootstrap and as the type site() checks against.
     */
    private static MethodType stringSupplierType() {
        return MethodType.methodType(String.class, new Class<?>[]{});
    }



    /**
     * Same linking steps as layoutPosition0, using slot 2 and its own long argument.
     */
    private static String layoutPosition1() {
        LinkCell link = LinkCell.cells.get(2);
        if (link == null) {
            try {
                link = LinkCell.keep(2,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_00000007L),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same linking steps, using slot 3.
     */
    private static String layoutPosition2() {
        LinkCell link = LinkCell.cells.get(3);
        if (link == null) {
            try {
                link = LinkCell.keep(3,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_0000002cL),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same linking steps, using slot 4.
     */
    private static String layoutPosition3() {
        LinkCell link = LinkCell.cells.get(4);
        if (link == null) {
            try {
                link = LinkCell.keep(4,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_0000001eL),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Same linking steps, using slot 5; its result is the key for the center argument of
     * createBorderPanel.
     */
    private static String layoutPosition4() {
        LinkCell link = LinkCell.cells.get(5);
        if (link == null) {
            try {
                link = LinkCell.keep(5,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_0000002aL),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Passes the same long argument as layoutPosition0 but keeps its own call site in slot 6.
     */
    private static String layoutPositionCenter() {
        LinkCell link = LinkCell.cells.get(6);
        if (link == null) {
            try {
                link = LinkCell.keep(6,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_00000008L),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Also passes the same long argument as layoutPosition0, cached separately in slot 7 for
     * createSizedPanel.
     */
    private static String layoutPositionSized() {
        LinkCell link = LinkCell.cells.get(7);
        if (link == null) {
            try {
                link = LinkCell.keep(7,
                        LinkCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "get",
                                stringSupplierType(),
                                0x00000001_00000008L),
                        null);
            } catch (LinkageError error) {
                link = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }
}
