package com.rennerio.hondalms.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user the server accepted at login.
 */
public class LoggedUser {
	private String userID;
	private String userName;
	private String roleID;
	private String empID;

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getEmpID() {
		return empID;
	}

	/**
	 * Reads the user from the login reply's "Data" text. A malformed text throws.
	 */
	public static LoggedUser setLoggedUserFromJson(String json) throws JSONException {
		JSONObject jobject = new JSONObject(json);
		LoggedUser objUser = new LoggedUser();
		objUser.userID = jobject.getString("UserID");
		objUser.userName = jobject.getString("UserName");
		objUser.roleID = jobject.getString("RoleID");
		objUser.empID = jobject.getString("EmpID");
		return objUser;
	}
}
