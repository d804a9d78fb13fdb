/*
 * Stand-in for the ksoap2 library, which no registry reached here serves: only what CallWeb uses,
 * written for this project from CallWeb's calls. See the README.
 */
package org.ksoap2.serialization;

/**
 * A simple value read from a SOAP reply; toString gives its text.
 */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
