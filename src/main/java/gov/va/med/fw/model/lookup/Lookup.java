package gov.va.med.fw.model.lookup;

/**
 * A value of a fixed list, identified by its code.
 */
public interface Lookup
{
	/**
	 * Identifies the value. JobStatus returns its constant name here.
	 */
	String getCode();
}
