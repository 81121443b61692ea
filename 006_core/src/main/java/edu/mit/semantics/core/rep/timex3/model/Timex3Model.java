/*
 * Mutable editing state for one timex. The expression tokens live in the inherited segment-set
 * model, while quantifier and frequency each have their own child model that this class listens
 * to. Every setter marks the model out of sync and notifies listeners. load copies a stored timex
 * into the fields and child models. calculateMessage validates the current state, and toTimex3
 * snapshots it into an immutable Timex3.
 */
package edu.mit.semantics.core.rep.timex3.model;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.validation.Message;

import java.util.Collection;
import java.util.Collections;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * TODO provide support for functions and time values associated with timex
 */
public class Timex3Model extends SegmentSetModel implements ITimex3Model, ChangeListener {
	
	public final static Message noTypeMessage = new Message("Select a type", IMessageProvider.ERROR);
	public final static Message noModMessage = new Message("Select a modifier", IMessageProvider.ERROR);
	public final static Message noFuncMessage = new Message("Select a function", IMessageProvider.ERROR);
	public final static Message missingExpressionTokenMessage = new Message("The expression is missing a token included in the quantifier or freqency", IMessageProvider.ERROR);
	public final static Message typeMustBeSetMessage = new Message("The type must be a SET if the frequency or quantification fields are not empty", IMessageProvider.ERROR);
	
	private Type type;
	private Mod mod;
	private Function func;
	private boolean isTempFunc;
	private IDesc loaded;
	private String value;
	
	/**
	 * Child models; this object is registered as their change listener, so edits to them arrive in
	 * stateChanged.
	 */
	private final ISegmentSetModel quant;
	private final ISegmentSetModel freq;
	
	public Timex3Model(IStoryModel model) {
		super(TokenRep.getInstance(), model);
		
		this.type = getDefaultType();
		this.mod = getDefaultMod();
		this.func = getDefaultFunc();
		this.isTempFunc = false;
		this.loaded = null;
		this.value = null;
		
		this.quant = new SegmentSetModel(TokenRep.getInstance(), model);
		this.freq = new SegmentSetModel(TokenRep.getInstance(), model);
		
		this.quant.addChangeListener(this);
		this.freq.addChangeListener(this);
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// if either quant or freq get changed
		// type must be SET
		if(this.type != Type.SET)
			if(!this.quant.getSegments().isEmpty() || !this.freq.getSegments().isEmpty()) {
				setType(Type.SET);
				return;	// setType already notifies listeners
			}
		
		
		// use super methods to notify listeners
		fireChanged();
	}
	
	@Override
	public ISegmentSet getExpression() {
		IHasPositionSet<ISegment> segs = getSegments();
		
		if(segs == null || segs.isEmpty()) return null;
		
		return new SegmentSet(segs);
	}

	@Override
	public ISegmentSet getFrequency() {
		IHasPositionSet<ISegment> segs = freq.getSegments();
		
		if(segs == null || segs.isEmpty()) return null;
		
		return new SegmentSet(segs);
	}

	@Override
	public ISegmentSet getQuantifier() {
		IHasPositionSet<ISegment> segs = quant.getSegments();
		
		if(segs == null || segs.isEmpty()) return null;
		
		return new SegmentSet(segs);
	}

	@Override
	public Type getType() { return this.type; }

	@Override
	public Function getFunction() { return this.func; }

	@Override
	public Mod getModifier() { return this.mod; }

	@Override
	public String getValue() { return this.value; }

	@Override
	public ISegmentSetModel getFrequencyModel() { return this.freq; }

	@Override
	public ISegmentSetModel getQuantificationModel() { return this.quant; }

