/*
 * Verb model that owns a required features model and relays its changes. The constructor registers
 * this model as a change listener on the features, so each feature edit marks the predicate out of
 * sync and notifies its own listeners. isCleared requires the local flag, the features and the
 * base model all to be cleared.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.story.core.model.IStoryModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Predicate model, containing features.
 * 
 */
public class PredicateModel extends VerbModel implements IPredicateModel, ChangeListener {

    private final IFeaturesModel featuresModel;
    /**
     * Set to false by any feature change and set back to true only by internalClear.
     */
    private boolean isCleared = true;
    
    public PredicateModel(IFeaturesModel featuresModel, IStoryModel storyModel) {
        super(storyModel);
        if (featuresModel == null)
            throw new NullPointerException();
        this.featuresModel = featuresModel;
        this.featuresModel.addChangeListener(this);
    }

    public IFeaturesModel getFeaturesModel() {
        return featuresModel;
    }

    @Override
    protected void internalClear() {
        featuresModel.clear();
        isCleared = true;
        super.internalClear();
    }
    
    @Override
    public boolean isCleared() {
        if (!isCleared)
            return false;
        if (!featuresModel.isCleared())
            return false;
        return super.isCleared();
    }
    
    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // Any feature change counts as an edit, even one that restores a default value.
        isCleared = false;
        setOutOfSync();
        notifyChangeListeners();
    }

}
