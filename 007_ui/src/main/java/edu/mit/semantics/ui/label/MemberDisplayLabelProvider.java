package edu.mit.semantics.ui.label;

import edu.mit.jverbnet.data.IMember;
import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.data.IWordnetKey;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Renders a VerbNet verb class as the WordNet keys of all its members, one per line, both as
 * styled cell text and as plain text through getText; other elements are shown by toString.
 */
public class MemberDisplayLabelProvider extends StyledCellLabelProvider implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider  {

	private static MemberDisplayLabelProvider instance = null;

	public static MemberDisplayLabelProvider getInstance() {
		if (instance == null) instance = new MemberDisplayLabelProvider();
		return instance;
	}
	
	protected MemberDisplayLabelProvider() {
		super();
	}
	
	public StyledString getStyledText(Object element) {
		if (element instanceof IVerbClass) {
			return getStyledText((IVerbClass)element);
		}

		// fall through
		return new StyledString(element.toString());
	}

	protected StyledString getStyledText(IVerbClass verb) {
		StyledString result = new StyledString();
		// Keys appear in member order and then in each member's key-set iteration order; every key
		// is followed by a newline, so the text ends with one, and a class without members yields
		// an empty string.
		for (IMember member : verb.getMembers()) {
			for (IWordnetKey key : member.getWordnetTypes().keySet()) {
				result.append(key.toString()).append('\n');
			}
		}
		return result;
	}
	
	public Image getImage(Object element) {
		// No icon is shown for any element.
		return null;
	}
	
	public String getText(Object element) {
		// Plain text reuses the styled text, so both views show the same content.
		StyledString result = getStyledText(element);
		return result == null ? "" : result.toString();
	}
	
}
