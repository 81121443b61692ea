package nil.ucm.indications2.core.rep.model;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;

/**
 * The view model of the reference of an indication structure being edited: the reference and the
 * description of its referent; both null when cleared.
 */
public interface IReferenceModel extends IViewModel {

	IReference getReference();

	IDesc getReferentDescription();

	void setReference(IDesc referentDesc, IReference reference);
}
