/*
 * Stub: a small working replacement for the ValueList Handler library's DefaultListBackedValueList
 * (package net.mlw.vlh), which no package registry serves. Written from this project's callers only.
 */
package net.mlw.vlh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value list backed by a list of results. A list holding every entry (its size is not below the
 * info's total number of entries) is cut to the info's current page; a shorter list is already
 * that page, as a single-page search returns it.
 */
public class DefaultListBackedValueList implements ValueList
{
	private final List list;

	public DefaultListBackedValueList(List list, ValueListInfo info)
	{
		if (list == null)
		{
			this.list = Collections.EMPTY_LIST;
		}
		else if (list.size() < info.getTotalNumberOfEntries())
		{
			this.list = list;
		}
		else
		{
			// long arithmetic, since an unset page size is Integer.MAX_VALUE
			long from = Math.min((long) (info.getPagingPage() - 1) * info.getPagingNumberPer(), list.size());
			long to = Math.min(from + info.getPagingNumberPer(), list.size());
			// a copy, so a later in-place sort of the backing list leaves this page alone
			this.list = new ArrayList(list.subList((int) from, (int) to));
		}
	}

	public List getList()
	{
		return list;
	}
}
