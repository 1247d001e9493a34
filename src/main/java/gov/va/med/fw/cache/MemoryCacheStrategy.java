/*
 * Keeps cache items in a plain HashMap wrapped by Collections.synchronizedMap, so each get, put,
 * remove and containsKey call locks on that map; nothing expires or evicts entries.
 */
package gov.va.med.fw.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link CacheStrategy} that keeps items in a synchronized in-memory map.
 */
public class MemoryCacheStrategy<KEY, VAL> implements CacheStrategy<KEY, VAL>
{
	private static final long serialVersionUID = -2377444842284916518L;
	/**
	 * HashMap accepts a null key and null values, so getItem returns null both for a missing key
	 * and for a key stored with null; containsItem tells the two apart.
	 */
	private Map<KEY, VAL> map = Collections.synchronizedMap(new HashMap<KEY, VAL>());

	public MemoryCacheStrategy()
	{
	}

	public VAL getItem(KEY key)
	{
		return map.get(key);	
	}

	public synchronized VAL removeItem(KEY key)
	{
		return map.remove(key);
	}

	public void cacheItem(KEY key, VAL value)
	{
		map.put(key, value);

	}

	public boolean containsItem(Object key)
	{
		return map.containsKey(key);
	}
	
}
