package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.compare.ScoredElement;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.parsing.ui.ParsingUIPlugin;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the Result breakdown TreeViewer in the
 * Comparison Results view.
 * 
 * Each row of the Tree is an object of type {@link ScoredElement}. This is a property
 * based label provider that renders the columns you specify in the constructor.
 */
public class ComparisonTreeLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	/*
	 * IMAGES
	 */
	Image argImg, lmImg, relImg, segImg;
	
	/** Column headings, used as the property keys of each column */
	public List<String> columnHeadings;
	/**
	 * Column headings are looked up by column index, so the list needs one entry per viewer
	 * column. An index beyond the list throws.
	 */
	public ComparisonTreeLabelProvider (List<String> columnHeadings) {
		this.columnHeadings= columnHeadings;
	}
	
	/**
	 * Delegate to columns. We don't use this
	 */
	public Image getImage(Object element) {
		return null;
	}
	
	/*
	 * Loading images
	 */
	protected Image getArgumentImage() {
		// Images are fetched lazily from the plugin image registries and cached here. The
		// registries hold the images, so this provider does not dispose them.
		if (argImg==null)
			argImg= DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/argument.gif");
		return argImg;
	}
	
	protected Image getRelationImage() {
		if (relImg==null)
			relImg= DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/relation.gif");
		return relImg;
	}
	
	protected Image getLexicalImage() {
		if (lmImg==null)
			lmImg= DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/lexmarker.gif");
		return lmImg;
	}
	
	protected Image getSegmentImage() {
		if (segImg==null)
			segImg= ParsingUIPlugin.getDefault().getImageRegistry().get("obj16/sentence.gif");
		return segImg;
	}
	
	@Override
	public Image getColumnImage (Object element, int columnIndex) {
		Image result= null;
		// Only the "Type" column has icons. A null type, "Story" or an unrecognised type gets
		// none.
		if (columnHeadings.get(columnIndex).equals("Type")){
			// Throws if a row is not a ScoredElement.
			Assert.isLegal(element instanceof ScoredElement);
			String type= ((ScoredElement)element).getProperty("Type");
			if (type==null)
				result= null;
			else if (type.equals("Story"))
				result= null;
			else if (type.equals("Relation"))
				result= getRelationImage();
			else if (type.equals("Lexical Marker"))
				result=getLexicalImage();
			else if (type.equals("Argument"))
				result= getArgumentImage();
			else if (type.equals("Segment"))
				result= getSegmentImage();
		}
		return result;
	}
	
	/**
	 * If the row spans a column with property p, return the value of p
	 * Otherwise, return empty string
	 * p is the property named by the heading of the column at the column index
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		String propertyKey= columnHeadings.get(columnIndex);
		// Rows are cast to ScoredElement without a check. A property the row does not have shows
		// as an empty cell.
		String propertyVal= ((ScoredElement)element).getProperty(propertyKey);
		if (propertyVal==null)
			return "";
		else 
			return propertyVal;
	}
	
}
