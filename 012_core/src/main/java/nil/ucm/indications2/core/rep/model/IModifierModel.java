package nil.ucm.indications2.core.rep.model;

import edu.mit.story.core.datamodel.IViewModel;

/**
 * The view model of a modifier being edited.
 */
public interface IModifierModel extends IViewModel {
}
