package edu.mit.story.ui.viewers;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * The styled-text analog of {@link TextViewer}. Unlike
 * {@link StyledCellLabelProvider} which requires a {@code ViewerCell} , this
 * viewer uses any {@link IStyledLabelProvider} to get a {@link StyledString}
 * and applies style ranges to a {@link StyledText} widget it manages.
 * 
 */
public class StyledTextViewer {
	private StyledText control = null;
	private Object input = null;
	private IStyledLabelProvider lp = null;

	public StyledTextViewer(Composite parent, int swtStyle) {
		control = new StyledText(parent, swtStyle);
	}

	public void setLabelProvider(IStyledLabelProvider lp) {
		this.lp  = lp;
	}

	/**
	 * Identity comparison, so passing the same object again does not refresh; call refresh() to
	 * pick up changes inside that object.
	 */
	public void setInput(Object newInput) {
		if (input == newInput)
			return;
		input = newInput;
		refresh();
	}
	
	public Object getInput() { 
		return input;
	}
	
	public StyledText getControl() {
		return control;
	}
	
	/**
	 * A label provider must be set first. The text is set before the style ranges because
	 * StyledText checks ranges against its current content length.
	 */
	public void refresh() {
		StyledString styledStr = lp.getStyledText(input);
		control.setText(styledStr.getString());
		control.setStyleRanges(styledStr.getStyleRanges());
	}
}
