// A small replacement of the ksoap2 client for this project: posts one SOAP 1.1 call over HTTP.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] body = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		Element reply = null; // the Body's first element: <METHODResponse> or a Fault
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			reply = firstElement(factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP_NS, "Body").item(0));
		} catch (Exception e) {
			// A reply that fails to parse becomes an IOException here, where ksoap2 throws
			// XmlPullParserException.
			if (status < 400) {
				throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		// A Fault is thrown from call as a plain IOException with its faultstring; ksoap2 keeps it
		// and throws a SoapFault from getResponse.
		if (reply != null && "Fault".equals(reply.getLocalName())) {
			Node faultstring = reply.getElementsByTagNameNS("*", "faultstring").item(0);
			throw new IOException(faultstring != null ? faultstring.getTextContent() : "SOAP Fault");
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
		}
		envelope.readResult(firstElement(reply));
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}
}
