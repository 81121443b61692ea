/*
 * Compares the references held by referents with the references that indication structures point
 * to. It reports references that no indication points to, and references that two or more
 * indications point to. It first gathers every reference of every referent as unindicated. It then
 * walks the indications, removing each indication's reference from that set and recording repeats.
 * Problems are reported per reference or, when compressing, as one per kind.
 */
package nil.ucm.indications2.core.rep.rules;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.build.AbstractBuildRule;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.HashSet;
import java.util.Set;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.problems.MultipleIndicationsProblem;
import nil.ucm.indications2.core.rep.problems.UnindicatedReferenceProblem;

public class OneIndicationPerRefRule extends AbstractBuildRule {

	public static final String ID = OneIndicationPerRefRule.class.getCanonicalName();
	
	public OneIndicationPerRefRule() {
		super(IndicationStructureRep.getInstance());
	}
	
	@SuppressWarnings("unchecked")
	public IHasPositionSet<IStoryProblem> build(IStoryModel model) {
		final IDescSet refDescs = model.getData().getDescriptions(ReferentRep.getInstance());
		final IDescSet indDescs = model.getData().getDescriptions(IndicationStructureRep.getInstance());

		Set<IReference> noIndications = new HashSet<IReference>();
		// 1. Any "reference" is not indicated
		for (IDesc d : refDescs) {
			IReferent referent = (IReferent)d.getData();
			for (IReference reference : referent.getReferences()) {
				noIndications.add(reference);
			}
		}
		
		// 2. Any "reference" has more than one indication
		Set<IReference> multiple = new HashSet<IReference>();
		Set<IReference> hasIndications = new HashSet<IReference>();
		for (IDesc d : indDescs) {
			IIndicationStructure ind = (IIndicationStructure)d.getData();
			// A reference that no referent holds is still tracked for repeats, but removing it
			// from noIndications has no effect.
			IReference reference = ind.getReference();
			noIndications.remove(reference);
			// hasIndications toggles membership: the first indication adds the reference, the
			// second removes it and records it as multiple, and a third adds it back. Any count of
			// two or more therefore leaves the reference in multiple.
			if (hasIndications.remove(reference)) {
				multiple.add(reference);
			} else {
				hasIndications.add(reference);
			}
		}
		
		IHasPositionSet<IStoryProblem> result = (IHasPositionSet)new HasPositionSet();
		// When not compressing, each reference gets its own problem.
		if (!this.isCompressing()) {
			for (IReference ref : multiple) {
				result.add(new MultipleIndicationsProblem(ref, ID));
			}
			for (IReference ref : noIndications) {
				result.add(new UnindicatedReferenceProblem(ref, ID));
			}
			
		} else {
			// When compressing, each non-empty set becomes one grouped problem.
			if (!multiple.isEmpty()) {
				result.add(new MultipleIndicationsProblem(multiple, ID));
			}
			if (!noIndications.isEmpty()) {
				result.add(new UnindicatedReferenceProblem(noIndications, ID));
			}
		}
		return result;
	}
	
}
