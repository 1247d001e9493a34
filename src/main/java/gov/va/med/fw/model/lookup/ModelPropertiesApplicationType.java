package gov.va.med.fw.model.lookup;

import java.io.Serializable;

/**
 * Names a use of an entity's model properties: which fields decide equality (IDENTITY), the same
 * business concept (MATCH_DOMAIN_CONCEPT) or the same business values (MATCH_DOMAIN_VALUES).
 */
public class ModelPropertiesApplicationType implements Serializable
{
	private static final long serialVersionUID = -1519573372453016101L;

	public static final ModelPropertiesApplicationType IDENTITY = new ModelPropertiesApplicationType("IDENTITY");
	public static final ModelPropertiesApplicationType MATCH_DOMAIN_CONCEPT = new ModelPropertiesApplicationType("MATCH_DOMAIN_CONCEPT");
	public static final ModelPropertiesApplicationType MATCH_DOMAIN_VALUES = new ModelPropertiesApplicationType("MATCH_DOMAIN_VALUES");

	private final String name;

	/**
	 * There is no equals, so a new instance named IDENTITY is not equal to IDENTITY, and neither
	 * is a deserialized copy. Compare by getName.
	 */
	public ModelPropertiesApplicationType(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
