/*
 * Declares only an empty public constructor and holds no state.
 */
package com.rennerio.hondalms.method;

public class XmlCreate {
	public XmlCreate() {
		
	}
}
