/*
 * Holds one loan demand record as eight strings, each with a getter and setter. setDemandFromJson
 * builds such a record from a JSON object.
 */
package com.rennerio.hondalms.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Demand {
	/**
	 * All eight fields are strings, amounts included. Any numeric conversion is left to callers.
	 */
	private String cSR;
	private String workArea;
	private String loanNo;
	private String loanAmount;
	private String loanOutstanding;
	private String principalDemand;
	private String interestDemand;
	private String totalDemand;

	public String getcSR() {
		return cSR;
	}

	public void setcSR(String cSR) {
		this.cSR = cSR;
	}

	public String getWorkArea() {
		return workArea;
	}

	public void setWorkArea(String workArea) {
		this.workArea = workArea;
	}

	public String getLoanNo() {
		return loanNo;
	}

	public void setLoanNo(String loanNo) {
		this.loanNo = loanNo;
	}

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getLoanOutstanding() {
		return loanOutstanding;
	}

	public void setLoanOutstanding(String loanOutstanding) {
		this.loanOutstanding = loanOutstanding;
	}

	public String getPrincipalDemand() {
		return principalDemand;
	}

	public void setPrincipalDemand(String principalDemand) {
		this.principalDemand = principalDemand;
	}

	public String getInterestDemand() {
		return interestDemand;
	}

	public void setInterestDemand(String interestDemand) {
		this.interestDemand = interestDemand;
	}

	public String getTotalDemand() {
		return totalDemand;
	}

	public void setTotalDemand(String totalDemand) {
		this.totalDemand = totalDemand;
	}

	/**
	 * Reads the keys CSR through TotalDemand in the order shown. The first missing key throws, is
	 * caught, and stops the copying. With LoanAmount absent, the result has cSR, workArea and
	 * loanNo set and the other five fields null. A Demand object is returned in every case.
	 */
	public static Demand setDemandFromJson(JSONObject jobject) {
		Demand objDemand = new Demand();

		try {
			objDemand.setcSR(jobject.getString("CSR"));
			objDemand.setWorkArea(jobject.getString("WorkArea"));
			objDemand.setLoanNo(jobject.getString("LoanNo"));
			objDemand.setLoanAmount(jobject.getString("LoanAmount"));
			objDemand.setLoanOutstanding(jobject.getString("LoanOutstanding"));
			objDemand.setPrincipalDemand(jobject.getString("PrincipalDemand"));
			objDemand.setInterestDemand(jobject.getString("InterestDemand"));
			objDemand.setTotalDemand(jobject.getString("TotalDemand"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objDemand;
	}
}
