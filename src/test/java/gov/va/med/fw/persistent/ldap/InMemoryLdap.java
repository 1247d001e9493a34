/*
 * Starts an UnboundID in-memory directory on the loopback address at a port the OS picks, loads it
 * from the LDIF resource, and wraps it in a Spring LdapTemplate that binds as the extra admin
 * credentials. Test classes share one instance and call reset to bring the data back between
 * tests.
 */
package gov.va.med.fw.persistent.ldap;

import java.net.InetAddress;

import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Test host: an in-memory directory on localhost holding the entries of directory.ldif under
 * DC=va,DC=gov, without schema checking so the directory's own attributes (sAMAccountName,
 * memberOf, ...) are accepted.
 */
class InMemoryLdap
{
	static final String BASE = "DC=va,DC=gov";

	final InMemoryDirectoryServer server;

	final LdapTemplate template;

	InMemoryLdap() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.setSchema(null);
		// This DN and password must match the ones the context source binds with below, or every
		// template call fails to bind.
		config.addAdditionalBindCredentials("CN=admin", "admin");
		// Port 0 lets the OS choose a free port, so the real port can only be read after
		// startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.startListening();
		reset();
		LdapContextSource source = new LdapContextSource();
		source.setUrl(url());
		source.setBase(BASE);
		source.setUserDn("CN=admin");
		source.setPassword("admin");
		// Called by hand because no Spring container builds this source, and the source is not
		// usable until this runs.
		source.afterPropertiesSet();
		template = new LdapTemplate(source);
	}

	String url()
	{
		return "ldap://localhost:" + server.getListenPort();
	}

	void reset() throws Exception
	{
		// The flag true clears all existing entries before the import, so entries added or deleted
		// by one test do not reach the next.
		server.importFromLDIF(true, getClass().getResource("directory.ldif").getPath());
	}
}
