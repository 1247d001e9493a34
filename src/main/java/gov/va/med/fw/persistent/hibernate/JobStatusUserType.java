package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.batchprocess.JobStatus;

/**
 * User type for persisting JobStatus enum objects
 *
 */
public class JobStatusUserType extends AbstractSimpleLookupUserType
{
	@SuppressWarnings("rawtypes")
	public Class<? extends Enum> returnedClass()
	{
		// Column codes are resolved against JobStatus constant names.
		return JobStatus.class;
	}
}
