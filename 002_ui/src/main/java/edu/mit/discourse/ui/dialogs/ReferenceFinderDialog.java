package edu.mit.discourse.ui.dialogs;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Finds the places where the name of a referent or the text of one of its references occurs
 * again, on whole tokens that are no reference yet, and lets the user check those to add.
 */
public class ReferenceFinderDialog {

	/**
	 * The places of the story where the referent's name or reference texts occur on whole tokens
	 * and are no reference yet, in text order.
	 */
	public static List<IHasPosition> find(IStoryData data, IReferent referent, int length) {
		Set<String> patterns = new LinkedHashSet<String>();
		patterns.add(referent.getName());
		for (IReference ref : referent.getReferences())
			patterns.add(ref.getDisplayText());
		String text = TextRep.getText(new SimplePosition(0, length), data);
		TreeMap<Integer, IHasPosition> found = new TreeMap<Integer, IHasPosition>();
		for (String pattern : patterns) {
			if (pattern.trim().length() == 0)
				continue;
			for (int i = text.indexOf(pattern); i >= 0; i = text.indexOf(pattern, i + 1)) {
				IHasPosition p = new SimplePosition(i, pattern.length());
				IDescSet tokens = ParsingUtils.getTokens(p, data);
				if (tokens.isEmpty() || tokens.getOffset() != i || tokens.getRightOffset() != p.getRightOffset())
					continue;
				if (Referent.isReferenceInModel(tokens, data) == null && !found.containsKey(i))
					found.put(i, p);
			}
		}
		return new ArrayList<IHasPosition>(found.values());
	}

	/**
	 * The places the user checked, all at first; null if the user cancels.
	 */
	public static List<IHasPosition> open(IStoryEditor editor, IReferent referent) {
		final IStoryData data = editor.getStoryModel().getData();
		List<IHasPosition> places = find(data, referent, editor.getStoryModel().getLength());
		ListSelectionDialog dialog = new ListSelectionDialog(editor.getSite().getShell(), places,
				ArrayContentProvider.getInstance(), new LabelProvider() {
					@Override
					public String getText(Object element) {
						IHasPosition p = (IHasPosition) element;
						return TextRep.getPrettyText(p, data) + " (" + p.getOffset() + ")";
					}
				}, "Check the places to add as references of '" + referent.getName() + "':");
		dialog.setTitle("Find References");
		dialog.setInitialElementSelections(places);
		if (dialog.open() != Window.OK)
			return null;
		List<IHasPosition> result = new ArrayList<IHasPosition>();
		for (Object o : dialog.getResult())
			result.add((IHasPosition) o);
		return result;
	}
}
