/*
 * Works out memory-based size values from the physical RAM the JVM reports. physicalMemoryMb()
 * reads a byte count reflectively from the platform OperatingSystemMXBean. cappedMemoryMb() and
 * halfMemoryMb() limit that value according to is64Bit(), and defaultMaxRam(), bufferSizeFor() and
 * sizeLabels() scale or list values derived from cappedMemoryMb(). The memory-based methods keep
 * no results, so each call queries the MXBean again. The method name, the property key and marker,
 * the labels and the log messages come from private methods that link a call site through
 * Dispatcher.bootstrap on first use. Each keeps that call site, or its linkage error, in a shared
 * twelve-slot array inside CallSiteLinkage.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

/**
 * Detects physical memory via 'OperatingSystemMXBean' and derives the game's RAM
 * sizes from it.
 * <p>
 * RAM size options are computed at runtime via sizeLabels().
 */
public class BufferSizer {

    /**
     * Default maximum RAM of the game in MB: 512 for every full 1000 of cappedMemoryMb(),
     * capped at 4096 when is64Bit() holds and at 1536 otherwise.
     *
     * @return Long: default maximum RAM in MB
     */
    public static Long defaultMaxRam() {

        // Integer division truncates before scaling, so only full thousands count: on 64-bit, 8192
        // MB gives 8 * 512 = 4096, 3000 MB gives 3 * 512 = 1536, and 900 MB gives 0.
        int maxRam;
        if (is64Bit()) {
            int scaled = cappedMemoryMb() / 1000 * 512;
            maxRam = scaled >= 4096 ? 4096 : scaled;
        } else {
            // cappedMemoryMb() is at most 1024 on this branch, so scaled is 512 for 1000 to 1024
            // MB and 0 below 1000.
            int scaled = cappedMemoryMb() / 1000 * 512;
            maxRam = scaled >= 1536 ? 1536 : scaled;
        }
        return (long) maxRam;
    }

    /**
     * Small buffer size. Every branch yields 256.
     *
     * @return Long: 256
     */
    public static Long smallBufferSize() {

        // These calls still run memory detection, so a failing MXBean lookup logs its warning here
        // even though the result is 256.
        final int bufferSize = defaultMaxRam().intValue();
        int defaultBuffer = 256;
        if (defaultBuffer > cappedMemoryMb()) {
            defaultBuffer = 256;
        } else if (defaultBuffer > bufferSize) {
            defaultBuffer = 256;
        }
        return (long) defaultBuffer;
    }

    /**
     * Returns the requested buffer size if it lies within 256-32767 and does
     * not exceed cappedMemoryMb(); otherwise a fallback: the scaled default
     * (at most 4096) when is64Bit() holds, else 512.
     * @param inputNumber long, requested buffer size
     * @return Long: buffer size
     */
    public static Long bufferSizeFor(long inputNumber) {

        // Both locals start as the requested value, and defaultBuffer is only ever replaced by the
        // fallback. Both checks below assign the same fallback, so their order does not change the
        // result.
        int inputValue = (int)inputNumber;
        int defaultBuffer = (int)(inputNumber);

        if (is64Bit()) {
            // Same scaling as defaultMaxRam(). For example, 16384 MB gives 16 * 512 = 8192, which
            // is capped to 4096. A request of 100 or 40000 then returns 4096, while a request of
            // 8192 passes through unchanged.
            int maxBuffer = cappedMemoryMb() / 1000 * 512;
            if (maxBuffer >= 4096) {
                maxBuffer = 4096;
            }
            if (inputValue > cappedMemoryMb()) {
                defaultBuffer = (maxBuffer);
            }
            if (inputValue < 256 || inputValue > 32767) {
                defaultBuffer = (maxBuffer);
            }
        } else {

            // On 32-bit, cappedMemoryMb() is at most 1024, so with 1024 MB a request of 768 is
            // kept and a request of 2048 becomes 512.
            if (inputValue > cappedMemoryMb()) {
                defaultBuffer = (512);
            }
            if (inputValue < 256 || inputValue > 32767) {
                defaultBuffer = (512);
            }
        }
        return (long) defaultBuffer;
    }

    /**
     * Returns buffer size labels. Starts at 512 and increases by 512 per
     * step, up to the largest size that does not exceed cappedMemoryMb().
     *
     * @return String[] of buffer size labels
     */
    public static String[] sizeLabels() {
        // count is how many 512 steps fit, and the loop condition runs exactly that many times, so
        // every slot is filled. With 1700 MB this gives three labels, for 512, 1024 and 1536.
        // Below 512 MB, including the 0 returned when detection fails, the array is empty.
        int count = (cappedMemoryMb() / 512);
        int value = 0;
        String[] labels = new String[count];
        for (int i=0; value + 512 <= cappedMemoryMb() ; i++) {
            value += 512;
            // Each label is the number followed by the string from sizeLabelSuffix().
            labels[i] = (value + sizeLabelSuffix());
        }

        return labels;
    }

