package edu.mit.discourse.ui.controllers;

import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.ReferentProperty;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.change.ChangeUtils;
import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.ui.editor.IStoryEditor;

/**
 * Drives the referent property creator page: the type of the property, the description it is
 * about and the capture of its extent; a property description can be loaded for editing.
 */
public class RefPropController extends ChangeNotifier {

	private final IStoryEditor editor;
	private final SegmentSetController extentController;
	private PropertyType type = PropertyType.UNKNOWN;
	private IDesc about;
	private IDesc loaded;

	public RefPropController(IStoryEditor editor, String annotationType) {
		this.editor = editor;
		this.extentController = new SegmentSetController(editor, annotationType);
	}

	public SegmentSetController getExtentController() {
		return extentController;
	}

	public PropertyType getType() {
		return type;
	}

	public void setType(PropertyType type) {
		this.type = type;
		notifyChangeListeners();
	}

	/**
	 * The description the property is about, or null.
	 */
	public IDesc getAbout() {
		return about;
	}

	public void setAbout(IDesc about) {
		this.about = about;
		notifyChangeListeners();
	}

	/**
	 * The property description being edited, or null for a new one.
	 */
	public IDesc getLoaded() {
		return loaded;
	}

	/**
	 * Loads the referent property description for editing; anything else is ignored.
	 */
	public void edit(IDesc desc) {
		if (!RefPropRep.getInstance().isType(desc))
			return;
		IReferentProperty prop = (IReferentProperty) desc.getData();
		loaded = desc;
		type = prop.getType();
		about = prop.getReferringExpression();
		extentController.getModel().setSegments(prop.getExtent());
		notifyChangeListeners();
	}

	public boolean canCommit() {
		return about != null && !extentController.getModel().isCleared();
	}

	/**
	 * Adds the property to the story, or saves the loaded one, then clears.
	 */
	public void commit() {
		if (!canCommit())
			return;
		ReferentProperty prop = new ReferentProperty(type, about, extentController.getModel().getSegments());
		IDesc old = loaded == null ? null : editor.getStoryModel().getData().getDescription(loaded.getID());
		ChangeUtils.createModelEdit(this, editor.getStoryModel(), RefPropRep.getInstance(), prop.calculatePosition(),
				prop, new Timing("user", true), old);
		clear();
	}

	public void clear() {
		loaded = null;
		about = null;
		type = PropertyType.UNKNOWN;
		extentController.clear();
		notifyChangeListeners();
	}

	public void dispose() {
		extentController.getModel().dispose();
	}
}
