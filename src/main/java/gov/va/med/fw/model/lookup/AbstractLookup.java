package gov.va.med.fw.model.lookup;

import gov.va.med.fw.model.AbstractEntity;

/**
 * Base of the lookup entities.
 */
public abstract class AbstractLookup extends AbstractEntity implements Lookup
{
	/**
	 * Changing this value stops instances serialized before the change from being read.
	 */
	private static final long serialVersionUID = -6137542442307409361L;
}
