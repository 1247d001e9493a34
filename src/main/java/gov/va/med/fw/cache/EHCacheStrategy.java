package gov.va.med.fw.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.InitializingBean;

/**
 * An implementation of the {@link CacheStrategy} that uses EHCache to provide memory and disk caching.
 */
public class EHCacheStrategy<KEY, VAL> implements CacheStrategy<KEY, VAL>, InitializingBean
{
	private static final long serialVersionUID = -8313273199973981560L;
	private Cache cache = null;
	
	/**
	 * Do some wiring verification
	 */
	@Override
	public void afterPropertiesSet() throws Exception
	{
		Validate.notNull(cache, "A cache must be configured");
	}
	
	/**
	 * Sets the EHCache instance that backs this strategy.
	 * @param cache
	 */
	public void setCache(Cache cache)
	{
		this.cache = cache;
	}
	
	public VAL getItem(KEY key)
	{
		Validate.notNull(key, "A key to look up a cache item must not be null");
		Element item = cache.get(key);
		// This is an unchecked cast. A stored value of the wrong type only fails as a
		// ClassCastException at the caller's assignment.
		return (item != null) ? (VAL)item.getObjectValue() : null;
	}

	public VAL removeItem(KEY key)
	{
		Validate.notNull(key, "A key to look up a cache item must not be null");
		VAL value = null;
		Element item = cache.get(key);
		if (item != null)
		{
			value = (VAL)item.getObjectValue();
			cache.remove(item.getKey());
		}
		return value;
	}

	public void cacheItem(KEY key, VAL value)
	{
		// Unlike getItem and removeItem, the key is not validated here. Putting a key that is
		// already present replaces its element.
		cache.put(new Element(key,value));
	}

	public boolean containsItem(KEY key)
	{
		// Goes through get, so it agrees with whatever getItem would return for the key.
		return (cache.get(key) != null);
	}

}
