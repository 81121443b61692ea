/*
 * Holds the grammatical features of one predicate: aspect, form, tense, a third-person flag and an
 * active-voice flag. Each setter and load marks the model out of sync and then notifies change
 * listeners, so an owner such as PredicateModel can react to every edit. internalClear and
 * isCleared share one set of defaults, and validation never reports a problem.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.Aspect;
import edu.mit.jpropbank.Form;
import edu.mit.jpropbank.IPredicateFeatures;
import edu.mit.jpropbank.Tense;
import edu.mit.story.core.datamodel.AbstractViewModel;
import edu.mit.story.core.validation.Message;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Predicate features model.
 * 
 */
public class FeaturesModel extends AbstractViewModel implements IFeaturesModel {

    /**
     * These starting values match what internalClear restores, so a new instance already reports
     * isCleared as true.
     */
    private Aspect aspect = Aspect.NONE;
    private Form form = Form.NONE;
    private Tense tense = Tense.NONE;
    private boolean isThirdPerson = false;
    private boolean isActive = true;

    public Aspect getAspect() {
        return aspect;
    }

    public Form getForm() {
        return form;
    }

    public Tense getTense() {
        return tense;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isThirdPerson() {
        return isThirdPerson;
    }

    public void setAspect(Aspect aspect) {
        // A null argument becomes NONE, so values set through setters never hold null and the NONE
        // comparisons in isCleared stay meaningful.
        this.aspect = aspect == null ? Aspect.NONE : aspect;
        // There is no equality check, so setting the current value still marks the model out of
        // sync and notifies listeners.
        setOutOfSync();
        notifyChangeListeners();
    }

    public void setForm(Form form) {
        this.form = form == null ? Form.NONE : form;
        setOutOfSync();
        notifyChangeListeners();
    }

    public void setTense(Tense tense) {
        this.tense = tense == null ? Tense.NONE : tense;
        setOutOfSync();
        notifyChangeListeners();
    }

    public void setThirdPerson(boolean isThirdPerson) {
        this.isThirdPerson = isThirdPerson;
        setOutOfSync();
        notifyChangeListeners();
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
        setOutOfSync();
        notifyChangeListeners();
    }

    @Override
    protected void internalClear() {
        // Restores the defaults only; this method itself neither marks out of sync nor notifies.
        isActive = true;
        isThirdPerson = false;
        tense = Tense.NONE;
        aspect = Aspect.NONE;
        form = Form.NONE;
    }

    @Override
    public boolean isCleared() {
        // True only when every field equals its default. For example, a single setActive(false)
        // makes this false.
        if (!isActive)
            return false;
        if (isThirdPerson)
            return false;
        if (tense != Tense.NONE)
            return false;
        if (aspect != Aspect.NONE)
            return false;
        if (form != Form.NONE)
            return false;
        return true;
    }

    @Override
    protected IMessageProvider calculateMessage() {
        // Features are never validated, so no message is ever produced.
        return Message.NO_MESSAGE;
    }

    public void dispose() {
    }

    /**
     * Copies all five values and notifies listeners once. Values are stored as returned, without
     * the null-to-NONE mapping the setters apply, and a null feats throws NullPointerException.
     */
    public void load(IPredicateFeatures feats) {
        aspect = feats.getAspect();
        form = feats.getForm();
        tense = feats.getTense();
        isActive = feats.isActive();
        isThirdPerson = feats.isThirdPerson();
        setOutOfSync();
        notifyChangeListeners();
    }

}
