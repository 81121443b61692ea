/*
 * Holds the editable state of a discourse relation's lexical marker in the UI. It extends the
 * argument proxy with a marker type (explicit, implicit or null) and, for implicit markers, a
 * typed-in text. Type changes go through internalSetType, which resets the display text and the
 * implicit text, and for null or implicit types also drops the token segments and the referent
 * flag. The public setters call the internal forms and notify change listeners only when something
 * changed, while load copies state without notifying. convert builds a proxy from a core marker,
 * and validate, getMessage and getMessageType report whether the current type has the content it
 * needs.
 */
package edu.mit.discourse.ui.relation;

import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryData;

import org.eclipse.jface.dialogs.IMessageProvider;

public class LexicalMarkerProxy extends ArgumentProxy implements ILexicalMarker {
	/**
	 * Starts as EXPLICIT; every later change goes through internalSetType or internalClear.
	 */
	ILexicalMarker.Type type;
	/**
	 * Null unless the type is IMPLICIT, where it starts as the empty string; internalClear also
	 * leaves it empty.
	 */
	String implicitMarker;
	
	public LexicalMarkerProxy(String name) {
		super(name);
		this.type = ILexicalMarker.Type.EXPLICIT;
		this.implicitMarker = null;
	}
	
	/**
	 * Loads the given lexical marker. 
	 * <br/><br/>
	 * {@inheritDoc}
	 */
	public void load(AdjunctProxy data, IStoryData source) {
		super.load(data, source);
		if (data instanceof LexicalMarkerProxy) {
			LexicalMarkerProxy lm = (LexicalMarkerProxy)data;
			// Uses the internal setters so the copy itself raises no change event; the type is set
			// first because the implicit text is accepted only once the type is IMPLICIT.
			this.internalSetType(lm.getType());
			this.internalSetImplicitMarker(lm.getImplicitMarker());
		}
	}
	
	
	/*// ILexicalMarker
	 * 
	 */
	public void setType(ILexicalMarker.Type type) {
		if (this.internalSetType(type)) 
			this.notifyChangeListeners(this);
	}
	
	protected boolean internalSetType(ILexicalMarker.Type type) {
		// Returning false for an unchanged type keeps setType from notifying and leaves the
		// existing tokens and text as they are.
		if (this.type == type) return false;
		this.type = type;
		
		if (this.type == ILexicalMarker.Type.NULL) {
			this.displayText = "(null)"; //TODO: i18n
			this.implicitMarker = null;
			this.tokenSegments.clear();
			this.setMakeReferent(false);
		}
		else if (this.type == ILexicalMarker.Type.IMPLICIT) {
			this.displayText = "? (implicit)"; //TODO: i18n
			this.implicitMarker = "";
			// Implicit markers have no tokens in the text, so any segments are dropped; the empty
			// implicit text gives internalSetImplicitMarker a non-null value to compare against.
			this.tokenSegments.clear();
			this.setMakeReferent(false);
		}
		else if (this.type == ILexicalMarker.Type.EXPLICIT) {
			// Switching to EXPLICIT keeps any existing token segments.
			this.displayText = "?"; //TODO: i18n
			this.implicitMarker = null;
		}
		return true;
	}

	public ILexicalMarker.Type getType() {
		return this.type;
	}
	
	public IDesc getSegment() {
		throw new UnsupportedOperationException();
	}

	public String getImplicitMarker() {
		return this.implicitMarker;
	}
	
	
	/*// ITokenDesc
	 * 
	 */
	public String getDisplayText() {
		return this.displayText; 
		//Determined by type, implicitMarker and tokens
	}
	
	
	/*// Getters & Setters
	 * 
	 */
	public void setImplicitMarker(String marker) {
		if (this.internalSetImplicitMarker(marker)) {
			this.notifyChangeListeners(this);
		}
	}
	
	protected boolean internalSetImplicitMarker(String marker) {
		// Ignored for any type but IMPLICIT, so callers must set the type first.
		if (this.type != ILexicalMarker.Type.IMPLICIT) return false;
		if (this.implicitMarker.equals(marker)) return false;
		this.implicitMarker = marker;
		// For example, "because" gives "because (implicit)" and an empty text gives "?
		// (implicit)".
		this.displayText = (this.implicitMarker.length() == 0 ? "?" : this.implicitMarker) + " (implicit)"; //TODO: i18n
		return true;
	}
	
	
	/*// IRelProxy
	 * 
	 */

	@Override
	public boolean validate() {
		// Null markers need nothing, implicit ones need non-blank text and explicit ones need at
		// least one token segment; getMessage follows the same cases.
		if (this.type == ILexicalMarker.Type.NULL)
			return true;
		else if (this.type == ILexicalMarker.Type.IMPLICIT)
			return this.implicitMarker.trim().length() != 0;
		else //explicit
			return !this.tokenSegments.isEmpty();
	}
	
	@Override
	public String getMessage() {
		//TODO: i18n
		if (this.type == ILexicalMarker.Type.NULL)
			return null;
		else if (this.type == ILexicalMarker.Type.IMPLICIT) 
			return (this.implicitMarker.trim().length() == 0 ? "Text of implicit lexical marker not set" : null); // No tokens/segments for implicit lexical markers. 
		else //explicit
			return (this.tokenSegments.isEmpty() ? "Segments for explicit lexical marker not set" : null); 
	}
	
	@Override
	public int getMessageType() { 
		return (this.validate() ? IMessageProvider.NONE : IMessageProvider.ERROR ); 
	}
	
	/**
	 * Clears the text, lexical nature and tokens associated with the lexical marker. 
	 */
	protected void internalClear() {
		super.internalClear();

		this.type = ILexicalMarker.Type.EXPLICIT;
		this.implicitMarker = "";
	}
	
	
	/*// ILexicalMarker
	 * 
	 */

	public boolean isExplicit() { 
		return (this.type == ILexicalMarker.Type.EXPLICIT ? true : false ); 
	}

	public boolean isImplicit() { 
		return (this.type == ILexicalMarker.Type.IMPLICIT ? true : false ); 
	}

	public boolean isNull() { 
		return (this.type == ILexicalMarker.Type.NULL ? true : false ); 
	}
	
	
	/*// INotNull
	 * 
	 */
	public ILexicalMarker clone() {
		throw new UnsupportedOperationException();
	}

	
	/*// Other
	 * 
	 */
	public static LexicalMarkerProxy convert(ILexicalMarker marker, IStoryData source) {
		// Reuses the argument conversion for the shared token and adjunct data, then applies the
		// type and implicit text through the public setters, which raise change events on the new
		// proxy.
		ArgumentProxy argProxy = ArgumentProxy.convert(marker, source);
		LexicalMarkerProxy proxy = new LexicalMarkerProxy("Lexical Marker");
		proxy.load(argProxy,source);
		proxy.setType(marker.getType());
		// The implicit text is copied only for implicit markers, since the setter ignores other
		// types.
		if (marker.isImplicit())
			proxy.setImplicitMarker(marker.getImplicitMarker());
		return proxy;
	}
	
}
