/*
 * Holds one value list result together with a selected flag; the flag starts false and the result
 * null until the setters change them.
 */
package gov.va.med.fw.ui.valuelist;

/**
 * Wraps a result with its selected state.
 * <p>
 * 
 */
public class DefaultSelectableResult implements SelectableResult {

	private static final long serialVersionUID = 5871209146823701530L;

	private boolean selected = false;

	private Object result = null;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
