/*
 * Describes a Minecraft version descriptor for deserialization: the top-level fields, plus nested
 * types for the asset index, the per-id downloads and the library entries. Each library carries
 * extraction excludes, per-platform native names, OS rules and artifact/classifier downloads.
 * Every data field is marked with Gson's @Expose, and the static loadFrom overloads pass this
 * class to the inherited loader so the result comes back typed as this class. Callers then walk
 * from getLibraries into each LibraryInfo's rules, natives and downloads.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.OperatingSystem;

public class MinecraftVersionJson  extends MinecraftJson {
    /**
     * Asset index reference holding id, checksum, source URL, its own size and a totalSize; size
     * is the only field with a setter, so a caller can overwrite it with a measured value.
     */
    public class AssetIndex {
        @Expose private String id;
        @Expose private String sha1;
        @Expose private String url;
        @Expose private long size;
        @Expose private long totalSize;
        
        public String getID() {
            return id;
        }
        
        public String getSHA1() {
            return sha1;
        }
        
        public String getURLString() {
            return url;
        }
        
        /**
         * new URL throws on a null or malformed string, and that exception is logged at WARN and
         * turned into a null return, so callers must null-check the result rather than catch.
         */
        public URL getURL() {
            try {
                return new URL(url);
            } catch (Exception ex) {
                LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            }
            
            return null;
        }
        
        public long getSize() {
            return size;
        }
        
        public void setSize(long size) {
            this.size = size;
        }
        
        public long getTotalSize() {
            return totalSize;
        }
    }
    
    /**
     * One downloadable file with checksum, relative path, URL and size; the same type serves the
     * top-level downloads map, a library's artifact and each native classifier entry.
     */
    public class DownloadInfo {
        @Expose private String sha1;
        @Expose private String path;
        @Expose private String url;
        @Expose private long size;
        
        public String getSHA1() {
            return sha1;
        }
        
        public String getPath() {
            return path;
        }
        
        public String getURLString() {
            return url;
        }
        
        public long getSize() {
            return size;
        }
        
        /**
         * Only size is mutable here, so a caller can correct it after the file is fetched while
         * the checksum, path and URL stay as parsed.
         */
        public void setSize(long size) {
            this.size = size;
        }
    }
    
    public class LibraryExtract {
        @Expose
        private List<String> exclude;
        
        public List<String> getExclude() {
            return exclude;
        }
    }
    
    /**
     * Holds one string per platform; a platform the JSON leaves out stays null, so each getter may
     * return null.
     */
    public class LibraryNatives {
        @Expose
        private String linux;
        @Expose
        private String osx;
        @Expose
        private String windows;
        
        public String getLinux() {
            return linux;
        }
        
        public String getOSX() {
            return osx;
        }
        
        public String getWindows() {
            return windows;
        }
    }
    
    public class LibraryRuleOS {
        @Expose
        private String name;
        
        public String getName() {
            return name;
        }
        
        /**
         * Matching ignores case, so "OSX", "osx" and "Osx" all give OSX; a null, empty or
         * unrecognized name such as "solaris" falls through to OTHER instead of failing.
         */
        public OperatingSystem asPlatform() {
            if(name == null || name.isEmpty()) return OperatingSystem.OTHER;
            
            if(name.equalsIgnoreCase("osx"))
                return OperatingSystem.OSX;
            
            if(name.equalsIgnoreCase("windows"))
                return OperatingSystem.WINDOWS;
            
            if(name.equalsIgnoreCase("linux"))
                return OperatingSystem.LINUX;
            
            return OperatingSystem.OTHER;
        }
    }
    
    /**
     * action is kept as raw text and not interpreted here; os stays null when the rule has no os
     * object, meaning the rule names no platform.
     */
    public class LibraryRule {
        @Expose
        private String action;
        @Expose
        private LibraryRuleOS os;
        
        public String getAction() {
            return action;
        }
        
        public LibraryRuleOS getOS() {
            return os;
        }
    }
    
    public class LibraryDownloads {
        @Expose
        private DownloadInfo artifact;
        @Expose
        private Map<String, DownloadInfo> classifiers;
        
        public DownloadInfo getArtifact() {
            return artifact;
        }
        
        /**
         * Returns null when id is not a key; the containsKey check gives the same result as a
         * plain get unless the map holds null values.
         */
        public DownloadInfo getClassifier(String id) {
            return classifiers.containsKey(id) ? classifiers.get(id) : null;
        }
        
        public Map<String, DownloadInfo> getClassifiers() {
            return classifiers;
        }
    }
    
    /**
     * One library entry; any part the JSON omits (extract, natives, rules, downloads) is left
     * null, so each getter's result needs a null check before use.
     */
    public class LibraryInfo {
        @Expose
        private String name;
        @Expose
        private LibraryExtract extract;
        @Expose
        private LibraryNatives natives;
        @Expose
        private List<LibraryRule> rules;
        @Expose
        private LibraryDownloads downloads;
        
        public String getName() {
            return name;
        }
        
        public LibraryExtract getExtract() {
            return extract;
        }
        
        public LibraryNatives getNatives() {
            return natives;
        }
        
        public List<LibraryRule> getRules() {
            return rules;
        }
        
        public LibraryDownloads getDownloads() {
            return downloads;
        }
    }

    @Expose
    private String assets;
    @Expose
    private String id;
    @Expose
    private String mainClass;
    @Expose
    private String minecraftArguments;
    @Expose
    private String releaseTime;
    @Expose
    private String time;
    @Expose
    private String type;
    @Expose
    private int minimumLauncherVersion;
    @Expose
    private AssetIndex assetIndex;
    /**
     * Top-level downloads keyed by a string id, read through getDownload or the whole map through
     * getDownloads.
     */
    @Expose
    private Map<String,DownloadInfo> downloads;
    @Expose
    private List<LibraryInfo> libraries;
    
    /**
     * Both overloads only pass this class token to the inherited generic loader, so parsing and
     * failure handling are whatever that loader does.
     */
    public static  MinecraftVersionJson loadFrom(String urlString) {
        return loadFrom(urlString, MinecraftVersionJson.class);
    }
    
    public static  MinecraftVersionJson loadFrom(URL url) {
        return loadFrom(url, MinecraftVersionJson.class);
    }
    
    /**
     * @return assets id
     */
    public String getAssets() {
        return assets;
    }

    /**
     * Minecraft version identifier
     * 
     * @return id
     */
    public String getID() {
        return id;
    }

    /**
     * @return main class name
     */
    public String getMainClassName() {
        return mainClass;
    }

    /**
     * @return minecraft execute arguments
     */
    public String getExecuteArguments() {
        return minecraftArguments;
    }

    /**
     * @return release time
     */
    public String getReleaseTimeString() {
        return releaseTime;
    }

    /**
     * @return time
     */
    public String getTimeString() {
        return time;
    }

    /**
     * @return version type
     */
    public String getType() {
        return type;
    }

    /**
     * @return minimum launcher version
     */
    public int getMinimumLauncherVersion() {
        return minimumLauncherVersion;
    }
    
    /**
     * @return asset index info
     */
    public AssetIndex getAssetIndex() {
        return assetIndex;
    }

    /**
     * @param id download id
     * @return download info
     */
    public DownloadInfo getDownload(String id) {
        // Map.get yields null for an id that has no entry.
        return downloads.get(id);
    }

    /**
     * @return download infos by id
     */
    public Map<String,DownloadInfo> getDownloads() {
        return downloads;
    }

    /**
     * @return libraries
     */
    public List<LibraryInfo> getLibraries() {
        return libraries;
    }
}
