package gov.va.med.fw.util.builder;

/**
 * Builder implementation that builds nothing; it returns <code>null</code>,
 * or the input itself when <code>returnsInput</code> is set.
 */
public class NoBuildBuilder implements Builder {

	private static final long serialVersionUID = -2320781115422339013L;

	private boolean returnsInput = false;

	/**
	 * Accessor for the returnsInput flag.
	 *
	 * @return boolean
	 */
	public boolean isReturnsInput(){
		return returnsInput;
	}

	/**
	 * Mutator for the returnsInput flag.
	 *
	 * @param returnsInput boolean
	 */
	public void setReturnsInput(boolean returnsInput){
		this.returnsInput = returnsInput;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.util.builder.Builder#build(java.lang.Object)
	 */
	@Override
	public Object build(Object input) throws BuilderException {
		// With returnsInput false, which is the default, every input builds to null. This class
		// does not extend AbstractBuilder, so a null input never throws here.
		return (returnsInput ? input : null);
	}
}
