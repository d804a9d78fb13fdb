/*
 * Stand-in for the ksoap2 library, which no registry reached here serves: only what CallWeb uses,
 * written for this project from CallWeb's calls. See the README.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Posts a SOAP 1.1 envelope over HTTP and reads the operation's result from the reply.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope's request and puts the reply's result into the envelope as a
	 * SoapPrimitive. An HTTP error, a SOAP fault or a reply without a result throws.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] body = readAll(in);
		Element bodyElement = firstChild(parse(body).getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
		if (bodyElement != null && "Fault".equals(bodyElement.getLocalName())) {
			throw new IOException("SOAP fault: " + bodyElement.getTextContent().trim());
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
		Element result = firstChild(bodyElement);
		if (result == null) {
			throw new IOException("SOAP reply without a result");
		}
		envelope.setResponse(new SoapPrimitive(result.getTextContent()));
	}

	private static org.w3c.dom.Document parse(byte[] body) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply", e);
		}
	}

	private static Element firstChild(Node node) {
		for (Node child = node == null ? null : node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) return (Element) child;
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) return out.toByteArray();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
