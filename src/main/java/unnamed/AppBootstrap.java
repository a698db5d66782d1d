package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class AppBootstrap {
    private static Launcher context;
    private static ResourceRegistry registry;
    private static Settings settings;
    private static AuthModule authModule;

    public static long withDelay(long time) {
        return time + 500L;
    }

    private static String stringConstant0() {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(0, BootstrapLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901940L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException exception) {
                linkage = BootstrapLinkage.keep(1, (Object)null, BootstrapLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getterType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringConstant1() {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(2, BootstrapLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 8589934659L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    static {
        context = Launcher.instance;
        registry = context.getModules();
        settings = (Settings)registry.getModule(stringConstant0());
        authModule = (AuthModule)registry.getModule(stringConstant1());
        authModule.getTasks().start();
        settings.refresh();
    }

    // Caches each linked call site (or its linkage error) in its own cell.
    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new BootstrapLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object callSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(exception.getMessage());
                }

                ((LinkageError)linkage).initCause(
                        exception.getCause() == null ? exception : exception.getCause()
                );
                return (LinkageError)linkage;
            }
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
