/*
 * Labels representation elements through a formatter that can be swapped. The image is one shared
 * workbench icon, shown only when the constructor asks for it.
 */
package edu.mit.story.ui.label;

import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IFormatter;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels representations through a formatter, optionally with an image.
 */
public class RepresentationLabelProvider extends LabelProvider {

	/**
	 * The field is not final so that setFormatter can replace it, and getText reads it on each
	 * call.
	 */
	private IFormatter<? super IRep> formatter;
	private final boolean showImages;

	public RepresentationLabelProvider(IFormatter<? super IRep> formatter, boolean showImages) {
		this.formatter = formatter;
		this.showImages = showImages;
	}

	/**
	 * Changes the formatter and tells the viewers that the labels changed.
	 */
	public void setFormatter(IFormatter<? super IRep> formatter) {
		this.formatter = formatter;
		// An event with only a source marks every element as changed, so viewers relabel
		// everything with the new formatter.
		fireLabelProviderChanged(new LabelProviderChangedEvent(this));
	}

	@Override
	public String getText(Object element) {
		return element instanceof IRep ? formatter.format((IRep) element) : super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Any element that is not a representation, or any element at all when images are off,
		// gets no image.
		return showImages && element instanceof IRep ? PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_OBJ_ELEMENT) : null;
	}
}
