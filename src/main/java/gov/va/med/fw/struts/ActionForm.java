package gov.va.med.fw.struts;

import java.io.Serializable;

/**
 * Base of the web tier's form beans. A value list search copies a form's readable properties
 * onto the writable SearchQueryInfo properties of the same names.
 * <p>
 * 
 */
public abstract class ActionForm implements Serializable {

	/**
	 * Fixed, so a form serialized by one build still deserializes in another that keeps this
	 * value.
	 */
	private static final long serialVersionUID = 2310462838194650783L;
}
