package gov.va.med.fw.ui.valuelist;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.InvalidArgumentException;
import gov.va.med.fw.service.MissingCapabilityException;
import gov.va.med.fw.service.TimeoutServiceException;
import gov.va.med.fw.service.pagination.PaginatedSearchService;
import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.struts.ActionForm;
import gov.va.med.fw.ui.UIConstants;
import gov.va.med.fw.util.InvalidConfigurationException;
import gov.va.med.fw.util.SortElement;
import gov.va.med.fw.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.mlw.vlh.DefaultListBackedValueList;
import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListAdapter;
import net.mlw.vlh.ValueListInfo;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections15.comparators.ComparableComparator;
import org.apache.commons.collections15.comparators.ComparatorChain;
import org.apache.commons.collections15.comparators.NullComparator;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A value list adapter that when configured with a backing service performs paginated searching. This value list adapter is
 * specifically implemented fro the configuration of the Spring Framework.
 * <p>
 * 
 */
public class SearchValueListAdapter<T> extends AbstractEntity implements ValueListAdapter, UIConstants, InitializingBean {

	private static final long serialVersionUID = -942293536461694530L;

	private static final Logger log = LoggerFactory.getLogger(SearchValueListAdapter.class);

	/**
	 * Adapter type is held per thread, so one adapter instance serving concurrent requests reports
	 * the type set during the current request. Threads started from a request thread inherit the
	 * value.
	 */
	private InheritableThreadLocal<Integer> adapterTypeThreadLocal = new InheritableThreadLocal<Integer>();

	// Keys used to store the search state in the filter map and the session.
	private static final String CLASS_NAME = SearchValueListAdapter.class.getName();

	/**
	 * Filter-map key for the ActionForm whose properties are copied into the SearchQueryInfo. A
	 * missing form is skipped.
	 */
	public static final String FORM_KEY = CLASS_NAME + "formKey";

	/**
	 * Filter-map key for the current HttpServletRequest. getValueList reads the session from it,
	 * so it must be present. Without it the resulting NullPointerException surfaces wrapped in a
	 * ValueListException.
	 */
	public static final String HTTP_REQUEST_KEY = CLASS_NAME + "httpRequestKey";

	/**
	 * Filter-map key for the table id that prefixes every session key, so each table keeps its own
	 * sort order, results and page. With no table id the keys begin with the text "null".
	 */
	public static final String TABLE_ID_KEY = CLASS_NAME + "tableIdKey";

	public static final String SORT_ELEMENTS_KEY = CLASS_NAME + "sortElements";

	/**
	 * Used both as a session-key suffix and as a filter-map key whose list, if any, is handed to
	 * the SearchQueryInfo.
	 */
	public static final String RESULTS_KEY = CLASS_NAME + "results";

	public static final String PREV_PAGE_KEY = CLASS_NAME + "prevPage";

	public String SEARCH_DATA_OPTIMIZED = "dataOptimized";

	public String SEARCH_READ_ALL = "readAll";

	public String SEARCH_SINGLE_PAGE = "singlePage";

	private String searchOptimizationType = SEARCH_DATA_OPTIMIZED;

	/**
	 * Integer.MAX_VALUE puts every row on one page. This value also replaces any unset page size
	 * in getValueList.
	 */
	private int numberPerPage = Integer.MAX_VALUE;

	private int maxAllowedRecords = Integer.MAX_VALUE;

	// stores the default sort columns
	private List<SortElement> defaultSortElements = null;

	// If true, then case sensitive searching, filtering, and sorting should be performed.
	private boolean caseSensitive = false;

	// Indicates whether the default action upon a null action should be a search.
	private boolean defaultActionSearch = true;

	// if true, we remove any empty strings prior to carrying out the processing.
	private boolean removeEmptyStrings = false;

	// this value is either in bytes or -1 if none is specified.
	private int maxInMemoryEstimatedResultsSizeInBytes = -1;

	/**
	 * Sort lists are cut to this many entries. The default of 1 keeps only the most recently
	 * chosen column.
	 */
	private int maxSortColumns = 1;

