package gov.va.med.fw.model;

import gov.va.med.fw.security.UserCredentials;
import gov.va.med.fw.security.UserPrincipal;

import java.sql.Timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Container for fields that are used to audit database interaction; these are common fields that will be included in
 * any number of database tables. These fields are strictly intended to be used within entities and extensions of 
 * <code>AbstractEntity</code> i.e., as entity fields, and should not to be used as method arguments, etc.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AuditInfo extends AbstractEntity
{
	/**
	 * Equality, hashing and cloning come from AbstractEntity, so they depend on which of these
	 * fields are registered as model properties.
	 */
	private static final long serialVersionUID = 8255942734754635024L;

	/**
	 * Default constructor. Initalizes all values to NULL.
	 */
	public AuditInfo()
	{
	}

	/**
	 * Note that the <code>status</code> field will be <code>NULL</code>.
	 * @param changeUser
	 */
	public AuditInfo(final String changeUser)
	{
		// Only changeUser is set; changeDate, status and entityKey stay null.
		this.changeUser = changeUser;
	}

	/**
	 * Note that the <code>status</code> field will be <code>NULL</code>.
	 * @param userPrincipal
	 */
	public AuditInfo(final UserPrincipal<?> userPrincipal)
	{
		// Set the changeUser to the logical id up front
		if (userPrincipal != null && userPrincipal.getUserCredentials() != null)
		{
			final UserCredentials cred = userPrincipal.getUserCredentials();
			// The logical id wins over the user id. A null principal or null credentials leave
			// changeUser null.
			this.changeUser = cred.getLogicalID() != null ? cred.getLogicalID() : cred.getUserID();
		}
	}

	/**
	 * @see gov.va.med.fw.model.AbstractEntity#buildToString(org.apache.commons.lang3.builder.ToStringBuilder)
	 */
	@Override
	protected void buildToString(final ToStringBuilder builder)
	{
		builder.append("entityKey", this.entityKey);
		builder.append("changeDate", this.changeDate);
		builder.append("changeUser", this.changeUser);
		builder.append("status", this.status);
	}

	/**
	 * entityKey and changeDate are excluded from JAXB output; changeUser and status are still
	 * serialized by field access.
	 */
	@XmlTransient
	private EntityKey<?> entityKey;

	/** The time-date stamp. */
	@XmlTransient
	private Timestamp changeDate;

	/**
	 * Accessor method for 'changeDate'.
	 * 
	 * @return changeDate.
	 */
	public Timestamp getChangeDate()
	{
		return this.changeDate;
	}

	/**
	 * Mutator method for 'changeDate'.
	 * 
	 * @param changeDate the changeDate to set.
	 */
	public void setChangeDate(final Timestamp changeDate)
	{
		this.changeDate = changeDate;
	}

	/** The user that initiated a change. */
	private String changeUser;

	/**
	 * Accessor method for 'changeUser'.
	 * 
	 * @return changeUser.
	 */
	public String getChangeUser()
	{
		return this.changeUser;
	}

	/**
	 * Mutator method for 'changeUser'.
	 * 
	 * @param changeUser the changeUser to set.
	 */
	public void setChangeUser(final String changeUser)
	{
		this.changeUser = changeUser;
	}

	
	/** The status of the aggregate at the time of a change. */
	private String status;

	/**
	 * Accessor method for 'status'.
	 * 
	 * @return status.
	 */
	public String getStatus()
	{
		return this.status;
	}

	/**
	 * Mutator method for 'status'.
	 * 
	 * @param status the status to set.
	 */
	public void setStatus(final String status)
	{
		this.status = status;
	}

	/**
	 * Accessor method for 'entityKey'.
	 * 
	 * @return entityKey.
	 */
	public EntityKey<?> getEntityKey()
	{
		return this.entityKey;
	}

	/**
	 * Mutator method for 'entityKey'.
	 * 
	 * @param entityKey the entityKey to set.
	 */
	public void setEntityKey(final EntityKey<?> entityKey)
	{
		this.entityKey = entityKey;
	}
}
