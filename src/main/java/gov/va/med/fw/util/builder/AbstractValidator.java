package gov.va.med.fw.util.builder;

/**
 * Base of the validators: {@link #validate(Object)} runs the subclass's
 * {@link #processValidate(Object)}.
 */
public abstract class AbstractValidator implements Validator {
	private static final long serialVersionUID = 3797035390452624407L;

	@Override
	public void validate(final Object inputData) throws ValidatorException {
		// The single entry point: subclasses put their checks in processValidate rather than
		// overriding validate.
		processValidate(inputData);
	}

	protected abstract void processValidate(Object inputData) throws ValidatorException;
}
