package gov.va.med.fw.model;

import java.io.Serializable;

/**
 * A named descendant of a {@link BOMParent}.
 *
 * @param <T> the descendant class
 */
public abstract class BOMDescendant<T> implements Serializable
{
	private static final long serialVersionUID = 2744611380522087014L;

	private final String name;

	/**
	 * The name is fixed at construction and may be null.
	 */
	protected BOMDescendant(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Each subclass keeps its own parent link.
	 */
	public abstract BOMParent getParent();

	public abstract void setParent(BOMParent parent);
}
