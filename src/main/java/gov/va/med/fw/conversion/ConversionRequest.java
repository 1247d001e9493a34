package gov.va.med.fw.conversion;

import java.util.Map;

/**
 * A request to BeanConverter: the source and target beans and two property maps paired by key,
 * each value a (possibly nested) property name on its bean.
 */
public class ConversionRequest
{
	private Object source;
	private Object target;
	private Map<String, String> sourceProperties;
	private Map<String, String> targetProperties;

	/**
	 * Note the argument order: source, its map, target, its map. The maps are stored as given, so
	 * later changes to them show through the getters.
	 */
	public ConversionRequest(Object source, Map<String, String> sourceProperties, Object target,
		Map<String, String> targetProperties)
	{
		this.source = source;
		this.sourceProperties = sourceProperties;
		this.target = target;
		this.targetProperties = targetProperties;
	}

	public Object getSource()
	{
		return source;
	}

	public Object getTarget()
	{
		return target;
	}

	public Map<String, String> getSourceProperties()
	{
		return sourceProperties;
	}

	public Map<String, String> getTargetProperties()
	{
		return targetProperties;
	}
}
