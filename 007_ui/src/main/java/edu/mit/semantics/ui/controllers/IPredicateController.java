package edu.mit.semantics.ui.controllers;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.Tense;
import edu.mit.semantics.core.rep.semrole.model.IFeaturesModel;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.ui.controllers.IDescController;

/**
 * The controller of a {@link edu.mit.semantics.ui.widgets.PredicateCaptureWidget}: it captures
 * the predicate's token into its description model and sets the features of the predicate.
 */
public interface IPredicateController<M extends IDescModel> extends IDescController<M> {

	IFeaturesModel getFeaturesModel();

	void setActive(boolean isActive);

	void setThirdPerson(boolean isThirdPerson);

	void setTense(Tense tense);

	void setAspect(Aspect aspect);

	void setForm(Form form);
}
