package com.quavenia.im.util.collect;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the Cache instances used within a
 * component. Caches are created through a {@link CacheStrategy}.
 * <p/>
 * The size (in bytes) of the cache can be configured by setting the
 * <tt>cache.<em>cacheName</em>.size</tt> property where <tt>cacheName</tt> 
 * is the displayed name of the cache with all spaces removed. For 
 * example, to specify a size of one-half a megabyte for the cache 
 * "Routing Components Cache", you would set the property to:
 * <pre>
 *      cache.RoutingComponentsCache.size = 524288
 * </pre>
 * If an invalid size is set, the default size will be returned.
 *
 */
public final class CacheManager {

    /**
     * Map of all the caches created by the CacheManager.
     */
    private static Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();
    
    /**
     * Names of caches released through the persistent cache strategy.
     */
    private static List<String> persistentNames = Collections.synchronizedList(new ArrayList<String>());
    private static CacheStrategy persistentStrategy;
    
    private static CacheStrategy defaultStrategy;
    
    static {
    	// enable local cache strategy
    	defaultStrategy = new DefaultLocalCacheStrategy();
    }
    
    /**
     * Map of alternate cache names for the purposes of reading the
     * lifetime and size properties.
     */
    private static final Map<String, String> aliases = new HashMap<String, String>();

    /**
     * Map of user-defined cache properties. This map is used when no valid
     * size or max lifetime property is set.
     */
    private static final Map<String, Long> lifetimeOverrides = new HashMap<String, Long>();
    
    /**
     * Class name of the default cache strategy.
     */
	private static String strategyClassName = "com.quavenia.im.util.cache.DefaultLocalCacheStrategy";

	public static long getSize(String cacheName) {
        // The default is 262144 bytes (1024 × 256) when no valid property is found.
        return readLong(cacheName, ".size", 1024 * 256);
    }

	public static long getMaxLifetime(String cacheName) {
        // The default is 21600000 ms (6 × 3600000), which is six hours.
        return readLong(cacheName, ".maxLifetime", 6 * 3600000);
    }
	
    public static void setMaxLifetime(String cacheName, long lifetime) {
        // Spaces are stripped, so "Routing Components Cache" is stored as
        // cache.RoutingComponentsCache.maxLifetime. readLong builds the same key.
        cacheName = cacheName.replaceAll(" ", "");
        StringCache.getInstance().put("cache." + cacheName + ".maxLifetime", Long.toString(lifetime));
    }
	
    private static long readLong(String cacheName, String cacheProperty, long defaultValue) {
    	
        // Lookup order: the stored property under the space-stripped name, then under an alias,
        // used as is. Next comes an override keyed by the last property name tried, then the
        // default. An unparseable value is logged and falls through instead of throwing.
        String propName = "cache." + cacheName.replaceAll(" ", "") + cacheProperty;
        String stringProp = StringCache.getInstance().get(propName);

        if (stringProp == null && aliases.containsKey(cacheName)) {
            propName = "cache." + aliases.get(cacheName) + cacheProperty;
            stringProp = StringCache.getInstance().get(propName);
        }
        if (stringProp != null) {
            try {
                return Long.parseLong(stringProp);
            }
            catch (NumberFormatException nfe) {
            	Log.w("cache", "Unable to parse "+propName +" using default value.");
            }
        }
        Long overriddenValue = lifetimeOverrides.get(propName);
        if (overriddenValue != null) {
            defaultValue = overriddenValue;
        }
        return defaultValue;
    }
    
    /**
     * Returns a cache with the specified name. If the cache hasn't been loaded
     * yet, it will be created with the default cache strategy and then returned.
     *
     * @param cacheName the name of the cache.
     * @return the cache with the specified name.
     */
    @SuppressWarnings("unchecked")
	public static synchronized <T extends Cache> T getCache(String cacheName) {
    	
        Cache cache = caches.get(cacheName);
        // The method is synchronized so two callers cannot each create an instance for the same
        // name. The concurrent map alone would not stop that check-then-put race.
        if (cache == null) {
        	
        	// create a new cache instance
        	CacheStrategy cacheStrategy = defaultStrategy;
        	
        	Cache innerCache = cacheStrategy.createCache(cacheName);
        	Log.i("cache", "Created cache [" + cacheStrategy.getClass().getName() + "] for " + cacheName);
        	
        	// a hack section for routing cache management
        	if ("Routing Components Cache".equals(cacheName)) {
        		// The routing components name gets a RoutingCache wrapper and every other name
        		// gets a LocalCache. Both wrap the cache made by the default strategy.
        		cache = new RoutingCache<>(innerCache);
        	} else {
        		cache = new LocalCache<Object>(innerCache);
        	}
        	
        	cache.setName(cacheName);
        	caches.put(cacheName, cache);
        	
        }
        return (T) cache;
    }

    /**
     * Removes a cache from the manager.
     *
     * @param cacheName the name of the cache to remove.
     */
    public static synchronized void removeCache(String cacheName) {
    	
        Cache cache = caches.remove(cacheName);
        if (cache != null) {
        	
            // A cache goes back to the strategy its name is listed under. Its name is removed from
            // persistentNames before release.
            if (persistentNames.contains(cacheName)) {
                persistentNames.remove(cacheName);
                persistentStrategy.releaseCache(cache);
            } else {
                defaultStrategy.releaseCache(cache);
            }
        }
    }
}
