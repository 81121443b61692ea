package edu.mit.story.ui.actions;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.descriptor.DescriptorLabelFormatter;
import edu.mit.story.core.element.IStoryElementSet;
import edu.mit.story.core.element.StoryElementSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.model.change.RemoveRepresentationsChange;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.core.util.IUtilityClass;
import edu.mit.story.ui.clipboard.ClipboardUtils;
import edu.mit.story.ui.views.RepresentationTree;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Clipboard and delete actions for representations and sets of them. Deleting representations
 * removes them, with their descriptions, from the story; pasting them adds them to the story,
 * with descriptions computed by their factories.
 */
public final class RepActionUtils implements IUtilityClass {

	private RepActionUtils() {
		// Prevent instantiation
	}

	public static boolean canCopy(IRep rep) {
		return rep != null;
	}

	public static boolean canCopy(Collection<? extends IRep> reps) {
		return reps != null && !reps.isEmpty();
	}

	public static boolean canCut(IRep rep, IMutableStoryModel provider) {
		return canCopy(rep) && canDelete(rep, provider);
	}

	public static boolean canCut(Collection<? extends IRep> reps, IMutableStoryModel provider) {
		return canCopy(reps) && canDelete(reps, provider);
	}

	/**
	 * Whether the story supports the representation's antecedents but not the representation.
	 */
	public static boolean canPaste(IRep rep, IMutableStoryModel provider) {
		return RepUtils.canAddConsistently(rep, provider);
	}

	/**
	 * Whether the story can take all the representations, each after those it depends on; true
	 * for none.
	 */
	public static boolean canPaste(Collection<? extends IRep> reps, IMutableStoryModel provider) {
		return reps != null && RepUtils.canAddAllConsistently(new ArrayList<IRep>(reps), provider);
	}

	public static boolean canDelete(IRep rep, IMutableStoryModel provider) {
		return rep != null && canDelete(new RepSet(rep), provider);
	}

	/**
	 * Whether the story supports the representations, none is its primary representation, and
	 * every representation of the story that depends on one of them is among them.
	 */
	public static boolean canDelete(Collection<? extends IRep> reps, IMutableStoryModel provider) {
		if (reps == null || reps.isEmpty() || provider == null)
			return false;
		for (IRep rep : reps)
			if (!provider.supports(rep) || rep.equals(provider.getPrimary()))
				return false;
		return reps.containsAll(RepUtils.getAllDependents(reps, provider));
	}

	public static boolean doCut(Object source, IRep rep, IMutableStoryModel provider, Clipboard clipboard) {
		return rep != null && doCut(source, new RepSet(rep), provider, clipboard);
	}

	public static boolean doCut(Object source, Collection<? extends IRep> reps, IMutableStoryModel provider,
			Clipboard clipboard) {
		if (!canCut(reps, provider) || !doCopy(reps, clipboard))
			return false;
		return doDelete(source, reps, provider);
	}

	public static boolean doCopy(IRep rep, Clipboard clipboard) {
		return rep != null && doCopy(new RepSet(rep), clipboard);
	}

	public static boolean doCopy(Collection<? extends IRep> reps, Clipboard clipboard) {
		if (!canCopy(reps) || clipboard == null)
			return false;
		ClipboardUtils.putStoryObject(toElementSet(reps, null), clipboard);
		return true;
	}

	public static boolean doCopyData(IRep rep, IStoryModel provider, Clipboard clipboard) {
		return rep != null && doCopyData(new RepSet(rep), provider, clipboard);
	}

	/**
	 * Copies the text of the representations' descriptions in the story, or of the
	 * representations themselves where no story supporting them is given.
	 */
	public static boolean doCopyData(Collection<? extends IRep> reps, IStoryModel provider, Clipboard clipboard) {
		if (!canCopy(reps) || clipboard == null)
			return false;
		ClipboardUtils.putStoryObjectData(toElementSet(reps, provider), clipboard);
		return true;
	}

	public static boolean doDelete(Object source, IRep rep, IMutableStoryModel provider) {
		return rep != null && doDelete(source, new RepSet(rep), provider);
	}

	public static boolean doDelete(Object source, Collection<? extends IRep> reps, IMutableStoryModel provider) {
		if (!canDelete(reps, provider))
			return false;
		provider.applyChange(source, new RemoveRepresentationsChange(reps), false);
		return true;
	}

	/**
	 * Adds the representations to the story.
	 */
	public static boolean doPaste(Object source, Collection<? extends IRep> reps, IMutableStoryModel provider) {
		if (!canPaste(reps, provider))
			return false;
		if (!reps.isEmpty())
			provider.applyChange(source, new AddRepsWithConfigChange(reps, null, null), false);
		return true;
	}

	/**
	 * Asks for a representation and shows it in the tree.
	 */
	public static void focusOn(Shell shell, RepresentationTree tree) {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider() {
			@Override
			public String getText(Object element) {
				return DescriptorLabelFormatter.NAME_PAREN_ID.format((IRep) element);
			}
		});
		dialog.setTitle("Focus On Representation");
		dialog.setMessage("Choose the representation to show:");
		dialog.setElements(StoryPlugin.getDefault().getRepManager().getSupported().toArray());
		if (tree.getRep() != null)
			dialog.setInitialSelections(tree.getRep());
		if (dialog.open() == Window.OK && dialog.getFirstResult() != null)
			tree.setRepresentation((IRep) dialog.getFirstResult());
	}

	/**
	 * The representations, or their descriptions in the story where it supports them.
	 */
	private static IStoryElementSet toElementSet(Collection<? extends IRep> reps, IStoryModel provider) {
		IStoryElementSet set = new StoryElementSet();
		for (IRep rep : reps)
			set.add(provider != null && provider.supports(rep) ? provider.getData().getDescriptions(rep) : rep);
		return set;
	}
}