	private PaginatedSearchService<T> paginatedSearchService;

	// The name of the search query info bean.
	private String searchQueryInfoBeanName = null;

	/**
	 * Returns the ValueList for the filters provided. Avoids re-fetching the data if not required.
	 * 
	 * @see net.mlw.vlh.ValueListAdapter#getValueList(java.lang.String, net.mlw.vlh.ValueListInfo)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ValueList getValueList(String name, ValueListInfo info) throws ValueListException, MaxRecordsExceededValueListException,
			MissingCapabilityValueListException, TimeoutValueListException, InvalidArgumentValueListException {
		try {
			if (log.isDebugEnabled()) {
				log.debug("Getting value list for adapter \"" + name + "\".");
			}
			info.setPagingNumberPer(getPagingNumberPer(info));
			Map<String, Object> filterMap = info.getFilters();
			String SORT_ELEMENTS_SESSION_KEY = getSortElementsSessionKey(filterMap);
			String RESULTS_SESSION_KEY = getResultsSessionKey(filterMap);
			String PREV_PAGE_SESSION_KEY = getPrevPageSessionKey(filterMap);
			HttpServletRequest request = (HttpServletRequest) filterMap.get(HTTP_REQUEST_KEY);
			HttpSession session = request.getSession();

			// Used when no "callerKey" attribute or parameter is present.
			String action = defaultActionSearch ? "actionSearch" : "actionNone";
			if (getAction(request) != null) {
				action = getAction(request);
			}
			if (log.isDebugEnabled()) {
				log.debug("Performing action: \"" + action + "\".");
			}

			Integer prevPage = getPrevPageFromSession(session, PREV_PAGE_SESSION_KEY);
			// reset the paging page to what it was last searched for if the current action is not related to searching (i.e.,
			// search or page)
			// as a new search should start from page 1.
			if (prevPage != null && (!action.equals("actionSearch") && !action.equals("actionPage"))) {
				info.setPagingPage(prevPage);
			}

			boolean resultsCached = false;
			// A cached list supplies the total count, so paging can work without a new search.
			List<T> searchResults = getResultsFromSession(session, RESULTS_SESSION_KEY);
			if (searchResults != null) {
				resultsCached = true;
				info.setTotalNumberOfEntries(searchResults.size());
			}

			if (log.isDebugEnabled()) {
				log.debug("Previous results found in cache flag: \"" + resultsCached + "\".");
			}

			boolean inMemorySortRequired = false;
			// Resolved before any fetch so the search service can apply the order in its query.
			List<SortElement> sortElements = getSortElements(info, session, SORT_ELEMENTS_SESSION_KEY);

			// Data is fetched for an explicit search or when nothing is cached. Paging and sorting
			// over a cached list reuse it.
			if (action.equals("actionSearch") || !resultsCached) {
				if (log.isDebugEnabled()) {
					log.debug("We need to retrieve new data.");
				}
				ActionForm form = (ActionForm) filterMap.get(FORM_KEY);
				SearchQueryInfo<T> searchQueryInfo = getSearchQueryInfo(request, info, form, action, sortElements);
				// the following two lines are where we perform the search.
				searchResults = paginatedSearchService.search(searchQueryInfo);
				// Post-processing runs before caching, so the cached list holds the processed
				// entries.
				searchResults = performPostQueryProcessing(searchResults, searchQueryInfo);
				if (!searchQueryInfo.getSortPerformed()) {
					// if we need to sort in memory, we reset the value here.
					inMemorySortRequired = true;
				}
				// determine which mechanism we should take in order to fetch more data.
				info.setTotalNumberOfEntries(searchQueryInfo.getTotalNumberOfEntries());
				// The service must report its search type. Only "readAll" means every row is
				// present and may be cached.
				if (searchQueryInfo.getSearchTypePerformed() == null) {
					throw new ValueListException(
							"Paginated Search Service did not specify what type of search was performed.");
				} else if (searchQueryInfo.getSearchTypePerformed().equals("readAll")) {
					if (log.isDebugEnabled()) {
						log.debug("All the results were retrieved so the data will be cached.");
					}
					// save results for future reference.
					setResultsInSession(session, RESULTS_SESSION_KEY, searchResults);
					resultsCached = true;
				} else {
					if (log.isDebugEnabled()) {
						log.debug("All the results were not retrieved so the data will NOT be cached.");
					}
					// we save null here to ensure that a subsequent request with the same filter criteria
					// does not use the in memory data from a previous request since we don't know if
					// that previous request retrieved less rows than the current request.
					setResultsInSession(session, RESULTS_SESSION_KEY, null);
					resultsCached = false;
				}

			}
			else { // results are cached so we use those.
				// With cached data only actionSort re-sorts. Paging keeps the cached order, and
				// performSort reorders the list it is given in place.
				if (action.equals("actionSort")) {
					inMemorySortRequired = true;
				}

			}
			// Also reached for uncached results whenever the service left them unsorted.
			if (inMemorySortRequired) {
				// if we get to this point then perform the sort.
				performSort(searchResults, sortElements);
			}

			// Reset on every call before being raised, so a value from an earlier request on this
			// thread never carries over.
			setAdapterType(0);
			if (resultsCached) {
				setAdapterType(2);
			}

			ValueList returnValueList = getListBackedValueList(info, searchResults);

			// save the search state so future requests can reference it.
			if (SORT_ELEMENTS_SESSION_KEY != null) {
				setSortElementsInSession(session, SORT_ELEMENTS_SESSION_KEY, sortElements);
			}
			// Remembers the page shown, so a later non-search action returns to it and the
			// selectable subclass can map checkbox states back to rows.
			setPrevPageInSession(session, PREV_PAGE_SESSION_KEY, new Integer(info.getPagingPage()));

			if (log.isDebugEnabled()) {
				log.debug("Current Sort Order: " + sortElements);
				log.debug("Finished getting value list for adapter \"" + name + "\".");
			}

			return returnValueList;
		} catch (MaxRecordsExceededException ex) {
			// Service exceptions map to their value-list counterparts. Anything else is wrapped in
			// a new ValueListException, including one raised inside the try.
			throw new MaxRecordsExceededValueListException(ex.getTotalRecords(), ex.getRecordLimit(), ex.getMessage(), ex);
		} catch (MissingCapabilityException ex) {
			throw new MissingCapabilityValueListException(ex.getMessage(), ex.getMissingCapability(), ex);
		} catch (TimeoutServiceException ex) {
			throw new TimeoutValueListException(ex.getMessage(), ex);
		} catch (InvalidArgumentException ex) {
			throw new InvalidArgumentValueListException(ex.getMessage(), ex);
		} catch (Exception ex) {
			throw new ValueListException("An error occurred while attempting to get ValueList data.", ex);
		}

	}

	/**
	 * The page size the list is paged by. A request page size of Integer.MAX_VALUE, zero or a
	 * negative number counts as unset and takes numberPerPage.
	 */
	protected int getPagingNumberPer(ValueListInfo info) {
		return (info.getPagingNumberPer() == Integer.MAX_VALUE || info.getPagingNumberPer() <= 0) ? numberPerPage : info.getPagingNumberPer();
	}

