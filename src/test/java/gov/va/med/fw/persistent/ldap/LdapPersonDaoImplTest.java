/*
 * Checks LdapPersonDaoImpl's lookups, criteria search and password check against the in-memory
 * directory. Reads go through the shared template. authenticate connects to the configured server
 * URLs itself, as the unreachable instance without a template shows. The group OU decides which
 * memberOf values appear in a person's group list. No test writes, so the directory is never
 * reset.
 */
package gov.va.med.fw.persistent.ldap;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.model.ldap.LdapPerson;
import gov.va.med.fw.model.ldap.SearchCriteria;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.ldap.CommunicationException;

class LdapPersonDaoImplTest
{
	static final String JOHN = "CN=John Smith,OU=People,DC=va,DC=gov";

	static InMemoryLdap ldap;

	static LdapPersonDaoImpl dao;

	@BeforeAll
	static void start() throws Exception
	{
		ldap = new InMemoryLdap();
		dao = new LdapPersonDaoImpl();
		dao.setLdapReadOperations(ldap.template);
		dao.setLdapServerUrls(new String[] { ldap.url() });
		// Only groups under this OU are kept in getGroups, as the APP_ADMIN check below shows.
		dao.setGroupOU("PCMM Roles");
	}

	@AfterAll
	static void stop()
	{
		ldap.server.shutDown(true);
	}

	static List<String> names(List<LdapPerson> persons)
	{
		// Compares people by sorted account name, so the order of search results does not matter.
		return persons.stream().map(LdapPerson::getSamAccountName).sorted().collect(Collectors.toList());
	}

	static SearchCriteria criteria(String sam, String first, String last, String name, String group)
	{
		SearchCriteria criteria = new SearchCriteria();
		criteria.setSAMAccountName(sam);
		criteria.setFirstName(first);
		criteria.setLastName(last);
		criteria.setName(name);
		criteria.setGroupName(group);
		return criteria;
	}

	@Test
	void findAllReturnsUsersOnly()
	{
		assertEquals(List.of("jasmith", "jsmith"), names(dao.findAll()));
	}

	@Test
	void findBySamAccountNameMapsTheEntryAndKeepsGroupsUnderTheGroupOU()
	{
		LdapPerson john = dao.findBySamAccountName("jsmith");
		assertEquals("John Smith", john.getName());
		assertEquals("John", john.getFirstName());
		assertEquals("Smith", john.getLastName());
		assertEquals("Q", john.getMiddleName());
		assertEquals(JOHN, john.getDistinguishedName());
		// The membership comes back as the group's CN, not its full DN; an unknown account gives
		// null instead of an exception.
		assertEquals(List.of("APP_ADMIN"), john.getGroups());
		assertNull(dao.findBySamAccountName("nobody"));
	}

	@Test
	void findByDistinguishedName()
	{
		// The DN given is relative to the base DC=va,DC=gov set on the context source.
		assertEquals("jasmith", dao.findByDistinguishedName("CN=Jane Smith,OU=People").getSamAccountName());
		assertNull(dao.findByDistinguishedName("CN=Nobody,OU=Staff"));
	}

	@Test
	void findCombinesTheCriteria()
	{
		assertEquals(List.of("jasmith", "jsmith"), names(dao.find(criteria(null, "J*", "Smith", null, null))));
		// A group given as a full DN limits the results to that group's members, so only one of
		// the two people with this surname is left.
		assertEquals(List.of("jsmith"), names(dao.find(criteria(null, null, "Smith", null,
				"CN=APP_ADMIN,OU=PCMM Roles,OU=Dev Lob Groups,DC=va,DC=gov"))));
		assertEquals(List.of("jasmith"), names(dao.find(criteria(null, null, null, "Jane*", null))));
		// An account name and a first name that belong to different people match no one, so the
		// criteria are combined with AND.
		assertEquals(List.of(), names(dao.find(criteria("jsmith", "Jane", null, null, null))));
		// first name alone is not enough to search
		assertEquals(List.of(), dao.find(criteria(null, "John", null, null, null)));
	}

	@Test
	void authenticate() throws Exception
	{
		assertTrue(dao.authenticate(JOHN, "secret"));
		assertFalse(dao.authenticate(JOHN, "wrong"));
		// An empty password must give false; in LDAP a simple bind with an empty password is an
		// unauthenticated bind that a server may accept.
		assertFalse(dao.authenticate(JOHN, ""));
		LdapPersonDaoImpl unreachable = new LdapPersonDaoImpl();
		// The socket only reserves a free port and is closed by the end of this block, so nothing
		// listens there when authenticate connects.
		try (ServerSocket socket = new ServerSocket(0))
		{
			unreachable.setLdapServerUrls(new String[] { "ldap://localhost:" + socket.getLocalPort() });
		}
		// The failed connection is raised as CommunicationException rather than reported as a
		// wrong password.
		assertThrows(CommunicationException.class, () -> unreachable.authenticate(JOHN, "secret"));
	}
}
