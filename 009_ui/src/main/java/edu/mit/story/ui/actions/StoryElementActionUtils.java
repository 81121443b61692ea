package edu.mit.story.ui.actions;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.element.IStoryElementSet;
import edu.mit.story.core.element.StoryElementSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.util.Debug;
import edu.mit.story.core.util.IUtilityClass;
import edu.mit.story.ui.clipboard.ClipboardUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;

/**
 * Defines a set of utility methods for story elements.
 * Elements are dispatched on their implementation code.
 */
public final class StoryElementActionUtils implements IUtilityClass {
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private StoryElementActionUtils() {
		
	}
	/**
	 * Keys are held weakly, so an entry disappears once its selection is no longer strongly
	 * reachable elsewhere. Lookups use the selection's equals and hashCode, so equal selections
	 * share one entry. The map is public and not synchronized.
	 */
	public static final Map<ISelection,IStoryElement> cache = 
		new WeakHashMap<ISelection,IStoryElement>();

	/**
	 * Extract an IStoryElement from a selection, and make sure the result 
	 * of the extraction is mapped in a local weak cache.
	 * <br/>
	 * <b>WARNING: Make sure that you don't change the underlying selection if you
	 * use this method, or your cached results may not be valid.</b>
	 * @param selection The selection to check.
	 * @return An IStoryElement that is a viable element in the 
	 * selection (see getStoryElement(ISelection)), or null if none could be found.
	 */
	public static IStoryElement extractStoryElementWithCache(ISelection selection) {
		IStoryElement result = cache.get(selection);
		// Null results are cached too, so a null from get() alone cannot mean a miss. The key
		// check separates a cached null from an absent entry, and both sides of | are always
		// evaluated.
		if (result != null | cache.keySet().contains(selection)) return result;
		// A null selection is allowed here: WeakHashMap accepts a null key, and
		// getStoryElement(null) gives null.
		result = getStoryElement(selection);
		cache.put(selection,result);
		return result;
	}
	
	/**
	 * Extract an IStoryElement from a selection.
	 * @param selection The selection to check.
	 * @return An IStoryElement that is a viable element in the selection (or possibly compression of all the individual elements within it), or null if none could be found.
	 */
	public static IStoryElement getStoryElement(ISelection selection) {
		// Null, empty or non-structured selections give null.
		final IStructuredSelection struct = SelectionUtils.castAsStructuredSelection(selection);
		if (struct == null) return null;
		
		IStoryElementSet result = null;
		final Iterator<?> i = struct.iterator();
		while (i.hasNext()) {
			final Object element = i.next();
			
			//This check determines which kinds of elements 
			//are allowed to be aggregated.
			if (element instanceof IStoryElement) {
				// The set is created only at the first story element, so a selection with no story
				// elements gives null rather than an empty set.
				if (result == null) {
					result = new StoryElementSet();
				}
				result.add((IStoryElement) element);
			}
		}
		
		if (result == null) return null;
		return result.compress();
	}
	
