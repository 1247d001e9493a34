package gov.va.med.fw.util.builder;

import java.io.Serializable;

/**
 * Interface for the concrete validators of the FW validator
 * framework. A validator class is a class that validates the input data
 * and throws a new <code>ValidatorException</code> if any data in an
 * object is in fact invalid.
 *
 */
public interface Validator extends Serializable{

	/**
	 * Performs any and all checks for required fields and data types
	 * on the given data object.
	 *
	 * @param inputData data to validate
	 * @throws ValidatorException thrown if fields are not valid
	 */
	void validate(Object inputData) throws ValidatorException;
}
