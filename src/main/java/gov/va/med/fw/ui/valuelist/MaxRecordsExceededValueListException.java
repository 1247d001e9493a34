package gov.va.med.fw.ui.valuelist;

/**
 * Thrown when a search matches more records than it may return. Derives from ValueListException
 * to be treated as such.
 * <p>
 * 
 */
public class MaxRecordsExceededValueListException extends ValueListException {

	private static final long serialVersionUID = -6263553431385186327L;

	/**
	 * Both counts are stored as given, and nothing checks that totalRecords exceeds recordLimit. A
	 * message might report, say, 5000 matched against a limit of 1000.
	 */
	private int totalRecords;

	private int recordLimit;

	/**
	 * Creates an instance of this class.
	 * <p>
	 * 
	 * @param totalRecords
	 *            the number of records the search matched
	 * @param recordLimit
	 *            the most records it may return
	 * @param message
	 * @param cause
	 */
	public MaxRecordsExceededValueListException(int totalRecords, int recordLimit, String message, Throwable cause) {
		super(message, cause);
		this.totalRecords = totalRecords;
		this.recordLimit = recordLimit;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getRecordLimit() {
		return recordLimit;
	}
}
