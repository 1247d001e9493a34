/*
 * Runs one shared check of caching, lookup and removal against the in-memory strategy and against
 * a strategy backed by an Ehcache cache.
 */
package gov.va.med.fw.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.sf.ehcache.Cache;

import org.junit.jupiter.api.Test;

class CacheStrategyTest
{
	private static void cachesGetsContainsAndRemoves(final CacheStrategy<String, String> cache)
	{
		assertFalse(cache.containsItem("k"));
		cache.cacheItem("k", "v");
		assertTrue(cache.containsItem("k"));
		assertEquals("v", cache.getItem("k"));
		assertEquals("v", cache.removeItem("k"));
		assertNull(cache.getItem("k"));
		// A second remove of the same key returns null, just as getItem does for a missing key.
		assertNull(cache.removeItem("k"));
	}

	@Test
	void memoryCache()
	{
		cachesGetsContainsAndRemoves(new MemoryCacheStrategy<>());
	}

	@Test
	void ehcache() throws Exception
	{
		final net.sf.ehcache.CacheManager manager = net.sf.ehcache.CacheManager.create();
		try
		{
			// Cache named strategyTest, holding up to 100 elements in memory, with no overflow to
			// disk, not eternal, and 60 seconds to live and to idle.
			final Cache cache = new Cache("strategyTest", 100, false, false, 60, 60);
			manager.addCache(cache);
			final EHCacheStrategy<String, String> strategy = new EHCacheStrategy<>();
			strategy.setCache(cache);
			strategy.afterPropertiesSet();
			cachesGetsContainsAndRemoves(strategy);
		}
		finally
		{
			// Shutting down the shared manager in finally keeps the added cache from outliving the
			// test, even when an assertion fails.
			manager.shutdown();
		}
	}
}
