/*
 * Defines the story representation for indication structures and declares the referent
 * representation as its antecedent. It sends serialization and reconstitution to the static
 * methods of IndicationStructure.
 */
package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

/**
 * 
 * An IRep implementation for the decomposed indication data.
 * 
 */
public class IndicationStructureRep extends AbstractRep {
	public static final String ID = "nil.ucm.indications2.indicationStructure";
	private static final long serialVersionUID = 1L;
	
	private static IRep fInstance = null;
	
	/**
	 * The instance is fetched once from the plugin's representation manager by ID and cached, so
	 * this needs the story plugin to be running.
	 */
	public static IRep getInstance() {
		if(fInstance == null) {
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		}
		return fInstance;
	}

	public IndicationStructureRep() {
		super(IIndicationStructure.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Indication structures are built from referents, so the referent representation is listed
		// as an antecedent.
		container.add(ReferentRep.getInstance());
	}

	@Override
	public IndicationStructure reconstitute(IHasPosition position,
			String description, IStoryModel model) {
		// The position argument is not used; the position comes from the reconstituted reference.
		return IndicationStructure.reconstitute(description, model.getData());
	}

	@Override
	public String serialize(IData data) {
		IIndicationStructure is = (IIndicationStructure) data;
		return IndicationStructure.serialize(is);
	}
}
