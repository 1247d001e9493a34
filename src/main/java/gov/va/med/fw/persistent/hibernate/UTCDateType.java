/*
 * Hibernate user type that maps a java.util.Date property to one TIMESTAMP column. Reads and
 * writes pass a Calendar set to UTC, so the JDBC driver converts the value in UTC rather than in
 * the JVM's default zone. Hibernate snapshots the mutable Date through deepCopy, which
 * disassemble, assemble and replace all call, so cached and merged values never share an instance
 * with the entity.
 */
package gov.va.med.fw.persistent.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * User type that stores a java.util.Date as a timestamp in UTC, whatever the time zone of the JVM
 * or the database session, and reads it back as the same instant.
 */
public class UTCDateType implements UserType
{
	/**
	 * Only the zone is shared; each read and write builds its own Calendar from it.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	public int[] sqlTypes()
	{
		return new int[] {Types.TIMESTAMP};
	}

	public Class<?> returnedClass()
	{
		return Date.class;
	}

	public boolean equals(final Object x, final Object y) throws HibernateException
	{
		// Dates are compared by instant, so a Timestamp equals a Date of the same milliseconds.
		return x == y || (x != null && y != null && ((Date) x).getTime() == ((Date) y).getTime());
	}

	public int hashCode(final Object x) throws HibernateException
	{
		// Hashes the same millisecond value that equals compares, so equal dates hash alike; null
		// hashes to 0.
		return x != null ? Long.hashCode(((Date) x).getTime()) : 0;
	}

	public Object nullSafeGet(final ResultSet rs, final String[] names,
			final SharedSessionContractImplementor session, final Object owner)
	throws HibernateException, SQLException
	{
		// Only the first column name is read, matching the single TIMESTAMP entry of sqlTypes.
		final Timestamp ts = rs.getTimestamp(names[0], Calendar.getInstance(UTC));
		// The Timestamp is turned into a plain Date so the property holds the returned class; SQL
		// NULL stays null.
		return ts != null ? new Date(ts.getTime()) : null;
	}

	public void nullSafeSet(final PreparedStatement st, final Object value, final int index,
			final SharedSessionContractImplementor session)
	throws HibernateException, SQLException
	{
		if (value == null)
		{
			st.setNull(index, Types.TIMESTAMP);
		}
		else
		{
			// Copying the milliseconds into a new Timestamp means any Date, subclass or not, is
			// written the same way.
			st.setTimestamp(index, new Timestamp(((Date) value).getTime()), Calendar.getInstance(UTC));
		}
	}

	public Object deepCopy(final Object value) throws HibernateException
	{
		return value != null ? new Date(((Date) value).getTime()) : null;
	}

	public boolean isMutable()
	{
		// Date has setters, so Hibernate must keep deep copies to see changes made in place.
		return true;
	}

	public Serializable disassemble(final Object value) throws HibernateException
	{
		// The cached form is a separate Date copy; null stays null.
		return (Serializable) deepCopy(value);
	}

	public Object assemble(final Serializable cached, final Object owner) throws HibernateException
	{
		return deepCopy(cached);
	}

	public Object replace(final Object original, final Object target, final Object owner) throws HibernateException
	{
		// Merging returns a copy of the detached value instead of reusing the caller's instance.
		return deepCopy(original);
	}
}
