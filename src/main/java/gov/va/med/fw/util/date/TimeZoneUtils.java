package gov.va.med.fw.util.date;

import java.util.TimeZone;

/**
 * Time zone helpers.
 */
public class TimeZoneUtils
{
	/**
	 * @return the default time zone of this server
	 */
	public static TimeZone getTimeZone()
	{
		// The JVM default, which TimeZone.setDefault can change at run time.
		return TimeZone.getDefault();
	}
}
