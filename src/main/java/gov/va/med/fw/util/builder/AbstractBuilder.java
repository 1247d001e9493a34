package gov.va.med.fw.util.builder;

import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.util.ReflectionException;
import gov.va.med.fw.util.Reflector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract builder that dispatches <code>Object build(Object)</code> to a more
 * specific <code>build</code> method of the concrete builder, found by reflection.
 * <p>
 * If the input value is an <code>Object[]</code>, a build method whose signature
 * matches the elements of the array is looked up first. If none is found (or only
 * the catch-all build(Object) matches), the input is passed as a single argument
 * to a build method matching its type instead.
 * <p>
 * A <code>null</code> input value results in a {@link BuilderException}.
 */
public abstract class AbstractBuilder extends AbstractComponent implements Builder{

	private static final long serialVersionUID = -1370346746640850300L;

	protected AbstractBuilder() {
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.util.builder.Builder#build(java.lang.Object)
	 */
	@Override
	public Object build(Object input) throws BuilderException {

		if(input == null){
			throw new BuilderException("Invalid null input object");
		}

		// An Object[] input is first tried as separate arguments, so new Object[]{"a", 1} can
		// reach a build(String, Integer) method. A NoSuchMethodException here is not an error; it
		// falls through to the single-argument attempt below.
		if(input instanceof Object[]){
			try{
				return invokeBuild((Object[])input);

			}catch(NoSuchMethodException e){
				if(logger.isDebugEnabled()){
					logger.debug("Could not invoke method from unpackaged object array types");
					// Do nothing here, attempt again with the input as a single argument
				}
			}catch (InvocationTargetException e){
				// The reflective wrapper is removed so the BuilderException carries the exception
				// actually thrown by the concrete build method.
				Throwable cause = e.getCause();
				throw new BuilderException(cause.getMessage(), cause);
			}catch(Exception e){
				throw new BuilderException("Failed to build a concrete object", e);
			}
		}
		// invoke with the input wrapped as a single argument
		try{
			// This is the last attempt, so any lookup failure here becomes a BuilderException.
			return invokeBuild(new Object[]{input});
		}catch(InvocationTargetException e){
			Throwable cause = e.getCause();
			throw new BuilderException(cause.getMessage(), cause);
		}catch(Exception e){
			throw new BuilderException("Failed to build a concrete object", e);
		}
	}

	/**
	 * Invokes a method on the builder passing the objects supplied as input. This method
	 * name is always "build".
	 *
	 * @param objs objects input to the abstract build method
	 * @return Object result from building the input data
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException if no build method matches, or only the catch-all build(Object)
	 */
	public Object invokeBuild(final Object[] objs) throws InvocationTargetException, NoSuchMethodException,
		ReflectionException {
		Method method = Reflector.findMethod(this, "build", objs);
		Class<?>[] params = method.getParameterTypes();

		// If the only match were the catch-all build(Object), the call would come back into this
		// dispatch method. It is reported as "no specific method" instead.
		if((params != null) && (params.length == 1) && (Object.class.equals(params[0]))){
			throw new NoSuchMethodException();
		}

		return Reflector.invoke(this, "build", objs);
	}
}
