/*
 * Immutable value object for one temporal expression: an expression segment set, a type, a
 * modifier and a function, plus optional quantifier and frequency segment sets. The constructor
 * normalises empty or null quantifier and frequency collections to null and rejects them unless
 * the type is SET. recalculate rebuilds the segment sets against a story model and returns the
 * same object when nothing moved. Equality compares the three enums and the three segment sets
 * through the aligned model.
 */
package edu.mit.semantics.core.rep.timex3;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;

import java.util.Collection;

public class Timex3 implements ITimex3 {
	
	private final ISegmentSet expression;
	private final Type type;
	private final Mod mod;
	private final Function func;
	private final ISegmentSet quant;
	private final ISegmentSet freq;
	/**
	 * Always null and false: the constructor takes no value or temporal-function flag, so getValue
	 * returns null and isTemporalFunction returns false for every instance.
	 */
	private final String value = null;
	private final boolean isTempFunc = false;
	
	public Timex3(
				Collection<? extends ISegment> expression,
				Type type,
				Mod modification,
				Function func,
				Collection<? extends ISegment> quantification,
				Collection<? extends ISegment> frequency) {
		if(type == null) throw new NullPointerException();
		if(modification == null) throw new NullPointerException();
		if(func == null) throw new NullPointerException();
				
		this.expression = new SegmentSet(expression);
		this.type = type;
		this.mod = modification;
		this.func = func;
		// An empty collection becomes null, not an empty set, so getQuantifier and getFrequency
		// return null whenever there is nothing to report.
		this.quant = quantification == null || quantification.isEmpty() ? null : new SegmentSet(quantification);
		this.freq = frequency == null || frequency.isEmpty() ? null : new SegmentSet(frequency);
		
		// quantification and frequency can only be non-null if the type is SET
		if((this.quant != null || this.freq != null) && type != Type.SET)
			throw new IllegalArgumentException();
		
		//TODO check to ensure that there are no elements in quantification or frequency sets not in the expression
		//or remove functions that require them
	}
	
	@Override
	public ISegmentSet getExpression() { return this.expression; }

	@Override
	public Type getType() { return this.type; }
	

	@Override
	public Function getFunction() { return this.func; }
	

	@Override
	public String getValue() { return this.value; }

	@Override
	public ISegmentSet getQuantifier() { return this.quant; }

	@Override
	public ISegmentSet getFrequency() { return this.freq; }

	@Override
	public Mod getModifier() { return this.mod; }

	@Override
	public boolean isTemporalFunction() { return false; }

	@Override
	public IHasPosition calculatePosition() {
		// The expression segment set doubles as this timex's position.
		return this.expression;
	}

	@Override
	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}
	
	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		ISegmentSet newExpression = (ISegmentSet) this.expression.recalculate(container, model);
		// If the expression cannot be recomputed against the new model, the whole timex is dropped
		// by returning null.
		if(newExpression == null) return null;
		
		ISegmentSet newQuant = null;
		if(this.quant != null) {
			newQuant = (ISegmentSet) this.quant.recalculate(container, model);
		}
		
		ISegmentSet newFreq = null;
		if(this.freq != null) {
			newFreq = (ISegmentSet) this.freq.recalculate(container, model);
		}
		
		// check to see if anything has changed
		boolean changed = false;
		// Reference comparison is deliberate: recalculate is taken to return the same object when
		// a set is unaffected, so any new object means something shifted and a fresh Timex3 is
		// needed.
		changed |= this.expression != newExpression;
		changed |= this.quant != newQuant;
		changed |= this.freq != newFreq;
		if(!changed) return this;
		
		// create new object
		return new Timex3(newExpression, type, mod, func, newQuant, newFreq);
	}
	
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if(this == tgtData) return true;
		
		if(!ITimex3.class.isAssignableFrom(tgtData.getClass())) return false;
		
		ITimex3 tgtTimex = (ITimex3) tgtData;
		
		// Value and the temporal-function flag do not take part in this comparison; only type,
		// modifier, function and the three segment sets do.
		if(!this.type.equals(tgtTimex.getType())) return false;
		if(!this.mod.equals(tgtTimex.getModifier())) return false;
		if(!this.func.equals(tgtTimex.getFunction())) return false;
		
		if(!Data.equals(this.expression, tgtTimex.getExpression(), model)) return false;
		
		if(!Data.equals(this.quant, tgtTimex.getQuantifier(), model)) return false;
		if(!Data.equals(this.freq, tgtTimex.getFrequency(), model)) return false;
		
		return true;
	}

}