	/**
	 * Checks whether a story element has any entries that can be viewed in the properties view.
	 * @param so The story element to check.
	 * @return True if the element has properties.
	 */
	public static boolean hasProperties(IStoryElement so) {
		if (so == null) return false;
		// Codes 1, 5, 6 and 8 have properties. Every other code, including unknown ones, gives
		// false.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation: return true;
			case IStoryElement.CODE_IDescription: return true;
			case IStoryElement.CODE_IDescriptionSet: return true;
			case 8: return true;
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Whether a story element can be cut from its location within the model.
	 * @param so The story element to check.
	 * @param provider A story model provider for context.
	 * @return whether the story element can be cut.
	 */
	public static boolean canCut(IStoryElement so,IMutableStoryModel provider) {
		if (so == null) return false;
		// Each case casts to the interface paired with its code, so an element whose code does not
		// match its type throws ClassCastException. Codes with no case give false.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.canCut(rep,provider);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.canCut(reps,provider);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.canCut(desc,provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.canCut(descs,provider);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.canCut(dms,provider);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.canCut(sos,provider);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Whether a story element can be copied to the clipboard.
	 * @param so The story element to check.
	 * @return whether the story element can be copied.
	 */
	public static boolean canCopy(IStoryElement so) {
		if (so == null) return false;
		// Uses the same code-to-interface pairing as canCut, and this check needs no model.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.canCopy(rep);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.canCopy(reps);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.canCopy(desc);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.canCopy(descs);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.canCopy(dms);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.canCopy(sos);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Whether some data can be added to the document as a story element.
	 * @param clipboard A clipboard to get the data from.
	 * @param provider A model provider for context.
	 * @return whether there is an appropriate story element on the clipboard that can be added to the document.
	 */
	public static boolean canPaste(Clipboard clipboard,IMutableStoryModel provider) {
		if (clipboard == null | provider == null) return false;
		final IStoryElement so = ClipboardUtils.getStoryObject(clipboard);
		if (so == null) return false;
		Debug.out("Got story object from clipboard: " + so);
		if (so == null) return false;
		return canPaste(so,provider);
	}
	
	/**
	 * Whether some data can be added to the document as a story element.
	 * @param so The story element whose potential addition you want to check.
	 * @param provider A model provider for context.
	 * @return whether the story element can be added to the document.
	 */
	public static boolean canPaste(IStoryElement so,IMutableStoryModel provider) {
		if (so == null | provider == null) return false;
		// Codes 1, 2, 5, 6, 7 and 9 are dispatched; every other code gives false.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.canPaste(rep,provider);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.canPaste(reps,provider);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.canPaste(desc,provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.canPaste(descs,provider);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.canPaste(dms,provider);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.canPaste(sos,provider);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Whether a story element can be deleted within the model.
	 * @param so The story element to check.
	 * @param provider A story model provider for context.
	 * @return whether the story element can be deleted.
	 */
	public static boolean canDelete(IStoryElement so,IMutableStoryModel provider) {
		if (so == null | provider == null) return false;
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.canDelete(rep,provider);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.canDelete(reps,provider);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.canDelete(desc,provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.canDelete(descs,provider);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.canDelete(dms,provider);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.canDelete(sos,provider);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Whether a story element can be edited within the model.
	 * @param so The story element to check.
	 * @param provider A story model provider for context.
	 * @return whether the story element can be edited.
	 */
	public static boolean canEdit(IStoryElement so,IMutableStoryModel provider) {
		if (so == null | provider == null) return false;
		// Only codes 5 and 6 can be edited, as in doEdit. Codes 1, 2, 7 and 9 give false.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.canDelete(desc,provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.canDelete(descs,provider);
			default:
		}
		return false;
	}
	
	/**
	 * Cuts a story element from the model to the clipboard.
	 * @param source The source of the action.
	 * @param so The story element to cut.
	 * @param provider A story model provider for context.
	 * @param clipboard A copy clipboard.
	 * @return success of the action.
	 */
	public static boolean doCut(Object source,IStoryElement so,IMutableStoryModel provider,Clipboard clipboard) {
		// All three arguments are required, and the clipboard is checked once for every case
		// before dispatch.
		if (so == null | provider == null | clipboard == null) return false;
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.doCut(source,rep,provider,clipboard);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.doCut(source,reps,provider,clipboard);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doCut(source,desc,provider,clipboard);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doCut(source,descs,provider,clipboard);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.doCut(source,dms,provider,clipboard);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.doCut(source,sos,provider,clipboard);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Copies a story element to the clipboard.
	 * @param source The source of the action.
	 * @param so The story element to copy.
	 * @param clipboard A copy clipboard.
	 * @return success of the action.
	 */
	public static boolean doCopy(Object source,IStoryElement so,Clipboard clipboard) {
		// The clipboard is not checked here; each delegate receives it as given. The rep cases are
		// not passed source.
		if (so == null) return false;
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.doCopy(rep,clipboard);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.doCopy(reps,clipboard);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doCopy(source,desc,clipboard);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doCopy(source,descs,clipboard);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.doCopy(source,dms,clipboard);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.doCopy(source,sos,clipboard);
			//TODO: handle the other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Copies an appropriate string representation of the story object
	 * to the clipboard.
	 * @param source The source of the action.
	 * @param so The story element to check.
	 * @param clipboard The clipboard to copy to.
	 * @param provider A model provider for context.
	 * @return success of the action.
	 */
	public static boolean doCopyData(Object source,IStoryElement so,Clipboard clipboard,IStoryModel provider) {
		// provider is not checked. It is passed only to the rep cases, which receive it even when
		// it is null.
		if (so == null | clipboard == null) return false;
		
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.doCopyData(rep,provider,clipboard);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.doCopyData(reps,provider,clipboard);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doCopyData(source,desc,clipboard);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doCopyData(source,descs,clipboard);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.doCopyData(source,dms,clipboard);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.doCopyData(source,sos,clipboard);
			//TODO: handle the other cases.
			default:
		}
		
		return false;
	}
	
	/**
	 * Adds the story element on the clipboard to the document.
	 * @param source The source of the action.
	 * @param clipboard The clipboard to get data from.
	 * @param editor A story editor reference for context.
	 * @return success of the action.
	 */
	public static boolean doPaste(Object source,Clipboard clipboard,IStoryEditor editor) {
		if (clipboard == null | editor == null) return false;
		// The clipboard is read once here, and a null story object ends the paste with false.
		final IStoryElement so = ClipboardUtils.getStoryObject(clipboard);
		Debug.out("Got story object: " + so);
		if (so == null) return false;
		return doPaste(source,so,editor);
	}
	
	/**
	 * Adds a specific story element to the document.
	 * @param source The source of the action.
	 * @param so The story element to add to the document.
	 * @param editor A story editor reference for context.
	 * @return success of the action.
	 */
	public static boolean doPaste(Object source,IStoryElement so,IStoryEditor editor) {
		if (so == null | editor == null) return false;
		final IMutableStoryModel provider = editor.getStoryModel();
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.doPaste(source,Collections.singleton(rep),provider);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.doPaste(source,reps,provider);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doPaste(source,Collections.singleton(desc),provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doPaste(source,descs,provider);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.doPaste(source,dms,provider);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.canPaste(sos,provider)
					&& RepActionUtils.doPaste(source,sos.getRepresentations(),provider)
					&& DescActionUtils.doPaste(source,sos.getDescriptions(),provider);
			default:
		}
		//TODO: handle the other cases.
		return false;
	}
	
	/**
	 * Removes a specific story element from the document.
	 * @param source The source of the action.
	 * @param so The story element to remove from the document.
	 * @param provider A story model reference for context.
	 * @return success of the action.
	 */
	public static boolean doDelete(Object source,IStoryElement so,IMutableStoryModel provider) {
		if (so == null | provider == null) return false;
		// Uses the same code-to-interface pairing. The delegates perform the removal, and unknown
		// codes give false without changing the model.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IRepresentation:
				final IRep rep = (IRep) so;
				return RepActionUtils.doDelete(source,rep,provider);
			case IStoryElement.CODE_IRepresentationSet:
				final IRepSet reps = (IRepSet) so;
				return RepActionUtils.doDelete(source,reps,provider);
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doDelete(source,desc,provider);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doDelete(source,descs,provider);
			case IStoryElement.CODE_IDescriptionMultiSet:
				final IDescMultiSet dms = (IDescMultiSet) so;
				return DescActionUtils.doDelete(source,dms,provider);
			case IStoryElement.CODE_IStoryElementSet:
				final IStoryElementSet sos = (IStoryElementSet) so;
				return StoryElementSetActionUtils.doDelete(source,sos,provider);
			//TODO: handle other cases.
			default:
		}
		return false;
	}
	
	/**
	 * Edits a specific story element in the document.
	 * <b>Make sure this is only called in the UI thread.</b>
	 * @param source The source of the action.
	 * @param so The story element to edit.
	 * @param editor A story editor reference for context.
	 * @return success of the action.
	 */
	public static boolean doEdit(Object source,IStoryElement so,IStoryEditor editor) {
		if (so == null | editor == null) return false;
		// The model is taken from the editor, because the edit delegates need both the model and
		// the editor.
		final IMutableStoryModel provider = editor.getStoryModel();
		// Only codes 5 and 6 are edited. Every other code returns false without touching the
		// model.
		switch (so.getImplementationCode()) {
			case IStoryElement.CODE_IDescription:
				final IDesc desc = (IDesc) so;
				return DescActionUtils.doEdit(source,desc,provider,editor);
			case IStoryElement.CODE_IDescriptionSet:
				final IDescSet descs = (IDescSet) so;
				return DescActionUtils.doEdit(source,descs,provider,editor);
			default:
		}
		return false;
	}

}
