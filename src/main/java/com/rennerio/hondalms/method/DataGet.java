/*
 * Copies JSON data received from a server into local database tables through a DatabaseHelper
 * supplied by the caller. Each insert method works only on a non-empty array. It opens the
 * database, deletes the existing rows, inserts one row per element as an SQL string with every
 * value passed through esc, then closes the database. Success is judged only from the string
 * returned by SaveRecord, which must equal "null", ignoring case.
 */
package com.rennerio.hondalms.method;

import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGet {
	DatabaseHelper datahelper;
	JSONArray resJson;
	public DataGet(DatabaseHelper datahelper) {
		this.datahelper = datahelper;
	}
	
	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String esc(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Parses the "Data" string as a JSON array, clears CustSurveyList, then inserts one row per
	 * element. An empty or unparseable array returns false and leaves the table untouched.
	 */
	public boolean InsertCustomerSurvey(JSONObject jObject) {
		String resData = "";
		int len = 0;
		Boolean Res = false;
		
		try {
			resData = jObject.getString("Data");
			resJson = new JSONArray(resData);
		} catch (JSONException e) {
			e.printStackTrace();
			return Res;
		}

		len = resJson.length();
		// resData is reused to hold a single timestamp, so every row inserted by this call gets
		// the same SurveyDt.
		resData = Constants.getDateTimeStr();

		if (len > 0) {
			datahelper.openDataBase();
			String saveResult = datahelper.SaveRecord("Delete From CustSurveyList ");
			
			// An element missing a key is skipped, and saveResult keeps the previous statement's result.
			for (int i = 0; i < len; i++) {
				try {
					String SurveyId = resJson.getJSONObject(i).getString("SurveyId");
					String MemberName = resJson.getJSONObject(i).getString("MemberName");
					String MemberId = resJson.getJSONObject(i).getString("MemberId");
					
					String Sql = "Insert Into CustSurveyList(SurveyId, MemberName, MemberId, SurveyDt) VALUES ('"+esc(SurveyId)+"','"+esc(MemberName)+"','"+esc(MemberId)+"','"+resData+"')"; 
					saveResult = datahelper.SaveRecord (Sql);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			datahelper.close();
			
			// Only the last statement's result is checked. An earlier row whose result was not
			// "null" does not change the return value.
			if (saveResult.equalsIgnoreCase("null"))
				Res = true;
			else
				Res = false;
		} 
		
		return Res;
	}
	
	/**
	 * Replaces the contents of CriteriaQsn and CriteriaAns with the array's rows. Each element
	 * adds one question row and one answer row, so elements sharing a QsnNo add the same question
	 * once per answer. An empty array returns false and leaves both tables untouched.
	 */
	public boolean InsertSurveyQsnAns(JSONArray jObject) {
		int len = 0;
		Boolean Res = false;

		len = jObject.length();

		if (len > 0) {
			String qsnSaveResult = "";
			String ansSaveResult = "";
			
			datahelper.openDataBase();
			datahelper.SaveRecord("Delete From CriteriaQsn");
			datahelper.SaveRecord("Delete From CriteriaAns");
			
			for (int i = 0; i < len; i++) {
				try {
					String Criteria = jObject.getJSONObject(i).getString("Criteria");
					String QsnId = jObject.getJSONObject(i).getString("QsnNo");					
					String AnsId = jObject.getJSONObject(i).getString("AnsNo");
					String Qsn = jObject.getJSONObject(i).getString("Question");
					String Ans = jObject.getJSONObject(i).getString("Answer");
					String Score = jObject.getJSONObject(i).getString("Score");
					
					String SqlQ = "Insert Into CriteriaQsn(Criteria, QsnId, Qsn) VALUES ('"+esc(Criteria)+"','"+esc(QsnId)+"','"+esc(Qsn)+"')"; 
					qsnSaveResult = datahelper.SaveRecord (SqlQ);
					String SqlA = "Insert Into CriteriaAns(Criteria,QsnId,AnsId,Ans,Score) VALUES ('"+esc(Criteria)+"','"+esc(QsnId)+"','"+esc(AnsId)+"','"+esc(Ans)+"','"+esc(Score)+"')"; 
					ansSaveResult = datahelper.SaveRecord (SqlA);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			datahelper.close();			
			
			// Both results start as an empty string. If every element lacks a key, the method
			// returns false even though both tables were already emptied.
			if (qsnSaveResult.equalsIgnoreCase("null") && ansSaveResult.equalsIgnoreCase("null"))
				Res = true;
			else
				Res = false;
		} 
		
		return Res;
	}
}
