/*
 * Gathers the UI-side edit state of one discourse relation: a lexical marker proxy, two fixed
 * argument proxies, any number of additional argument proxies and a list of properties. The proxy
 * listens to each child it owns and relays their change events to its own listeners, so a view can
 * watch just the relation. load clears everything, then converts a core relation's marker and
 * arguments into proxies. validate and getMessage walk the children in a fixed order: marker,
 * first argument, second argument, then the additional arguments.
 */
package edu.mit.discourse.ui.relation;

import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.util.IClearable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.IMessageProvider;

public class RelationProxy extends ChangeNotifier implements IRelation, INotifyingMessageProvider, ChangeListener, IClearable  {

	ListenerList listeners = new ListenerList();
	public final LexicalMarkerProxy lexMarker;
	public final ArgumentProxy argOne;
	public final ArgumentProxy argTwo;
	/**
	 * Arguments beyond the second; each one added here must get this proxy as change listener so
	 * its edits are relayed.
	 */
	public final List<ArgumentProxy> additionalArgs = new ArrayList<ArgumentProxy>();
	public final List<IProperty> props = new ArrayList<IProperty>();
	
	public RelationProxy() {
		lexMarker = new LexicalMarkerProxy("Lexical Marker");
		argOne = new ArgumentProxy("Argument One");
		argTwo = new ArgumentProxy("Argument Two");
		
		//Relay changes in the ArgProxies to the container provider
		lexMarker.addChangeListener(this);
		argOne.addChangeListener(this);
		argTwo.addChangeListener(this);
	}

	
	/**
	 * Loads the given relation. 
	 * <br/><br/>
	 * {@inheritDoc}
	 */
	public void load(IRelation data, IStoryData source) {
		// Clearing first drops additional arguments and properties left from an earlier load, so a
		// null relation leaves the proxy empty.
		this.clear();
		if (data != null) {
			LexicalMarkerProxy lm = LexicalMarkerProxy.convert(data.getLexicalMarker(), source);
			// The converted proxies are copied into the existing children rather than replacing
			// them, which keeps the listeners registered in the constructor.
			lexMarker.load(lm, source);
			// Assumes the relation has at least two arguments; a shorter list makes get(1) throw
			// IndexOutOfBoundsException.
			ArgumentProxy arg = ArgumentProxy.convert(data.getArguments().get(0), source);
			argOne.load(arg, source);
			arg = ArgumentProxy.convert(data.getArguments().get(1), source);
			argTwo.load(arg, source);
			for (int i=2;i<data.getArguments().size();i++) {
				arg = ArgumentProxy.convert(data.getArguments().get(i), source);
				// Converted extras are new objects, so they need the listener added here.
				arg.addChangeListener(this);
				additionalArgs.add(arg);
			}
		}
	}
	
	/*// IEdit
	 * 
	 */
	public boolean isSet() {
		// Counts the relation as set when there is any additional argument or when any of the
		// three fixed parts has adjuncts; token segments are not looked at.
		if (!additionalArgs.isEmpty())
			return true;
		if (!lexMarker.getAdjuncts().isEmpty())
			return true;
		if (!argOne.getAdjuncts().isEmpty())
			return true;
		if (!argTwo.getAdjuncts().isEmpty())
			return true;
		return false;
	}
	
	
	/*// IRel
	 * 
	 */
	public LexicalMarkerProxy getLexicalMarker() { return lexMarker; }

	public ArgumentProxy getArgumentOne() { return argOne; }
	public ArgumentProxy getArgumentTwo() { return argTwo; }
	public List<ArgumentProxy> getAdditionalArgs() { return additionalArgs; }
	
	public void addArgument(Collection<ISegment> tokens, boolean makeReferent, IStoryData source) {
		int count = this.additionalArgs.size();
		// Names count from the number of extras: with none yet, the first is called "Argument 1".
		String name = "Argument " + ++count; //TODO: i18n
		ArgumentProxy proxy = new ArgumentProxy(name, tokens, makeReferent, source);
		proxy.addChangeListener(this);
		this.additionalArgs.add(proxy);
	}
	
	
	public List<IArgument> getArguments() {
		// Builds a fresh list on each call in the order argOne, argTwo, extras, so changes to it
		// do not reach the proxy; the first two positions match the get(0) and get(1) reads in
		// load.
		List<IArgument> result = new ArrayList<IArgument>(2+this.additionalArgs.size());
		result.add(this.argOne);
		result.add(this.argTwo);
		result.addAll(additionalArgs);
		return result;
	}
	

	/*// IChangeNotifier
	 * 
	 */
	public void stateChanged(ChangeEvent e) {
		// Forwards the child's event unchanged instead of creating a new one.
		this.notifyChangeListeners(e);
	}
	
	
	/*// ITokenDesc
	 *  
	 */
	public String getDisplayText() { return lexMarker.getDisplayText(); }

	public IHasPosition getDisplayPosition() { return calculatePosition(); }

	
	
	/*// IProxy
	 * 
	 */

	public boolean validate() { 
		// The three fixed parts short-circuit, but each extra argument is still validated after a
		// failure; the result is true only when every part is valid.
		boolean valid = lexMarker.validate() && argOne.validate() && argTwo.validate();
		for (ArgumentProxy arg: this.additionalArgs)
			valid &= arg.validate();
		return valid; }
	
	public String getMessage() { 
		// Returns the message of the first invalid part in the validate order, or null when all
		// parts are valid.
		if (!lexMarker.validate())
			return lexMarker.getMessage();
		if (!argOne.validate())
			return argOne.getMessage();
		if (!argTwo.validate())
			return argTwo.getMessage();
		for (ArgumentProxy arg: this.additionalArgs) {
			if (!arg.validate())
				return arg.getMessage();
		}
		return null;
	}
	
	public int getMessageType() { return IMessageProvider.NONE; }
	
	public void clear() {
		// Clears each child before emptying the lists, then sends one change event for the
		// relation.
		this.lexMarker.clear();
		this.argOne.clear();
		this.argTwo.clear();
		this.additionalArgs.clear();
		this.props.clear();
		this.notifyChangeListeners();
	}
	
	public boolean isCleared() {
		if (lexMarker.isCleared() && argOne.isCleared() && argTwo.isCleared() && additionalArgs.isEmpty() && props.isEmpty())
			return true;
		else
			return false;
	}

	/*// IRel
	 *  
	 */

	public List<IProperty> getProperties() { return props; }

	/*// INotNull
	 *  
	 */ 
	
	/**
	 * Not Implemented.
	 */
	public RelationProxy clone() {
		throw new UnsupportedOperationException();
	}
	
	
	/*// IData
	 *  
	 */

	/**
	 * Not Implemented.
	 */
	public IHasPosition calculatePosition() {
		throw new UnsupportedOperationException();
	}


	/**
	 * Not Implemented.
	 */
	public RelationProxy recalculate(IDesc container, IStoryModel provider) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Not Implemented.
	 */
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		throw new UnsupportedOperationException();
	}
}
