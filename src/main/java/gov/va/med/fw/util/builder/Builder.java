package gov.va.med.fw.util.builder;

import java.io.Serializable;

/**
 * Interface for the concrete builders of the FW builder
 * framework. A builder class is a class that builds a concrete class
 * from given input data.
 *
 */
public interface Builder extends Serializable{

	/**
	 * Constructs a complex object including all logic to be applied during
	 * the build from the given input data.
	 *
	 * @param inputData data available to the builder for construction of the business object
	 * @return constructed object
	 * @throws BuilderException thrown if fields in the construction cannot be built
	 */
	Object build(Object inputData) throws BuilderException;
}
