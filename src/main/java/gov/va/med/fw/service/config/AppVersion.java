package gov.va.med.fw.service.config;

import java.io.Serializable;

/**
 * The version of the deployed application, as EnvironmentParamService gives it.
 */
public class AppVersion implements Serializable
{
	private static final long serialVersionUID = -2094516742374838416L;

	/**
	 * No setter exists; the version is fixed once constructed.
	 */
	private String version;

	public AppVersion(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
