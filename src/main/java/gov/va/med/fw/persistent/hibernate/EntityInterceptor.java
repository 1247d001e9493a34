package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.AbstractVersionedEntity;
import gov.va.med.fw.model.AuditInfo;
import gov.va.med.fw.model.lookup.AbstractVersionedLookup;
import gov.va.med.fw.security.SecurityContextHelper;
import gov.va.med.fw.security.UserPrincipal;
import gov.va.med.fw.util.date.TimeZoneUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.hibernate.CallbackException;
import org.hibernate.type.Type;

/**
 * Interceptor that populates the audit fields (created/modified by, on and in time zone) of
 * AbstractVersionedEntity and AbstractVersionedLookup derived entities.
 * 
 */
public class EntityInterceptor extends PersistentInterceptorAdapter implements Serializable {

	private static final long serialVersionUID = 8642808474447403684L;

	private static final Set<String> PROPERTY_NAMES_CREATED_BY = new HashSet<String>();
	
	private static final Set<String> PROPERTY_NAMES_MODIFIED_BY = new HashSet<String>();
	
	private static final Set<String> PROPERTY_NAMES_CREATED_ON = new HashSet<String>();

	private static final Set<String> PROPERTY_NAMES_CREATED_IN_TIMEZONE = new HashSet<String>();

	private static final Set<String> PROPERTY_NAMES_MODIFIED_ON = new HashSet<String>();

	private static final Set<String> PROPERTY_NAMES_MODIFIED_IN_TIMEZONE = new HashSet<String>();
	
	/* The default audit name to use when the current user cannot be determined.*/
	private String defaultAuditName = "cissuser";

	static {
		// Several property names can map to one audit role; for example, both "created" and
		// "createdOn" get the creation timestamp.
		PROPERTY_NAMES_CREATED_BY.add("createdBy");
		PROPERTY_NAMES_MODIFIED_BY.add("modifiedBy");
		PROPERTY_NAMES_CREATED_ON.add("created");
		PROPERTY_NAMES_CREATED_ON.add("createdOn");
		PROPERTY_NAMES_MODIFIED_ON.add("modified");
		PROPERTY_NAMES_MODIFIED_ON.add("modifiedOn");
		PROPERTY_NAMES_CREATED_IN_TIMEZONE.add("createdInTimeZone");
		PROPERTY_NAMES_MODIFIED_IN_TIMEZONE.add("modifiedInTimeZone");
	}
	
	/**
	 * @return the defaultAuditName
	 */
	public String getDefaultAuditName() {
		return this.defaultAuditName;
	}

	/**
	 * @param defaultAuditName the defaultAuditName to set
	 */
	public void setDefaultAuditName(String defaultAuditName) {
		this.defaultAuditName = defaultAuditName;
	}

