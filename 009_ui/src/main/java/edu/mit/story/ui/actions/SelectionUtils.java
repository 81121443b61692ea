package edu.mit.story.ui.actions;

import edu.mit.story.core.util.IUtilityClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A class containing various utility methods
 * relating to selections in the Story plugin.
 */
public final class SelectionUtils implements IUtilityClass {
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private SelectionUtils() {
		
	}

	/**
	 * Performs a check cast that uses runtime reflection in order to verify 
	 * the cast's safety.
	 * @param obj The object to be cast.
	 * @param cls The target type.
	 * @return The cast object, or null.
	 */
	public static <T> T cast(Object obj,Class<T> cls) {
		// A null object gives null instead of throwing, so callers get null for both "nothing" and
		// "wrong type".
		if(obj == null) return null;
		// Tests the runtime class, so subclasses and implementers of cls also match. For a
		// non-null obj this is the same test as cls.isInstance(obj).
		if(cls.isAssignableFrom(obj.getClass())) {
			return cls.cast(obj);
		}
		return null;
	}
	
	/**
	 * Safely casts an <code>ISelection</code> to an <code>IStructuredSelection</code>.
	 * @param selection The selection to cast.
	 * @return The cast structured selection, or null if the structured selection is null, empty, or not a structured selection.
	 */
	public static IStructuredSelection castAsStructuredSelection(ISelection selection) {
		// An empty selection is treated like an absent one, so callers cannot tell an empty
		// selection from one that is not structured.
		if ((selection == null) || selection.isEmpty()) {
			return null;
		} else if (selection instanceof IStructuredSelection) {
			return (IStructuredSelection) selection;
		} else {
			return null;
		}
	}
	
	/**
	 * Safely casts an <code>ISelection</code> to an <code>ITextSelection</code>.
	 * @param selection The selection to cast.
	 * @return The cast text selection, or null if the text selection is null, empty, or not a text selection.
	 */
	public static ITextSelection castAsTextSelection(ISelection selection) {
		if ((selection == null) || selection.isEmpty()) {
			return null;
		} else if (selection instanceof ITextSelection) {
			return (ITextSelection) selection;
		} else {
			return null;
		}
	}
	
	/**
	 * Extracts the first instance of a particular class from a selection. The uniqueness is not checked.
	 * @param selection The selection from which elements should be extracted.
	 * @param cls The class of the elements to extract.
	 * @return The first element in the selection that matches cls, otherwise null.
	 */
	public static <T> T extractFirst(ISelection selection, Class<T> cls) {
		if ((selection == null) || (cls == null)) return null;
		final IStructuredSelection sel = SelectionUtils.castAsStructuredSelection(selection);
		if (sel == null) return null;
		final Iterator<?> i = sel.iterator();
		while (i.hasNext()) {
			final Object element = i.next();
			// getClass() is called on each element, so every element in the selection has to be
			// non-null.
			if (cls.isAssignableFrom(element.getClass())) {
				return cls.cast(element);
			}
		}
		return null;
	}
	
	/**
	 * Extracts an element of a particular class from a selection. The uniqueness is 
	 * checked, and if a duplicate is present, the method will return null.
	 * @param selection The selection from which elements should be extracted.
	 * @param cls The class of the element to extract.
	 * @return The element in the selection that matches cls, or null if none was matched or duplicates were found.
	 */
	public static <T> T extractSingle(ISelection selection, Class<T> cls) {
		if ((selection == null) || (cls == null)) return null;
		final IStructuredSelection sel = SelectionUtils.castAsStructuredSelection(selection);
		if (sel == null) return null;
		T result = null;
		final Iterator<?> i = sel.iterator();
		while (i.hasNext()) {
			final Object element = i.next();
			if (!cls.isAssignableFrom(element.getClass())) continue;
			// A second match discards the first and returns null at once. For elements [A1, B, A2]
			// with cls A the result is null, the same as when nothing matches.
			if (result != null) return null;
			result = cls.cast(element);
		}
		return result;
	}
	
