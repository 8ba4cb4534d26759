package com.belvarex.future;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The host's part: Android parses with its native expat library, which Robolectric does not
 * bring, so under Robolectric android.util.Xml parses with the JDK's SAX parser instead
 * (namespace-aware, as expat is). Registered in robolectric.properties.
 */
@Implements(Xml.class)
public class HostXml {

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws Exception {
		reader(handler).parse(new InputSource(new StringReader(xml)));
	}

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws Exception {
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.name().replace('_', '-'));
		reader(handler).parse(source);
	}

	private static XMLReader reader(ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		return reader;
	}
}
