/*
 * Checks that LoginExceptionMapper turns JAAS login exceptions into Spring Security exceptions by
 * looking the exception's class name up in a Properties map of class names.
 */
package gov.va.med.fw.security.jaas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Properties;

import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;

class LoginExceptionMapperTest
{
	@Test
	void mappedLoginExceptionsBecomeTheirAuthenticationException()
	{
		final Properties map = new Properties();
		map.setProperty(FailedLoginException.class.getName(), BadCredentialsException.class.getName());
		final LoginExceptionMapper mapper = new LoginExceptionMapper();
		mapper.setExceptionMap(map);

		final AuthenticationException mapped = mapper.resolveException(new FailedLoginException("bad password"));
		assertEquals(BadCredentialsException.class, mapped.getClass());
		// A mapped exception becomes a new instance of the mapped class with the original message.
		assertEquals("bad password", mapped.getMessage());

		final AccountLockedException locked = new AccountLockedException("locked");
		final AuthenticationException unmapped = mapper.resolveException(locked);
		assertEquals(AuthenticationServiceException.class, unmapped.getClass());
		// An exception with no entry in the map falls back to AuthenticationServiceException,
		// which keeps the original as its cause.
		assertSame(locked, unmapped.getCause());
	}
}
