/*
 * Builds an immutable indication from a referring expression and a collection of constituent
 * builders. The constructor hands itself to each builder so each constituent gets this indication
 * as parent. It then sorts the results into nucleus and modifier sets beside an all-constituents
 * set, and rejects input with no nucleus. Length and offsets come from the constituent set, while
 * calculated and display positions come from the referring expression. Equality compares referring
 * expressions, then nuclei and modifiers under an aligned story model.
 */
package nil.ucm.indications2.core.rep.indication;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.position.ImmutableHasPositionSet;

import java.util.Collection;

/**
 * An implementation of IIndication.
 */
public class Indication implements IIndication {
	/**
	 * Defers creating a constituent until its parent exists, since constituents need a non-null
	 * parent and the Indication passes itself while still being constructed.
	 */
	public static interface IConstituentBuilder {
		public abstract IConstituent toConstituent(IIndication parent);
	}
	
	public static class ConstituentBuilder implements IConstituentBuilder {
		private final boolean isNucleus;
		private final IndicationType type;
		private final ISegmentSet segments;
		
		public ConstituentBuilder(
				boolean isNucleus,
				IndicationType type, ISegmentSet segments) {
			if (type == null) {
				throw new NullPointerException();
			}
			// A null segments argument throws NullPointerException at this call; validating here
			// makes a bad builder fail before the Indication constructor runs.
			if (segments.getRep() != TokenRep.getInstance()) {
				throw new IllegalArgumentException();
			}
			if (segments.isEmpty()) {
				throw new IllegalArgumentException();
			}
			
			this.isNucleus = isNucleus;
			this.type = type;
			this.segments = segments;
		}

		@Override
		public IConstituent toConstituent(IIndication parent) {
			// The flag alone picks the class: true yields a Nucleus, false a Modifier, both with
			// the same type and segments.
			if (isNucleus) {
				return new Nucleus(parent, type, segments);
			}
			return new Modifier(parent, type, segments);
		}
		
	}
	
	private final IDesc refexp;
	private final IHasPositionSet<IConstituent> cons;
	private final IHasPositionSet<INucleus> nucs;
	private final IHasPositionSet<IModifier> mods;
	
	public Indication(
			IDesc refexp,
			Collection<? extends IConstituentBuilder> constituents) {
		// error if null subject indication
		if (refexp == null) {
			throw new NullPointerException();
		}
		// error if subject not a RefExpRep type
		if (!RefExpRep.getInstance().isType(refexp)) {
			throw new IllegalArgumentException();
		}
		
		// instantiate containers
		IHasPositionSet<IConstituent> hiddenCons = new HasPositionSet<>();
		IHasPositionSet<INucleus> hiddenNucs = new HasPositionSet<>();
		IHasPositionSet<IModifier> hiddenMods = new HasPositionSet<>();
		
		// populate containers
		for (IConstituentBuilder builder : constituents) {
			// The reference to this escapes before the fields below are set; the constituent
			// constructors shown only store it, and calling its getters now would return null.
			IConstituent constituent = builder.toConstituent(this);
			hiddenCons.add(constituent);
			if (constituent instanceof INucleus) {
				hiddenNucs.add((INucleus)constituent);
			} else if (constituent instanceof IModifier) {
				hiddenMods.add((IModifier)constituent);
			} else {
				// A builder returning something neither nucleus nor modifier aborts construction.
				throw new IllegalArgumentException();
			}
		}
		
		// An empty builder collection fails here, before the nucleus check that would also catch
		// it.
		if (hiddenCons.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (hiddenNucs.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		// finish instantiation
		this.refexp = refexp;
		// The working sets are wrapped so the getters can hand them out as they are.
		this.cons = new ImmutableHasPositionSet<>(hiddenCons);
		this.nucs = new ImmutableHasPositionSet<>(hiddenNucs);
		this.mods = new ImmutableHasPositionSet<>(hiddenMods);
	}

	@Override
	public IHasPosition calculatePosition() {
		return refexp;
	}
	
	@Override
	public IHasPositionSet<IConstituent> getConstituents() {
		return cons;
	}
	
	@Override
	public IHasPositionSet<IModifier> getModifiers() {
		return mods;
	}
	
	@Override
	public IHasPositionSet<INucleus> getNuclei() {
		return nucs;
	}
	
	@Override
	public IDesc getReferringExpression() {
		return refexp;
	}
	
	@Override
	public IHasPosition getDisplayPosition() {
		return refexp;
	}

	/**
	 * Extent spans the constituents, not the referring expression, so these offsets can differ
	 * from the position returned by calculatePosition.
	 */
	@Override
	public int getLength() {
		return cons.getLength();
	}

	@Override
	public int getOffset() {
		return cons.getOffset();
	}

	@Override
	public int getRightOffset() {
		return cons.getRightOffset();
	}
	
	@Override
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// recalculation is not implemented
		return null;
	}
	
	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if (this == tgtData) {
			return true;
		}
		
		// fails if incompatible class
		if (!IIndication.class.isAssignableFrom(tgtData.getClass())) {
			return false;
		}
		
		IIndication tgtInd = (IIndication)tgtData;
		
		// fails if dissimilar referring expressions
		if (!refexp.equals(tgtInd.getReferringExpression())) {
			return false;
		}
		
		// fails if corresponding nuclei not equal
		if (!Data.equals(nucs, tgtInd.getNuclei(), model)) {
			return false;
		}
		
		// fails if corresponding modifiers not equal
		if (!Data.equals(mods, tgtInd.getModifiers(), model)) {
			return false;
		}
		
		// passes if none of the above cases occur
		return true;
	}

}
