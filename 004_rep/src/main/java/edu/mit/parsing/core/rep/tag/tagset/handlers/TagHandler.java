/*
 * Reads one TAG element into a tag model: startTaggedBlock copies the element's id, name and desc
 * attributes into the model that clearLocal created, and getElement hands that model back.
 */
package edu.mit.parsing.core.rep.tag.tagset.handlers;

import edu.mit.parsing.core.rep.tag.tagset.models.ITagModel;
import edu.mit.parsing.core.rep.tag.tagset.models.TagModel;
import edu.mit.story.core.xml.IHasParserHandler;
import edu.mit.story.core.xml.MappedHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TagHandler extends MappedHandler<ITagModel> {
    /**
     * Element name given to the superclass; TagsetHandler also uses it as the key under which it
     * registers a TagHandler for nested tags.
     */
    public static final String XML_TAG = "TAG";
    
    /**
     * Null until clearLocal runs, and startTaggedBlock writes into it without a check, so
     * clearLocal must come first.
     */
    private ITagModel tagBuilder;
    
    
    public TagHandler() { this(null, null); }
    public TagHandler(XMLReader parser) { this(parser, null); }
    /**
     * A null parent gives both a null parser and a null parent handler.
     */
    public TagHandler(IHasParserHandler parent) { this(parent == null? null : parent.getParser(), parent); }
    public TagHandler(XMLReader parser, ContentHandler parent) { super(parser, parent, TagHandler.XML_TAG); }
    
    
    @Override
    public void startTaggedBlock(
        String uri, 
        String localName, 
        String name, 
        Attributes attrs
    ) throws SAXException {
        // An attribute missing from the element comes back from SAX as null and is stored as null.
        tagBuilder.setID(attrs.getValue("id"));
        tagBuilder.setName(attrs.getValue("name"));
        tagBuilder.setDescription(attrs.getValue("desc"));
    }
    
    
    @Override
	protected void clearLocal() {
        // A new model rather than a reset one, so a model already returned by getElement and kept
        // elsewhere, as TagsetHandler keeps them in a list, is not overwritten by the next tag.
        tagBuilder = new TagModel();
    }
    
    
    @Override
    public ITagModel getElement() { return tagBuilder; }
}
