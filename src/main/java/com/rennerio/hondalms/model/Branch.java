/*
 * Holds a branch's code and name, read from a JSON object's BranchCode and BranchName fields by
 * setBranchFromJson, which throws JSONException when either field is absent.
 */
package com.rennerio.hondalms.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One branch the user may work in.
 */
public class Branch {
	private String branchCode;
	private String branchName;

	public String getBranchCode() {
		return branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public static Branch setBranchFromJson(JSONObject jobject) throws JSONException {
		Branch objBranch = new Branch();
		objBranch.branchCode = jobject.getString("BranchCode");
		objBranch.branchName = jobject.getString("BranchName");
		return objBranch;
	}
}
