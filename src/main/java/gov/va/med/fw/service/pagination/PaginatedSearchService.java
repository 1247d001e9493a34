package gov.va.med.fw.service.pagination;

import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.InvalidArgumentException;
import gov.va.med.fw.service.MissingCapabilityException;
import gov.va.med.fw.service.TimeoutServiceException;

import java.util.List;

/**
 * A search that returns its results a page at a time, as the {@link SearchQueryInfo} asks, and
 * reports in it what it did. Implemented by the application.
 *
 * @param <T> the result class
 */
public interface PaginatedSearchService<T>
{
	/**
	 * When matches exceed the limit, MaxRecordsExceededException carries the total found and the
	 * limit applied.
	 */
	List<T> search(SearchQueryInfo<T> searchQueryInfo) throws MaxRecordsExceededException, MissingCapabilityException,
		TimeoutServiceException, InvalidArgumentException;
}
