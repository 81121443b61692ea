/*
 * Builds a tagset from a TAGSET element. startTaggedBlock accepts only version 1.0.0 with no
 * qualifier and reads the metadata, target and scope. Nested TAG elements go to a registered
 * TagHandler whose end callback appends each parsed tag model to a shared list. getElement then
 * combines the metadata, target, scope and list into a TagSet, and clearLocal replaces all of this
 * state.
 */
package edu.mit.parsing.core.rep.tag.tagset.handlers;

import edu.mit.parsing.core.rep.tag.tagset.ITagset;
import edu.mit.parsing.core.rep.tag.tagset.TagSet;
import edu.mit.parsing.core.rep.tag.tagset.models.ITagModel;
import edu.mit.story.core.descriptor.IRegistered;
import edu.mit.story.core.descriptor.Registered;
import edu.mit.story.core.xml.IHasParserHandler;
import edu.mit.story.core.xml.MappedHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Version;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TagsetHandler extends MappedHandler<ITagset> {
    public static final String XML_TAGSET = "TAGSET";
    
    
    public TagsetHandler() { this(null, null, XML_TAGSET); }
    public TagsetHandler(XMLReader parser) { this(parser, null, XML_TAGSET); }
    public TagsetHandler(IHasParserHandler parent) { this(parent == null? null : parent.getParser(), parent, XML_TAGSET); }
    /**
     * The tag parameter lets the handler match an element name other than TAGSET.
     */
    public TagsetHandler(XMLReader parser, ContentHandler parent, String tag) { super(parser, parent, tag); }
    
    
    private String targetID;
    private ITagset.Scope scope;
    
    @Override
	protected void clearLocal() {
        targetID = null;
        scope = null;
        
        // Assigns new objects instead of clearing the old ones, so a list that was already passed
        // into a TagSet is not emptied here.
        metadata = new Registered() { };
        tagBuilders = new LinkedList<ITagModel>();
    }
    
    
    /**
     * Initialized at construction, so getElement has non-null metadata and list even before
     * clearLocal runs.
     */
    private IRegistered metadata = new Registered() { };
    private List<ITagModel> tagBuilders = new LinkedList<ITagModel>();
    @Override
    protected void initHandlerMap(Map<String, ContentHandler> map) {
        // The anonymous subclass adds each finished tag to tagBuilders. This depends on TagHandler
        // creating a new model in clearLocal; otherwise the list would hold the same object many
        // times.
        map.put(TagHandler.XML_TAG, new TagHandler(getParser(), this) {
            @Override
            public void endTaggedBlock(String uri, String localName, String name) throws SAXException {
                tagBuilders.add(getElement());
            }
        });
    }
    
    @Override
    public void startTaggedBlock(
        String uri, 
        String localName, 
        String name, 
        Attributes attrs
    ) throws SAXException {
        // A missing attribute parses as 0.0.0 and is rejected; "1.0" parses as 1.0.0 and is
        // accepted; "1.0.0.beta" fails the qualifier test; a malformed string throws
        // IllegalArgumentException.
        Version version = Version.parseVersion(attrs.getValue("version"));
        
        if (version.getMajor() == 1 && version.getMinor() == 0 && version.getMicro() == 0 && version.getQualifier().length() == 0) {
            metadata.setID(attrs.getValue("id"));
            metadata.setName(attrs.getValue("name"));
            metadata.setDescription(attrs.getValue("desc"));
            
            targetID = attrs.getValue("target");
            // The scope is lowercased before valueOf, so the enum constants are matched by their
            // lowercase names. An unknown name throws IllegalArgumentException, and a missing
            // attribute throws NullPointerException at toLowerCase.
            scope = ITagset.Scope.valueOf(attrs.getValue("scope").toLowerCase());
            if (scope == null) { throw new IllegalArgumentException(); }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public ITagset getElement() {
        // Builds a new TagSet on each call from the current state, handing over the live tag list.
        return new TagSet(
            metadata.getID(), 
            metadata.getName(),
            metadata.getDescription(),
            targetID,
            scope,
            tagBuilders
        );
    }
}
