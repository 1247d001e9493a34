/*
 * Tests the batch statistics mailer against an in-process GreenMail SMTP server, started fresh on
 * a dynamic port before each test and stopped after it. Mailers come from one of two helpers. One
 * loads the XML context with the server's port given as the smtp.port property and a stub
 * environment service registered in it. The other wires a mailer by hand to the same server with a
 * chosen template "to" and subject. The tests check recipients, subject token filling, body lines,
 * runs that send nothing, and the checks made by afterPropertiesSet.
 */
package gov.va.med.fw.batchprocess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.med.fw.mail.MailServiceImpl;
import gov.va.med.fw.service.ServiceException;
import gov.va.med.fw.service.config.AppVersion;
import gov.va.med.fw.service.config.EnvironmentParamService;
import gov.va.med.fw.util.NetworkUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

class ProcessStatisticsMailerTest
{
	private GreenMail smtp;
	private GenericXmlApplicationContext context;

	@BeforeEach
	void startServer()
	{
		// A dynamic port avoids clashes over a fixed port, so every sender reads the port back
		// from getSmtp().
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
	}

	@AfterEach
	void stopServer()
	{
		// Only contextMailer sets context, so tests that wire the mailer by hand leave it null.
		if (context != null)
			context.close();
		smtp.stop();
	}

