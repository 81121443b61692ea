/*
 * Decides and performs copy, cut, paste, delete and edit of story descriptions; each
 * single-description form returns false on null and otherwise wraps its argument in a singleton
 * collection for the collection form. doCut runs canCut, then doCopy, then doDelete, which checks
 * canDelete again, so descriptions are removed only after they reached the clipboard. Copying puts
 * the descriptions into a story element set on the clipboard through ClipboardUtils. Deleting and
 * pasting apply one RemoveDescriptionsChange or AddDescriptionsChange to the story, with the
 * caller as source. doEdit finds the creator page of the description's representation through the
 * plug-in's creator page manager.
 */
package edu.mit.story.ui.actions;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.element.IStoryElementSet;
import edu.mit.story.core.element.StoryElementSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IUtilityClass;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.clipboard.ClipboardUtils;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.ICreatorDescriptor;
import edu.mit.story.ui.helpers.ICreatorPage;
import edu.mit.story.ui.views.CreatorView;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.IPage;

/**
 * Clipboard, delete and edit actions for descriptions and collections of them. The descriptions
 * of the story's primary representation (its characters) are never cut, pasted or deleted.
 */
public final class DescActionUtils implements IUtilityClass {

	private DescActionUtils() {
		// Prevent instantiation
	}

	/**
	 * The one description of the representation in the selection, or null if there is none or
	 * more than one.
	 */
	public static IDesc extractSingle(ISelection selection, IRep rep) {
		// Stays null until the first matching description; a second match returns null at once, so
		// two descriptions of the representation give null, not the first.
		IDesc result = null;
		for (IDesc desc : SelectionUtils.extractAll(selection, IDesc.class)) {
			// Descriptions of other representations are skipped and do not count toward the one.
			if (!rep.isType(desc))
				continue;
			if (result != null)
				return null;
			result = desc;
		}
		return result;
	}

	public static boolean canCopy(IDesc desc) {
		return desc != null;
	}

	/**
	 * A null or empty collection cannot be copied; the collection forms of canCut, doCopy and
	 * doEdit rely on this.
	 */
	public static boolean canCopy(Collection<? extends IDesc> descs) {
		return descs != null && !descs.isEmpty();
	}

	public static boolean canCut(IDesc desc, IMutableStoryModel provider) {
		return canCopy(desc) && canDelete(desc, provider);
	}

	public static boolean canCut(Collection<? extends IDesc> descs, IMutableStoryModel provider) {
		return canCopy(descs) && canDelete(descs, provider);
	}

	/**
	 * Whether the story holds the description and it is not of the primary representation.
	 */
	public static boolean canDelete(IDesc desc, IMutableStoryModel provider) {
		// The last test looks the id up in the story's data, so a description whose id the story
		// does not hold cannot be deleted, whatever its representation.
		return desc != null && provider != null && !desc.getRep().equals(provider.getPrimary())
				&& provider.getData().getDescription(desc.getID()) != null;
	}

	public static boolean canDelete(Collection<? extends IDesc> descs, IMutableStoryModel provider) {
		// Unlike canPaste, an empty or null collection gives false, and a single description that
		// fails makes the whole collection fail.
		if (descs == null || descs.isEmpty())
			return false;
		for (IDesc desc : descs)
			if (!canDelete(desc, provider))
				return false;
		return true;
	}

	/**
	 * Whether the story supports the description's representation, other than its primary one,
	 * and its text covers the description.
	 */
	public static boolean canPaste(IDesc desc, IMutableStoryModel provider) {
		// The right offset must not pass the story's length; for example, a description ending at
		// offset 120 can be pasted into a story of length 120 but not into one of length 119.
		return desc != null && provider != null && provider.supports(desc.getRep())
				&& !desc.getRep().equals(provider.getPrimary()) && desc.getRightOffset() <= provider.getLength();
	}

	/**
	 * Whether every description can be pasted; true for none.
	 */
	public static boolean canPaste(Collection<? extends IDesc> descs, IMutableStoryModel provider) {
		// An empty collection passes the loop and gives true; doPaste then adds nothing but still
		// reports success.
		if (descs == null || provider == null)
			return false;
		for (IDesc desc : descs)
			if (!canPaste(desc, provider))
				return false;
		return true;
	}

	public static boolean doCopy(Object source, IDesc desc, Clipboard clipboard) {
		return desc != null && doCopy(source, Collections.singleton(desc), clipboard);
	}

	public static boolean doCopy(Object source, Collection<? extends IDesc> descs, Clipboard clipboard) {
		// A null clipboard makes the copy return false rather than throw.
		if (!canCopy(descs) || clipboard == null)
			return false;
		ClipboardUtils.putStoryObject(toElementSet(descs), clipboard);
		return true;
	}

