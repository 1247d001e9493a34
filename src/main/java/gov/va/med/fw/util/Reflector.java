package gov.va.med.fw.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.ClassUtils;

/**
 * Finds and calls methods and constructors by the arguments at hand: the most specific public
 * member whose parameters accept the arguments is used. A null argument fits any object
 * parameter, and a wrapper fits its primitive.
 */
public class Reflector
{
	/**
	 * @return the classes of the arguments, null for a null argument
	 */
	public static Class<?>[] typesOf(final Object[] args)
	{
		// A null array means no arguments and gives an empty type array.
		final Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = args[i] == null ? null : args[i].getClass();
		}
		return types;
	}

	/**
	 * Finds the most specific public method of the class with the name whose parameters accept
	 * the given argument types (a null type stands for a null argument).
	 *
	 * @throws NoSuchMethodException when no method fits
	 */
	public static Method findMethod(final Class<?> clazz, final String name, final Class<?>[] types)
		throws NoSuchMethodException
	{
		Method found = null;
		for (final Method method : clazz.getMethods())
		{
			// Only public methods, inherited ones included, are candidates. A candidate replaces
			// the current pick only when it is more specific. Between unrelated overloads that
			// both fit, the first in getMethods order wins, and that order is unspecified.
			if (method.getName().equals(name) && accepts(method.getParameterTypes(), types)
					&& (found == null || isMoreSpecific(method.getParameterTypes(), found.getParameterTypes())))
			{
				found = method;
			}
		}
		if (found == null)
		{
			throw new NoSuchMethodException(clazz.getName() + "." + name);
		}
		return found;
	}

	public static Method findMethod(final Object target, final String name, final Object[] args)
		throws NoSuchMethodException
	{
		// target must not be null, since its runtime class drives the search.
		return findMethod(target.getClass(), name, typesOf(args));
	}

	/**
	 * Calls the method of the target that best fits the arguments.
	 */
	public static Object invoke(final Object target, final String name, final Object[] args)
		throws InvocationTargetException, NoSuchMethodException, ReflectionException
	{
		final Method method = findMethod(target, name, args);
		try
		{
			// args are passed unchanged, so a null array calls a no-argument method. An exception
			// thrown by the method arrives wrapped in InvocationTargetException.
			return method.invoke(target, args);
		}
		catch (IllegalAccessException e)
		{
			throw new ReflectionException("Unable to call " + method, e);
		}
	}

	/**
	 * Creates an instance through the public constructor that best fits the arguments.
	 */
	public static Object instantiate(final Class<?> clazz, final Object[] args)
		throws InvocationTargetException, NoSuchMethodException, ReflectionException
	{
		final Class<?>[] types = typesOf(args);
		Constructor<?> found = null;
		for (final Constructor<?> constructor : clazz.getConstructors())
		{
			// The same selection as findMethod, applied to public constructors only.
			if (accepts(constructor.getParameterTypes(), types)
					&& (found == null || isMoreSpecific(constructor.getParameterTypes(), found.getParameterTypes())))
			{
				found = constructor;
			}
		}
		if (found == null)
		{
			throw new NoSuchMethodException(clazz.getName() + ".<init>");
		}
		try
		{
			// An exception thrown by the constructor arrives wrapped in InvocationTargetException.
			return found.newInstance(args);
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new ReflectionException("Unable to instantiate " + clazz.getName(), e);
		}
	}

	private static boolean accepts(final Class<?>[] parameters, final Class<?>[] types)
	{
		if (parameters.length != types.length)
		{
			return false;
		}
		for (int i = 0; i < parameters.length; i++)
		{
			// A null argument fits any non-primitive parameter. Otherwise assignability with
			// autoboxing applies, so Integer fits int, and also long through widening.
			if (types[i] == null ? parameters[i].isPrimitive() : !ClassUtils.isAssignable(types[i], parameters[i], true))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isMoreSpecific(final Class<?>[] candidate, final Class<?>[] current)
	{
		// Both arrays have the same length here, since both accept the same arguments. Example:
		// (String) is more specific than (Object).
		return ClassUtils.isAssignable(candidate, current, true);
	}
}
