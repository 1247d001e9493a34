/*
 * Mutable bean handed to PaginatedSearchService.search, carrying both the request and the reply in
 * one object. The caller fills the paging, sort, case and limit fields. The search fills results,
 * totalNumberOfEntries, searchTypePerformed and the two sort flags. Every property is a plain
 * field with no checks and no defaults beyond Java's own, so zero, false and null stand for unset.
 */
package gov.va.med.fw.service.pagination;

import gov.va.med.fw.util.SortElement;

import java.io.Serializable;
import java.util.List;

/**
 * What a paginated search is asked for (the page, its size, the sort, the limits, the form's
 * criteria in a subclass) and what it reports back (the results, their total, the search type
 * performed and whether the sort was done).
 *
 * @param <T> the result class
 */
public class SearchQueryInfo<T> implements Serializable
{
	private static final long serialVersionUID = -6201447946622604040L;
	/**
	 * Null until set; the string is stored as given with no validation.
	 */
	private String searchOptimizationType;
	/**
	 * Stored as given with no range check; zero until set.
	 */
	private int numberPerPage;
	private boolean removeEmptyStrings;
	private boolean caseSensitive;
	/**
	 * Zero until set; nothing here fixes whether pages count from zero or one.
	 */
	private int pagingPage;
	private String searchAction;
	/**
	 * Held as an int, so the byte limit can be at most Integer.MAX_VALUE, 2147483647 bytes, just
	 * under 2 GiB.
	 */
	private int maxInMemoryEstimatedResultsSizeInBytes;
	/**
	 * Zero until set, like every int field here.
	 */
	private int maxAllowedRecords;
	/**
	 * Null until set. The setter keeps the caller's list rather than a copy, so later changes
	 * through either reference are seen by both.
	 */
	private List<SortElement> sortElements;
	/**
	 * Held by reference like sortElements. Serializing this object also needs the list's elements
	 * to be Serializable.
	 */
	private List<T> results;
	private boolean sortPerformed;
	private int totalNumberOfEntries;
	private String searchTypePerformed;
	/**
	 * Reported separately from sortPerformed, so both flags must be read to know how the sort
	 * went.
	 */
	private boolean sortColumnNotSupported;

	public String getSearchOptimizationType()
	{
		return searchOptimizationType;
	}

	public void setSearchOptimizationType(final String searchOptimizationType)
	{
		this.searchOptimizationType = searchOptimizationType;
	}

	public int getNumberPerPage()
	{
		return numberPerPage;
	}

	public void setNumberPerPage(final int numberPerPage)
	{
		this.numberPerPage = numberPerPage;
	}

	/**
	 * Boolean properties use the get prefix, which JavaBeans introspection accepts for booleans as
	 * well as is.
	 */
	public boolean getRemoveEmptyStrings()
	{
		return removeEmptyStrings;
	}

	public void setRemoveEmptyStrings(final boolean removeEmptyStrings)
	{
		this.removeEmptyStrings = removeEmptyStrings;
	}

	public boolean getCaseSensitive()
	{
		return caseSensitive;
	}

	public void setCaseSensitive(final boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public int getPagingPage()
	{
		return pagingPage;
	}

	public void setPagingPage(final int pagingPage)
	{
		this.pagingPage = pagingPage;
	}

	public String getSearchAction()
	{
		return searchAction;
	}

	public void setSearchAction(final String searchAction)
	{
		this.searchAction = searchAction;
	}

	public int getMaxInMemoryEstimatedResultsSizeInBytes()
	{
		return maxInMemoryEstimatedResultsSizeInBytes;
	}

	public void setMaxInMemoryEstimatedResultsSizeInBytes(final int maxInMemoryEstimatedResultsSizeInBytes)
	{
		this.maxInMemoryEstimatedResultsSizeInBytes = maxInMemoryEstimatedResultsSizeInBytes;
	}

	public int getMaxAllowedRecords()
	{
		return maxAllowedRecords;
	}

	public void setMaxAllowedRecords(final int maxAllowedRecords)
	{
		this.maxAllowedRecords = maxAllowedRecords;
	}

	public List<SortElement> getSortElements()
	{
		return sortElements;
	}

	public void setSortElements(final List<SortElement> sortElements)
	{
		this.sortElements = sortElements;
	}

	public List<T> getResults()
	{
		return results;
	}

	public void setResults(final List<T> results)
	{
		this.results = results;
	}

	public boolean getSortPerformed()
	{
		return sortPerformed;
	}

	public void setSortPerformed(final boolean sortPerformed)
	{
		this.sortPerformed = sortPerformed;
	}

	public int getTotalNumberOfEntries()
	{
		return totalNumberOfEntries;
	}

	public void setTotalNumberOfEntries(final int totalNumberOfEntries)
	{
		this.totalNumberOfEntries = totalNumberOfEntries;
	}

	public String getSearchTypePerformed()
	{
		return searchTypePerformed;
	}

	public void setSearchTypePerformed(final String searchTypePerformed)
	{
		this.searchTypePerformed = searchTypePerformed;
	}

	public boolean getSortColumnNotSupported()
	{
		return sortColumnNotSupported;
	}

	public void setSortColumnNotSupported(final boolean sortColumnNotSupported)
	{
		this.sortColumnNotSupported = sortColumnNotSupported;
	}
}
