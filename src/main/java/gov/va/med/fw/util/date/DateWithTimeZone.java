package gov.va.med.fw.util.date;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date together with the time zone it was recorded in.
 */
public class DateWithTimeZone implements Serializable
{
	private static final long serialVersionUID = 3106658496227937613L;

	private final Date date;
	private final TimeZone timeZone;

	public DateWithTimeZone(final Date date, final TimeZone timeZone)
	{
		// Both are stored by reference, not copied, so changing the caller's Date changes this
		// value.
		this.date = date;
		this.timeZone = timeZone;
	}

	public Date getDate()
	{
		return date;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}
}
