package gov.va.med.fw.service.jms;

/**
 * An vo object to carry service information through platform.
 * 
 *
 */
class ServiceArguments {
	/**
	 * Plain mutable holder with no validation. Both fields start null and are shared by reference,
	 * not copied.
	 */
	private String serviceId;
	private Object serviceArguments;

	/**
	 * @return the service arguments
	 */
	public Object getServiceArguments() {
		return this.serviceArguments;
	}

	/**
	 * Sets the service arguments.
	 * @param serviceArguments to set.
	 */
	public void setServiceArguments(final Object serviceArguments) {
		this.serviceArguments = serviceArguments;
	}

	/**
	 * @return the service ID
	 */
	public String getServiceId() {
		return this.serviceId;
	}

	/**
	 * Sets the service Id.
	 * @param serviceId to set.
	 */
	public void setServiceId(final String serviceId) {
		this.serviceId = serviceId;
	}
}
