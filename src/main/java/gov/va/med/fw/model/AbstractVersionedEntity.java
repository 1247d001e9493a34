package gov.va.med.fw.model;

import gov.va.med.fw.model.lookup.TransactionType;
import gov.va.med.fw.util.date.DateWithTimeZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.persistence.MappedSuperclass;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.annotations.Type;

/**
 * Abstract class to ensure all VA Entities persistent/dehydrated meet a base set of fundamentals, including auditing and versioning.
 * In order for an object to qualify as a versioned entity, it needs to be defined according to following contracts:
 * <ol>
 * <li>Must define a default (non-parameter) constructor, with visibility public, protected, or package
 * <li>Class must be defined with the <i>public</i> keyword
 * <li>Architectural tiering (presentation, business, persistence) is defined by assigning different versioned entity subclasses to
 * different tiers (possibly in alignment with developer restrictions of seperation of logic between the tiers). (by e.g., using a subclass
 * named '<i>PersistentAbstractVersionedEntity</i>', '<i>VOAbstractVersionedEntity</i>', '<i>BOAbstractVersionedEntity</i>' etc.
 * </ol>
 * 
 * At this level (base) neither an identifier nor graph traversal implementations are defined. Various strategies and implementations
 * for these fundamentals are developer specific, and should be included and implemented at the <i>appropriate</i> subclass levels.
 * 
 * <ul>
 * <li><b>Audit:</b> Ensures the status of the object is persisted along with several audit fields. See  {@link gov.va.med.fw.model.AuditInfo}.
 * <li><b>Optimistic Locking (versioning):</b> Implements catching the exception to identify the fact that when you try to commit
 * your objects, you can determine whether the object your editing has been modified
 * </ul>
 * 
 */
