package gov.va.med.fw.conversion;

/** A plain bean that the conversion and copy tests nest in a Person. */
public class Address
{
	private String city;
	/**
	 * Integer, so a zip that is not copied stays null, as the copy tests assert.
	 */
	private Integer zip;

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public Integer getZip()
	{
		return zip;
	}

	public void setZip(Integer zip)
	{
		this.zip = zip;
	}
}
