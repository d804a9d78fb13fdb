/*
 * Creates one shared CustSurveyModel on first request and returns that same instance afterwards;
 * it carries no fields.
 */
package com.rennerio.hondalms.model;

public class CustSurveyModel {
	public static CustSurveyModel oCustSurveyModel = null;

	private CustSurveyModel() {
		
	}
	
	public static CustSurveyModel GetCustSurveyModel() {
		if (oCustSurveyModel==null) oCustSurveyModel = new CustSurveyModel();
		return oCustSurveyModel;
	}
}