	/**
	 * Extracts all of the elements of a particular class from a selection.
	 * @param selection The selection from which elements should be extracted.
	 * @param cls The class of the elements to extract.
	 * @return A list of the elements in the selection that match cls, or null if selection or cls are null.
	 */
	public static <T> List<T> extractAll(ISelection selection, Class<T> cls) {
		if ((selection == null) || (cls == null)) return null;
		final IStructuredSelection sel = SelectionUtils.castAsStructuredSelection(selection);
		// An empty or non-structured selection gives an empty immutable list, while null arguments
		// give null.
		if (sel == null) return Collections.emptyList();
		final List<T> result = new ArrayList<T>();
		final Iterator<?> i = sel.iterator();
		while (i.hasNext()) {
			final Object element = i.next();
			if (cls.isAssignableFrom(element.getClass())) {
				result.add(cls.cast(element));
			}
		}
		return result;
	}
	
	/**
	 * Extracts the first instance of a particular class from an array of objects. The uniqueness is not checked.
	 * @param objects The array of elements to extract from.
	 * @param cls The class of the elements to extract.
	 * @return The first element in the array that matches cls, otherwise null.
	 */
	public static <T> T extractFirst(Object[] objects, Class<T> cls) {
		if ((objects == null) || (cls == null)) return null;
		for (final Object element : objects) {
			// getClass() is called on each entry, so the array must not contain nulls.
			if (cls.isAssignableFrom(element.getClass())) {
				return cls.cast(element);
			}
		}
		return null;
	}
	
	/**
	 * Extracts an element of a particular class from an array of objects. The uniqueness is 
	 * checked, and if a duplicate is present, the method will return null.
	 * @param objects The array of elements from which elements should be extracted.
	 * @param cls The class of the element to extract.
	 * @return The element in the array that matches cls, or null if none was matched or duplicates were found.
	 */
	public static <T> T extractSingle(Object[] objects, Class<T> cls) {
		if ((objects == null) || (cls == null)) return null;
		T result = null;
		for (final Object element : objects) {
			if (!cls.isAssignableFrom(element.getClass())) continue;
			// Same duplicate rule as the selection version: two matches give null.
			if (result != null) return null;
			result = cls.cast(element);
		}
		return result;
	}
	
	/**
	 * Extracts all of the elements of a particular class from an array of objects.
	 * @param objects The array of elements to extract from.
	 * @param cls The class of the elements to extract.
	 * @return A list of the elements in the array that match cls, or null if array or cls are null.
	 */
	public static <T> List<T> extractAll(Object[] objects, Class<T> cls) {
		if ((objects == null) || (cls == null)) return null;
		// An empty array gives a new empty list; only null arguments give null.
		final List<T> result = new ArrayList<T>();
		for (final Object element : objects) {
			if (cls.isAssignableFrom(element.getClass())) {
				result.add(cls.cast(element));
			}
		}
		return result;
	}
	
	/**
	 * Produces a string representation of the objects contained within a selection.
	 * @param selection The selection to convert.
	 * @return The string representing the selection.
	 */
	public static String toString(ISelection selection) {
		// Gives the text "null" rather than null, so the result is never null.
		if (selection == null) return "null";
		final StringBuffer sb = new StringBuffer();
		sb.append(selection.getClass().getCanonicalName());
		sb.append(":\n");
		// An empty selection fails both casts and leaves only the class-name header. A selection
		// implementing both interfaces gets both sections.
		final IStructuredSelection sSel = SelectionUtils.castAsStructuredSelection(selection);
		if (sSel != null) {
			sb.append("\tStructured:\n");
			for (final Object o : sSel.toArray()) {
				sb.append("\t\t");
				// toString() is called directly, so each element must be non-null.
				sb.append(o.toString());
				sb.append("\n");
			}
		}
		final ITextSelection tSel = SelectionUtils.castAsTextSelection(selection);
		if (tSel != null) {
			sb.append("\tText:\n");
			sb.append("\t\ttext='" + tSel.getText() + "'\n");
			sb.append("\t\toffset=" + tSel.getOffset() + "\n");
			sb.append("\t\tlength=" + tSel.getLength() + "\n");
		}
		return sb.toString();
	}	

}
