package gov.va.med.fw.service.config;

import gov.va.med.fw.service.ServiceException;

/**
 * Gives the parameters of the environment the application is deployed in. The application hands
 * in an implementation.
 */
public interface EnvironmentParamService
{
	/**
	 * @return the version of the deployed application
	 * @throws ServiceException when the version cannot be determined
	 */
	public AppVersion getVersion() throws ServiceException;

	/**
	 * @return the name of the environment the application is deployed in, e.g. "PROD"
	 */
	public String getDeployedEnvironment();
}
