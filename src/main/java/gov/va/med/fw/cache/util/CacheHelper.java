package gov.va.med.fw.cache.util;

/**
 * Utility that can operate on caches - specifically clean them - programmatically
 */
public interface CacheHelper
{
	/**
	 * cacheName selects which cache's contents are to be cleaned.
	 */
	public void cleanCache(String cacheName);
}
