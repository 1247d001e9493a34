package gov.va.med.fw.mail;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

/**
 * MailService that sends through a Spring MailSender (e.g. a JavaMailSenderImpl set to the SMTP
 * host).
 */
public class MailServiceImpl implements MailService, InitializingBean
{
	private MailSender mailSender;

	public void send(String text, SimpleMailMessage template) throws MailException
	{
		// Work on a copy so the template stays untouched
		SimpleMailMessage message = new SimpleMailMessage(template);
		// Replaces any text the template carries.
		message.setText(text);
		// Throws NullPointerException if no MailSender was set.
		mailSender.send(message);
	}

	public void afterPropertiesSet() throws Exception
	{
		// Spring runs this once properties are set. A missing sender fails at startup with a
		// NullPointerException rather than on the first send.
		Validate.notNull(mailSender, "A MailSender is required");
	}

	public MailSender getMailSender()
	{
		return mailSender;
	}

	public void setMailSender(MailSender mailSender)
	{
		this.mailSender = mailSender;
	}
}
