package gov.va.med.fw.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The versions of the protected regions of an entity, by region name.
 */
public class ProtectedRegionVersionKey implements Serializable
{
	private static final long serialVersionUID = -4700738839187563215L;

	private final Map<String, Integer> regionVersions = new LinkedHashMap<>();

	public void addRegionVersion(final String region, final Integer version)
	{
		// Adding a region again replaces its version but keeps its first position in the map's
		// insertion order.
		regionVersions.put(region, version);
	}
}
