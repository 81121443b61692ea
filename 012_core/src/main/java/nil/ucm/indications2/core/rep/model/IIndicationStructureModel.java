package nil.ucm.indications2.core.rep.model;

import edu.mit.story.core.datamodel.ILoadable;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;

import nil.ucm.indications2.core.rep.IConstituent;
import nil.ucm.indications2.core.rep.IIndicationStructure;

/**
 * The view model of an indication structure being created, or edited after loading its
 * description. It shows as a structure; its reference is that of its reference model, null until
 * one is captured.
 */
public interface IIndicationStructureModel extends IViewModel, IIndicationStructure, ILoadable<IDesc> {

	/**
	 * Puts the constituent in place of the old one, or adds it if the old one is null or absent.
	 */
	void put(IConstituent oldOne, IConstituent newOne);

	void remove(IConstituent constituent);

	void toggleCopularPredicate();
}
