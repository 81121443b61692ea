/*
 * Editable predicate features: adds setters and a bulk load to the read-only IPredicateFeatures,
 * and joins them with clearing and view-model behaviour; FeaturesModel implements it.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.IPredicateFeatures;
import edu.mit.jpropbank.Tense;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.util.IClearable;

public interface IFeaturesModel extends IPredicateFeatures, IClearable, IViewModel {

    void setAspect(Aspect aspect);

    void setForm(Form form);

    void setTense(Tense tense);

    void setThirdPerson(boolean isThirdPerson);

    void setActive(boolean isActive);

    void load(IPredicateFeatures feats);

}