	public static boolean doCopyData(Object source, IDesc desc, Clipboard clipboard) {
		return desc != null && doCopyData(source, Collections.singleton(desc), clipboard);
	}

	public static boolean doCopyData(Object source, Collection<? extends IDesc> descs, Clipboard clipboard) {
		if (!canCopy(descs) || clipboard == null)
			return false;
		ClipboardUtils.putStoryObjectData(toElementSet(descs), clipboard);
		return true;
	}

	public static boolean doCut(Object source, IDesc desc, IMutableStoryModel provider, Clipboard clipboard) {
		return desc != null && doCut(source, Collections.singleton(desc), provider, clipboard);
	}

	public static boolean doCut(Object source, Collection<? extends IDesc> descs, IMutableStoryModel provider,
			Clipboard clipboard) {
		// canCut is checked before copying, so a cut that could not delete leaves the clipboard
		// untouched; if the copy fails, nothing is deleted.
		if (!canCut(descs, provider) || !doCopy(source, descs, clipboard))
			return false;
		return doDelete(source, descs, provider);
	}

	public static boolean doDelete(Object source, IDesc desc, IMutableStoryModel provider) {
		return desc != null && doDelete(source, Collections.singleton(desc), provider);
	}

	public static boolean doDelete(Object source, Collection<? extends IDesc> descs, IMutableStoryModel provider) {
		if (!canDelete(descs, provider))
			return false;
		// All the descriptions go into a single RemoveDescriptionsChange rather than one change
		// each.
		provider.applyChange(source, new RemoveDescriptionsChange(descs.toArray(new IDesc[descs.size()])), false);
		return true;
	}

	/**
	 * Adds copies of the descriptions, with new ids and no metadata, to the story.
	 */
	public static boolean doPaste(Object source, Collection<? extends IDesc> descs, IMutableStoryModel provider) {
		if (!canPaste(descs, provider))
			return false;
		// The copies are all built before any change is applied, so they reach the story together
		// in one AddDescriptionsChange.
		List<IDesc> copies = new ArrayList<IDesc>();
		for (IDesc desc : descs)
			copies.add(new Desc(provider.getNextID(), desc.getRep(), desc, desc.getData(), null));
		// An empty collection gets here with canPaste true; no change is applied, yet true is
		// returned.
		if (!copies.isEmpty())
			provider.applyChange(source, new AddDescriptionsChange(copies.toArray(new IDesc[copies.size()])), false);
		return true;
	}

	/**
	 * Selects the description's text in the editor and shows the creator page of its
	 * representation; false if there is none.
	 */
	public static boolean doEdit(Object source, IDesc desc, IMutableStoryModel provider, IStoryEditor editor) {
		// A null description or editor gives false before the creator pages are searched.
		if (desc == null || editor == null)
			return false;
		// The first creator descriptor whose representation equals the description's decides the
		// result; later ones are not tried, even if showing its page fails.
		for (ICreatorDescriptor<ICreatorPage> descriptor : StoryUIPlugin.getDefault().getCreatorPageManager()
				.getDescriptors()) {
			if (!desc.getRep().equals(descriptor.getRep()))
				continue;
			// The text is selected before the view opens, so it stays selected even when the page
			// cannot be shown and false is returned.
			editor.selectAndReveal(desc.getOffset(), desc.getLength());
			IViewPart part = WorkbenchUtils.openView(editor.getSite().getWorkbenchWindow(),
					CreatorView.class.getCanonicalName());
			// A view that is not a CreatorView, or null from openView, leads to a null page and so
			// to false.
			IPage page = part instanceof CreatorView ? ((CreatorView) part).getCurrentPage() : null;
			Control control = page == null ? null : page.getControl();
			// Succeeds only when the page control is a HelperPageBookWidget and its showPage
			// returns non-null for the descriptor's id.
			return control instanceof HelperPageBookWidget
					&& ((HelperPageBookWidget<?>) control).showPage(descriptor.getID()) != null;
		}
		return false;
	}

	/**
	 * Edits the first of the descriptions.
	 */
	public static boolean doEdit(Object source, Collection<? extends IDesc> descs, IMutableStoryModel provider,
			IStoryEditor editor) {
		// canCopy rejects null and empty collections, so iterator().next() always has an element;
		// descriptions after the first are ignored.
		return canCopy(descs) && doEdit(source, descs.iterator().next(), provider, editor);
	}

	/**
	 * Builds a new set from the descriptions, so ClipboardUtils receives this set rather than the
	 * caller's collection.
	 */
	private static IStoryElementSet toElementSet(Collection<? extends IDesc> descs) {
		IStoryElementSet set = new StoryElementSet();
		for (IDesc desc : descs)
			set.add(desc);
		return set;
	}
}
