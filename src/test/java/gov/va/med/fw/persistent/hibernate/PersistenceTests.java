/*
 * Runs GenericDAOImpl, EntityInterceptor, the Hibernate user types and PaginatedQueryExecutor
 * against an in-memory H2 database whose schema Hibernate builds from Item. Each test runs in a
 * Spring-managed transaction that rolls back unless flagged for commit, so rows added in one test
 * are gone by the next; the lock test commits, then deletes its rows in a second committed
 * transaction. Items go in through add, which flushes at once so later queries and native SQL see
 * them. The audit test changes the JVM default time zone and H2's session zone together and
 * restores the default afterward.
 */
package gov.va.med.fw.persistent.hibernate;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.model.AbstractKeyedEntity;
import gov.va.med.fw.model.EntityKey;
import gov.va.med.fw.model.batchprocess.JobStatus;
import gov.va.med.fw.model.lookup.TransactionType;
import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.security.UserCredentials;
import gov.va.med.fw.security.UserPrincipal;
import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.util.SortElement;
import gov.va.med.fw.util.date.TimeZoneUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQuery;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.Session;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.context.transaction.TestTransaction;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(PersistenceTests.Config.class)
@Transactional
class PersistenceTests
{
	@Configuration
	@EnableTransactionManagement
	@ImportResource("classpath:gov/va/med/fw/model/modelProperties.xml")
	static class Config
	{
		@Bean
		LocalContainerEntityManagerFactoryBean entityManagerFactory()
		{
			LocalContainerEntityManagerFactoryBean f = new LocalContainerEntityManagerFactoryBean();
			// DB_CLOSE_DELAY=-1 keeps the in-memory database while the JVM runs; this data source
			// opens a fresh connection each time, and without it the database would vanish when a
			// connection closed.
			f.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:persistence;DB_CLOSE_DELAY=-1"));
			f.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
			f.setPackagesToScan("gov.va.med.fw.persistent.hibernate");
			f.setMappingResources("gov/va/med/fw/persistent/hibernate/orm.xml");
			// create rebuilds the schema at startup; the interceptor set on the session factory is
			// one instance applied to every session.
			f.setJpaPropertyMap(Map.of("hibernate.hbm2ddl.auto", "create",
					"hibernate.session_factory.interceptor", new EntityInterceptor()));
			return f;
		}

		@Bean
		JpaTransactionManager transactionManager(EntityManagerFactory emf)
		{
			return new JpaTransactionManager(emf);
		}

		@Bean
		GenericDAOImpl dao()
		{
			return new GenericDAOImpl();
		}
	}

	@Entity(name = "Item")
	@TypeDef(name = "tx", typeClass = TransactionUserType.class, defaultForType = TransactionType.class)
	@NamedQuery(name = "all", query = "from Item order by name")
	@NamedQuery(name = "byName", query = "from Item where name = ?1")
	@NamedQuery(name = "byNameParam", query = "from Item where name = :name")
	@NamedNativeQuery(name = "sqlNames", query = "select name from Item where name like :p order by name")
	public static class Item extends AbstractKeyedEntity<Item>
	{
		String name;

		/**
		 * Stored so that native SQL reads the status as the text COMPLETE, as the lookup-code test
		 * shows.
		 */
		@Type(type = "gov.va.med.fw.persistent.hibernate.JobStatusUserType")
		JobStatus status;

		@Override
		protected void buildToString(ToStringBuilder builder)
		{
			builder.append(name);
		}
	}

	/**
	 * Used as the in-memory byte limit when the size estimate should not force a single page.
	 */
	private static final int MAX = Integer.MAX_VALUE;

	@PersistenceContext
	EntityManager em;

	@Autowired
	GenericDAOImpl dao;

	/**
	 * Flushes at once so the row exists in the database before native SQL, em.clear or the next
	 * query.
	 */
	Item add(String name)
	{
		Item item = new Item();
		item.name = name;
		dao.insertObject(item);
		dao.flush();
		return item;
	}

	static List<String> names(List<?> items)
	{
		// Casts every result to Item, so only entity queries can go through here.
		return items.stream().map(i -> ((Item) i).name).collect(Collectors.toList());
	}

