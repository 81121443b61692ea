package edu.mit.discourse.core.rep.refexp.models;

import edu.mit.discourse.core.rep.refprops.model.IReferentPropertyModel;
import edu.mit.story.core.datamodel.IViewModel;

import java.util.List;

/**
 * The view model of a referring expression being edited, with its properties.
 */
public interface IRefExpModel extends IViewModel {

	List<IReferentPropertyModel> getProperties();
}
