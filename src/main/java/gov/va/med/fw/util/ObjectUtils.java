package gov.va.med.fw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Object helpers.
 */
public class ObjectUtils
{
	/**
	 * Estimates the memory an object takes by the length of its serialized form.
	 *
	 * @return the estimated size in bytes
	 */
	public static int getObjectSize(final Object object)
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			// A non-serializable object anywhere in the graph throws NotSerializableException, an
			// IOException, which becomes IllegalArgumentException.
			out.writeObject(object);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Unable to estimate the size of " + object, e);
		}
		// Read after the stream is closed, so buffered output is counted. The size includes the
		// stream header.
		return bytes.size();
	}
}
