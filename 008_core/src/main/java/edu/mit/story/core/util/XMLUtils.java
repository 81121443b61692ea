package edu.mit.story.core.util;

import edu.mit.story.core.xml.MappedHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reading and writing XML documents.
 */
public final class XMLUtils implements IUtilityClass {

	private XMLUtils() {
		// Prevent instantiation
	}

	/**
	 * A new document with a root element of the given name.
	 */
	public static Document createEmptyDocument(String rootName) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The document the string holds, or null if it is not well-formed XML.
	 */
	public static Document fromString(String xml) {
		return fromString(new StringReader(xml));
	}

	/**
	 * The document read from the reader, or null if it is not well-formed XML.
	 */
	public static Document fromString(Reader reader) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Reports nothing on the console: the null result says it all.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(reader));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			return null;
		}
	}

	public static String toString(Document doc) {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The document as UTF-8 bytes.
	 */
	public static InputStream toStream(Document doc) {
		return new ByteArrayInputStream(toString(doc).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Parses the file with a namespace-aware SAX parser, sending its events to the handler.
	 */
	public static void parse(ContentHandler handler, IFile file)
			throws CoreException, IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		if (handler instanceof MappedHandler<?>)
			((MappedHandler<?>) handler).setParser(reader);
		try (InputStream in = file.getContents()) {
			reader.parse(new InputSource(in));
		}
	}
}
