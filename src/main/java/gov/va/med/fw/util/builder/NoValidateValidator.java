package gov.va.med.fw.util.builder;

/**
 * Validator implementation that performs no validation.
 */
public class NoValidateValidator extends AbstractValidator {

	private static final long serialVersionUID = -2478804574174791053L;

	/**
	 * This hook accepts every input and never throws.
	 */
	@Override
	protected void processValidate(Object inputData) throws ValidatorException {
	}

}
