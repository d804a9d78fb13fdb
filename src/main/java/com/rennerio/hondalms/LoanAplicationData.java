/*
 * Holds a member's id, name and one more value, as public mutable strings.
 */
package com.rennerio.hondalms;

public class LoanAplicationData {
	
	public String memberId;
	public String memberName;
	public String lnData_3;

}
