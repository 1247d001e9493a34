/*
 * Accumulates a query string in a builder alongside a map of named parameters; addParam, addParams
 * and append return this so calls chain, and getQuery renders the text built so far.
 */
package gov.va.med.fw.persistent.hibernate;

import java.util.HashMap;
import java.util.Map;

public class QueryAndParams<T>
{

	private StringBuilder query = new StringBuilder();
	private Map<String, Object> params = new HashMap<String, Object>();
	
	public QueryAndParams()
	{
		
	}

	public QueryAndParams(String query)
	{
		this.query.append(query);
	}

	public QueryAndParams(String query, Map<String, Object> params)
	{
		this(query);
		// The given map itself replaces the default one, so later addParam calls write into the
		// caller's map.
		this.params = params;
	}

	public QueryAndParams<T> addParam(String s, Object o)
	{
		params.put(s, o);
		return this;
	}

	public QueryAndParams<T> addParams(Map<String, Object> newParams)
	{
		params.putAll(newParams);
		return this;
	}

	public QueryAndParams<T> append(String s)
	{
		query.append(s);
		return this;
	}

	public String getQuery()
	{
		return query.toString();
	}

	public Map<String, Object> getParams()
	{
		return params;
	}
}
