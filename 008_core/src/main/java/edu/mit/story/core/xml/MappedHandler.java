package edu.mit.story.core.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler of the block of one element (its tag), that builds an object from it. While it
 * reads its block, a nested element whose name is in the handler map is given to the mapped
 * handler: the parser sends its events there until that element ends, and then back to this
 * handler. Other nested elements go to handleUnmappedStartElement.
 */
public abstract class MappedHandler<T> extends DefaultHandler implements IHasParserHandler {

	private XMLReader parser;
	private final ContentHandler parent;
	private final String tag;
	private Map<String, ContentHandler> handlers;

	/**
	 * Depth of the current element in this handler's block; 0 outside it.
	 */
	private int depth = 0;

	/**
	 * @param parser the parser, or null if XMLUtils.parse supplies it
	 * @param parent the handler that gets the events back when the block ends, or null
	 * @param tag the name of the element whose block this handler reads
	 */
	public MappedHandler(XMLReader parser, ContentHandler parent, String tag) {
		this.parser = parser;
		this.parent = parent;
		this.tag = tag;
	}

	public XMLReader getParser() {
		return parser;
	}

	public void setParser(XMLReader parser) {
		this.parser = parser;
	}

	/**
	 * The object built from the last block read.
	 */
	public abstract T getElement();

	/**
	 * Puts the handlers of nested elements by element name; called once, before the first block
	 * is read. Puts none here.
	 */
	protected void initHandlerMap(Map<String, ContentHandler> map) {
	}

	/**
	 * Forgets the object built from the previous block; called as each block starts.
	 */
	protected abstract void clearLocal();

	/**
	 * Called when the element that opens the block starts. Does nothing here.
	 */
	public void startTaggedBlock(String uri, String localName, String name, Attributes attrs) throws SAXException {
	}

	/**
	 * Called when the element that opens the block ends. Does nothing here.
	 */
	public void endTaggedBlock(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * Called for a nested element that has no handler. Does nothing here.
	 */
	protected void handleUnmappedStartElement(String uri, String localName, String name, Attributes attrs)
			throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attrs) throws SAXException {
		String elementName = localName.isEmpty() ? name : localName;
		if (depth == 0) {
			if (tag.equals(elementName)) {
				depth = 1;
				clearLocal();
				startTaggedBlock(uri, localName, name, attrs);
			}
			return;
		}
		if (handlers == null) {
			handlers = new HashMap<String, ContentHandler>();
			initHandlerMap(handlers);
		}
		ContentHandler handler = handlers.get(elementName);
		if (handler != null) {
			parser.setContentHandler(handler);
			handler.startElement(uri, localName, name, attrs);
		} else {
			depth++;
			handleUnmappedStartElement(uri, localName, name, attrs);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (depth == 0)
			return;
		if (--depth == 0) {
			endTaggedBlock(uri, localName, name);
			if (parent != null)
				parser.setContentHandler(parent);
		}
	}
}
