package gov.va.med.fw.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network information about the host this application runs on.
 */
public class NetworkUtil
{
	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private NetworkUtil()
	{
	}

	/**
	 * @return the name of this host, or "unknown" when the host name cannot be resolved
	 */
	public static String getServerName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			// A fixed fallback, so callers always get a name to print.
			return "unknown";
		}
	}
}
