package gov.va.med.fw.cache;

import java.io.Serializable;

/**
 * 
 * Root interface for a cache to be used by a CacheManager for storing and retrieving cached objects.
 * 
 */
public interface CacheManager<KEY, VAL> extends Serializable
{

	/**
	 * Get an item from the cache <br>
	 * @param key - the identifying attribute of the item to retrieve
	 * @return the item corresponding to the key parameter, or null if not found
	 */
	public VAL getItem(KEY key);

	/**
	 * Remove the value of the specified key from the cache
	 * @param key
	 * @return the item corresponding to the key parameter, or null if not found
	 */
	public VAL removeItem(KEY key);
	
	/**
	 * Add an item to the cache using key as a lookup value.
	 * @param key the key to lookup the cached object with.
	 * @param value the value to be cached
	 */
	public void cacheItem(KEY key, VAL value);

	/**
	 * Checks to see if there is an item cached for this key.
	 * @param key the key to lookup the cached object with.
	 * @return true if there is a item cached corresponding to key, false otherwise.
	 */
	public boolean containsItem(KEY key);

}
