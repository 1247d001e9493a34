package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.util.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to execute a query that may require pagination. This class will handle executing a query by
 * determining the type of search that should be performed based upon the provided configuration.
 * <p/>
 * The configuration will determine:
 * <ol>
 * <li>maximum number of records that can be returned from a search</li>
 * <li>maximum size of data that can be stored in memory</li>
 * <li>number of records that should be retrieved per-page, if a search will be flagged as
 * requiring pagination</li>
 * </ol>
 * Retrieved records are <em>not</em> stored into a session-level cache like Hibernate.
 */
public class PaginatedQueryExecutor<T> extends AbstractEntity
{
	/**
	 * Universally Unique Identifier.
	 */
	private static final long serialVersionUID = 5245502870107943655L;

	private final static Logger log = LoggerFactory.getLogger(PaginatedQueryExecutor.class);

	/**
	 * Should contain the total number of records associated with the query. This query should not
	 * have any sorting included.
	 */
	private Query countQuery;

	/**
	 * Should contain the query to retrieve the paginated or full list of data. If necessary, this
	 * query should have a sort element included.
	 */
	private Query dataQuery;

	/**
	 * Should contain the total number of records associated with the query. This Criteria should
	 * not have any sorting included.
	 */
	private Criteria countCriteria;

	/**
	 * Should contain the Criteria to retrieve the paginated or full list of data. If necessary,
	 * this query should have a sort element included.
	 */
	private Criteria dataCriteria;

	/**
	 * Contains the configuration information for the search.
	 */
	private SearchQueryInfo<T> searchQueryInfo;

	/**
	 * Constructs a new PaginatedQueryExecutor object.
	 * 
	 * @param countQuery
	 *            Contains the total number of records associated with the query. This query should
	 *            not have any sorting included.
	 * @param dataQuery
	 *            Contains the query to retrieve the paginated or full list of data. If necessary,
	 *            this query should have a sort element included.
	 * @param searchQueryInfo
	 *            Contains the configuration information for the search.
	 */
	public PaginatedQueryExecutor(final Query countQuery, final Query dataQuery,
			final SearchQueryInfo<T> searchQueryInfo)
	{
		this.countQuery = countQuery;
		this.dataQuery = dataQuery;
		this.searchQueryInfo = searchQueryInfo;
	}
	/**
	 * Constructs a new PaginatedQueryExecutor object.
	 * 
	 * @param countCriteria
	 *            Contains the total number of records associated with the query. This query should
	 *            not have any sorting included.
	 * @param dataCriteria
	 *            Contains the query to retrieve the paginated or full list of data. If necessary,
	 *            this query should have a sort element included.
	 * @param searchQueryInfo
	 *            Contains the configuration information for the search.
	 * @param sortPerformed
	 *            Whether the data criteria includes a sort element.
	 */
	public PaginatedQueryExecutor(final Criteria countCriteria, final Criteria dataCriteria,
			final SearchQueryInfo<T> searchQueryInfo, boolean sortPerformed)
	{
		// Query fields stay null here, so every method below takes its Criteria branch. The
		// sortPerformed flag is only consulted for this constructor.
		this.countCriteria = countCriteria;
		this.dataCriteria = dataCriteria;
		this.searchQueryInfo = searchQueryInfo;
		this.sortPerformed = sortPerformed;
	}


	/**
	 * Flag used to determine if the specified query includes a sort element or not.
	 */
	private boolean sortPerformed = false;