	/** The mailer as the context wires it, with the given environment service. */
	private ProcessStatisticsMailer contextMailer(EnvironmentParamService environment)
	{
		context = new GenericXmlApplicationContext();
		// Added first so this value wins over any other source that defines smtp.port.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("smtp",
			Map.<String, Object>of("smtp.port", smtp.getSmtp().getPort())));
		// Registered before load and refresh, under the name environmentParamService, so the stub
		// is in the context when its beans are created.
		context.registerBean("environmentParamService", EnvironmentParamService.class, () -> environment);
		context.load("classpath:gov/va/med/fw/batchprocess/mailer-context.xml");
		context.refresh();
		return context.getBean(ProcessStatisticsMailer.class);
	}

	/** A mailer wired by hand to the test server, with the given template "to" and subject. */
	private ProcessStatisticsMailer mailer(String to, String subject) throws Exception
	{
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		sender.setHost("localhost");
		sender.setPort(smtp.getSmtp().getPort());
		MailServiceImpl mailService = new MailServiceImpl();
		mailService.setMailSender(sender);
		SimpleMailMessage template = new SimpleMailMessage();
		template.setFrom("batch@localhost");
		if (to != null)
			template.setTo(to);
		template.setSubject(subject);
		ProcessStatisticsMailer mailer = new ProcessStatisticsMailer();
		mailer.setMailService(mailService);
		mailer.setMessageTemplate(template);
		// Called by hand because no container manages this mailer; the last test shows it throws
		// when the mail service or template is missing.
		mailer.afterPropertiesSet();
		return mailer;
	}

	/**
	 * A null version makes getVersion throw ServiceException, which lets a test check that a
	 * failed lookup leaves the version token in place.
	 */
	private static EnvironmentParamService environment(String version, String deployedEnvironment)
	{
		return new EnvironmentParamService()
		{
			public AppVersion getVersion() throws ServiceException
			{
				if (version == null)
					throw new ServiceException("no version");
				return new AppVersion(version);
			}

			public String getDeployedEnvironment()
			{
				return deployedEnvironment;
			}
		};
	}

	private static ProcessStatistics statistics(String name, int records)
	{
		ProcessStatistics statistics = new ProcessStatistics();
		statistics.setProcessName(name);
		statistics.setNumberOfTotalRecords(records);
		return statistics;
	}

	/**
	 * Gathers the TO addresses of all messages, removes duplicates and sorts them, so the
	 * assertions do not depend on delivery order. The checked exception from getRecipients is
	 * rethrown unchecked because the flatMap lambda cannot throw it.
	 */
	private static String[] recipients(MimeMessage[] messages) throws Exception
	{
		return Arrays.stream(messages).flatMap(m -> {
			try
			{
				return Arrays.stream(m.getRecipients(RecipientType.TO)).map(Object::toString);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}).distinct().sorted().toArray(String[]::new);
	}

	@Test
	void mailsStatisticsWithServerNameToEachTemplateAddress() throws Exception
	{
		contextMailer(environment("2.1", "PROD")).processStatistics(statistics("Nightly", 3));

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length, "one delivery per address of the comma-separated to");
		assertArrayEquals(new String[] {"dev@localhost", "ops@localhost"}, recipients(received));
		// The expected subject "Nightly on PROD 2.1" shows that the process name, the deployed
		// environment and the version are each filled into the context's template.
		assertEquals("Nightly on PROD 2.1", received[0].getSubject());
		String body = GreenMailUtil.getBody(received[0]);
		assertTrue(body.contains("Process Name: Nightly"), body);
		assertTrue(body.contains("Executed On Server: " + NetworkUtil.getServerName()), body);
		assertTrue(body.contains("Number Of Total Records: 3"), body);
	}

	@Test
	void dynamicRecipientsReplaceTheTemplateAddresses() throws Exception
	{
		contextMailer(environment("2.1", "PROD"))
			.processStatisticsWithDynamicRecipients(statistics("Nightly", 3), List.of("boss@localhost"));

		// Only boss@localhost receives, so the dynamic list replaces the template addresses rather
		// than adding to them.
		assertArrayEquals(new String[] {"boss@localhost"}, recipients(smtp.getReceivedMessages()));
	}

	@Test
	void subjectTokensAndLineBreaks() throws Exception
	{
		// no environment service: the version and environment tokens stay
		mailer("ops@localhost", "Run @subject@ @appVersion@ @appEnv@").processStatistics(statistics("Nightly", 1), "a\r\nb");
		// a version lookup that fails leaves its token; the environment is still filled in
		ProcessStatisticsMailer mailer = mailer("ops@localhost", "Run @subject@ @appVersion@ @appEnv@");
		mailer.setEnvironmentParamService(environment(null, "TEST\nX"));
		mailer.processStatistics(statistics("Nightly", 1));

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		// The explicit subject a\r\nb arrives as a__b: CR and LF each become one underscore,
		// keeping the subject on one line.
		assertEquals("Run a__b @appVersion@ @appEnv@", received[0].getSubject());
		// With no explicit subject, the process name fills @subject@, and TEST\nX becomes TEST_X
		// in the same way.
		assertEquals("Run Nightly @appVersion@ TEST_X", received[1].getSubject());
	}

	@Test
	void subjectTokensAreReplacedAsPlainText() throws Exception
	{
		ProcessStatisticsMailer mailer = mailer("ops@localhost", "Run @subject@ @appEnv@");
		mailer.setEnvironmentParamService(environment("2.1", "E$1"));
		mailer.processStatistics(statistics("Cost $5 report", 1));
		mailer("ops@localhost", "Run @subject@").processStatistics(statistics("C:\\batch\\load", 1));
		mailer = mailer("ops@localhost", "Batch [job] finished");
		mailer.setSubjectReplacementToken("[job]");
		mailer.processStatistics(statistics("Nightly", 1), "Run7");

		MimeMessage[] received = smtp.getReceivedMessages();
		// The $ in the name and in E$1, and the backslashes next, come through unchanged, so the
		// values are not read as regex replacement patterns.
		assertEquals("Run Cost $5 report E$1", received[0].getSubject());
		assertEquals("Run C:\\batch\\load", received[1].getSubject());
		// The custom token [job], whose brackets would form a regex character class, is matched
		// literally and filled with the explicit subject Run7.
		assertEquals("Batch Run7 finished", received[2].getSubject());
	}

	@Test
	void runsThatSendNothing() throws Exception
	{
		ProcessStatisticsMailer mailer = mailer("ops@localhost", "Run @subject@");
		mailer.setIgnoreEmptyStatistics(true);
		// Zero total records with ignoreEmptyStatistics set: this run is expected to send nothing.
		mailer.processStatistics(statistics("Empty", 0));
		mailer("ops@localhost", "Run @subject@").processStatisticsWithDynamicRecipients(statistics("Empty", 0), List.of());
		mailer(null, "Run @subject@").processStatistics(statistics("Nobody", 5));
		assertEquals(1, smtp.getReceivedMessages().length, "only the run without ignoreEmptyStatistics is sent");

		// a server that cannot be reached: the MailException is logged, not thrown
		ProcessStatisticsMailer unreachable = mailer("ops@localhost", "Run @subject@");
		smtp.stop();
		// Nothing is asserted after this call; the test passes as long as processStatistics
		// returns normally.
		unreachable.processStatistics(statistics("Nightly", 5));
	}

	@Test
	void afterPropertiesSetRequiresMailServiceAndTemplate() throws Exception
	{
		ProcessStatisticsMailer mailer = new ProcessStatisticsMailer();
		mailer.setMessageTemplate(new SimpleMailMessage());
		// First the mail service is missing, then the template is reset to null on an otherwise
		// complete mailer; each is expected to end in NullPointerException.
		assertThrows(NullPointerException.class, mailer::afterPropertiesSet);
		mailer = mailer("ops@localhost", "Run");
		mailer.setMessageTemplate(null);
		assertThrows(NullPointerException.class, mailer::afterPropertiesSet);
	}
}
