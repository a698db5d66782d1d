package network.sonoyuncu.launcher.installer.minecraft.json;

import com.google.gson.annotations.Expose;

import java.net.URL;
import java.util.Map;

import unnamed.AssetIndexTask;
import unnamed.Launcher;

/**
 * Gson-bound asset index: maps each asset name to its hash, size and optional download URL.
 */
public class MinecraftAssetsJson extends MinecraftJson{
    public class ObjectInfo {
        @Expose
        private String hash;
        @Expose
        private long size;
        @Expose
        private String url;
        
        public String getHash() {
            return hash;
        }
        
        public long getSize() {
            return size;
        }
        
        public void setSize(long size) {
            this.size = size;
        }
        
        /**
         * An explicit url wins. Otherwise the path is built from the hash, so a hash needs at
         * least two characters. For example, hash "3f2a9c…" gives base + "3f/3f2a9c…". The
         * resolved base is joined directly, so it must end with its own separator.
         */
        public String getURLString() {
            if(url != null)
                return url;
            
            return Launcher.instance.getConfigLoader().getConnection().resolve("minecraft_asset_download") + hash.substring(0, 2) + "/" + hash;
        }
    }
    
    @Expose public Boolean virtual;
    @Expose private Map<String, ObjectInfo> objects;
    
    /**
     * Loads assets json with the given info and returns, null otherwise.
     * 
     * @param launcher the launcher
     * @param info a resolved asset index info
     * @return A MinecraftAssetsJson object, null otherwise.
     */
    public static MinecraftAssetsJson loadFrom(Launcher launcher, MinecraftVersionJson.AssetIndex info) {
        // The local index file is used only when its SHA-1 matches the index info; otherwise the
        // index is fetched from its URL.
        return loadFrom(AssetIndexTask.assetIndexFile(launcher, info), info.getSHA1(), info.getURLString(), MinecraftAssetsJson.class);
    }
    
    @Deprecated
    public static  MinecraftAssetsJson loadFrom(String urlString) {
        return loadFrom(urlString, MinecraftAssetsJson.class);
    }
    
    @Deprecated
    public static  MinecraftAssetsJson loadFrom(URL url) {
        return loadFrom(url, MinecraftAssetsJson.class);
    }
    
    /**
     * @return represented value or false if not specified
     */
    public boolean isVirtual() {
        return virtual == null ? false : virtual.booleanValue();
    }

    /**
     * @return asset name to object info map
     */
    public Map<String, ObjectInfo> getObjects() {
        return objects;
    }

    /**
     * @param name asset name
     * @return asset information
     */
    public ObjectInfo getObject(String name) {
        return objects.get(name);
    }
}
