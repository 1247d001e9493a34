/*
 * Immutable pair of a sort column and its direction, where two elements are compared by column
 * alone.
 */
package gov.va.med.fw.util;

import java.io.Serializable;

/**
 * A column to sort by and its direction, "asc" or "desc".
 */
public class SortElement implements Serializable
{
	private static final long serialVersionUID = -2853357226398519383L;

	private final String sortColumn;
	private final String sortDirection;

	public SortElement(final String sortColumn, final String sortDirection)
	{
		this.sortColumn = sortColumn;
		this.sortDirection = sortDirection;
	}

	public String getSortColumn()
	{
		return sortColumn;
	}

	public String getSortDirection()
	{
		return sortDirection;
	}

	public boolean hasSameSortColumn(final SortElement other)
	{
		// A null other gives false, and two null columns count as the same, since
		// StringUtils.equals treats null as equal to null.
		return other != null && StringUtils.equals(sortColumn, other.getSortColumn());
	}

	@Override
	public String toString()
	{
		// Prints, for example, "name asc"; a null part prints as "null".
		return sortColumn + " " + sortDirection;
	}
}
