package gov.va.med.fw.mail;

import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;

/**
 * Sends mail built from a message template.
 */
public interface MailService
{
	/**
	 * Sends a mail with the given text and the recipients, sender and subject of the template.
	 * The template itself is not changed.
	 *
	 * @param text the body of the mail
	 * @param template the recipients, sender and subject
	 * @throws MailException when the mail cannot be sent
	 */
	public void send(String text, SimpleMailMessage template) throws MailException;
}
