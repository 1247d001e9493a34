package gov.va.med.fw.service;

import java.net.URL;

/**
 * An interface to support the retrieval of a "live" URL. So, for example, if
 * the current service instance exists at http://localhost:8080 the URL service
 * can be used to get this URL.
 * 
 */
public interface URLFinderService
{
	/**
	 * Failures to determine the URL are reported as a checked ServiceException.
	 */
	public URL getURL() throws ServiceException;
}
