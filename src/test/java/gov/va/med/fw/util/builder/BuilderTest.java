/*
 * Checks the builder helpers: AbstractBuilder's choice among a subclass's build overloads by
 * argument type, MappedDataBuilder's code lookup with and without partial mapping, and the
 * pass-through defaults of NoBuildBuilder and NoValidateValidator.
 */
package gov.va.med.fw.util.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BuilderTest
{
	/**
	 * Three overloads let the test see which one a given argument reaches.
	 */
	public static class LabelBuilder extends AbstractBuilder
	{
		private static final long serialVersionUID = 1L;

		public String build(final String name, final Integer count)
		{
			return name + " x" + count;
		}

		public String build(final String name)
		{
			return "name " + name;
		}

		public String build(final Number number)
		{
			return "number " + number;
		}
	}

	public static class CatchAllBuilder extends AbstractBuilder
	{
		private static final long serialVersionUID = 1L;
	}

	@Test
	void abstractBuilderDispatchesToTheMostSpecificBuild() throws Exception
	{
		final Builder builder = new LabelBuilder();
		// The two-element array reaches build(String, Integer); a Long reaches build(Number) since
		// no overload takes Long.
		assertEquals("tag x3", builder.build(new Object[] {"tag", 3}));
		assertEquals("name tag", builder.build("tag"));
		assertEquals("number 4", builder.build(4L));
		// A null argument, an argument no overload takes, and a builder with no build method each
		// end in BuilderException.
		assertThrows(BuilderException.class, () -> builder.build(null));
		assertThrows(BuilderException.class, () -> builder.build(new Object()));
		assertThrows(BuilderException.class, () -> new CatchAllBuilder().build("tag"));
	}

	@Test
	void mappedDataBuilderMapsFullyOrPartially() throws Exception
	{
		final MappedDataBuilder builder = new MappedDataBuilder();
		builder.setCodeMap(Map.of("M", "Male"));
		assertEquals("Male", builder.build((Object) "M"));
		// An unmapped code yields null until partial mapping is on, and then the code itself comes
		// back.
		assertNull(builder.build((Object) "X"));
		builder.setPartialMapping(true);
		assertEquals("X", builder.build((Object) "X"));
	}

	@Test
	void noBuildBuilderAndNoValidateValidatorPassThrough() throws Exception
	{
		final NoBuildBuilder builder = new NoBuildBuilder();
		assertNull(builder.build("in"));
		builder.setReturnsInput(true);
		assertEquals("in", builder.build("in"));
		// A null target passes without an exception.
		new NoValidateValidator().validate(null);
	}
}
