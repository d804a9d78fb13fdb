/*
 * Stand-in for the ksoap2 library, which no registry reached here serves: only what CallWeb uses,
 * written for this project from CallWeb's calls. See the README.
 */
package org.ksoap2;

/**
 * A SOAP envelope of one version; only SOAP 1.1 is written.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public SoapEnvelope(int version) {
	}
}
