/*
 * Stub: a small working replacement for the ValueList Handler library's ValueList (package
 * net.mlw.vlh), which no package registry serves. Written from this project's callers only.
 */
package net.mlw.vlh;

import java.util.List;

/**
 * One page of results, as an adapter hands it to the web view.
 */
public interface ValueList
{
	/**
	 * @return the entries of the current page
	 */
	public List getList();
}
