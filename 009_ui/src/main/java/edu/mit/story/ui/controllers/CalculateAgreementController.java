package edu.mit.story.ui.controllers;

import edu.mit.story.core.datamodel.IResourcePairModel;
import edu.mit.story.ui.model.ICalculateAgreementModel;

import java.io.File;

/**
 * A {@link ICalculateAgreementController}. A side whose tag is still empty is tagged with the name
 * of the folder the annotator's file is in (or of the folder itself).
 */
public class CalculateAgreementController<M extends ICalculateAgreementModel> extends
		RepSelectionConsistentController<M> implements ICalculateAgreementController<M> {

	public CalculateAgreementController(M model) {
		super(model);
	}

	public boolean setSource(File file) {
		return setSource(getModel(), file);
	}

	public boolean setTarget(File file) {
		return setTarget(getModel(), file);
	}

	/**
	 * Sets the source of the model, and its tag if that is empty.
	 */
	public static boolean setSource(IResourcePairModel model, File file) {
		if (!model.setSource(file))
			return false;
		if (model.getSourceTag().length() == 0)
			model.setSourceTag(getTag(file));
		return true;
	}

	/**
	 * Sets the target of the model, and its tag if that is empty.
	 */
	public static boolean setTarget(IResourcePairModel model, File file) {
		if (!model.setTarget(file))
			return false;
		if (model.getTargetTag().length() == 0)
			model.setTargetTag(getTag(file));
		return true;
	}

	/**
	 * The name of the folder, or of the folder the file is in.
	 */
	protected static String getTag(File file) {
		File folder = file.isDirectory() ? file : file.getParentFile();
		return (folder == null) ? "" : folder.getName();
	}
}
