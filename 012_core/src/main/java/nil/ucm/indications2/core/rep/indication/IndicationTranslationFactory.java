package nil.ucm.indications2.core.rep.indication;

import edu.mit.discourse.core.rep.coref.CorefTranslationFactory;
import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.desc.factory.AbstractDescFactory2;
import edu.mit.story.core.descriptor.IHasDescription;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.DistinctRegionSet;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;

import java.util.LinkedList;
import java.util.List;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IndicationStructureRep;

/**
 * Translates indication structure descriptions in the story model into indications.
 */
public class IndicationTranslationFactory extends AbstractDescFactory2<IndexedIndication> {
	public static final String ID = "es.ucm.nil.indication.rep.indication.factory.translation";
	
	public IndicationTranslationFactory() {
		super(
				IndicationRep.getInstance(),
				IndicationStructureRep.getInstance());
	}

	@Override
	protected DistinctRegionSet calculateRegions(StoryChangeEvent event) {
		// no regions are calculated
		return null;
	}

	@Override
	protected IHasPositionSet<IndexedIndication> calculateData(IHasPosition region, IStoryModel model) {
		// fail if model does not also support structural representation
		if (!model.supports(IndicationStructureRep.getInstance())) {
			return null;
		}
		
		// container for results
		IHasPositionSet<IndexedIndication> result = new HasPositionSet<>();
		
		// open full set of IndicationStructureRep descriptions
		IDescSet indDescs = model.getData()
				// get all indication structure rep descriptions
				.getDescriptions(IndicationStructureRep.getInstance())
				// retrieve those in region
				.openSet(region);
		
		// translate relevant indication structures to indications
		for (IDesc indDesc : indDescs) {
			// Invalid structures are translated to null and skipped below.
			IIndicationStructure indStruct = (IIndicationStructure)indDesc.getData();
			IIndication ind = toIndication(indStruct, model);
			// skip if there was a problem in translation
			if (ind == null) {
				continue;
			}
			// otherwise add indication to results
			result.add(new IndexedIndication(ind));
		}
		
		return result;
	}

	protected IIndication toIndication(IIndicationStructure indStruct, IStoryModel model) {
		// extract and retrieve referring expression
		IReference reference = indStruct.getReference();
		IDescSet refexps = model.getData()
				.getDescriptions(RefExpRep.getInstance())
				.openSet(reference);
		// The referring expression is taken from the descriptions overlapping the reference; a
		// null result means the structure cannot be translated.
		IDesc refexp = CorefTranslationFactory.getReferringExpression(reference, refexps);
		if (refexp == null) {
			return null;
		}

		// container for constituent builders
		List<Indication.IConstituentBuilder> builders = new LinkedList<>();
		
		// convert nuclei to segment sets and add to builders list
		for (nil.ucm.indications2.core.rep.INucleus nuc : indStruct.getNuclei()) {
			// An unknown type name gives null here, which means the structure cannot be
			// translated.
			IndicationType type = getType(nuc.getType());
			if (type == null) {
				return null;
			}
			Indication.IConstituentBuilder builder = new Indication.ConstituentBuilder(
					true, type, new SegmentSet(nuc.getSegments()));
			builders.add(builder);
		}
		
		// an indication without a nucleus cannot be built
		if (builders.isEmpty()) {
			return null;
		}

		// convert modifiers to segment sets and add to builders list
		for (nil.ucm.indications2.core.rep.IModifier mod : indStruct.getModifiers()) {
			IndicationType type = getType(mod.getType());
			if (type == null) {
				return null;
			}
			Indication.IConstituentBuilder builder = new Indication.ConstituentBuilder(
					false, type, new SegmentSet(mod.getSegments()));
			builders.add(builder);
		}
		
		// build and return the indication
		return new Indication(refexp, builders);
	}
	
	/**
	 * Compares each IndicationType name exactly with the description text and returns the first
	 * match, or null when nothing matches.
	 */
	protected IndicationType getType(IHasDescription type) {
		for (IndicationType candidate : IndicationType.values()) {
			if (candidate.getName().equals(type.getDescription())) {
				return candidate;
			}
		}
		
		// no matching indication type
		return null;
	}
	
}
