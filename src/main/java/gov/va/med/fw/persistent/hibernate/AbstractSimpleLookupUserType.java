/*
 * Maps an enum-valued property to one string column for Hibernate. On read, nullSafeGet takes the
 * string in the first column and resolves it against the enum class that each subclass supplies
 * through returnedClass. On write, nullSafeSet stores a Lookup's code, a String as given, or SQL
 * NULL for anything else. Values are treated as immutable, so copy, cache and merge hooks hand
 * back the same instance.
 */
package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.lookup.Lookup;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.EnumUtils;
import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.StringType;
import org.hibernate.usertype.UserType;

/**
 * Abstract user type that persists enum lookups as String codes
 *
 */
public abstract class AbstractSimpleLookupUserType implements UserType {
	
	/**
	 * One StringType instance does the JDBC null handling for both reads and writes.
	 */
	private final StringType stringType = new StringType();
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#assemble(java.io.Serializable, java.lang.Object)
	 */
	public final Object assemble(final Serializable cached, final Object owner)
	throws HibernateException {
		return cached;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#deepCopy(java.lang.Object)
	 */
	public final Object deepCopy(final Object value)
	throws HibernateException {
		// Because isMutable returns false, the instance itself serves as its copy.
		return value;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#disassemble(java.lang.Object)
	 */
	public final Serializable disassemble(final Object value)
	throws HibernateException {
		return (Serializable) value;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#equals(java.lang.Object, java.lang.Object)
	 */
	public final boolean equals(final Object x, final Object y)
	throws HibernateException {
		// Null-aware equality: two nulls are equal, and null never equals a non-null value.
		return x == y || (x != null && x.equals(y));
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#hashCode(java.lang.Object)
	 */
	public final int hashCode(final Object x) throws HibernateException {
		// A null value hashes to 0 rather than throwing.
		return x != null ? x.hashCode() : 0;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#isMutable()
	 */
	public final boolean isMutable() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeGet(java.sql.ResultSet, java.lang.String[], org.hibernate.engine.spi.SharedSessionContractImplementor, java.lang.Object)
	 */
	@SuppressWarnings("rawtypes")
	public Object nullSafeGet(final ResultSet rs,
		final String[] names,
		SharedSessionContractImplementor sessionImplementor,
		final Object owner)
	throws HibernateException, SQLException {
		// Only the first mapped column is read; a NULL column yields a null code.
		final String code =
			stringType.nullSafeGet(rs, names[0], sessionImplementor);
		// EnumUtils.getEnum matches by constant name and returns null for a null or unmatched code
		// instead of throwing, so a code read back must equal a constant's name.
		return EnumUtils.getEnum(returnedClass(), code);
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeSet(java.sql.PreparedStatement, java.lang.Object, int, org.hibernate.engine.spi.SharedSessionContractImplementor)
	 */
	public void nullSafeSet(final PreparedStatement st,
		final Object value,
		final int index,
		SharedSessionContractImplementor sessionImplementor)
	throws HibernateException, SQLException {
		String code = null;
		// A Lookup is checked first, so its code, not the object, is written.
		if (value instanceof Lookup) {
			code = ((Lookup)value).getCode();
		} else {
			// Any other value, including null, leaves code null, so the column is set to NULL.
			if (value instanceof String) {
				code = (String) value;
			}
		}
		stringType.nullSafeSet(st, code, index, sessionImplementor);
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#replace(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public final Object replace(final Object original, final Object target,
		final Object owner) throws HibernateException {
		return original;
	}

	/**
	 * Subclasses name the enum class that nullSafeGet resolves codes into.
	 */
	public abstract Class<? extends Enum> returnedClass();

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#sqlTypes()
	 */
	public final int[] sqlTypes() {
		// One column, typed as whatever SQL type StringType reports.
		return new int[] {stringType.sqlType()};
	}
	
}
