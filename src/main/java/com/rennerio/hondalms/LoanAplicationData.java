package com.rennerio.hondalms;

/**
 * Plain holder of three public strings; nothing here sets or reads them.
 */
public class LoanAplicationData {
	
	public String lnData_1;
	public String lnData_2;
	public String lnData_3;

}