	@Override
	public void setType(Type type) {
		// Null and unchanged values are ignored without notification. The other setters below have
		// no such check and notify every time.
		if(this.type == type || type == null) return;
		
		this.type = type;
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public void setFunctionInDoc(Function func) {
		this.func = func;
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public void setModification(Mod mod) {
		this.mod = mod;
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public boolean isTemporalFunction() { return this.isTempFunc; }

	@Override
	public void setValue(String newValue) {
		// Trims the input and stores blank text as null: "  2009 " is stored as "2009", and "   "
		// becomes null. Listeners are notified only when the stored value actually changes.
		if(newValue == null) {
			if(value == null) return;	// current value is already null
			this.value = newValue;
		} else {
			newValue = newValue.trim();
			if(newValue.equals(value)) return;	// new value is same as the current value
			
			this.value = newValue.length() == 0 ? null : newValue;
		}
		
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public void setTemporalFunction(boolean val) {
		this.isTempFunc = val;
		setOutOfSync();
		notifyChangeListeners();
	}

	@Override
	public IHasPosition calculatePosition() { throw new UnsupportedOperationException(); }

	@Override
	public IHasPosition getDisplayPosition() { throw new UnsupportedOperationException(); }

	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) { throw new UnsupportedOperationException(); }

	@Override
	public IDesc getLoaded() {
		return this.loaded;
	}

	@Override
	public void load(IDesc desc) {
		// Descriptors of any other representation are ignored, leaving the current state
		// untouched.
		if(!Timex3Rep.getInstance().isType(desc)) return;
		
		// clear contents
		internalClear();
		
		// set loaded descr
		this.loaded = desc;
		
		// grab data object and cast it to timex for easy access
		ITimex3 timex = (ITimex3) desc.getData();
		
		// set type, class type
		this.type = timex.getType();
		this.func = timex.getFunction();
		this.mod = timex.getModifier();
		
		this.value = timex.getValue();
		this.isTempFunc = timex.isTemporalFunction();
		
		
		// expression segments; a missing set is treated as empty
		Collection<ISegment> segments = timex.getExpression();
		// A timex reports empty segment sets as null, so each is replaced with an empty set before
		// it is handed to the models.
		if(segments == null) segments = Collections.emptySet();
		setSegments(segments);	// register segments in model
		
		// quantifier segments
		segments = timex.getQuantifier();
		if(segments == null) segments = Collections.emptySet();
		this.quant.setSegments(segments);	// register segments in model
		
		// frequency segments
		segments = timex.getFrequency();
		if(segments == null) segments = Collections.emptySet();
		this.freq.setSegments(segments);	// register segments in model
	}
	
	@Override
	protected void internalClear() {
		this.loaded = null;
		
		this.type = getDefaultType();
		this.mod = getDefaultMod();
		this.func = getDefaultFunc();
		this.quant.clear();
		this.freq.clear();
		
		this.value = null;
		this.isTempFunc = false;
		
		super.internalClear();
	}

	@Override
	public boolean isCleared() {
		if(this.type != getDefaultType()) return false;
		if(this.mod != getDefaultMod()) return false;
		if(this.func != getDefaultFunc()) return false;
		if(!this.quant.isCleared()) return false;
		if(!this.freq.isCleared()) return false;

		if(this.isTempFunc) return false;
		if(this.value != null) return false;
		
		return super.isCleared();
	}
	
	/**
	 * These defaults are shared by the constructor, internalClear and isCleared, so a subclass
	 * overriding them stays consistent across all three.
	 */
	protected Type getDefaultType() {
		return Type.UNSPECIFIED;
	}

	protected Mod getDefaultMod() {
		return Mod.NONE;
	}

	protected Function getDefaultFunc() {
		return Function.NONE;
	}

	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) { throw new UnsupportedOperationException(); }
	
	@Override
	protected IMessageProvider calculateMessage() {
		// type must be specified
		if(this.type == Type.UNSPECIFIED) return noTypeMessage;
		
		// mod must be specified
		if(this.mod == Mod.UNSPECIFIED) return noModMessage;
		
		// func must be specified
		if(this.func == Function.UNSPECIFIED) return noFuncMessage;
		
		// type must be SET if freq or quant are not empty
		if(getQuantifier() != null || getFrequency() != null)
			if(this.type != Type.SET) return typeMustBeSetMessage;
		
		// freq and quant can only have tokens that appear in the expression
		IDescSet allDescs = Segment.extractSegmentDescriptions(this);
		
		// check quant
		if(!this.quant.getSegments().isEmpty()) {
			// check descs against descs found in expression
			IDescSet segDescs = Segment.extractSegmentDescriptions(this.quant);
			
			// Each token descriptor in the quantifier must also appear among the expression's
			// descriptors. For example, a quantifier token that is not part of the expression
			// yields missingExpressionTokenMessage.
			for(IDesc segDesc : segDescs) {
				if(!allDescs.contains(segDesc)) {
					// found a segment desc not in the expression
					return missingExpressionTokenMessage;
				}
			}
		}
		
		// check freq
		if(!this.freq.getSegments().isEmpty()) {
			// check descs against descs found in expression
			IDescSet segDescs = Segment.extractSegmentDescriptions(this.freq);
			
			for(IDesc segDesc : segDescs) {
				if(!allDescs.contains(segDesc)) {
					// found a segment desc not in the expression
					return missingExpressionTokenMessage;
				}
			}
		}
		
		return super.calculateMessage();
	}
	
	@Override
	public ITimex3 toTimex3() {
		// The raw segments are passed through, so the Timex3 constructor turns empty quantifier
		// and frequency sets into null and throws if they are non-empty while the type is not SET.
		// The value and temporal-function flag are not carried into the result.
		return new Timex3(getSegments(), this.type, this.mod, this.func, this.quant.getSegments(), this.freq.getSegments());
	}
	
}
