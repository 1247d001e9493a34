/*
 * Exercises LdapGroupDaoImpl against the in-memory directory, with one LdapTemplate serving as the
 * read, write and group-edit operations. The environment OU list sends every group under OU=Dev
 * Lob Groups. Built DNs take the form CN=<cn>,OU=<application OU>,OU=<environment
 * OU>,DC=va,DC=gov, and stored account names carry the suffix _DEV_LOB_. The directory is reloaded
 * before each test, and the shared server is shut down once after all tests.
 */
package gov.va.med.fw.persistent.ldap;

import static org.junit.jupiter.api.Assertions.*;

import gov.va.med.fw.model.ldap.LdapGroup;
import gov.va.med.fw.model.ldap.SearchCriteria;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.ldap.NameNotFoundException;

class LdapGroupDaoImplTest
{
	static final String JOHN = "CN=John Smith,OU=People,DC=va,DC=gov";

	static final String JANE = "CN=Jane Smith,OU=People,DC=va,DC=gov";

	/**
	 * Passed to every DAO call as the application OU that sits between the group CN and the
	 * environment OU in the built DN.
	 */
	static final List<String> APP_OUS = List.of("PCMM Roles");

	static InMemoryLdap ldap;

	static LdapGroupDaoImpl dao;

	@BeforeAll
	static void start() throws Exception
	{
		ldap = new InMemoryLdap();
		dao = new LdapGroupDaoImpl();
		dao.setLdapReadOperations(ldap.template);
		dao.setLdapWriteOperations(ldap.template);
		dao.setLdapGroupEditOperations(ldap.template);
		dao.setEnvironmentOuList(List.of("Dev Lob Groups"));
	}

	@BeforeEach
	void reset() throws Exception
	{
		ldap.reset();
	}

	@AfterAll
	static void stop()
	{
		ldap.server.shutDown(true);
	}

	/**
	 * Null account name or members model partial input, for example a delete that needs only the
	 * CN.
	 */
	static LdapGroup group(String cn, String sam, List<String> members)
	{
		LdapGroup group = new LdapGroup();
		group.setCnName(cn);
		group.setSamAccountName(sam);
		group.setMembers(members);
		return group;
	}

	@Test
	void createUnderTheEnvironmentAndApplicationOUsWithTheEnvironmentSuffix() throws Exception
	{
		dao.create(group("APP_USER", "APP_USER", List.of(JOHN)), APP_OUS);
		assertNotNull(ldap.server.getEntry("CN=APP_USER,OU=PCMM Roles,OU=Dev Lob Groups,DC=va,DC=gov"));
		LdapGroup created = dao.findByDistinguishedName("APP_USER", APP_OUS);
		// APP_USER was passed in, but the stored name has the environment suffix appended.
		assertEquals("APP_USER_DEV_LOB_", created.getSamAccountName());
		assertEquals(List.of(JOHN), created.getMembers());
	}

	@Test
	void cissUserIsCreatedUnderCissRolesWhereItIsFound() throws Exception
	{
		dao.create(group("CISS_USER", "CISS_USER", List.of(JOHN)), APP_OUS);
		// The entry lands under OU=CISS Roles even though APP_OUS names PCMM Roles.
		assertNotNull(ldap.server.getEntry("CN=CISS_USER,OU=CISS Roles,OU=Dev Lob Groups,DC=va,DC=gov"));
		assertEquals("CISS_USER_DEV_LOB_", dao.findByDistinguishedName("CISS_USER", APP_OUS).getSamAccountName());
		// Update and delete are given the same APP_OUS and must still reach the entry under CISS
		// Roles; the null check below proves the delete found it.
		dao.update(group("CISS_USER", "CISS_USER_DEV_LOB_", List.of(JANE)), APP_OUS);
		dao.delete(group("CISS_USER", null, null), APP_OUS);
		assertNull(ldap.server.getEntry("CN=CISS_USER,OU=CISS Roles,OU=Dev Lob Groups,DC=va,DC=gov"));
	}

	@Test
	void updateByTheStoredDistinguishedName()
	{
		LdapGroup admin = dao.findBySamAccountName("APP_ADMIN_DEV_LOB_");
		admin.setMembers(List.of(JOHN, JANE));
		// the stored name wins over the OUs given
		dao.update(admin, List.of("Elsewhere"));
		// Fetching by CN under APP_OUS shows that the entry under PCMM Roles changed, not an entry
		// under Elsewhere.
		assertEquals(List.of(JOHN, JANE), dao.findByDistinguishedName("APP_ADMIN", APP_OUS).getMembers());
	}

	@Test
	void updateByTheBuiltDistinguishedName()
	{
		// This group has no stored DN, so the DN is built from the CN and APP_OUS.
		dao.update(group("APP_ADMIN", "APP_ADMIN_DEV_LOB_", List.of(JANE)), APP_OUS);
		assertEquals(List.of(JANE), dao.findBySamAccountName("APP_ADMIN_DEV_LOB_").getMembers());
		// no member list leaves the members as they are
		dao.update(group("APP_ADMIN", "APP_ADMIN_DEV_LOB_", null), APP_OUS);
		assertEquals(List.of(JANE), dao.findBySamAccountName("APP_ADMIN_DEV_LOB_").getMembers());
	}

	@Test
	void delete()
	{
		dao.delete(group("APP_ADMIN", null, null), APP_OUS);
		// A lookup of a deleted group returns null rather than throwing.
		assertNull(dao.findBySamAccountName("APP_ADMIN_DEV_LOB_"));
		// Deleting a name that does not exist is not ignored; Spring's NameNotFoundException
		// reaches the caller.
		assertThrows(NameNotFoundException.class, () -> dao.delete(group("GHOST", null, null), APP_OUS));
	}

	@Test
	void findAndFindAll()
	{
		dao.create(group("APP_USER", "APP_USER", List.of(JOHN)), APP_OUS);
		assertEquals(List.of("APP_ADMIN", "APP_USER"),
				dao.findAll().stream().map(LdapGroup::getCnName).sorted().collect(Collectors.toList()));
		SearchCriteria criteria = new SearchCriteria();
		// The fragment ADMIN matches APP_ADMIN_DEV_LOB_ alone, so the newly created APP_USER group
		// is left out.
		criteria.setSAMAccountName("ADMIN");
		List<LdapGroup> found = dao.find(criteria);
		assertEquals(1, found.size());
		assertEquals("APP_ADMIN_DEV_LOB_", found.get(0).getSamAccountName());
	}
}
