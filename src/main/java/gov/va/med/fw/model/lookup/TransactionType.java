package gov.va.med.fw.model.lookup;

/**
 * The kind of change made to an entity; the code is the constant's name.
 */
public enum TransactionType implements Lookup
{
	DELETE;

	@Override
	public String getCode()
	{
		// Renaming a constant changes the code it reports.
		return name();
	}
}