@MappedSuperclass
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractVersionedEntity<T> extends AbstractEntity
{
	/**
	 * transactionType and historyId have only private setters here, so code outside this class
	 * cannot set them through this API.
	 */
	private static final long serialVersionUID = -7758974447945480434L;

	//	NOTE:	marking the below fields as 'hidden' so they are not included by JAXB

	/** Denotes the action that causes the object to have been created or modified (or possibly no action) */
	@XmlTransient
	private TransactionType transactionType = null;

	/** Reference to the unique sequence identifier for the object's historical 'persisted' state transitions */
	@XmlTransient
	private Serializable historyId;
	
	/**
	 * Creates a newly instantiated Entity with default values for <i>version</i>.
	 */
	protected AbstractVersionedEntity()
	{
	}

	/**
	 * Creates a newly instantiated Entity with the given created time stamp, modified time stamp, and version.
	 * 
	 * @param createdTimeStamp the created time stamp to set
	 * @param modifiedDateTimeStamp the modified time stamp to set
	 * @param version the version to set
	 */
	public AbstractVersionedEntity(final Date createdTimeStamp, final Date modifiedDateTimeStamp, final Integer version)
	{
		// Field initializers such as createdOn = null run before this body, so these values are
		// kept even though the fields are declared later.
		this.createdOn = createdTimeStamp;
		this.modifiedOn = modifiedDateTimeStamp;
		this.version = version;
	}

	/** Who created the object */
	private AuditInfo createdBy = new AuditInfo();
	
	/**
	 * Accessor method for 'createdBy'.
	 * 
	 * @return createdBy
	 */
	public AuditInfo getCreatedBy()
	{
		// Never null on a new instance, since it starts as an empty AuditInfo; setCreatedBy can
		// still store null.
		return this.createdBy;
	}

	/** When the object was created */
	@Type(type = "gov.va.med.fw.persistent.hibernate.UTCDateType")
	private java.util.Date createdOn = null;

	/**
	 * Accessor method for 'createdOn'.
	 * 
	 * @return createdOn
	 */
	public java.util.Date getCreatedOn()
	{
		return this.createdOn;
	}

	/**
	 * Mutator method for 'createdOn'.
	 * 
	 * @param createdDateTimeStamp the createdTimeStamp to set
	 */
	public void setCreatedOn(final java.util.Date createdDateTimeStamp)
	{
		this.createdOn = createdDateTimeStamp;
	}

	/** Who last changed the object */
	private AuditInfo modifiedBy = new AuditInfo();
	
	/**
	 * Accessor method for 'modifiedBy'.
	 * 
	 * @return modifiedBy
	 */
	public AuditInfo getModifiedBy()
	{
		return this.modifiedBy;
	}
	
	/** When the object was last modified */
	@Type(type = "gov.va.med.fw.persistent.hibernate.UTCDateType")
	private java.util.Date modifiedOn = null;

	/**
	 * Accessor method for 'modifiedOn'.
	 * 
	 * @return modifiedOn
	 */
	public java.util.Date getModifiedOn()
	{
		return this.modifiedOn;
	}

	/**
	 * Mutator method for 'modifiedOn'.
	 * 
	 * @param modifiedDateTimeStamp the modifiedTimeStamp to set
	 */
	public void setModifiedOn(final java.util.Date modifiedDateTimeStamp)
	{
		this.modifiedOn = modifiedDateTimeStamp;
	}

	/** The object optimistic version, ensures that two users trying to update the same object do not stomp the others edits */
	private Integer version = null;

	/**
	 * Accessor method for 'version'.
	 * 
	 * @return version
	 */
	public Integer getVersion()
	{
		// Null until assigned. getEntityKey and getProtectedRegionVersionKey pass it along as is.
		return version;
	}

	/**
	 * Mutator method for 'version'.
	 * 
	 * @param version the version to set
	 */
	public void setVersion(final Integer version)
	{
		this.version = version;
	}
	
	/**
	 * Mutator method for 'createdBy'.
	 * 
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(final AuditInfo createdBy)
	{
		this.createdBy = createdBy;
	}
	
	/**
	 * Mutator method for 'modifiedBy'.
	 * 
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(final AuditInfo modifiedBy)
	{
		this.modifiedBy = modifiedBy;
	}

	/** Reference to the previous version of the object */
	@XmlTransient
	private AbstractVersionedEntity<T> previousVersion;

	/**
	 * Accessor method for 'previousVersion'.
	 * 
	 * @return previousVersion
	 */
	public AbstractVersionedEntity<T> getPreviousVersion()
	{
		return previousVersion;
	}

	/**
	 * Mutator method for 'previousVersion'.
	 * 
	 * @param previousVersion the previousVersion to set
	 */
	public void setPreviousVersion(final AbstractVersionedEntity<T> previousVersion)
	{
		this.previousVersion = previousVersion;
	}	

	/**
	 * Accessor method for 'transactionType'.
	 * 
	 * @return transactionType
	 */
	public TransactionType getTransactionType()
	{
		return this.transactionType;
	}

	/**
	 * Mutator method for 'transactionType'.
	 * 
	 * @param transactionType the transaction type to set
	 */
	private void setTransactionType(final TransactionType transactionType)
	{
		this.transactionType = transactionType;
	}

	/**
	 * Accessor method for 'historyId'.
	 * 
	 * @return historyId
	 */
	public Serializable getHistoryId()
	{
		return historyId;
	}

	/**
	 * Mutator method for 'historyId'.
	 * 
	 * @param historyId the historyId to set
	 */
	private void setHistoryId(final Serializable historyId)
	{
		this.historyId = historyId;
	}

	/**
	 * Accessor method for 'deleted'. Returns true if the transaction type is {@link TransactionType#DELETE}.
	 * 
	 * @return deleted
	 */
	public Boolean isDeleted()
	{
		// A null transaction type counts as not deleted.
		return transactionType == null ? Boolean.FALSE : (transactionType == TransactionType.DELETE) ? true : false;
	}

	/**
	 * Returns an <code>Iterator</code> of versions for this domain object, starting with this object's version. 
	 * 
	 * @return <code>Iterator</code> of versions for this domain object.
	 */
	public Iterator<AbstractVersionedEntity<T>> versions()
	{
		// Walks the previousVersion links from newest to oldest, starting with this object. The
		// chain must be acyclic, or this loop never ends. Example: C -> B -> A yields C, B, A.
		final List<AbstractVersionedEntity<T>> orderedVersions = new ArrayList<AbstractVersionedEntity<T>>();
		AbstractVersionedEntity<T> current = this;
		while (current != null)
		{
			orderedVersions.add(current);
			current = current.getPreviousVersion();
		}
		
		// The list is built up front, so later setPreviousVersion calls do not affect this
		// iterator.
		return orderedVersions.iterator();
	}

	/**
	 * Ensures that if any references to objects that might be needed for auditing are cleared.
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		// The superclass finalize runs first; AbstractKeyedEntity then clears id after this
		// returns.
		super.finalize();
		this.createdBy = null;
		this.modifiedBy = null;
		this.modifiedOn = null;
		setVersion(null);
		setTransactionType(null);
		setHistoryId(null);
		setCreatedOn(null);
	}

	/**
	 * ToString builder.  Subclasses should implement this method instead of {@link #toString()}.
	 * @param builder the builder instance to use.
	 */
	@Override
	protected void buildToString(final ToStringBuilder builder)
	{
		// previousVersion and transactionType are not appended, so printing does not walk the
		// version chain.
		builder.append("createdBy", this.createdBy);
		builder.append("createdOn", this.createdOn);
		builder.append("modifiedBy", this.modifiedBy);
		builder.append("modifiedOn", this.modifiedOn);
		builder.append("version", this.version);
		builder.append("historyId", this.historyId);
	}

	/**
	 *  Where the object was created
	 */
	private TimeZone createdInTimeZone;
	public TimeZone getCreatedInTimeZone()
	{
		return createdInTimeZone;
	}
	public void setCreatedInTimeZone(TimeZone createdInTimeZone)
	{
		this.createdInTimeZone = createdInTimeZone;
	}

	/**
	 *  Where the object was last modified
	 */
	private TimeZone modifiedInTimeZone;
	public TimeZone getModifiedInTimeZone()
	{
		return modifiedInTimeZone;
	}
	public void setModifiedInTimeZone(TimeZone modifiedInTimeZone)
	{
		this.modifiedInTimeZone = modifiedInTimeZone;
	}
	
	public DateWithTimeZone getCreatedOnWithTimeZone()
	{
		// Null when no creation time is set; the zone inside may still be null if
		// createdInTimeZone was never set.
		return createdOn != null ?
	         		new DateWithTimeZone(createdOn, getCreatedInTimeZone()) :
	         		null;
	}

	public DateWithTimeZone getModifiedOnWithTimeZone()
	{
		// The same rule applies to the modification time and zone.
		return modifiedOn != null ?
	         		new DateWithTimeZone(modifiedOn, getModifiedInTimeZone()) :
	         		null;
	}
}