	/**
	 * Executes the search.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 * @throws MaxRecordsExceededException
	 *             If the number of entries retrieved exceeds the maximum allowed.
	 */
	@SuppressWarnings("unchecked")
	public List<T> executeQuery() throws HibernateException, MaxRecordsExceededException
	{
		List<T> results = new ArrayList<T>();

		// Get the total number of entries matching the criteria.
		int numResults = executeCountQuery();
		// The total is stored before the max-records check, so the caller still sees the count
		// when MaxRecordsExceededException is thrown.
		this.searchQueryInfo.setTotalNumberOfEntries(numResults);
		// If no records were retrieved, then set the search type as readAll
		if (numResults == 0)
		{
			// Zero matches skip the limit check and the data query entirely, and the caller gets
			// an empty, mutable list.
			this.searchQueryInfo.setSearchTypePerformed("readAll");
			return results;
		}

		// check to make sure that the number of entries does not exceed the
		// maximum allowed in a search
		checkMaxRecordsExceeded(numResults);

		// The action is read only after the count and limit checks, so a limit failure is reported
		// whatever the action is.
		String action = searchQueryInfo.getSearchAction();
		if (log.isDebugEnabled())
		{
			log.debug("Action is \"" + action + "\".");
		}

		// This local shadows the field. For a Query it is derived from the query text instead.
		boolean sortPerformed = getSortPerformed();
		if (log.isDebugEnabled())
		{
			log.debug("Data query is performing sort flag: \"" + sortPerformed + "\".");
		}
		// A requested GUI sort that the data query cannot honor forces a full read. This check
		// comes before the action check, so even actionPage and actionSort return every record in
		// that case.
		searchQueryInfo.setSortPerformed(sortPerformed);
		// check to see if the query supports the GUI sort column specified
		if ((searchQueryInfo.getSortElements() != null) && (!sortPerformed))
		{
			if (log.isDebugEnabled())
				log.debug("A requested GUI sort column is not supported within the database.  SortColumnMap: " + searchQueryInfo.getSortElements());
			searchQueryInfo.setSortColumnNotSupported(true);
			// Since the query does not support the specified GUI sort column,
			// we will perform a full search regardless if
			// the search falls under the SingleSearch optimization
			// method or AutoPagingSearch optimization method.
			return performFullSearch();

		}
		// if the data set is paginated, retrieve just the specified page
		// if sorting is set, we must do a single-page search, because
		// the assumption is that sorting as a result of a column sort
		// will only be clicked on paginated pages
		if ((action.equals("actionPage"))
				|| (action.equals("actionSort")))
		{
			// Page and sort requests fetch only the requested page and skip the memory estimate.
			return performSinglePageSearch();
		}

		// Not paginated, so determine the search type by checking the
		// SearchOptimizationType property. This allows an application to easily override
		// the default logic for the search type to perform.
		final String searchOptimizationType = searchQueryInfo.getSearchOptimizationType();
		if (log.isDebugEnabled())
		{
			log.debug("Search Optimization Type is \"" + searchOptimizationType + "\".");
		}

		// Performing only single page search if configured.
		if (searchOptimizationType.equals("singlePage"))
		{
			return performSinglePageSearch();
		}
		else if (searchOptimizationType.equals("readAll"))
		{
			// Retrieve all of the records if configured.
			return performFullSearch();
		}

		// Unknown optimization type is specified.
		if (log.isDebugEnabled())
		{
			log.debug("Retrieving the first pages worth of data.");
		}

		// Getting a single page of data.
		results = executeSinglePageQuery(1);

		// If the number of records retrieved is less than the number per page,
		// then all of the records have been retrieved.
		if ((results.size() < searchQueryInfo.getNumberPerPage()) && (searchQueryInfo.getPagingPage() == 1))
		{
			if (log.isDebugEnabled())
			{
				log.debug("All " + searchQueryInfo.getTotalNumberOfEntries() + " records have been retrieved.");
			}
			// A short first page can only happen when page 1 already holds every match, for
			// example 7 rows at 10 per page. This shortcut applies only when page 1 was the page
			// requested.
			this.searchQueryInfo.setSearchTypePerformed("readAll");
			return results;
		}

		// Estimating the total memory footprint for the number of records retrieved.
		// Estimate size = ( size of first page / numberOfRecordsOnPage ) * numberOfRecords.
		final int firstPageSize = ObjectUtils.getObjectSize(results);
		final int totalEstimatedSize = (firstPageSize / searchQueryInfo.getNumberPerPage()) * numResults;

		if (log.isDebugEnabled())
		{
			log.debug("The size of the first page is " + firstPageSize + " bytes"
					+ " and the total number of records is " + numResults
					+ " so the total estimated size is " + totalEstimatedSize + " bytes.");
		}

		// If the estimated size of all records is too large, then force a paginated search.
		if (totalEstimatedSize > this.searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes())
		{
			if (log.isDebugEnabled())
			{
				log.debug("Since the estimated size of " + totalEstimatedSize + " bytes"
						+ " is > the maximum allowed of "
						+ searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes()
						+ ", we will fetch only " + 1 + " pages worth of data.");
			}

			// If the requested page is not the first one, fetch the requested page
			// instead of the first page already retrieved.
			if (searchQueryInfo.getPagingPage() != 1)
			{
				// Page 1 is already loaded and is reused; any other page needs a second query.
				results = this.executeSinglePageQuery(searchQueryInfo.getPagingPage());
			}
			this.searchQueryInfo.setSearchTypePerformed("singlePage");
			return results;
		}
		else
		{
			if (log.isDebugEnabled())
			{
				log.debug("Since the estimated size of " + totalEstimatedSize + " bytes"
						+ " is <= the maximum allowed of "
						+ searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes()
						+ ", we will perform a full search.");
			}
			// The full read runs the data query again from row 0, so the first page fetched above
			// is discarded.
			return performFullSearch();
		}
	}
	/**
	 * Sample Hibernate Query for getting the count (to be used as count query) 
	 * private final static String USER_SECURITY_QUERY = "from SecuredEntityImpl se "
	 * 		+ " where se.applicationName = :application "
	 * 		+ " and se.sourceApplication = :source "
	 * 		+ "and se.userStateId = :userId ";
	 * 		 String countQuery =  USER_SECURITY_QUERY + " and se.userOperationId != 2";
	 * 
	 * Sample Hibernate Query for getting the final entity:
	 * 	private final static String USER_SECURITY_QUERY = "from SecuredEntityImpl se "
	 * 		+ " where se.applicationName = :application "
	 * 		+ " and se.sourceApplication = :source "
	 * 		+ "and se.userStateId = :userId order by se.securedEntityId";
	 * 	 String dataQuery = USER_SECURITY_QUERY + " and se.userOperationId != 2";
	 * 
	 * @return for a data query, whether its query string contains "ORDER BY" in any case;
	 * otherwise the sortPerformed flag given at construction
	 */
	private boolean getSortPerformed()
	{
		// A Query reports sorting from its own text. The constructor flag is used only by the
		// Criteria form.
		if (dataQuery != null)
		{
			return (dataQuery.getQueryString().toUpperCase().indexOf("ORDER BY") != -1);
		}
		else
		{
			return this.sortPerformed;
		}
	}
	/**
	 * Forces a search of a single page of data.
	 * 
	 * @return the page of data requested.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 */
	protected List<T> performSinglePageSearch()
			throws HibernateException
	{
		if (log.isDebugEnabled())
		{
			log.debug("Performing a single page search of page "
					+ searchQueryInfo.getPagingPage() + ".");
		}
		List<T> results = this.executeSinglePageQuery(searchQueryInfo.getPagingPage());
		this.searchQueryInfo.setSearchTypePerformed("singlePage");
		return results;
	}
	/**
	 * Performs a full search.
	 * 
	 * @return the full list of records that match the search criteria.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 */
	protected List<T> performFullSearch()
			throws HibernateException
	{
		if (log.isDebugEnabled())
		{
			log.debug("Performing a full search.");
		}
		List<T> results = this.executeFullQuery();
		this.searchQueryInfo.setSearchTypePerformed("readAll");
		return results;
	}
	/**
	 * Returns the total number of records represented by the configured query.
	 * 
	 * @return the total number of records.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 */
	@SuppressWarnings("unchecked")
	protected int executeCountQuery() throws HibernateException
	{
		if (log.isDebugEnabled())
		{
			log.debug("Retrieving the total number of records in the search.");
		}

		// Exactly one of countQuery or countCriteria is expected to be set. Only the first value
		// of the first row is read, and an empty result counts as 0.
		List results = (countQuery != null) ? countQuery.list() : countCriteria.list();
		int count = 0;
		if (results.size() > 0)
		{
			Object resultCount = results.get(0);
			// integer this is needed because some databases (e.g., Oracle) return
			// integers as java.lang.BigDecimal and don't necessary support casting
			// to an integer
			if (BigDecimal.class.isAssignableFrom(resultCount.getClass()))
			{
				count = ((BigDecimal) resultCount).intValue();
			}
			else
			{
				// Other numeric types such as Long are narrowed with intValue. A result that is
				// not a Number fails with ClassCastException.
				count = ((Number) resultCount).intValue();
			}
		}
		
		if (log.isDebugEnabled())
		{
			log.debug("Total number of entries in search: " + count + ".");
		}
		return count;
	}
	/**
	 * Returns a specific "page" of records worth of data based upon the configured query. The number
	 * of records per page is based upon the configuration of this object.
	 * 
	 * @param pageNumber
	 *            Contains page number to perform the query process.
	 * @return the records associated with the configured query.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 */
	@SuppressWarnings("unchecked")
	protected List<T> executeSinglePageQuery(int pageNumber) throws HibernateException
	{
		int numberPerPage = searchQueryInfo.getNumberPerPage();
		// Page numbers start at 1 and rows at 0, so page 3 at 25 per page starts at row 50.
		int firstRowNum = ((pageNumber - 1) * numberPerPage);

		if (dataQuery != null)
		{
			// The query object is shared across calls, so the offset and limit set here stay on it
			// until another call resets them.
			dataQuery.setFirstResult(firstRowNum);
			dataQuery.setMaxResults(numberPerPage);
			return dataQuery.list();
		}

		dataCriteria.setFirstResult(firstRowNum);
		dataCriteria.setMaxResults(numberPerPage);
		return dataCriteria.list();
	}
	/**
	 * Performs the query to retrieve all of the data that matches the configured search criteria.
	 * 
	 * @return the data that matches the configured search criteria.
	 * 
	 * @throws HibernateException
	 *             Thrown if any error occurs acquiring data from the database.
	 */
	@SuppressWarnings("unchecked")
	protected List<T> executeFullQuery() throws HibernateException
	{
		if (dataQuery != null)
		{
			// Clears the offset and limit that an earlier page fetch left on the shared query;
			// Integer.MAX_VALUE acts as no limit.
			dataQuery.setFirstResult(0);
			dataQuery.setMaxResults(Integer.MAX_VALUE);

			return dataQuery.list();
		}

		dataCriteria.setFirstResult(0);
		dataCriteria.setMaxResults(Integer.MAX_VALUE);

		return dataCriteria.list();
	}

	/**
	 * Validates the number of records retrieved for a query does not exceed the maximum allowed for
	 * a search.
	 * 
	 * @param totalResults
	 *            Contains the number of records to be retrieved.
	 * 
	 * @throws MaxRecordsExceededException
	 *             Thrown if the number of records exceeds the allowable number.
	 */
	protected void checkMaxRecordsExceeded(final int totalResults)
			throws MaxRecordsExceededException
	{
		// A count equal to the maximum is allowed; only a strictly larger count is rejected.
		if (totalResults > searchQueryInfo.getMaxAllowedRecords())
		{
			throw new MaxRecordsExceededException(
					totalResults,
					searchQueryInfo.getMaxAllowedRecords(),
					totalResults + " records match the search criteria which exceeds the configured maximum of "
					+ searchQueryInfo.getMaxAllowedRecords() + ".");
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void buildToString(final ToStringBuilder builder)
	{
		builder.append("countQuery", countQuery);
		builder.append("dataQuery", dataQuery);
		builder.append("searchQueryInfo", searchQueryInfo);
		builder.append("countCriteria", countCriteria);
		builder.append("dataCriteria", dataCriteria);
	}
}
