package gov.va.med.fw.util.builder;

/**
 * Exception thrown out of a {@link Validator} for a component of the
 * FW util framework.
 *
 */
public class ValidatorException extends Exception{

    private static final long serialVersionUID = -3236708534472944105L;

    /**
     * No constructor sets this field, so it stays null until setData is called. The rejected input
     * has to be attached after the exception is created.
     */
    private Object data = null;

    /**
     * Default constructor.
     */
    public ValidatorException() {
        super();
    }

    /**
     * Constructor accepting a message.
     *
     * @param msg the exception message.
     */
    public ValidatorException(String msg) {
        super(msg);
    }

    /**
     * Constructor accepting a throwable instance.
     *
     * @param e throwable.
     */
    public ValidatorException(Throwable e) {
        super(e);
    }

    /**
     * Constructor accepting a message and throwable instance.
     *
     * @param msg the exception message.
     * @param e throwable.
     */
    public ValidatorException(String msg, Throwable e) {
        super(msg, e);
    }

    /**
     * Returns the data object that was to be validated.
     *
     * @return Object data object
     */
    public Object getData() {
		return data;
	}

    /**
     * Set the data object that was to be validated.
     *
	 * @param data Object data object
	 */
	public void setData(Object data) {
		this.data = data;
	}

}
