package gov.va.med.fw.batchprocess;

import gov.va.med.fw.mail.MailService;
import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.service.ServiceException;
import gov.va.med.fw.service.config.EnvironmentParamService;
import gov.va.med.fw.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;

/**
 * Mailer to send email of ProcessStastics
 * Must configure
 * <ul>
 *   <li> A MailService - do not use for ERROR level logging use Log4j appropriate appender for ERROR logging</li>
 *   <li> Message Template - include To at least
 * </ul>
 */
public class ProcessStatisticsMailer extends AbstractComponent implements ProcessStatisticsHandler
{
	public static String DEFAULT_SUBJECT_REPLACEMENT_TOKEN = "@subject@"; 
	public static String DEFAULT_APP_VERSION_REPLACEMENT_TOKEN = "@appVersion@";
	public static String DEFAULT_APP_ENV_REPLACEMENT_TOKEN = "@appEnv@";
	
	private MailService mailService; 
	private SimpleMailMessage messageTemplate;
	private String subjectReplacementToken = DEFAULT_SUBJECT_REPLACEMENT_TOKEN;
	private boolean ignoreEmptyStatistics = false; // if set to true would only email the statistics containing record
	
	private EnvironmentParamService environmentParamService = null;

	

	/**
	 * Replaces CR and LF with "_" so that a substituted value cannot split the subject header
	 * across lines. It runs after every token replacement, not once at the end.
	 */
	private String sanitizeEmailSubject(String subject) {
		subject = subject.replace("\n", "_");//replace newline character
		subject = subject.replace("\r", "_");//replace carriage return character
		return subject;
	}

	public void processStatistics(ProcessStatistics processStatistics)
	{
		// process statistics with the process name as value of token
		processStatistics(processStatistics,processStatistics.getProcessName());
	}

	public void processStatisticsWithDynamicRecipients(ProcessStatistics processStatistics,List<String> emailRecipients){
		// A null list throws NullPointerException here. An empty list becomes an empty array, and
		// doProcessStatistics then falls back to the configured "to".
		doProcessStatistics(processStatistics, processStatistics.getProcessName(),emailRecipients.toArray(new String[emailRecipients.size()]));
	}
	
