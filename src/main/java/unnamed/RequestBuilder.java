package unnamed;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import network.sonoyuncu.launcher.json.models.JsonSOGameRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class RequestBuilder {
    private static Gson gson = new Gson();

    // Shifts every character down by 10, then re-reads the bytes in a second charset.
    public static String decodeShifted(String encoded) {
        String decoded = "";
        int length = encoded.length();

        for(int i = 0; i < length; ++i) {
            char shifted = (char)(encoded.charAt(i) - 10);
            decoded = decoded + shifted;
        }

        return new String(decoded.getBytes(Charset.forName(stringConstant0())), Charset.forName(stringConstant1()));
    }

    public static String md5Hash(String input, int code) {
        String output = input;
        if (code == 1) {
            output = Hashing.md5().hashString(input, Charset.forName(stringConstant2())).toString();
        }

        return output;
    }

    public static String encryptAes(String key, String input) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(Charset.forName(stringConstant3())), stringConstant4());
            Cipher cipher = Cipher.getInstance(stringConstant5());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[16]));
            byte[] encryptedBytes = cipher.doFinal(input.getBytes(Charset.forName(stringConstant6())));
            return Base64.encodeBase64String(encryptedBytes);
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, stringConstant7(), ex);
            return input;
        }
    }

    public static String buildRequestJson() {
        TokenGenerator.generateToken();
        Settings settings = (Settings) Launcher.instance.getModules().getModule(stringConstant8());
        if (!settings.isEnabled()) {
            return "";
        } else {
            try {
                VersionRegistry.Version version = Launcher.instance.getManifest().find(Launcher.instance.getProfile().getVersion());
                File gameJar = new File(new File(Launcher.instance.getPaths().getVersionsDir(), version.getInfo().getID()), version.getInfo().getID() + (Launcher.instance.getCredentials() != null ? stringConstant9() : stringConstant10()));
                String jarHash = Defaults.FALLBACK;

                try {
                    jarHash = FileUtils.sha1(gameJar);
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, stringConstant11(), ex);
                }

                String selfHash = Defaults.FALLBACK;

                try {
                    selfHash = FileUtils.hashOwnLocation(Hashing.sha1());
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, stringConstant12(), ex);
                }

                String timestamp = stringConstant13();
                String launcherId = Defaults.FALLBACK;

                try {
                    launcherId = Defaults.getLauncherId();
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, stringConstant14(), ex);
                }

                if (launcherId == null || launcherId.isEmpty()) {
                    launcherId = Defaults.FALLBACK;
                }

                JsonSOGameRequest soGameRequest = new JsonSOGameRequest(jarHash, selfHash, timestamp, launcherId, TokenGenerator.generateToken());
                return stringConstant15() + gson.toJson(soGameRequest);
            } catch (Exception ex) {
                LogManager.getRootLogger().log(Level.WARN, stringConstant16(), ex);
                return "";
            }
        }
    }

    private static String stringConstant0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 10L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, (Object)null, error);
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
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 10L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant2() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 10L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant3() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 10L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant4() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901923L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant5() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 17179869196L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant6() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 10L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant7() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 71L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant8() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901940L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant9() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901904L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant10() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 12884901905L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant11() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 71L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant12() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 71L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant13() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 25769803805L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant14() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 71L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant15() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 17179869277L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringConstant16() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "get", getterType(), 71L), (LinkageError)null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches each linked call site (or its linkage error) in its own cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(18);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
