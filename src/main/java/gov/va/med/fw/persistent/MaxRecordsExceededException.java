/*
 * Checked exception that carries, beside its message, how many records a search matched and the
 * limit it was allowed to return.
 */
package gov.va.med.fw.persistent;

/**
 * Thrown when a search matches more records than it may return.
 */
public class MaxRecordsExceededException extends Exception
{
	private static final long serialVersionUID = 1406213993447281049L;

	private final int totalRecords;
	private final int recordLimit;

	/**
	 * Both counts are stored exactly as given; nothing here compares them.
	 */
	public MaxRecordsExceededException(final int totalRecords, final int recordLimit, final String message)
	{
		super(message);
		this.totalRecords = totalRecords;
		this.recordLimit = recordLimit;
	}

	public int getTotalRecords()
	{
		return totalRecords;
	}

	public int getRecordLimit()
	{
		return recordLimit;
	}
}
