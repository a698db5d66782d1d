/*
 * Loads JSON descriptors into MinecraftJson subclasses with Gson. The overloads that take a URL
 * string build a URL and delegate. The cached-file overload reads a local copy only when its SHA-1
 * checks out, and otherwise falls back to the network reader. The file reader and the network
 * reader both consult one shared in-memory cache and try up to seven times. Failures are logged at
 * warn level and surface as a null result rather than an exception.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.FileUtils;

public abstract class MinecraftJson {
    private static final Gson gson;
    /**
     * Number of attempts per load in both the network and file readers; attempts follow one
     * another with no pause.
     */
    private static final int MAX_TRY_COUNT = 7;
    
    /**
     * Shared by all subclasses and keyed by a URL string or a file URI string; holds at most 50
     * results and drops an entry after 10 minutes without access.
     */
    private static final Cache<String, MinecraftJson> cacheJson = CacheBuilder.newBuilder().maximumSize(50).expireAfterAccess(
        10, TimeUnit.MINUTES).build();
    
    static {
        // Only fields marked @Expose are read, so a subclass must annotate every field it wants
        // filled.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    @SuppressWarnings("unchecked")
    public static <T extends MinecraftJson> T loadFrom(File cachedFile, String cacheSHA1Integrity,
            String urlString, Class<? extends MinecraftJson> clazz) {
        try {
            // A malformed URL string throws here and ends as a logged warning with a null result,
            // without consulting the cached file.
            return loadFrom(cachedFile, cacheSHA1Integrity, new URL(urlString), clazz);
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends MinecraftJson> T loadFrom(String urlString, Class<? extends MinecraftJson> clazz) {
        try {
            // As above, a malformed string yields null after a warning.
            return loadFrom(new URL(urlString), clazz);
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends MinecraftJson> T loadFrom(File cachedFile, String cacheSHA1Integrity,
            URL url, Class<? extends MinecraftJson> clazz) {
        try {
            T returnObj = null;

            if (cachedFile.exists()) {
                // The local copy is used only when a checksum is given and matches the file's
                // SHA-1; a null checksum sends the load to the network even if the file exists.
                if (cacheSHA1Integrity != null && 
                        FileUtils.sha1(cachedFile).equals(cacheSHA1Integrity)) {
                    try {
                        // A parse failure here is logged and leaves returnObj null, so the URL
                        // becomes the fallback.
                        returnObj =  loadFrom(cachedFile, clazz);
                    } catch (Exception ex) {
                        LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                    }
                }
            }

            if (returnObj != null) {
                return returnObj;
            } else {
                // This method does not write the downloaded result back to cachedFile.
                return loadFrom(url, clazz);
            }
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
        }
        
        return null;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends MinecraftJson> T loadFrom(URL url, Class<? extends MinecraftJson> clazz) {
        try {
            // Check cache
            MinecraftJson obj = cacheJson.getIfPresent(url.toString());
            
            // A cache hit skips the network entirely; the cast is unchecked, so T must match the
            // type first stored under this URL.
            if (obj != null) return (T) obj;
            
            // Download, up to MAX_TRY_COUNT attempts
            for (int i = 0; i < MAX_TRY_COUNT; i++) {
                try {
                    // For a URL whose connection is not HTTP, the cast throws, and this counts as
                    // one failed attempt.
                    HttpURLConnection connection = url.getProtocol()
                            .equalsIgnoreCase("https") ? (HttpsURLConnection) url.openConnection()
                                    : (HttpURLConnection) url.openConnection();
                    // Only reads are bounded, to 5 seconds; the connect timeout keeps its default.
                    connection.setReadTimeout(5000);
                    connection.connect();

                    InputStream input = null;
                    Reader inputReader = null;
                    T gsonObj = null;

                    try {
                        input = connection.getInputStream();
                        inputReader = new InputStreamReader(input, Charset.forName("UTF-8"));
                        // The body is decoded as UTF-8 whatever charset the response declares.
                        gsonObj = (T) gson.fromJson(inputReader, clazz);
                    } finally {
                        // Each close is guarded separately, so a failure closing the reader still
                        // lets the stream and the connection be released.
                        try {
                            if (inputReader != null) inputReader.close();
                        } catch (Exception ex0) {}
                        
                        try {
                            if (input != null) input.close();
                        } catch (Exception ex0) {}
                        
                        try {
                            if (connection != null) connection.disconnect();
                        } catch (Exception ex0) {}
                    }
                    
                    // Cache
                    cacheJson.put(url.toString(), gsonObj);

                    // The first successful parse ends the loop; for example, failures on attempts
                    // 1 and 2 and success on 3 return the third result after two warnings.
                    return gsonObj;
                } catch (Exception ex) {
                    // Catching here lets the loop try again; after seven failures control falls
                    // through to the null return.
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                }
            }
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
        }

        return null;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends MinecraftJson> T loadFrom(File file, Class<? extends MinecraftJson> clazz) {
        try {
            // Check cache
            MinecraftJson obj = cacheJson.getIfPresent(file.toURI().toString());
            
            if (obj != null) return (T) obj;
            
            // Read from file, up to MAX_TRY_COUNT attempts
            for(int i=0; i<MAX_TRY_COUNT; i++) {
                try {
                    InputStream input = null;
                    Reader inputReader = null;
                    T gsonObj = null;

                    try {
                        // The file is reopened from the start on each attempt.
                        input = new FileInputStream(file); 
                        inputReader = new InputStreamReader(input, Charset.forName("UTF-8"));
                        gsonObj = (T) gson.fromJson(inputReader, clazz);
                    } finally {
                        try {
                            if (inputReader != null) inputReader.close();
                        } catch (Exception ex0) {}
                        
                        try {
                            if (input != null) input.close();
                        } catch (Exception ex0) {}
                    }
                    
                    // Cache
                    cacheJson.put(file.toURI().toString(), gsonObj);

                    return gsonObj;
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
                }
            }
        } catch (Exception ex) {
            LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
        }

        // Null means that every attempt failed or that the cache lookup threw.
        return null;
    }
}
