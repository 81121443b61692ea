/*
 * Supplies text for a view of relation property definitions: descriptors, their values, and plain
 * strings treated as results. getText gives a one-line summary such as "property: name=X, id=Y
 * (automatic)". getColumnText dispatches on the element type to an overload that maps column
 * indexes to fields. Columns that do not apply to a kind of element yield null, and no column has
 * an image.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.ui.relprops.IRelPropDescriptor;
import edu.mit.discourse.ui.relprops.IRelPropValue;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RelPropLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Column indexes as read by the getColumnText overloads; the viewer's columns must sit in this
	 * order for the right field to land in each column.
	 */
	public static final int COLUMN_VALUE = 0;
	public static final int COLUMN_ID = 1;
	public static final int COLUMN_AUTO = 2;
	public static final int COLUMN_DROPDOWN = 3;
	public static final int COLUMN_MIRROROF = 4;
	public static final int COLUMN_PREFIXES = 5;
	public static final int COLUMN_DESC = 6;
	
	@Override
	public String getText(Object element) {
		if (element instanceof IRelPropDescriptor) {
			IRelPropDescriptor desc = (IRelPropDescriptor)element;
			StringBuilder sb = new StringBuilder();
			
			sb.append("property");
			sb.append(": ");
			sb.append("name");
			sb.append("=");
			sb.append(desc.getName());
			sb.append(", ");
			
			sb.append("id");
			sb.append("=");
			sb.append(desc.getID());
			if (desc.isAutomatic()) {
				sb.append(" (automatic)");
			}
			
			return sb.toString();
		}
		
		else if (element instanceof IRelPropValue) {
			IRelPropValue desc = (IRelPropValue)element;
			StringBuilder sb = new StringBuilder();
			
			sb.append("value");
			sb.append(": ");
			
			sb.append("name");
			sb.append("=");
			sb.append(desc.getName());
			
			return sb.toString();
		}

		else if (element instanceof String) {
			StringBuilder sb = new StringBuilder();
			
			sb.append("result");
			sb.append("=");
			sb.append(element);
			
			return sb.toString();
		}
		
		return super.getText(element);
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int cIdx) {
		if (element instanceof IRelPropDescriptor) {
			return getColumnText((IRelPropDescriptor)element, cIdx);
		}
		else if (element instanceof IRelPropValue) {
			return getColumnText((IRelPropValue)element, cIdx);
		}
		else if (element instanceof String) {
			return getColumnText((String)element, cIdx);
		}
		else {
			// Element types other than these three give null for every column.
			return null;
		}
	}
	
	/**
	 * Joins the strings with single spaces, so ["a", "b"] becomes "a b", and an empty collection
	 * gives an empty string. The first loop sizes the builder to the total character count, which
	 * leaves out the separators, so the builder may still grow once.
	 */
	protected String toString(Collection<String> strs) {
		int size = 0;
		for(String str : strs) {
			size += str.length();
		}
		StringBuilder sb = new StringBuilder(size);
		
		Iterator<String> i = strs.iterator();
		while (i.hasNext()) {
			sb.append(i.next());
			if (i.hasNext()) {
				sb.append(" ");
			}
		}
		
		return sb.toString();
	}
	
	protected String getColumnText(IRelPropDescriptor d, int cIdx) {
		switch(cIdx) {
		case COLUMN_ID:
			return d.getID();
		case COLUMN_AUTO:
			// Boolean flags show "true" when set and null rather than "false" when clear; in the
			// same way, the mirror column shows the mirror ID only for mirrors.
			return d.isAutomatic() ? Boolean.toString(d.isAutomatic()) : null;
		case COLUMN_DESC:
			return d.getDescription();
		case COLUMN_DROPDOWN:
			return d.isDropdown() ? Boolean.toString(d.isDropdown()) : null;
		case COLUMN_MIRROROF:
			return d.isMirror() ? d.getMirrorID() : null;
		case COLUMN_VALUE:
			return d.getName();
		case COLUMN_PREFIXES:
			return toString(d.getPrefixes());
		default:
			return null;
		}
	}
	
	protected String getColumnText(IRelPropValue d, int cIdx) {
		switch(cIdx) {
		case COLUMN_VALUE:
			return d.getName();
		case COLUMN_DESC:
			return d.getDescription();
		default:
			return null;
		}
	}
	
	/**
	 * A plain string fills only the value column.
	 */
	protected String getColumnText(String d, int cIdx) {
		switch(cIdx) {
		case COLUMN_VALUE:
			return d;
		default:
			return null;
		}
	}
}
