package gov.va.med.fw.ui.valuelist;

import java.io.Serializable;

/**
 * Decorator interface for objects that need to be selectable. For example, when querying a database, it would be useful to
 * display the items with a checkbox next to them so that the use may chose a set of objects that they wish to select.
 * <p>
 * This interface wraps a result object in order to decorate it with a the isSelected() behavior.
 * 
 */
public interface SelectableResult extends Serializable {

	/**
	 * @return the selected
	 */
	public boolean isSelected();

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected);

	/**
	 * @return the result
	 */
	public Object getResult();

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(Object result);

}
