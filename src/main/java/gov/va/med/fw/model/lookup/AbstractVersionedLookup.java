package gov.va.med.fw.model.lookup;

/**
 * Base of the lookup entities whose changes are audited.
 */
public abstract class AbstractVersionedLookup extends AbstractLookup
{
	/**
	 * Changing this value stops instances serialized before the change from being read.
	 */
	private static final long serialVersionUID = 5152458424574802187L;
}
