package edu.mit.story.core.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

/**
 * A SAX handler that knows the parser it reads from, so that it can hand the parser's events on
 * to the handlers of nested elements.
 */
public interface IHasParserHandler extends ContentHandler {

	XMLReader getParser();
}
