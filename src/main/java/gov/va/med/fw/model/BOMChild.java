/*
 * A BOMDescendant subclass that passes the name "child" to its superclass constructor, keeps its
 * own BOMParent reference behind the overridden parent accessors, and carries three plain string
 * properties with getters and setters.
 */
package gov.va.med.fw.model;

public class BOMChild
	extends BOMDescendant<BOMChild>
{
	private static final long serialVersionUID = -1094605194800622630L;

	public BOMChild()
	{
		super("child");
	}

	/**
	 * Both overridden parent accessors use only this field, so setting a parent changes no other
	 * object.
	 */
	private BOMParent parent;
	@Override
	public BOMParent getParent() { return parent; }
	@Override
	public void setParent(final BOMParent parent) { this.parent = parent; }
	
	private String childMatchDomainConcept;
	public String getChildMatchDomainConcept()
	{
		return childMatchDomainConcept;
	}
	public void setChildMatchDomainConcept(String childMatchDomainConcept)
	{
		this.childMatchDomainConcept = childMatchDomainConcept;
	}
	
	private String childMatchDomainValues;
	public String getChildMatchDomainValues()
	{
		return childMatchDomainValues;
	}
	public void setChildMatchDomainValues(String childMatchDomainValues)
	{
		this.childMatchDomainValues = childMatchDomainValues;
	}

	private String childCustomX;
	public String getChildCustomX()
	{
		return childCustomX;
	}
	public void setChildCustomX(String childCustomX)
	{
		this.childCustomX = childCustomX;
	}
}