	/**
	 * Spring bean lifecycle callback to do any initialization after bean properties have been set.
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception
	{
		//	implementation intentionally empty
	}

	/* (non-Javadoc)
	 * @see org.hibernate.Interceptor#onFlushDirty(java.lang.Object, java.io.Serializable, java.lang.Object[], java.lang.Object[], java.lang.String[], org.hibernate.type.Type[])
	 */
	@Override
	public boolean onFlushDirty(final Object entity, final Serializable id, final Object[] currentState,
			final Object[] previousState, final String[] propertyNames, final Type[] types)
	throws CallbackException {
		// The return value tells Hibernate whether currentState was changed. It is true only if
		// the entity has at least one modified-audit property.
		boolean wasStateModified = false;
		// we only do auditing on AbstractVersionedEntity or AbstractVersionedLookup derived entities
		if (entity instanceof AbstractVersionedEntity || entity instanceof AbstractVersionedLookup) {
						
			// One timestamp per call, so every audit column of the entity gets the same time.
			final Timestamp ts = getCurrentTimestamp();
		
			// The user may be null; the helpers below then fall back to the default audit name and
			// the default time zone.
			final UserPrincipal<?> user = SecurityContextHelper.getCurrentUser(); 
			
			// Created fields are never touched here, so creation data survives every update.
			for (int index = 0; index < propertyNames.length; index++) {
				// only update PROPERTY_NAMES_MODIFIED_BY/MODIFIED_ON
				// we do not modify PROPERTY_NAMES_CREATED_BY/CREATED_ON audit properties on updates
				if (PROPERTY_NAMES_MODIFIED_BY.contains(propertyNames[index])) {
					currentState[index] = getCurrentPrincipal(user);
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_ON.contains(propertyNames[index])) {
					currentState[index] = ts;
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_IN_TIMEZONE.contains(propertyNames[index])) {
					currentState[index] = getCurrentUserTimezone(user);
					wasStateModified = true;
					continue;
				}
			}
		}
		return wasStateModified; 
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.Interceptor#onSave(java.lang.Object, java.io.Serializable, java.lang.Object[], java.lang.String[], org.hibernate.type.Type[])
	 */
	@Override
	public boolean onSave(final Object entity, final Serializable id, final Object[] state,
			final String[] propertyNames, final Type[] types)
	throws CallbackException {
		boolean wasStateModified = false;
		// we only do auditing on AbstractVersionedEntity or AbstractVersionedLookup derived entities
		if (entity instanceof AbstractVersionedEntity || entity instanceof AbstractVersionedLookup) {
						
			final Timestamp ts = getCurrentTimestamp();
		
			// On insert, created and modified fields get the same user, time and zone, so a new
			// row starts with modified equal to created.
			final UserPrincipal<?> user = SecurityContextHelper.getCurrentUser(); 
						
			for (int index = 0; index < propertyNames.length; index++) {
				// update PROPERTY_NAMES_CREATED_BY/CREATED_ON on new instances,
				// modified is set to aligned created fields too
				if (PROPERTY_NAMES_CREATED_BY.contains(propertyNames[index])) {
					// set createdBy value
					state[index] = getCurrentPrincipal(user);
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_BY.contains(propertyNames[index])) {
					// set modifiedBy value
					state[index] = getCurrentPrincipal(user);
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_CREATED_ON.contains(propertyNames[index])) {
					state[index] = ts;
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_ON.contains(propertyNames[index])) {
					state[index] = ts;
					wasStateModified = true;
					continue;
				} else if (PROPERTY_NAMES_CREATED_IN_TIMEZONE.contains(propertyNames[index]) ||
						PROPERTY_NAMES_MODIFIED_IN_TIMEZONE.contains(propertyNames[index])) {
					state[index] = getCurrentUserTimezone(user);
					wasStateModified = true;
					continue;
				}
			}
		}
		return wasStateModified;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.Interceptor#onDelete(java.lang.Object, java.io.Serializable, java.lang.Object[], java.lang.String[], org.hibernate.type.Type[])
	 */
	@Override
	public void onDelete(final Object entity, final Serializable id, final Object[] state,
			final String[] propertyNames, final Type[] types)
	throws CallbackException {
		// we only do auditing on AbstractVersionedEntity or AbstractVersionedLookup derived entities
		if (entity instanceof AbstractVersionedEntity || entity instanceof AbstractVersionedLookup) {
						
			final Timestamp ts = getCurrentTimestamp();
		
			final UserPrincipal<?> user = SecurityContextHelper.getCurrentUser(); 
						
			// Only modified fields are set, with the same user, time and zone resolution as on
			// update; there is no flag to return here.
			for (int index = 0; index < propertyNames.length; index++) {
				// only update PROPERTY_NAMES_MODIFIED_BY/PROPERTY_NAMES_MODIFIED_ON
				// we don't have a separate deletedBy audit field
				if (PROPERTY_NAMES_MODIFIED_BY.contains(propertyNames[index])) {
					// set modifiedBy value
					state[index] = getCurrentPrincipal(user);
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_ON.contains(propertyNames[index])) {
					state[index] = ts;
					continue;
				} else if (PROPERTY_NAMES_MODIFIED_IN_TIMEZONE.contains(propertyNames[index])) {
					state[index] = getCurrentUserTimezone(user);
					continue;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.Interceptor#onPrepareStatement(java.lang.String)
	 */
	@Override
	public String onPrepareStatement(final String sql) {
		// SQL passes through unchanged.
		return sql;
	}

	private Timestamp getCurrentTimestamp() {
		// Wall-clock time in milliseconds; a Timestamp carries no zone, which is why the zone is
		// stored in the separate *InTimeZone fields.
		return new Timestamp(System.currentTimeMillis());
	}
	
	private AuditInfo getCurrentPrincipal(final UserPrincipal<?> user) {
		// Any failure building AuditInfo from the principal falls back to the default name, so
		// auditing never aborts the flush.
		try {
			return user == null ? new AuditInfo(this.getDefaultAuditName()) : new AuditInfo(user);
		} catch (Exception e ) {
			return new AuditInfo(this.getDefaultAuditName());
		}
	}

	private TimeZone getCurrentUserTimezone(final UserPrincipal<?> user) {
		try {
			// A null user, or a user with no time zone, gets the TimeZoneUtils default.
			return user == null || user.getTimeZone() == null ? TimeZoneUtils.getTimeZone() : user.getTimeZone();
		} catch (Exception e) {
			// if any case an exception occurs, return the default TimeZone
			return TimeZoneUtils.getTimeZone();
		}
	}

}
