/*
 * Describes the version manifest: the latest release and snapshot ids, plus a list of versions
 * with type, timestamps, URL and an optional display name. loadFrom parses it through the
 * inherited loader, passing this class so the result is typed. getVersionInfo then finds one entry
 * by id, and that entry's getURL gives a URL of the type MinecraftVersionJson.loadFrom accepts.
 */
package network.sonoyuncu.launcher.installer.minecraft.json;

import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import unnamed.VersionType;

public class MinecraftVersionManifestJson extends MinecraftJson {
    public class LatestInfo {
        @Expose
        private String snapshot;
        @Expose
        private String release;
        
        public String getSnapshotID() {
            return snapshot;
        }
        
        public String getReleaseID() {
            return release;
        }
    }
    
    public class VersionInfo {
        @Expose private String id;
        @Expose private String type;
        @Expose private String time;
        @Expose private String releaseTime;
        @Expose private String url;
        @Expose private String displayName;
        
        public String getID() {
            return id;
        }
        
        public String getType() {
            return type;
        }
        
        /**
         * @return last modified time.
         */
        public String getTimeString() {
            return time;
        }

        /**
         * @return release time
         */
        public String getReleaseTimeString() {
            return releaseTime;
        }
        
        public String getURLString() {
            return url;
        }

        public String getDisplayName() {
            // Falls back to the id when no display name is set, so an entry with id "1.8.9" and an
            // empty displayName shows "1.8.9".
            return displayName == null || displayName.isEmpty() ? id : displayName;
        }
        
        /**
         * A null or malformed url string is logged at WARN and returns null rather than throwing.
         */
        public URL getURL() {
            try {
                return new URL(url);
            } catch (Exception ex) {
                LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", ex);
            }
            
            return null;
        }
        
        /**
         * The raw type string is handed unchanged to VersionType.fromName, so the mapping and its
         * handling of unknown names live there.
         */
        public VersionType getTypeAsEnum() {
            return VersionType.fromName(type);
        }
    }
    
    /**
     * latest and versions stay null if the manifest omits them.
     */
    @Expose private LatestInfo latest;
    @Expose private List<VersionInfo> versions;
    
    public static  MinecraftVersionManifestJson loadFrom(String urlString) {
        return loadFrom(urlString, MinecraftVersionManifestJson.class);
    }
    
    public static  MinecraftVersionManifestJson loadFrom(URL url) {
        return loadFrom(url, MinecraftVersionManifestJson.class);
    }
    
    /**
     * @return latest version info
     */
    public LatestInfo getLatestInfo() {
        return latest;
    }
    
    /**
     * @return list of version info
     */
    public List<VersionInfo> getVersionInfoList() {
        return versions;
    }
    
    /**
     * @return amount of version
     */
    public int getVersionSize() {
        return versions.size();
    }

    /**
     * @param id the version id
     * @return the info if retrieved, otherwise null
     */
    public VersionInfo getVersionInfo(String id) {
        // Linear scan in list order, returning the first entry whose id equals the argument
        // exactly (case-sensitive); with duplicate ids the later ones are never returned, and null
        // is returned when nothing matches.
        for(int i=0;i<versions.size();i++) {
            VersionInfo info = versions.get(i);
            if(info.getID().equals(id))
                return info;
        }
        
        return null;
    }
}
