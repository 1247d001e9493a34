/*
 * Drives the plain and the selectable search adapters through a Spring context and mock servlet
 * requests, with an in-memory search service behind them. Each call builds a new request on one
 * shared session, so whatever the adapters keep in the session carries over from one call to the
 * next. The callerKey parameter carries the action name: search, page, sort or select. RowService
 * counts its searches and keeps the last query, so a test can tell a fresh search from a page
 * served without one. The tests cover query filling, paging, in-memory sorting, exception mapping,
 * configuration checks and checkbox state.
 */
package gov.va.med.fw.ui.valuelist;

import static gov.va.med.fw.ui.valuelist.SearchValueListAdapter.*;
import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.InvalidArgumentException;
import gov.va.med.fw.service.MissingCapabilityException;
import gov.va.med.fw.service.TimeoutServiceException;
import gov.va.med.fw.service.pagination.PaginatedSearchService;
import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.struts.ActionForm;
import gov.va.med.fw.util.InvalidConfigurationException;
import gov.va.med.fw.util.SortElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

class SearchValueListAdapterTest {

	/**
	 * Result rows whose order by name differs from their order by age, so a sort on either column
	 * is visible.
	 */
	public static class Row implements Serializable {
		private final String name;
		private final int age;

		Row(String name, int age) {
			this.name = name;
			this.age = age;
		}

		public String getName() {
			return name;
		}

		public int getAge() {
			return age;
		}
	}

	/** The application's criteria: rows whose name starts with name. */
	public static class RowQuery extends SearchQueryInfo<Object> {
		/**
		 * Filled from the form's name property, as the first test checks.
		 */
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class RowForm extends ActionForm {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Always true, so a test can see that a form property is copied onto the query over the
		 * adapter's setting.
		 */
		public boolean getCaseSensitive() {
			return true;
		}
	}

	/** The application's search over an in-memory list. */
	static class RowService implements PaginatedSearchService<Object> {
		/**
		 * Five rows, three starting with "a": ann, abe and amy, in that order.
		 */
		List<Row> rows = Arrays.asList(new Row("ann", 30), new Row("bob", 25), new Row("cal", 41), new Row("abe", 19),
				new Row("amy", 22));
		/**
		 * With "readAll" every match is returned and with "singlePage" only the requested page;
		 * the value is reported as the type performed, and the failure test sets it to null.
		 */
		String type = "readAll";
		/**
		 * The counter and the last query let a test see whether a call reached the service.
		 */
		int searches;
		SearchQueryInfo<Object> last;

		public List<Object> search(SearchQueryInfo<Object> q) {
			searches++;
			last = q;
			String name = ((RowQuery) q).getName();
			// A null name matches every row.
			List<Object> found = rows.stream().filter(r -> name == null || r.getName().startsWith(name)).collect(Collectors.toList());
			// The total counts every match even when only one page is returned.
			q.setTotalNumberOfEntries(found.size());
			q.setSearchTypePerformed(type);
			if ("singlePage".equals(type)) {
				// Page 2 of size 2 starts at index (2-1)*2 = 2, and the end is clamped to the list
				// size, so with three matches it holds only the third.
				int from = (q.getPagingPage() - 1) * q.getNumberPerPage();
				return new ArrayList<Object>(found.subList(from, Math.min(from + q.getNumberPerPage(), found.size())));
			}
			return found;
		}
	}

	MockServletContext servletContext = new MockServletContext();
	MockHttpSession session = new MockHttpSession(servletContext);
	RowService service = new RowService();
	RowForm form = new RowForm();
	StaticWebApplicationContext context;
	MockHttpServletRequest request;
	ValueListInfo info;
	/**
	 * Integer.MAX_VALUE is ValueListInfo's unset page size, so by default the adapter's
	 * numberPerPage of 2 applies.
	 */
	int numberPer = Integer.MAX_VALUE;

	@BeforeEach
	void setUp() {
		context = context(new MutablePropertyValues().add("paginatedSearchService", service).add("searchQueryInfoBeanName", "rowQuery")
				.add("numberPerPage", 2));
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
	}

