// A small replacement of the ksoap2 client for this project: writes the request, keeps the reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Unused in this stub; ksoap2 switches to .NET-style encoding with it.
	 */
	public boolean dotNet;
	private SoapObject request;
	private Object response;

	/**
	 * Version ignored: SOAP 1.1 is always written.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	public Object getResponse() {
		return response;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			String name = request.names.get(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(request.values.get(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	public void readResult(Element result) {
		response = result == null ? null : read(result);
	}

	// an element with element children becomes a SoapObject of them, in order, and one with no content an empty
	// SoapObject; any other its text
	private static Object read(Element element) {
		SoapObject object = null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				if (object == null) {
					object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
				}
				object.addProperty(child.getLocalName(), read((Element) child));
			}
		}
		if (object == null && !element.hasChildNodes()) {
			object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		}
		return object != null ? object : element.getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
