/*
 * Stub: a small working replacement for the ValueList Handler library's ValueListAdapter (package
 * net.mlw.vlh), which no package registry serves. Written from this project's callers only.
 */
package net.mlw.vlh;

/**
 * Supplies the value list named by the view for the given paging, sorting and filter state.
 */
public interface ValueListAdapter
{
	/**
	 * @param name
	 *            the name of the value list
	 * @param info
	 *            the paging, sorting and filter state of the request
	 * @return the current page
	 */
	public ValueList getValueList(String name, ValueListInfo info);

	/**
	 * @return the adapter type flags of the last value list returned
	 */
	public int getAdapterType();
}