	@Test
	void keyedCrud()
	{
		Item a = new Item();
		a.name = "a";
		EntityKey<Item> key = dao.insertObject(a);
		assertEquals(a.getId(), key.getKeyValue());
		// Flush and clear so getByKey reads from the database, not from the session cache.
		em.flush();
		em.clear();
		Item found = dao.getByKey(key);
		// Detaches found, so the merge returns a separate managed instance.
		em.clear();
		found.name = "b";
		Item merged = dao.mergeAndFlush(found);
		assertNotSame(found, merged);
		assertEquals(List.of("b"), names(dao.find("all")));
		// The flush sends the delete, so the second getByKey finds nothing.
		dao.removeObject(key);
		dao.flush();
		assertNull(dao.getByKey(key));
	}

	@Test
	void lockIncrementsVersionAtCommit()
	{
		Item lock = add("lock"), other = add("other");
		em.clear();
		// Reloaded after clear so lock is managed while other stays detached and is merged.
		lock = dao.load(Item.class, lock.getId());
		other.name = "merged";
		assertEquals("merged", dao.mergeAndFlushObjectWithLock(other, lock).name);
		TestTransaction.flagForCommit();
		// Committing is what applies the version increment; the version is read outside any
		// transaction.
		TestTransaction.end();
		Integer version = dao.load(Item.class, lock.getId()).getVersion();
		TestTransaction.start();
		// This test's rows were committed, so a new committed transaction deletes them before
		// other tests run.
		dao.bulkUpdate("delete from Item");
		TestTransaction.flagForCommit();
		// The delete is flagged for commit before this assertion, so it is committed even if the
		// assertion fails.
		assertEquals(1, version);
	}