	/**
	 * Fetches the bean named searchQueryInfoBeanName on every call and fills it from this
	 * adapter's settings, the paging state, the sort order and the form.
	 */
	protected SearchQueryInfo<T> getSearchQueryInfo(HttpServletRequest request, ValueListInfo valueListInfo, ActionForm form,
			String searchAction, List<SortElement> sortElements) throws ValueListException {
		WebApplicationContext ac = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession()
				.getServletContext());
		Object beanComponent = ac.getBean(searchQueryInfoBeanName);
		// Gives a configuration message naming the bean and its actual type instead of a
		// ClassCastException.
		if (!(beanComponent instanceof SearchQueryInfo<?>)) {
			throw new ValueListException("The bean with name '" + searchQueryInfoBeanName + "' is of type '"
					+ beanComponent.getClass().getName() + "' and must be of type '" + SearchQueryInfo.class.getName() + "'.");
		}
		SearchQueryInfo<T> searchQueryInfo = (SearchQueryInfo<T>) beanComponent;
		searchQueryInfo.setSearchOptimizationType(searchOptimizationType);
		searchQueryInfo.setNumberPerPage(valueListInfo.getPagingNumberPer());
		searchQueryInfo.setRemoveEmptyStrings(removeEmptyStrings);
		searchQueryInfo.setCaseSensitive(caseSensitive);
		searchQueryInfo.setPagingPage(valueListInfo.getPagingPage());
		searchQueryInfo.setSearchAction(searchAction);
		searchQueryInfo.setMaxInMemoryEstimatedResultsSizeInBytes(maxInMemoryEstimatedResultsSizeInBytes);
		searchQueryInfo.setMaxAllowedRecords(maxAllowedRecords);
		searchQueryInfo.setSortElements(sortElements);

