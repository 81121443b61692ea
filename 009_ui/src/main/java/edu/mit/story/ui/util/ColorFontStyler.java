package edu.mit.story.ui.util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Styles text with a foreground colour, a background colour and a font style (SWT.NONE, SWT.BOLD
 * or SWT.ITALIC) of the default font.
 */
public class ColorFontStyler extends Styler {

	private final Color foreground;
	private final Color background;
	private final int fontStyle;

	public ColorFontStyler(Color foreground, Color background, int fontStyle) {
		this.foreground = foreground;
		this.background = background;
		this.fontStyle = fontStyle;
	}

	@Override
	public void applyStyles(TextStyle textStyle) {
		textStyle.foreground = foreground;
		textStyle.background = background;
		if ((fontStyle & SWT.BOLD) != 0)
			textStyle.font = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		else if ((fontStyle & SWT.ITALIC) != 0)
			textStyle.font = JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
	}
}
