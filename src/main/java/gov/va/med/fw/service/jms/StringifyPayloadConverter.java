package gov.va.med.fw.service.jms;

import java.io.Serializable;

import org.apache.commons.beanutils.ConversionException;

/**
 * Converts the payload to/from a string
 *
 */
public interface StringifyPayloadConverter {

	/**
	 * @param payload the message payload
	 * @return the payload serialized as a string.
	 * @throws org.apache.commons.beanutils.ConversionException for problems serializing the string
	 */
	public String toString(Serializable payload) throws ConversionException;

	/**
	 * @param payload payload as a string
	 * @return the de-serialized payload
	 * @throws org.apache.commons.beanutils.ConversionException for problems de-serializing the string
	 */
	public Serializable fromString(String payload) throws ConversionException;
}
