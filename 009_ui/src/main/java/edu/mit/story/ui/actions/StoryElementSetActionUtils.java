package edu.mit.story.ui.actions;

import edu.mit.story.core.element.IStoryElementSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.util.IUtilityClass;
import edu.mit.story.ui.clipboard.ClipboardUtils;

import org.eclipse.swt.dnd.Clipboard;

/**
 * A class containing various utility methods 
 * for story element sets.
 */
public final class StoryElementSetActionUtils implements IUtilityClass {
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private StoryElementSetActionUtils() {
		
	}
	
	/**
	 * Checks whether a story element set can be cut.
	 * @param elements The set of elements to check.
	 * @param provider A story model provider for context.
	 * @return whether the set of elements can be cut.
	 */
	public static boolean canCut(IStoryElementSet elements,IMutableStoryModel provider) {
		// The non-short-circuit & always runs both checks. A set can be cut only if it is
		// non-empty and does not involve the model's primary, and null inputs make both checks
		// false.
		return canDelete(elements,provider) & canCopy(elements);
	}
	
	/**
	 * Checks whether a set of elements can be copied.
	 * @param elements The set of elements to check.
	 * @return whether the set can be copied.
	 */
	public static boolean canCopy(IStoryElementSet elements) {
		if (elements == null) return false;
		// A null or empty set cannot be copied, and so it cannot be cut either.
		return !elements.isEmpty();
	}
	
	/**
	 * Checks whether a set of elements can be pasted to the document.
	 * @param elements The set of elements to check.
	 * @param provider A story model provider for context.
	 * @return whether the set can be pasted.
	 */
	public static boolean canPaste(IStoryElementSet elements,IMutableStoryModel provider) {
		if (elements == null | provider == null) return false;
		// Both the description part and the representation part of the set must be pasteable. &
		// evaluates both even when the first one fails.
		return DescActionUtils.canPaste(elements.getDescriptions(),provider)
			&  RepActionUtils.canPaste(elements.getRepresentations(),provider);
	}
	
	/**
	 * Checks whether a set of elements can be deleted from the document.
	 * @param elements The set of elements to check.
	 * @param provider A story model provider for context.
	 * @return whether the set can be deleted.
	 */
	public static boolean canDelete(IStoryElementSet elements,IMutableStoryModel provider) {
		if (elements == null | provider == null) return false;
		// A set that involves the model's primary is never deletable.
		return !elements.involves(provider.getPrimary());
	}
	
	/**
	 * Cut elements from the document.
	 * @param source The source of the action.
	 * @param elements The set of elements to delete and copy to the clipboard.
	 * @param provider A story model reference for context.
	 * @param clipboard The clipboard to copy data to.
	 * @return success of the action.
	 */
	public static boolean doCut(Object source,IStoryElementSet elements,IMutableStoryModel provider,Clipboard clipboard) {
		// The clipboard is checked here because canCut does not look at it. canCut covers null
		// elements and a null provider.
		if (clipboard == null) return false;
		if (!canCut(elements,provider)) return false;
		// Passing canCut already implies canCopy, and the clipboard is non-null, so this copy
		// passes its own checks.
		doCopy(source,elements,clipboard);
		return doDelete(source,elements,provider);
	}
	
	/**
	 * Copy elements from the document to the clipboard.
	 * @param source The source of the action.
	 * @param elements The set of elements to copy.
	 * @param clipboard The clipboard to copy data to.
	 * @return success of the action.
	 */
	public static boolean doCopy(Object source,IStoryElementSet elements,Clipboard clipboard) {
		if (clipboard == null) return false;
		if (!canCopy(elements)) return false;
		ClipboardUtils.putStoryObject(elements,clipboard);
		return true;
	}
	
	/**
	 * Copy the data from a set of elements to the clipboard.
	 * @param source The source of the action.
	 * @param elements The set of elements to extract data from.
	 * @param clipboard The clipboard to copy data to.
	 * @return success of the action.
	 */
	public static boolean doCopyData(Object source,IStoryElementSet elements,Clipboard clipboard) {
		if (clipboard == null) return false;
		if (!canCopy(elements)) return false;
		ClipboardUtils.putStoryObjectData(elements,clipboard);
		return true;
	}
	
	/**
	 * Delete elements from the document.
	 * @param source The source of the action.
	 * @param elements The set of elements to delete.
	 * @param provider A story model reference for context.
	 * @return success of the action.
	 */
	public static boolean doDelete(Object source,IStoryElementSet elements,IMutableStoryModel provider) {
		if (!canDelete(elements,provider)) return false;
		// Each part is removed if it holds anything; | runs both.
		return DescActionUtils.doDelete(source,elements.getDescriptions(),provider)
			| RepActionUtils.doDelete(source,elements.getRepresentations(),provider);
	}

}
