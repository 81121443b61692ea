/*
 * Renders a VerbNet verb class as every thematic role it inherits or declares, starting from the
 * root ancestor, for a styled cell viewer and as plain text. Each role reads as "<role type>
 * (<restrictions>)", and each restriction is a sign followed by its type ID. A bare thematic role
 * uses the same role form; other elements use toString. No element gets an icon.
 */
package edu.mit.semantics.ui.label;

import edu.mit.jverbnet.data.IThematicRole;
import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.data.selection.SemRestrType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class RoleDisplayLabelProvider extends StyledCellLabelProvider implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider  {

	private static RoleDisplayLabelProvider instance = null;

	public static RoleDisplayLabelProvider getInstance() {
		if (instance == null) instance = new RoleDisplayLabelProvider();
		return instance;
	}
	
	protected RoleDisplayLabelProvider() {
		super();
	}
	
	public StyledString getStyledText(Object element) {
		if (element instanceof IVerbClass) {
			return getStyledText((IVerbClass)element);
		}
		if (element instanceof IThematicRole) {
			return getStyledText((IThematicRole)element);
		}

		// fall through
		return new StyledString(element.toString());
	}

	protected StyledString getStyledText(IVerbClass verb) {
		LinkedList<IVerbClass> ancestors = new LinkedList<IVerbClass>();
		// Walks getParent up to null and adds each class at the front, so for class B with parent
		// A the list is [A, B] and the root's roles print first.
		for (IVerbClass parent = verb; parent != null; parent = parent.getParent()) {
			ancestors.addFirst(parent);
		}
		StyledString result = new StyledString();
		for (IVerbClass ancestor : ancestors) {
			for (IThematicRole role : ancestor.getThematicRoles()) {
				// Each role is followed by two newlines, leaving a blank line between roles and
				// after the last one.
				result.append(getStyledText(role)).append("\n\n");
			}
		}
		return result;
	}
	
	protected StyledString getStyledText(IThematicRole role) {
		StyledString result = new StyledString();
		result.append(role.getType().getID());
		result.append(" (");
		Map<SemRestrType, Boolean> rs = role.getSelRestrictions().getTypeRestrictions();
		// An empty restriction map gives "<role type> (no restrictions)".
		if (rs.isEmpty()) {
			result.append("no restrictions"); 
		}
		for (Iterator<Entry<SemRestrType, Boolean>> i = rs.entrySet().iterator(); i.hasNext(); ) {
			result.append(getStyledText(i.next()));
			// A comma is placed only between entries, so two restrictions read "(+r1, -r2)" with
			// nothing after the last.
			if (i.hasNext()) result.append(", ");
		}
		result.append(")");
		return result;
	}
	
	protected StyledString getStyledText(Entry<SemRestrType, Boolean> r) {
		StyledString result = new StyledString();
		// A true value gives "+" and false gives "-", in front of the restriction type ID.
		result.append(r.getValue() ? "+" : "-");
		result.append(r.getKey().getID());
		return result;
	}

	public Image getImage(Object element) {
		return null;
	}
	
	public String getText(Object element) {
		StyledString result = getStyledText(element);
		return result == null ? "" : result.toString();
	}
	
}
