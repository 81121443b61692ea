/*
 * Pulls a tagset path out of a "rep" element. The rep's id switches on an enabled flag only when
 * it names the tag representation. While the flag is on, the first unmapped "param" child carrying
 * a tagsetPath attribute stores that path and switches the flag off. The end of the block also
 * switches it off, and getElement returns whatever path was stored.
 */
package edu.mit.parsing.core.rep.tag.tagset.handlers;

import edu.mit.story.core.xml.IHasParserHandler;
import edu.mit.story.core.xml.MappedHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TagRepHandler extends MappedHandler<String>{
    private boolean enabled;
    /**
     * Survives the end of the rep block; only clearLocal resets it.
     */
    private String path;
    
    
    public TagRepHandler() { this(null, null); }
    public TagRepHandler(XMLReader parser) { this(parser, null); }
    public TagRepHandler(IHasParserHandler parent) { this(parent == null? null : parent.getParser(), parent); }
    public TagRepHandler(XMLReader parser, ContentHandler parent) { super(parser, parent, "rep"); }
    
    
    {
        // Starts in the same state that clearLocal sets.
        enabled = false;
        path = null;
    }
    
    @Override
    public void startTaggedBlock(
        String uri, 
        String localName, 
        String name, 
        Attributes attrs
    ) throws SAXException {
        final String repID = attrs.getValue("id");
        // The comparison ignores case, so "EDU.MIT.PARSING.TAG" also enables; any other id, or a
        // missing one, leaves the flag as it was.
        if ("edu.mit.parsing.tag".equalsIgnoreCase(repID)) { enabled = true; }
    }
    
    
    @Override
    protected void clearLocal() { enabled = false; path = null; }
    
    
    /**
     * Matches on localName, not the qualified name. A param without tagsetPath leaves the handler
     * enabled, so a later param can still supply the path; after a path is found, later params are
     * ignored.
     */
    @Override
    protected void handleUnmappedStartElement(
        String uri,
        String localName,
        String name,
        Attributes attrs) throws SAXException {
        // Don't do anything if not enabled.
        if (!enabled) { return; }
        // Otherwise, if it's not our param, don't do anything.
        if (!"param".equals(localName)) { return; }
        
        // Save off the path.
        this.path = attrs.getValue("tagsetPath");
        // Turn us off.
        if (this.path != null) { enabled = false; }
    }
    
    
    @Override
    public void endTaggedBlock(String uri, String localName, String name) throws SAXException {
        // Stops params outside the rep block from being read, while keeping any path already
        // found.
        enabled = false;
    }
    
    
    @Override
    public String getElement() {
        // Null when no matching rep was seen or no param carried tagsetPath.
        return path;
    }
}
