/*
 * Turns one JSON object into a reflection mapping that holds class accessors, each with an
 * optional constructor and its field and method entries, all read through the deserialization
 * context Gson supplies. Every member name read from the JSON comes from a private static keyN
 * method, not a literal. Each keyN method links a call site once through the static
 * Dispatcher.bootstrap handle and stores it, or the linkage error, in the shared CallSiteCache
 * array. Later calls reuse the stored call site or rethrow the stored error. deserialize calls
 * these key methods as it walks the JSON, so its first call for each key pays the linking cost.
 */
package unnamed;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

import bootstrap.Dispatcher;

/**
 * Gson calls this adapter for each JSON value whose target type is the reflection mapping, once it
 * is registered as that type's deserializer.
 */
public class MappingDeserializer implements JsonDeserializer<MinecraftReflectionMapping> {
    /**
     * The anonymous TypeToken subclass keeps the generic arguments, so context.deserialize builds
     * a map of JsonObject values rather than a raw map; it is used for the class, field and method
     * tables.
     */
    private static final Type mapType = new TypeToken<Map<String, JsonObject>>() {}.getType();
    /**
     * Captured the same way as mapType, for the interface and parameter-type string lists.
     */
    private static final Type listType = new TypeToken<List<String>>() {}.getType();

    /**
     * Handed unchanged to every mapping this instance builds, so all mappings from one
     * deserializer share one loader.
     */
    private MappingLoader loader;

    public MappingDeserializer(MappingLoader loader) {
        this.loader = loader;
    }