    /**
     * Detects physical RAM in MB via OS MXBean.
     * <p>
     * Reflectively invokes a method of the OperatingSystemMXBean implementation
     * that reports a byte count and converts it to MB. Returns 1024 if the call
     * yields null, and 0 if the call fails.
     *
     * @return int RAM in MB
     */
    public static int physicalMemoryMb() {

        // memoryMb stays 0 if any of the caught exceptions occurs, and that 0 is the failure
        // result callers see.
        long result = 0L;
        int memoryMb = 0;
        final OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        try
        {
            // getMethod finds only public methods and looks them up on the runtime implementation
            // class, not on the interface.
            Method memoryMethod = bean.getClass().getMethod(memoryMethodName());

            // trySetAccessible() returns false instead of throwing when access cannot be granted.
            // Its result is ignored, so a refused access surfaces as IllegalAccessException from
            // invoke.
            memoryMethod.trySetAccessible();
            Object physicalMemoryObject = memoryMethod.invoke(bean);
            if (physicalMemoryObject != null) {
                // The result is read through its string form, so any boxed number works. Dividing
                // by 1048576 (1024 * 1024) turns bytes into MB; for example, 17179869184 bytes
                // gives 16384.
                result = Long.parseLong(physicalMemoryObject.toString());
                memoryMb = (int)(result / 1048576L);
            } else {
                memoryMb = 1024;
            }
        } catch (SecurityException e) {
            // Each caught exception is logged at WARN on the Log4j root logger with its own
            // message and the exception itself, and the method then returns 0.
            org.apache.logging.log4j.LogManager.getRootLogger().log(org.apache.logging.log4j.Level.WARN, securityWarning(), e);
        } catch (NoSuchMethodException e) {
            org.apache.logging.log4j.LogManager.getRootLogger().log(org.apache.logging.log4j.Level.WARN, missingMethodWarning(), e);
        } catch (IllegalArgumentException e) {
            org.apache.logging.log4j.LogManager.getRootLogger().log(org.apache.logging.log4j.Level.WARN, illegalArgumentWarning(), e);
        } catch (IllegalAccessException e) {
            org.apache.logging.log4j.LogManager.getRootLogger().log(org.apache.logging.log4j.Level.WARN, illegalAccessWarning(), e);
        } catch (InvocationTargetException e) {
            org.apache.logging.log4j.LogManager.getRootLogger().log(org.apache.logging.log4j.Level.WARN, invocationWarning(), e);
        }
        return memoryMb;
    }

    /**
     * Returns physical memory in MB, capped at 1024 unless
     * is64Bit() holds.
     * @return int
     */
    public static int cappedMemoryMb() {
        // On a 32-bit JVM, 768 MB stays 768 and 4096 MB becomes 1024. On 64-bit the detected value
        // is returned as is, including 0 on failure.
        final int physicalMemory = physicalMemoryMb();
        final int maxMb;

        if (!is64Bit()) {
            if (physicalMemory < 1024) {
                maxMb = physicalMemory;
            } else {
                maxMb = 1024;
            }
        } else {
            maxMb = physicalMemory;
        }

        return maxMb;
    }

    /**
     * Returns half of the physical memory in MB, capped at 512 unless
     * is64Bit() holds.
     * @return int
     */
    public static int halfMemoryMb() {
        final int physicalMemory = physicalMemoryMb();
        final int maxMb;

        // On 32-bit, 768 MB gives 384 and anything from 1024 up gives 512. On 64-bit, 16384 gives
        // 8192.
        if (!is64Bit()) {
            if (physicalMemory < 1024) {
                maxMb = physicalMemory / 2;
            } else {
                maxMb = 512;
            }
        } else {
            maxMb = physicalMemory / 2;
        }

        return maxMb;
    }

    /**
     * Returns true on a 64-bit JVM: the value of a system property contains the 64-bit marker.
     *
     * @return boolean
     */
    public static boolean is64Bit() {

        // The property key and the marker both come from cached call sites, but the property
        // itself is read again on each call.
        return System.getProperty(propertyKey()).contains(propertyMarker());
    }

    /**
     * Returns one of two labels depending on is64Bit().
     * @return String
     */
    public static String selectLabel() {

        // Both labels are resolved through the dispatcher on first use and reused after that.
        if(is64Bit()) {
            return matchedLabel();
        } else {
            return defaultLabel();
        }
    }

