/*
 * Keeps checkbox selections across paging, sorting and selecting by wrapping each search result in
 * a selectable holder, kept in the list the parent adapter caches in the session. Each request
 * first writes the boxes posted for the previously shown page into that cached list, then lets the
 * parent search, sort and page, then rereads the list and puts the current page's states on the
 * request. When no list is cached, no selection state is read or published.
 */
package gov.va.med.fw.ui.valuelist;

import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

/**
 * Implementation of a <code>SearchValueListAdapter</code> created specifically for working with <code>SelectableResult</code>
 * objects.
 * <p>
 * 
 */
public class SelectableSearchValueListAdapter extends SearchValueListAdapter<SelectableResult> {

	private static final long serialVersionUID = -8607848154762326203L;

	/**
	 * Names both the posted request parameter holding the boxes and the request attribute holding
	 * the current page's states.
	 */
	public static final String SELECTED_REQUEST_ATTRIBUTE_KEY = "selected";

	@Override
	@SuppressWarnings("unchecked")
	public ValueList getValueList(String name, ValueListInfo info) throws ValueListException,
			MaxRecordsExceededValueListException {

		Map<String, Object> filterMap = info.getFilters();
		HttpServletRequest request = (HttpServletRequest) filterMap.get(HTTP_REQUEST_KEY);
		HttpSession session = request.getSession();
		// get results
		// update results
		// put results
		// get selected indicies for the current page
		// and set it on the request
		String action = getAction(request);
		String RESULTS_SESSION_KEY = getResultsSessionKey(filterMap);
		List<SelectableResult> searchResults = getResultsFromSession(session, RESULTS_SESSION_KEY);
		// Rows of a page are found with the page size the list is paged by.
		int numberPerPage = getPagingNumberPer(info);

		// Must run before the parent call, which overwrites the stored previous page and, on a
		// sort, reorders the cached list, so posted states would land on the wrong rows
		// afterwards.
		updatePreviousPageSelectedItems(searchResults, action, request, getPrevPageSessionKey(filterMap), numberPerPage);
		ValueList valueList = super.getValueList(name, info);
		// Read again because a new search may have replaced the cached list with freshly wrapped
		// results, or with null when not all rows were read.
		searchResults = getResultsFromSession(session, RESULTS_SESSION_KEY);
		updatedCurrentPageSelectedItems(info.getPagingPage(), searchResults, request, numberPerPage);
		return valueList;
	}

	protected void updatePreviousPageSelectedItems(List<SelectableResult> results, String action, HttpServletRequest request,
			String prevPageSessionKey, int numberPerPage) {
		HttpSession session = request.getSession();
		String[] selectedItems = request.getParameterValues(SELECTED_REQUEST_ATTRIBUTE_KEY);
		if (results != null && StringUtils.isNotEmpty(action)) {
			if (action.equals("actionSort") || action.equals("actionPage")) {
				if (selectedItems != null) {
					// For sort and page, the first value is a comma-separated list with one token
					// per row of the previous page, in row order; only "true" selects a row.
					String checkedList = selectedItems[0];
					StringTokenizer strtok = new StringTokenizer(checkedList, ",");
					int prevPage = getPrevPageFromSession(session, prevPageSessionKey);
					// A full page unless it is the last, partial one: 25 results, 10 per page and
					// page 3 give 30 > 25, so 25 % 10 = 5 rows, indices 20 to 24.
					int maxLoop = (prevPage * numberPerPage > results.size()) ? results.size() % numberPerPage : numberPerPage;
					for (int i = 0; i < maxLoop && strtok.hasMoreTokens(); i++) {
						SelectableResult selectableResult = results.get(((prevPage-1) * numberPerPage) + i);
						String isSelected = strtok.nextToken();
						selectableResult.setSelected(isSelected != null && isSelected.equals("true"));
					}
				}
			} else if (action.equals("actionSelect")) {
				// For select, each value is the zero-based position of a checked row within the
				// previous page; unlisted rows of that page become unselected.
				Map<Integer, String> selectedItemMap = new HashMap<Integer, String>();
				if (selectedItems != null) {
					for (int i = 0; i < selectedItems.length; i++) {
						String selectedItemIndex = selectedItems[i];
						selectedItemMap.put(new Integer(selectedItemIndex), "true");
					}
				}
				int prevPage = getPrevPageFromSession(session, prevPageSessionKey);
				int maxLoop = (prevPage * numberPerPage > results.size()) ? results.size() % numberPerPage : numberPerPage;
				for (int i = 0; i < maxLoop; i++) {
					SelectableResult selectableResult = results.get(((prevPage -1) * numberPerPage) + i);
					selectableResult.setSelected(selectedItemMap.get(new Integer(i)) != null);
				}
			}
		}
	}

	protected void updatedCurrentPageSelectedItems(int currentPage, List<SelectableResult> results, HttpServletRequest request, int numberPerPage) {
		if (results != null) {
			// save selected items for the current page on the request
			List<String> newlySelectedItems = new ArrayList<String>();
			// Same row count as above; each row adds "checked" or an empty string, in page order.
			int maxLoop = (currentPage * numberPerPage > results.size()) ? results.size() % numberPerPage : numberPerPage;
			for (int i = 0; i < maxLoop; i++) {
				SelectableResult selectableResult = results.get(((currentPage - 1) * numberPerPage) + i);
				newlySelectedItems.add(selectableResult.isSelected() ? "checked" : "");
			}
			request.setAttribute(SELECTED_REQUEST_ATTRIBUTE_KEY, newlySelectedItems);
		}
	}

	/**
	 * Overrides the method to decorate each entity with the SelectableResult decorator.
	 * <p>
	 * 
	 * @see gov.va.med.fw.ui.valuelist.SearchValueListAdapter#performPostQueryProcessing(List<T>,
	 *      gov.va.med.fw.service.pagination.SearchQueryInfo)
	 */
	@Override
	protected List<SelectableResult> performPostQueryProcessing(List<SelectableResult> results,
			SearchQueryInfo<SelectableResult> searchQueryInfo) throws ValueListException {
		// Wraps each result unselected, so a new search clears earlier selections; the parent
		// caches these wrappers when all rows are read.
		List<SelectableResult> selectableResults = new ArrayList<SelectableResult>();
		for (Object result : results) {
			SelectableResult selectableResult = new DefaultSelectableResult();
			selectableResult.setResult(result);
			selectableResult.setSelected(false);
			selectableResults.add(selectableResult);
		}
		return selectableResults;
	}
}
