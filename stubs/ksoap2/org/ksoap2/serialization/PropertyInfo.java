/*
 * Stand-in for the ksoap2 library, which no registry reached here serves: only what CallWeb uses,
 * written for this project from CallWeb's calls. See the README.
 */
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP request.
 */
public class PropertyInfo {
	String name;
	Object value;
	Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