	StaticWebApplicationContext context(MutablePropertyValues settings) {
		StaticWebApplicationContext ac = new StaticWebApplicationContext();
		ac.setServletContext(servletContext);
		// A prototype, so each lookup by this name yields a new query object.
		ac.registerPrototype("rowQuery", RowQuery.class);
		ac.registerSingleton("adapter", SearchValueListAdapter.class, settings);
		ac.registerSingleton("selectable", SelectableSearchValueListAdapter.class, settings);
		// Refresh creates the singletons, so a missing setting fails here, which the configuration
		// test relies on.
		ac.refresh();
		return ac;
	}

	List<?> call(String adapter, String action, int page, String sortColumn, Integer direction, String... selected) {
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		request.setParameter("callerKey", action);
		if (selected.length > 0) {
			request.setParameter("selected", selected);
		}
		info = new ValueListInfo();
		info.setPagingPage(page);
		info.setPagingNumberPer(numberPer);
		info.setSortingColumn(sortColumn);
		info.setSortingDirection(direction);
		// The adapter finds the request, table id and form in the filters map.
		info.getFilters().put(HTTP_REQUEST_KEY, request);
		info.getFilters().put(TABLE_ID_KEY, "rows");
		info.getFilters().put(FORM_KEY, form);
		ValueList valueList = context.getBean(adapter, SearchValueListAdapter.class).getValueList("rows", info);
		return valueList.getList();
	}

	static List<String> names(List<?> rows) {
		return rows.stream().map(r -> ((Row) r).getName()).collect(Collectors.toList());
	}

	@Test
	void searchFillsQueryAndReadAllResultsServeLaterPages() {
		form.setName("a");
		// "a" matches ann, abe and amy; page 1 of size 2 holds the first two, and the total of 3
		// reaches the info.
		assertEquals(Arrays.asList("ann", "abe"), names(call("adapter", "actionSearch", 1, null, null)));
		RowQuery query = (RowQuery) service.last;
		assertEquals("a", query.getName());
		assertTrue(query.getCaseSensitive(), "form properties overwrite the adapter's");
		assertEquals(2, query.getNumberPerPage());
		assertEquals(1, query.getPagingPage());
		assertEquals("actionSearch", query.getSearchAction());
		assertEquals(3, info.getTotalNumberOfEntries());

		// Page 2 comes from the stored readAll results, so the search count stays at 1.
		assertEquals(Arrays.asList("amy"), names(call("adapter", "actionPage", 2, null, null)));
		assertEquals(1, service.searches);
		assertEquals(2, context.getBean("adapter", SearchValueListAdapter.class).getAdapterType());

		// a single page is not cached, so the next page searches again
		service.type = "singlePage";
		call("adapter", "actionSearch", 1, null, null);
		// The new search and the page each reach the service: 1 + 2 = 3.
		assertEquals(Arrays.asList("amy"), names(call("adapter", "actionPage", 2, null, null)));
		assertEquals(3, service.searches);
		assertEquals(0, context.getBean("adapter", SearchValueListAdapter.class).getAdapterType());

		// the request's page size wins over the adapter's
		form.setName(null);
		numberPer = 3;
		// With no name all five rows match; page 2 of size 3 is indexes 3 and 4, abe and amy.
		assertEquals(Arrays.asList("abe", "amy"), names(call("adapter", "actionPage", 2, null, null)));
		assertEquals(3, service.last.getNumberPerPage());
	}

	@Test
	void sortsCachedResultsInMemoryOnThePreviousPage() {
		call("adapter", "actionSearch", 1, null, null);
		call("adapter", "actionPage", 2, null, null);
		// By age the order is abe, amy, bob, ann, cal; the request names page 1, yet page 2 is
		// kept and holds bob and ann.
		assertEquals(Arrays.asList("bob", "ann"), names(call("adapter", "actionSort", 1, "age", ValueListInfo.ASCENDING)));
		assertEquals(2, info.getPagingPage());
		// By name descending the order is cal, bob, ann, amy, abe, and page 2 holds ann and amy.
		assertEquals(Arrays.asList("ann", "amy"), names(call("adapter", "actionSort", 1, "name", ValueListInfo.DESCENDING)));
		List<SortElement> sort = getSortElementsFromSession(session, "rows" + SORT_ELEMENTS_KEY);
		assertEquals(1, sort.size(), "trimmed to maxSortColumns");
		assertEquals("desc", sort.get(0).getSortDirection());
		assertEquals(1, service.searches);
	}

