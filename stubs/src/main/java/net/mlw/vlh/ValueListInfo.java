/*
 * Stub: a small working replacement for the ValueList Handler library's ValueListInfo (package
 * net.mlw.vlh), which no package registry serves. Written from this project's callers only.
 */
package net.mlw.vlh;

import java.util.HashMap;
import java.util.Map;

/**
 * The paging, sorting and filter state of one value list request. Pages are numbered from 1. A
 * page size of Integer.MAX_VALUE means the size is not set.
 */
public class ValueListInfo
{
	public static final Integer ASCENDING = Integer.valueOf(1);

	public static final Integer DESCENDING = Integer.valueOf(-1);

	private Map<String, Object> filters = new HashMap<String, Object>();

	private int pagingPage = 1;

	private int pagingNumberPer = Integer.MAX_VALUE;

	private int totalNumberOfEntries = 0;

	private String sortingColumn = null;

	private Integer sortingDirection = null;

	public Map<String, Object> getFilters()
	{
		return filters;
	}

	public int getPagingPage()
	{
		return pagingPage;
	}

	public void setPagingPage(int pagingPage)
	{
		this.pagingPage = pagingPage;
	}

	public int getPagingNumberPer()
	{
		return pagingNumberPer;
	}

	public void setPagingNumberPer(int pagingNumberPer)
	{
		this.pagingNumberPer = pagingNumberPer;
	}

	public int getTotalNumberOfEntries()
	{
		return totalNumberOfEntries;
	}

	public void setTotalNumberOfEntries(int totalNumberOfEntries)
	{
		this.totalNumberOfEntries = totalNumberOfEntries;
	}

	public String getSortingColumn()
	{
		return sortingColumn;
	}

	public void setSortingColumn(String sortingColumn)
	{
		this.sortingColumn = sortingColumn;
	}

	/**
	 * @return ASCENDING, DESCENDING, or null when no column is chosen
	 */
	public Integer getSortingDirection()
	{
		return sortingDirection;
	}

	public void setSortingDirection(Integer sortingDirection)
	{
		this.sortingDirection = sortingDirection;
	}
}
