// A small replacement of the ksoap2 client for this project: the envelope a transport sends and fills.
package org.ksoap2;

import org.w3c.dom.Element;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;

	// the whole request envelope as XML text
	public abstract String toXml();

	// takes the reply's <METHODResult> element (null when the reply has none)
	public abstract void readResult(Element result);
}
