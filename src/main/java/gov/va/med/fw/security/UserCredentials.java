package gov.va.med.fw.security;

import java.io.Serializable;

/**
 * The identifiers a user signed in with: the user ID, and the logical ID the user acts under when
 * it differs.
 */
public class UserCredentials implements Serializable {
	private static final long serialVersionUID = -2042419880209624838L;

	/**
	 * getUserName reports this field, never the logical ID.
	 */
	private String userID;
	private String logicalID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(final String userID) {
		this.userID = userID;
	}

	public String getLogicalID() {
		return logicalID;
	}

	public void setLogicalID(final String logicalID) {
		this.logicalID = logicalID;
	}
}