	public void processStatistics(ProcessStatistics processStatistics,
			String subjectReplacementValue) {
		doProcessStatistics(processStatistics, subjectReplacementValue,null);
	}
	

	
	private void doProcessStatistics(ProcessStatistics processStatistics, String subjectReplacementValue,String[] dynamicEmailRecipients)
	{
		// With ignoreEmptyStatistics set, a run with zero total records sends nothing. It returns
		// before the server name is stamped on the statistics.
		if(ignoreEmptyStatistics && processStatistics.getNumberOfTotalRecords() == 0)
			return;
		
		// This changes the caller's ProcessStatistics object. It must run before
		// toFormattedMailString so the server name appears in the mail body.
		processStatistics.setExecutedOnServer(NetworkUtil.getServerName());
		
		// Only a null dynamic array counts as "none passed" here. An empty array gets past this
		// check and may end with no "to" addresses at all.
		if(messageTemplate.getTo() == null && dynamicEmailRecipients == null)
		{
			if (logger.isWarnEnabled())
				logger.warn("Unable to email ProcessStatistics since there is no recipients configured/passed-in");
				return;
		}
		
		// Work on a copy so the recipients and subject of "messageTemplate" stay untouched
		SimpleMailMessage template = new SimpleMailMessage(messageTemplate);
		
		// Only need to replace the subject is we have a defined token and that token is in the subject
		if (StringUtils.isNotBlank(subjectReplacementToken)
        && StringUtils.isNotBlank(messageTemplate.getSubject())
				&& (messageTemplate.getSubject().indexOf(subjectReplacementToken) != -1))
		{
			// Need to create new instance so as to not replace in "messageTemplate"
			template = new SimpleMailMessage(messageTemplate);
			// The token and the value are taken as plain text. Only the first occurrence is replaced. For
			// example, "Run @subject@" with "Nightly" gives "Run Nightly".
			template.setSubject(sanitizeEmailSubject(StringUtils.replaceOnce(template.getSubject(), subjectReplacementToken, subjectReplacementValue)));
		}
			
		// Any other special handling of dynamic fields need to be added here
		if ((environmentParamService != null) && (StringUtils.isNotBlank(template.getSubject())))
		{
			// need to replace app version
			if (template.getSubject().indexOf(DEFAULT_APP_VERSION_REPLACEMENT_TOKEN) != -1)
			{
				String appVersion = getAppVersion();

				// An empty version leaves "@appVersion@" in the subject as is.
				if (StringUtils.isNotEmpty(appVersion))
					template.setSubject(sanitizeEmailSubject(StringUtils.replaceOnce(template.getSubject(), DEFAULT_APP_VERSION_REPLACEMENT_TOKEN,
							appVersion)));
			}
			
			// need to replace app environment
			if (template.getSubject().indexOf(DEFAULT_APP_ENV_REPLACEMENT_TOKEN) != -1)
			{
				String appEnv = getDeployedEnvironment();

				// An empty environment leaves "@appEnv@" in the subject as is.
				if (StringUtils.isNotEmpty(appEnv))
					template.setSubject(sanitizeEmailSubject(StringUtils.replaceOnce(template.getSubject(),
					DEFAULT_APP_ENV_REPLACEMENT_TOKEN, appEnv)));
			}
		}

		List<String> toAddresses = new ArrayList<String>();
		
		// Recipients passed in take precedence. The template's "to" is used only when none are
		// passed.
		if((dynamicEmailRecipients != null) && (dynamicEmailRecipients.length > 0))
		{
			for (String address : dynamicEmailRecipients ) {
				toAddresses.add(address);
			}
		} 
		else if((messageTemplate.getTo() != null) && (messageTemplate.getTo().length > 0))
		{
			// each configured "to" entry may hold a comma separated list of addresses (Spring
			// already splits a configured "a,b" into two entries)
			String[] configuredAddresses = StringUtils.split(StringUtils.join(messageTemplate.getTo(), ","),",");
			
			// StringUtils.split drops empty tokens
			// and does not trim, so "one,,two" gives two addresses.
			for (String address: configuredAddresses) {
				toAddresses.add(address);
			}
		}
				
		// This always overwrites the "to" copied from the template with the resolved list.
		template.setTo(toAddresses.toArray(new String[0]));
		
		try {			
			// MailException is logged and swallowed so that mailing never fails the batch run.
			// Other runtime exceptions still propagate.
			mailService.send(processStatistics.toFormattedMailString(), template);
		} catch ( MailException me) {
			logger.error("Unable to use mailService to send process statistics...logging and ignoring", me);
		}		
	}

	/**
	 * Returns "" when no service is configured or when the lookup throws ServiceException.
	 */
	private String getAppVersion()
	{
		String appVersion = "";
    
		if (environmentParamService != null)
		{
			try
			{
				appVersion = environmentParamService.getVersion().getVersion();
			}
			catch (ServiceException se)
			{
				logger.error("Unable to determine Application Version for ProcessStatisticsMailer", se);
				appVersion = "";
			}
		}
    
		return appVersion;
	}

  	private String getDeployedEnvironment()
	{
  		return ( (environmentParamService == null) ? "" : environmentParamService.getDeployedEnvironment() );
	}
  
	@Override
	public void afterPropertiesSet() throws Exception {
		// Fails startup early, because doProcessStatistics dereferences both fields without null
		// checks.
		Validate.notNull(mailService, "A MailService is required");
		Validate.notNull(messageTemplate, "A messageTemplate is required");		
	}
	

		
	public MailService getMailService() {
		return mailService;
	}


	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}


	public SimpleMailMessage getMessageTemplate() {
		return messageTemplate;
	}


	public void setMessageTemplate(SimpleMailMessage messageTemplate) {
		this.messageTemplate = messageTemplate;
	}


	public String getSubjectReplacementToken() {
		return subjectReplacementToken;
	}


	public void setSubjectReplacementToken(String subjectReplacementToken) {
		this.subjectReplacementToken = subjectReplacementToken;
	}


	public boolean isIgnoreEmptyStatistics() {
		return ignoreEmptyStatistics;
	}


	public void setIgnoreEmptyStatistics(boolean ignoreEmptyStatistics) {
		this.ignoreEmptyStatistics = ignoreEmptyStatistics;
	}


	public EnvironmentParamService getEnvironmentParamService() {
		return environmentParamService;
	}


	public void setEnvironmentParamService(
			EnvironmentParamService environmentParamService) {
		this.environmentParamService = environmentParamService;
	}

	
	
	
}