    @Override
    public MinecraftReflectionMapping deserialize(JsonElement element, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        // The cast throws ClassCastException if the value is not a JSON object. Required members
        // that are missing make get return null, and the getAsString call after it then throws a
        // NullPointerException.
        JsonObject object = (JsonObject) element;
        String version = object.get(key0()).getAsString();
        String reflectorType = object.get(key1()).getAsString();
        // Only a present member is read, so an absent flag means false. key2 and key3 pass the
        // bootstrap the same number but keep separate cache cells.
        boolean printExceptions = object.has(key2()) ? object.get(key3()).getAsBoolean() : false;
        // The class table sits two objects deep: the object under key5, then the object under key4
        // inside it. A missing level makes a cast or later lookup fail with an exception.
        JsonObject classes = (JsonObject) ((JsonObject) object.get(key5())).get(key4());
        // The mapping is created before any class so that each ClassAccessor can be given its
        // owning mapping.
        MinecraftReflectionMapping mapping = new MinecraftReflectionMapping(loader, version, reflectorType);
        mapping.setPrintExceptions(printExceptions);

        // The object under key6 is converted to a map of class key to class JSON, and each entry
        // becomes one ClassAccessor.
        for(Map.Entry<String, JsonObject> entry : ((Map<String, JsonObject>) context.deserialize(classes.get(key6()), mapType)).entrySet()) {
            JsonObject value = entry.getValue();
            String key = entry.getKey();
            String classObfuscatedName = value.get(key7()).getAsString();
            // An absent super name is passed on as null, not as an empty string.
            String superName = value.has(key8()) ? value.get(key9()).getAsString() : null;
            // As with the super name, a missing interface list arrives as null, not as an empty
            // list.
            List<String> interfaces = value.has(key10())
                                    ? (List<String>) context.deserialize(value.get(key11()), listType)
                                    : null;

            // The class accessor is built first, because the constructor, field and method objects
            // below each take it as their owner.
            ClassAccessor classMapping = new ClassAccessor(mapping, key, classObfuscatedName, superName, interfaces);

            // The has check and the read use different key methods. With no constructor member,
            // setConstructor is never called for this class.
            if(value.has(key12())) {
                JsonObject constructorJson = (JsonObject) value.get(key13());
                String constructorDescriptor = constructorJson.get(key14()).getAsString();
                String constructorObfuscatedDescriptor = constructorJson.get(key15()).getAsString();

                classMapping.setConstructor(new ConstructorMapping(
                        classMapping, constructorDescriptor, constructorObfuscatedDescriptor));
            }

            // Fields are optional: a class with no field table gets no addField calls. Each entry
            // needs all three of name, type and modifiers.
            if (value.has(key16())) {
                // Map entries are visited in the order the map from context.deserialize yields
                // them, and each becomes one FieldMapping owned by classMapping.
                for(Map.Entry<String, JsonObject> fieldEntry : ((Map<String, JsonObject>) context.deserialize(value.get(key17()), mapType)).entrySet()) {
                    JsonObject fieldValue = fieldEntry.getValue();
                    String fieldKey = fieldEntry.getKey();
                    String fieldObfuscatedName = fieldValue.get(key18()).getAsString();
                    String fieldType = fieldValue.get(key19()).getAsString();
                    String fieldModifiers = fieldValue.get(key20()).getAsString();

                    classMapping.addField(new FieldMapping(classMapping,
                            fieldKey, fieldObfuscatedName, fieldType, fieldModifiers));
                }
            }

            if(value.has(key21())) {
                for(Map.Entry<String, JsonObject> methodEntry : ((Map<String, JsonObject>) context.deserialize(value.get(key22()), mapType)).entrySet()) {
                    JsonObject methodValue = methodEntry.getValue();
                    String methodKey = methodEntry.getKey();
                    String methodObfuscatedName = methodValue.get(key23()).getAsString();
                    // The return type is optional and stays null when absent, while the modifiers
                    // on the next statement are required.
                    String methodReturnType = methodValue.has(key24())
                                                ? methodValue.get(key25()).getAsString()
                                                : null;
                    String methodModifiers = methodValue.get(key26()).getAsString();
                    // An absent parameter list is passed as null, so MethodAccessor receives null
                    // rather than an empty list for a method without this member.
                    List<String> methodParameterTypes = methodValue.has(key27())
                                                  ? (List<String>) context.deserialize(methodValue.get(key28()), listType)
                                                  : null;
                    classMapping.addMethod(new MethodAccessor(classMapping,
                            methodKey, methodObfuscatedName, methodReturnType, methodModifiers, methodParameterTypes));
                }
            }

            // Registers the class only after its constructor, fields and methods have been
            // attached.
            mapping.putClass(classMapping);
        }

        return mapping;
    }
    /**
     * The key methods share one pattern. The first call for a cell links a call site by passing
     * the bootstrap handle a lookup on this class, the name "get", the type () -> String and a
     * number. The call site, or the LinkageError hit while linking, is stored in that cell. Every
     * call after that reuses what the cell holds.
     */
    private static String key0() {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        // Two threads may both find the cell empty and both link. keep stores only the first
        // result and hands both threads that same value.
        if (cached == null) {
            try {
                // The call to bootstrapHandle() is inside this try. A LinkageError from resolving
                // the bootstrap is therefore also cached in this key's cell, and from then on this
                // key always rethrows it.
                cached = CallSiteCache.keep(
                               0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 80L), null);
            } catch (LinkageError failure) {
                // The failure is cached, so a key that failed to link fails the same way on every
                // later call without linking again.
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the call-site type to be exactly () -> String. The String cast
            // makes the call use that type, and site() has already checked that the target's type
            // equals stringType().
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows any throwable, checked ones included, unchanged. Writing it as a throw
            // statement lets the compiler see that the method ends here.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves Dispatcher.bootstrap once and stores it in cell 1, which every key method shares. A
     * failed lookup is stored as a LinkageError and rethrown by get() on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // findStatic needs a static bootstrap whose type is exactly bootstrapType():
                // lookup, name, type and a long, returning a CallSite.
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                // Checked reflective exceptions are turned into the matching LinkageError so that
                // this cell, like the rest, holds only that error type.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveFailure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Builds the bootstrap type (Lookup, String, MethodType, long) -> CallSite. It must match
     * Dispatcher.bootstrap for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] descriptorCells = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, descriptorCells);
    }

    /**
     * Builds the zero-argument type that returns String, which every key call site must have.
     */
    private static MethodType stringType() {
        Class<?>[] descriptorCells = new Class[0];
        return MethodType.methodType(String.class, descriptorCells);
    }

    /**
     * Uses cell 2, because cell 1 is taken by the bootstrap handle. From here on, key N uses cell
     * N + 1.
     */
    private static String key1() {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803787L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key2() {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803788L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * key3 is passed the same number as key2 yet is bootstrapped and cached on its own in cell 4.
     * deserialize uses key2 for the presence check and key3 for the read.
     */
    private static String key3() {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803788L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key4() {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 17179869200L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key5() {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803789L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key6() {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803790L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key7() {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803791L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key8() {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803792L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * key9 is another key that shares its number with the one before it (key8). deserialize uses
     * key8 for the super-name check and key9 for the read.
     */
    private static String key9() {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803792L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key10() {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803793L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key11() {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803793L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key12() {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803794L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key13() {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803794L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key14() {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803795L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key15() {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803796L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key16() {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803797L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key17() {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803797L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key18() {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                // key18 reuses key7's number. It reads the field name the way key7 reads the class
                // name, but keeps its own cell 19.
                cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803791L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key19() {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803798L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * key20 and key26 pass the same number and read the field and method modifiers, each from its
     * own cell.
     */
    private static String key20() {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803786L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key21() {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803799L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key22() {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803799L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key23() {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803791L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key24() {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803800L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key25() {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803800L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key26() {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803786L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String key27() {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803801L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * key28 uses the last cell, 29. The cells array has exactly 30 slots: cell 0, the bootstrap
     * cell, and cells 2 through 29.
     */
    private static String key28() {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),"get", stringType(), 25769803801L), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one write-once cell per linked value. Each cell keeps either a result or the
     * LinkageError from making it. Static helpers here link call sites, convert reflective
     * failures and rethrow throwables.
     */
    private static final class CallSiteCache {
        /**
         * Indexes 0 to 29 are used: 0 and 2–29 hold the keys' call sites and 1 holds the bootstrap
         * handle. A larger index would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet only writes into an empty cell, so the first stored result wins. The
         * re-read returns whatever the cell holds, which may have come from another thread.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        /**
         * A cell holding an error rethrows that same error object each time, so a failed link is
         * never retried.
         */
        Object get() {
            if (error != null) { throw error; }
            return value;
        }
        /**
         * The arguments are lookup, name, type and number, in the bootstrap's parameter order, so
         * arguments[2] is the MethodType the call site must have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns null or a non-CallSite is rejected with
                // ClassCastException, which the catch below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) { throw new ClassCastException(); }
                // The target's type must equal the requested type exactly. Otherwise the
                // invokeExact in the key methods would fail, so the mismatch is caught here while
                // linking.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) { throw new WrongMethodTypeException(); }
                return made;
            } catch (Error thrown) { throw thrown; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Has the same wrapping as site, but for a bootstrap that returns a value. The result is
         * passed through an identity handle for the class in arguments[2], which casts or converts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least a Lookup and one more argument, with the Lookup
                // first, or it is refused before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) { throw thrown; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective exception to a LinkageError. If the cause is already a LinkageError,
         * that cause is returned as it is. Otherwise a specific subtype is chosen, and
         * IncompatibleClassChangeError is used for any other exception.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) { return (LinkageError) failure.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            // The later checks overwrite the default, so, for example, a NoSuchMethodException
            // becomes a NoSuchMethodError carrying the same message.
            if (failure instanceof IllegalAccessException) { error = new IllegalAccessError(failure.getMessage()); }
            if (failure instanceof NoSuchMethodException) { error = new NoSuchMethodError(failure.getMessage()); }
            if (failure instanceof NoSuchFieldException) { error = new NoSuchFieldError(failure.getMessage()); }
            // The new error's cause is the original's cause when there is one, and the original
            // exception itself when there is not.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