	@Test
	void finders()
	{
		add("f1");
		add("f2");
		add("f3");
		List<String> f2 = List.of("f2");
		assertEquals(f2, names(dao.find("from Item where name = ?1", "f2")));
		assertEquals(f2, names(dao.findByNamedParam("from Item where name = :n", "n", "f2")));
		assertEquals(List.of("f1", "f3"), names(dao.findByNamedParams("from Item where name in (:a, :b) order by name",
				new String[] {"a", "b"}, new Object[] {"f1", "f3"})));
		assertEquals(f2, names(dao.findByNamedQuery("byName", "f2")));
		assertEquals(f2, names(dao.findByNamedQuery("byName", new Object[] {"f2"})));
		// The DAO logs the failure to standard error in this setup, so that stream is captured and
		// restored in finally.
		final PrintStream err = System.err;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try
		{
			// Two values for the single positional parameter make the query fail; the DAO returns
			// null and logs instead of throwing.
			assertNull(dao.findByNamedQuery("byName", new Object[] {"f2", "f3"}));
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(log.toString().contains("Failed to execute a query by named param: byName"), "the failure is logged");
		assertEquals(f2, names(dao.findByNamedQueryAndNamedParam("byNameParam", "name", "f2")));
		assertEquals(f2, names(dao.findByNamedQueryAndNamedParam("byNameParam", new String[] {"name"}, new Object[] {"f2"})));
		// With these paging arguments the first row of the sorted result is skipped, here f1.
		assertEquals(List.of("f2", "f3"), names(dao.find("from Item order by name", 1, 0, 2)));
		assertEquals(List.of("f3"), names(dao.find("from Item where name > :n order by name",
				new String[] {"n"}, new Object[] {"f1"}, 1, 0, 5)));
	}

	@Test
	void loadRefreshAndDelete()
	{
		Item a = add("a"), b = add("b");
		// No clear since add, so load returns the instance already in the session.
		assertSame(a, dao.load(Item.class, a.getId()));
		a.name = "changed";
		// Refresh reloads the stored name and discards the unflushed change.
		dao.refresh(a);
		assertEquals("a", a.name);
		dao.deleteEntity(a);
		dao.deleteAll(List.of(b));
		dao.flush();
		assertEquals(List.of(), dao.find("all"));
	}

	@Test
	void bulkUpdateAndLookupCodes()
	{
		Item a = add("a");
		add("b");
		a.status = JobStatus.COMPLETE;
		// Writes the status change before the bulk updates, which do not go through the session.
		dao.flush();
		assertEquals(1, dao.bulkUpdate("update Item set transactionType = ?1 where name = ?2",
				new Object[] {TransactionType.DELETE, "a"}));
		assertEquals(2, dao.bulkUpdate("update Item set version = version + 1"));
		// Native SQL reads the stored text of both user-typed columns.
		assertEquals(List.of("DELETE COMPLETE"), dao.executeSQLQuery(new QueryAndParams<String>(
				"select transactionType || ' ' || status from Item where name = :n").addParam("n", "a")));
		// Bulk updates bypass the session, so it is cleared to make load read the updated row.
		em.clear();
		Item loaded = dao.load(Item.class, a.getId());
		// The bulk update's DELETE transaction type is what makes the loaded item count as
		// deleted.
		assertTrue(loaded.isDeleted());
		assertEquals(JobStatus.COMPLETE, loaded.status);
		// The bulk version increment is visible after reload.
		assertEquals(2, loaded.getVersion());
	}

	@Test
	void nativeQueries()
	{
		add("n1");
		add("x");
		add("n2");
		assertEquals(List.of("n1", "n2"), names(dao.executeSQLQuery("select * from Item where name like :p order by name",
				Item.class, Map.of("p", "n%", "undeclared", 1))));
		// The named native query returns plain strings, so they are compared without names.
		assertEquals(List.of("n1", "n2"), dao.executeNamedSQLQuery("sqlNames", Map.of("p", "n%")));
	}

	@Test
	void interceptorStampsAuditFields() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		// Saved first and restored in finally so later tests keep the JVM default time zone.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// H2 keeps the zone it saw first; the session is given the new default too.
		em.createNativeQuery("SET TIME ZONE 'America/New_York'").executeUpdate();
		try
		{
			stampAuditFields();
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	void stampAuditFields() throws Exception
	{
		Item a = add("a");
		Date created = a.getCreatedOn();
		// With no authentication in the security context, creator and modifier are both the fixed
		// user name asserted here.
		assertEquals("cissuser", a.getCreatedBy().getChangeUser());
		assertEquals("cissuser", a.getModifiedBy().getChangeUser());
		assertEquals(created, a.getModifiedOn());
		assertEquals(TimeZoneUtils.getTimeZone(), a.getModifiedInTimeZone());
		// Five milliseconds make the later modifiedOn strictly after createdOn.
		Thread.sleep(5);
		TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
		UserCredentials credentials = new UserCredentials();
		credentials.setUserID("jdoe");
		UserPrincipal<?> user = proxy(UserPrincipal.class, "getTimeZone", tokyo, "getUserCredentials", credentials);
		// The flush inside try sees this principal; clearContext in finally keeps it from leaking
		// into later tests.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(user, null));
		try
		{
			a.name = "b";
			// Flushing the dirty name is what triggers the interceptor's update stamping.
			dao.flush();
		}
		finally
		{
			SecurityContextHolder.clearContext();
		}
		em.clear();
		Item b = dao.load(Item.class, a.getId());
		assertEquals(created.getTime(), b.getCreatedOn().getTime());
		// The raw column read by native SQL equals the created instant as a UTC wall-clock time,
		// although the JVM zone is New York.
		assertEquals(LocalDateTime.ofInstant(created.toInstant(), ZoneOffset.UTC), ((Timestamp) dao.executeSQLQuery(
				new QueryAndParams<Object>("select createdOn from Item")).get(0)).toLocalDateTime());
		assertTrue(b.getModifiedOn().after(created));
		assertEquals("cissuser", b.getCreatedBy().getChangeUser());
		// Created fields keep their insert-time values, while the modified fields below take the
		// principal's user ID and zone.
		assertEquals(TimeZoneUtils.getTimeZone(), b.getCreatedInTimeZone());
		assertEquals("jdoe", b.getModifiedBy().getChangeUser());
		assertEquals(tokyo, b.getModifiedInTimeZone());
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Object... answers)
	{
		Map<Object, Object> map = new HashMap<>();
		for (int i = 0; i < answers.length; i += 2)
		{
			map.put(answers[i], answers[i + 1]);
		}
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> map.get(m.getName()));
	}

	/**
	 * The record limit is always 5 and the action is actionSearch unless a test changes them.
	 */
	SearchQueryInfo<Item> info(String type, int perPage, int page, int maxBytes)
	{
		SearchQueryInfo<Item> info = new SearchQueryInfo<>();
		info.setSearchOptimizationType(type);
		info.setNumberPerPage(perPage);
		info.setPagingPage(page);
		info.setSearchAction("actionSearch");
		info.setMaxAllowedRecords(5);
		info.setMaxInMemoryEstimatedResultsSizeInBytes(maxBytes);
		return info;
	}

	/**
	 * The count query and the data query share the where clause; only the data query gets the
	 * ordering.
	 */
	List<String> run(String where, String order, SearchQueryInfo<Item> info) throws MaxRecordsExceededException
	{
		Session s = em.unwrap(Session.class);
		return names(new PaginatedQueryExecutor<Item>(s.createQuery("select count(*) from Item" + where),
				s.createQuery("from Item" + where + order), info).executeQuery());
	}

	@Test
	void paginatedQuery() throws Exception
	{
		for (int n = 0; n < 5; n++)
		{
			add("p" + n);
		}
		List<String> all = List.of("p0", "p1", "p2", "p3", "p4");
		String sorted = " ORDER BY name";
		SearchQueryInfo<Item> info = info("singlePage", 2, 1, MAX);
		// An empty result is reported as readAll although singlePage was requested.
		assertEquals(List.of(), run(" where name is null", sorted, info));
		assertEquals("readAll", info.getSearchTypePerformed());
		// readAll returns every row whatever page is asked for.
		assertEquals(all, run("", sorted, info("readAll", 2, 2, MAX)));
		// Page 2 at 2 per page is rows 3 and 4: p2 and p3.
		assertEquals(List.of("p2", "p3"), run("", sorted, info = info("singlePage", 2, 2, MAX)));
		assertEquals("singlePage", info.getSearchTypePerformed());
		// All 5 rows fit in one page of 10, so readAll is performed despite a zero byte limit.
		assertEquals(all, run("", sorted, info = info("dataOptimized", 10, 1, 0)));
		assertEquals("readAll", info.getSearchTypePerformed());
		// With a 1-byte limit, page 3 of 2 per page is read alone: p4.
		assertEquals(List.of("p4"), run("", sorted, info = info("dataOptimized", 2, 3, 1)));
		assertEquals("singlePage", info.getSearchTypePerformed());
		// With no practical byte limit the whole result is read.
		assertEquals(all, run("", sorted, info = info("dataOptimized", 2, 1, MAX)));
		assertEquals("readAll", info.getSearchTypePerformed());
		info = info("singlePage", 2, 1, MAX);
		info.setSearchAction("actionPage");
		info.setSortElements(List.of(new SortElement("name", "asc")));
		// Sort elements with no order clause to match: all 5 rows come back and the sort is
		// flagged as not supported.
		assertEquals(5, run("", "", info).size());
		assertTrue(info.getSortColumnNotSupported());
		info = info("singlePage", 2, 2, MAX);
		info.setSearchAction("actionPage");
		info.setSortElements(List.of(new SortElement("name", "asc")));
		// With an order by clause, the same request pages normally and the flag stays false.
		assertEquals(List.of("p2", "p3"), run("", " order by name", info));
		assertFalse(info.getSortColumnNotSupported());
		SearchQueryInfo<Item> limited = info("readAll", 2, 1, MAX);
		limited.setMaxAllowedRecords(4);
		MaxRecordsExceededException e = assertThrows(MaxRecordsExceededException.class, () -> run("", sorted, limited));
		assertEquals(5, e.getTotalRecords());
		// The total is recorded on the query info before the exception is thrown.
		assertEquals(5, limited.getTotalNumberOfEntries());
	}

	@Test
	@SuppressWarnings("deprecation")
	void paginatedCriteria() throws Exception
	{
		for (int n = 0; n < 5; n++)
		{
			add("c" + n);
		}
		Session s = em.unwrap(Session.class);
		SearchQueryInfo<Item> info = info("singlePage", 2, 3, MAX);
		// The row-count projection serves as the count criteria; page 3 at 2 per page leaves only
		// c4.
		assertEquals(List.of("c4"), names(new PaginatedQueryExecutor<Item>(
				s.createCriteria(Item.class).setProjection(Projections.rowCount()),
				s.createCriteria(Item.class).addOrder(Order.asc("name")), info, true).executeQuery()));
		assertEquals(5, info.getTotalNumberOfEntries());
	}
}