    // Each string constant below is resolved once through the dispatcher's bootstrap call site.
    private static String sizeLabelSuffix() {
        // The index is this constant's fixed slot in CallSiteLinkage.cells. Each of the twelve
        // slots, 0 to 11, belongs to exactly one method in this class.
        final int index = 0;
        CallSiteLinkage selection;
        // A null cell means nothing has been linked yet. Once a slot is filled it is never
        // replaced, so later calls skip linking entirely.
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                // site() calls Dispatcher.bootstrap with this class's lookup, the name "get", the
                // type ()String and the long argument, then checks that the returned call site has
                // exactly that type. If two threads race here, both may build a call site, but
                // keep() stores only the first and both threads return it.
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 25769803887L), null);
            }
            catch (LinkageError throwable) {
                // A LinkageError is cached, including one rethrown from bootstrapHandle(), so
                // every later call to this method rethrows the same error instead of retrying.
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            // invokeExact is signature-polymorphic: the (String) cast and the empty argument list
            // make the call type ()String. That type must match the target type that site()
            // checked, or WrongMethodTypeException is thrown.
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            // pass() rethrows whatever the target throws, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle itself, which every string constant needs while
        // linking.
        final int index = 1;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                // The handle must have the type built by bootstrapType(), which matches the four
                // arguments that site() passes.
                selection = BufferSizer.CallSiteLinkage.keep(index, MethodHandles.lookup().findStatic((Class<?>)Dispatcher.class, "bootstrap", BufferSizer.bootstrapType()), null);
            }
            catch (final ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown in the same way as the other slots.
                selection = BufferSizer.CallSiteLinkage.keep(index, null, BufferSizer.CallSiteLinkage.failure(e));
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        // get() rethrows a cached error. Callers reach this from inside their own LinkageError
        // catch, so the failure is cached in their slot as well.
        return (MethodHandle)selection.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are in the order site() supplies them: the lookup, the name, the
        // requested MethodType and the long argument.
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class };
        return MethodType.methodType(CallSite.class, ptypes);
    }

    private static MethodType noArgStringType() {
        // Serves both as the requested call-site type and as the type that site() compares the
        // target against.
        final Class<?>[] ptypes = new Class[0];
        return MethodType.methodType(String.class, ptypes);
    }

    private static String memoryMethodName() {
        final int index = 2;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 25769803888L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            // This is the name handed to getMethod in physicalMemoryMb(). A linkage failure here
            // propagates out of physicalMemoryMb(), whose catch clauses cover only reflection
            // exceptions.
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * The five warning methods each own a separate slot, 3 to 7, so each message is linked on its
     * own, the first time its exception is logged.
     */
    private static String securityWarning() {
        final int index = 3;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 71L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String missingMethodWarning() {
        final int index = 4;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 71L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String illegalArgumentWarning() {
        final int index = 5;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 71L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String illegalAccessWarning() {
        final int index = 6;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 71L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String invocationWarning() {
        final int index = 7;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 71L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String propertyMarker() {
        final int index = 8;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 21474836573L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        // is64Bit() needs both this marker and propertyKey(). A linkage failure in either makes
        // is64Bit() throw, and with it every method that calls is64Bit().
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String propertyKey() {
        final int index = 9;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 25L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Slots 10 and 11 hold the two possible results of selectLabel().
     */
    private static String matchedLabel() {
        final int index = 10;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 21474836573L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String defaultLabel() {
        final int index = 11;
        CallSiteLinkage selection;
        selection = CallSiteLinkage.cells.get(index);
        if (selection == null) {
            try {
                selection = BufferSizer.CallSiteLinkage.keep(index, BufferSizer.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", BufferSizer.noArgStringType(), 25769803889L), null);
            }
            catch (LinkageError throwable) {
                selection = BufferSizer.CallSiteLinkage.keep(index, null, throwable);
            }
        }
        try {
            return (String) ((CallSite)selection.get()).getTarget().invokeExact();
        }
        catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    /**
     * Caches each linked call site (or the linkage error) in its own cell.
     */
    private static final class CallSiteLinkage
    {
        /**
         * One slot per constant method, indexed 0 to 11. A slot holds either a linked value or the
         * error from linking, and is written once.
         */
        static final AtomicReferenceArray<BufferSizer.CallSiteLinkage> cells;
        /**
         * Holds a CallSite or, in slot 1, the bootstrap MethodHandle; it is null whenever error is
         * set.
         */
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static BufferSizer.CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet installs the new entry only into an empty slot, so the first stored
            // result wins. Reading the slot back returns that winner even when this thread lost
            // the race.
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index);
        }
        
        /**
         * A cached failure is thrown again on every access rather than reported only once.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle factory, final Object... args) {
            try {
                // invokeWithArguments spreads the array, boxing the long, to call the bootstrap
                // method; args[2] is the requested MethodType.
                final Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // ClassCastException and WrongMethodTypeException are not Errors, so the last
                // catch wraps them in BootstrapMethodError, which callers then cache as a
                // LinkageError.
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                // Errors pass through unwrapped, including LinkageErrors thrown by the bootstrap
                // method.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException cause) {
            // A LinkageError already attached as the cause is returned directly. Otherwise the
            // exception type picks the error subclass, with IncompatibleClassChangeError as the
            // default.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when one exists, else the reflective
            // exception itself. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by it.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable component) throws T {
            // The unchecked cast to T is erased, so any Throwable is thrown as is without being
            // declared. The RuntimeException return type only lets callers write throw pass(...);
            // the method never returns normally.
            throw (T)component;
        }
        
        static {
            // Twelve slots, one for each index from 0 to 11 used by the constant methods.
            cells = new AtomicReferenceArray<CallSiteLinkage>(12);
        }
    }
}