	@Test
	void serviceFailuresBecomeValueListExceptions() {
		service.type = null;
		// A null search type makes the search fail, and the cause carries the message.
		Throwable noType = assertThrows(ValueListException.class, () -> call("adapter", "actionSearch", 1, null, null)).getCause();
		assertTrue(noType.getMessage().contains("did not specify what type of search"));
		SearchValueListAdapter<?> adapter = context.getBean("adapter", SearchValueListAdapter.class);
		// Each service throws one kind of service exception; the loop checks the
		// ValueListException subclass at the same index.
		List<PaginatedSearchService> failing = Arrays.asList(q -> {
			throw new MaxRecordsExceededException(900, 500, "too many");
		}, q -> {
			throw new MissingCapabilityException("no", "search");
		}, q -> {
			throw new TimeoutServiceException("slow");
		}, q -> {
			throw new InvalidArgumentException("bad", null);
		});
		List<Class<?>> expected = Arrays.asList(MaxRecordsExceededValueListException.class, MissingCapabilityValueListException.class,
				TimeoutValueListException.class, InvalidArgumentValueListException.class);
		for (int i = 0; i < failing.size(); i++) {
			adapter.setPaginatedSearchService(failing.get(i));
			ValueListException ex = assertThrows(ValueListException.class, () -> call("adapter", "actionSearch", 1, null, null));
			assertEquals(expected.get(i), ex.getClass());
			if (ex instanceof MaxRecordsExceededValueListException) {
				// The total and the limit pass through from the service exception.
				assertEquals(900, ((MaxRecordsExceededValueListException) ex).getTotalRecords());
				assertEquals(500, ((MaxRecordsExceededValueListException) ex).getRecordLimit());
			}
		}
	}

	@Test
	void contextRejectsAdapterWithoutServiceOrBeanName() {
		for (String missing : Arrays.asList("paginatedSearchService", "searchQueryInfoBeanName")) {
			MutablePropertyValues settings = new MutablePropertyValues().add("paginatedSearchService", service).add(
					"searchQueryInfoBeanName", "rowQuery");
			// Each pass drops one of the two required settings.
			settings.removePropertyValue(missing);
			BeanCreationException ex = assertThrows(BeanCreationException.class, () -> context(settings));
			assertInstanceOf(InvalidConfigurationException.class, ex.getRootCause());
		}
	}

	@Test
	void selectableResultsKeepCheckboxStates() {
		form.setName("a");
		List<?> page = call("selectable", "actionSearch", 1, null, null);
		SelectableResult first = (SelectableResult) page.get(0);
		assertEquals("ann", ((Row) first.getResult()).getName());
		assertFalse(first.isSelected());
		// One entry per row on the page, empty for an unselected row.
		assertEquals(Arrays.asList("", ""), request.getAttribute("selected"));

		// The flags "true,false" apply to the page shown before, page 1, so ann becomes selected
		// and abe does not; page 2 holds only amy.
		call("selectable", "actionPage", 2, null, null, "true,false");
		assertTrue(first.isSelected());
		assertEquals(Arrays.asList(""), request.getAttribute("selected"));
		// index 0 of the previous page (2), shown again since selecting is no search
		List<?> back = call("selectable", "actionSelect", 1, null, null, "0");
		assertTrue(((SelectableResult) back.get(0)).isSelected());
		// A selected row's entry is "checked".
		assertEquals(Arrays.asList("checked"), request.getAttribute("selected"));
	}

	@Test
	void selectableResultsArePagedByTheRequestsPageSize() {
		numberPer = 3;
		List<?> page = call("selectable", "actionSearch", 1, null, null);
		// The three flags cover page 1's rows ann, bob and cal, so only cal is selected; page 2
		// holds abe and amy, neither selected.
		call("selectable", "actionPage", 2, null, null, "false,false,true");
		assertTrue(((SelectableResult) page.get(2)).isSelected());
		assertEquals(Arrays.asList("", ""), request.getAttribute("selected"));
	}
}