		Map<String, Object> filterMap = valueListInfo.getFilters();
		List<T> results = (List<T>) filterMap.get(RESULTS_KEY);
		searchQueryInfo.setResults(results);

		// Copied last, so form properties with matching names overwrite the values set above.
		populateFormAttributes(form, searchQueryInfo);

		if (log.isDebugEnabled()) {
			log.debug("SearchQueryInfo details: " + searchQueryInfo);
		}

		return searchQueryInfo;
	}

	/**
	 * A null form is skipped. Any copy failure is wrapped in ValueListException.
	 */
	protected void populateFormAttributes(ActionForm form, SearchQueryInfo<T> searchQueryInfo) throws ValueListException {
		try {
			if (form != null) {
				// populate form attributes into the search query info
				BeanUtils.copyProperties(searchQueryInfo, form);
			}
		} catch (Exception ex) {
			throw new ValueListException("Unable to copy properties from FormBean to SearchQueryInfo.", ex);
		}
	}

	/**
	 * This method can be overridden to perform any post-query processing that is required for each entry.
	 * <p>
	 * This implementation does nothing.
	 * 
	 * @param results
	 * @param searchQueryInfo
	 * @return
	 * @throws ValueListException
	 */
	protected List<T> performPostQueryProcessing(List<T> results, SearchQueryInfo<T> searchQueryInfo) throws ValueListException {
		return results;
	}

	/**
	 * Gets the sort elements from the list info and the session. If none are present in the session it uses the default sort
	 * elements.
	 * 
	 * @param valueListInfo
	 * @param session
	 * @return
	 */
	protected List<SortElement> getSortElements(ValueListInfo valueListInfo, HttpSession session, String sessionKey) {
		List<SortElement> sortElements = getDefaultSortElements();

		if ((sessionKey != null) && (getSortElementsFromSession(session, sessionKey) != null)) {
			sortElements = getSortElementsFromSession(session, sessionKey);
		}

		// When a column is given, the sorting direction must be non-null.
		if ((valueListInfo.getSortingColumn() != null) && (valueListInfo.getSortingColumn().length() > 0)) {
			sortElements = updateSortElement(sortElements, new SortElement(valueListInfo.getSortingColumn(), valueListInfo
					.getSortingDirection().equals(ValueListInfo.DESCENDING) ? "desc" : "asc"));
		}

		// need to do this check because sortElements
		// could be assigned prior to this even to the
		// session, which may have more sort elements then we need
		if (sortElements.size() > maxSortColumns) {
			// Trims a copy from the end, so the defaults and the session's list stay as they are. A
			// size of 3 with a maximum of 1 removes index 2, then index 1.
			sortElements = new ArrayList<SortElement>(sortElements);
			for (int i = sortElements.size(); i > maxSortColumns; i--) {
				sortElements.remove(i - 1);
			}
		}

		return sortElements;
	}

	/**
	 * Returns a new list with the given element first, then the earlier elements in order, minus
	 * any on the same column. The input list is not changed.
	 */
	protected List<SortElement> updateSortElement(List<SortElement> sortElements, SortElement sortElement) {
		List<SortElement> updatedList = new ArrayList<SortElement>();

		updatedList.add(sortElement);

		SortElement holdSortElement = null;

		for (Iterator<SortElement> i = sortElements.iterator(); i.hasNext();) {
			holdSortElement = i.next();
			if (!sortElement.hasSameSortColumn(holdSortElement)) {
				updatedList.add(holdSortElement);
			}
		}

		return updatedList;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void performSort(List<T> results, List<SortElement> sortElements) {

		// Null or empty sort lists or results leave the list untouched.
		if ((sortElements == null) || (sortElements.size() <= 0) || (results == null) || (results.size() <= 0)) {

			return;
		}
		ComparatorChain<T> chain = new ComparatorChain<T>();
		Comparator<T> instance = ComparableComparator.getInstance();
		// With this constructor, null property values sort after non-null ones in ascending order.
		NullComparator<T> nullComparator = new NullComparator<T>(instance);
		for (SortElement sortElement : sortElements) {
			// Sort columns must name readable bean properties of T.
			Comparator<T> beanComparator = new BeanComparator(sortElement.getSortColumn(), nullComparator);
			// The chain consults comparators in list order, so later columns only break ties. The
			// flag reverses descending columns.
			chain.addComparator(beanComparator, sortElement.getSortDirection().equals("desc"));
		}
		Collections.sort(results, chain);
	}

	/**
	 * Only these two settings lack usable defaults.
	 */
	public void afterPropertiesSet() throws InvalidConfigurationException {
		if (paginatedSearchService == null) {
			throw new InvalidConfigurationException("The paginated search service must be set.");
		}
		if (searchQueryInfoBeanName == null) {
			throw new InvalidConfigurationException("The search query info bean name must be set.");
		}
	}

	protected String getSortElementsSessionKey(Map<String, Object> filterMap) {
		return (String) filterMap.get(TABLE_ID_KEY) + SORT_ELEMENTS_KEY;
	}

	protected String getResultsSessionKey(Map<String, Object> filterMap) {
		return (String) filterMap.get(TABLE_ID_KEY) + RESULTS_KEY;
	}

	protected String getPrevPageSessionKey(Map<String, Object> filterMap) {
		return (String) filterMap.get(TABLE_ID_KEY) + PREV_PAGE_KEY;
	}

	public static void setSortElementsInSession(HttpSession session, String sortElementsSessionKey, List<SortElement> sortElements) {
		session.setAttribute(sortElementsSessionKey, sortElements);
	}

	public void setResultsInSession(HttpSession session, String resultsSessionKey, List<T> results) {
		session.setAttribute(resultsSessionKey, results);
	}

	public static void setPrevPageInSession(HttpSession session, String prevPageSessionKey, Integer prevPage) {
		session.setAttribute(prevPageSessionKey, prevPage);
	}

	public static List<SortElement> getSortElementsFromSession(HttpSession session, String sortElementsSessionKey) {
		return (List<SortElement>) session.getAttribute(sortElementsSessionKey);
	}

	public List<T> getResultsFromSession(HttpSession session, String resultsSessionKey) {
		return (List<T>) session.getAttribute(resultsSessionKey);
	}

	public static Integer getPrevPageFromSession(HttpSession session, String prevPageSessionKey) {
		return (Integer) session.getAttribute(prevPageSessionKey);
	}

	/**
	 * A non-empty request attribute wins over the request parameter. The result is null when
	 * neither is set.
	 */
	public static String getAction(HttpServletRequest request) {
		String action = (String) request.getAttribute("callerKey");
		if (StringUtils.isEmpty(action))
			action = request.getParameter("callerKey");

		return action;
	}

	/**
	 * Server code can use this to override the action sent by the client, since getAction checks
	 * the attribute first.
	 */
	public static void setAction(HttpServletRequest request, String action) {
		request.setAttribute("callerKey", action);
	}

	/**
	 * Returns a default value list that is supported by the list
	 * 
	 * @param info
	 * @param list
	 * @return
	 */
	public ValueList getListBackedValueList(ValueListInfo info, List<T> list) {
		return new DefaultListBackedValueList(list, info);
	}

	/**
	 * @see net.mlw.vlh.ValueListAdapter#getAdapterType()
	 */
	@Override
	public int getAdapterType() {
		// Returns 0 when nothing has been set on this thread.
		Integer adapterTypeInteger = adapterTypeThreadLocal.get();
		return adapterTypeInteger == null ? 0 : adapterTypeInteger.intValue();
	}

	/**
	 * Sets the adapter type
	 * 
	 * @param adapterType
	 */
	public void setAdapterType(int adapterType) {
		adapterTypeThreadLocal.set(new Integer(adapterType));
	}

	public void setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
	}

	public int getNumberPerPage() {
		return numberPerPage;
	}

	public void setDefaultSortElements(List<SortElement> defaultSortElements) {
		this.defaultSortElements = defaultSortElements;
	}

	public List<SortElement> getDefaultSortElements() {
		// Created on first use, so callers never see null. The field's own list is returned, not a
		// copy.
		if (defaultSortElements == null) {
			defaultSortElements = new ArrayList<SortElement>();
		}
		return defaultSortElements;
	}

	public boolean getRemoveEmptyStrings() {
		return removeEmptyStrings;
	}

	public void setRemoveEmptyStrings(boolean removeEmptyStrings) {
		this.removeEmptyStrings = removeEmptyStrings;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	public boolean isDefaultActionSearch() {
		return defaultActionSearch;
	}

	public void setDefaultActionSearch(boolean defaultActionSearch) {
		this.defaultActionSearch = defaultActionSearch;
	}

	public void setSearchOptimizationType(String searchOptimizationType) {
		this.searchOptimizationType = searchOptimizationType;
	}

	public String getSearchOptimizationType() {
		return searchOptimizationType;
	}

	public void setMaxInMemoryEstimatedResultsSizeInBytes(int bytes) {
		this.maxInMemoryEstimatedResultsSizeInBytes = bytes;
	}

	public int getMaxInMemoryEstimatedResultsSizeInBytes() {
		return maxInMemoryEstimatedResultsSizeInBytes;
	}

	public void setPaginatedSearchService(PaginatedSearchService<T> paginatedSearchService) {
		this.paginatedSearchService = paginatedSearchService;
	}

	public PaginatedSearchService<T> getPaginatedSearchService() {
		return paginatedSearchService;
	}

	public void setSearchQueryInfoBeanName(String searchQueryInfoBeanName) {
		this.searchQueryInfoBeanName = searchQueryInfoBeanName;
	}

	public String getSearchQueryInfoBeanName() {
		return searchQueryInfoBeanName;
	}

	public int getMaxAllowedRecords() {
		return maxAllowedRecords;
	}

	public void setMaxAllowedRecords(int maxAllowedRecords) {
		this.maxAllowedRecords = maxAllowedRecords;
	}

	public int getMaxSortColumns() {
		return maxSortColumns;
	}

	public void setMaxSortColumns(int maxSortColumns) {
		this.maxSortColumns = maxSortColumns;
	}

	@Override
	protected void buildToString(ToStringBuilder builder) {
		// Shows the adapter type of the calling thread only.
		builder.append("adapterType", getAdapterType());
		builder.append("numberPerPage", getNumberPerPage());
		builder.append("defaultSortElements", getDefaultSortElements());
		builder.append("removeEmptyStrings", getRemoveEmptyStrings());
		builder.append("caseSensitive", getCaseSensitive());
		builder.append("searchOptimizationType", getSearchOptimizationType());
		builder.append("maxInMemoryEstimatedResultsSizeInBytes", getMaxInMemoryEstimatedResultsSizeInBytes());
		builder.append("paginatedSearchService", getPaginatedSearchService());
		builder.append("searchQueryInfoBeanName", getSearchQueryInfoBeanName());
		builder.append("maxAllowedRecords", getMaxAllowedRecords());
		builder.append("maxSortColumns", getMaxSortColumns());
	}

}
