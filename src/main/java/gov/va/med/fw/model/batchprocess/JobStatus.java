package gov.va.med.fw.model.batchprocess;

import gov.va.med.fw.model.lookup.Lookup;

/**
 * The status of a batch job. Each code is the constant's name, so JobStatusUserType reads a stored
 * code back by name.
 */
public enum JobStatus implements Lookup
{
	/**
	 * The code is the constant's name, so renaming a constant stops stored codes from reading
	 * back.
	 */
	QUEUED,
	IN_PROCESS,
	COMPLETE,
	ERROR,
	CANCELLED;

	/**
	 * @return the code, equal to the constant's name
	 */
	public String getCode()
	{
		return name();
	}
}
