package edu.mit.story.ui.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

/**
 * The colours the story pages share, by name: WHITE, BLACK, GREEN, RED and 5%GRAY.
 */
public class ColorManager {

	private static final Map<String, RGB> RGBS = new HashMap<String, RGB>();

	static {
		RGBS.put("WHITE", new RGB(255, 255, 255));
		RGBS.put("BLACK", new RGB(0, 0, 0));
		RGBS.put("GREEN", new RGB(0, 255, 0));
		RGBS.put("RED", new RGB(255, 0, 0));
		RGBS.put("5%GRAY", new RGB(242, 242, 242));
	}

	private final Map<String, Color> colors = new HashMap<String, Color>();

	/**
	 * The colour of the given name, or null for an unknown name.
	 */
	public synchronized Color get(String name) {
		Color color = colors.get(name);
		if (color == null && RGBS.containsKey(name)) {
			color = new Color(RGBS.get(name));
			colors.put(name, color);
		}
		return color;
	}

	/**
	 * Gives the control the background and foreground of its parent.
	 */
	public static void inheritColors(Control control) {
		control.setBackground(control.getParent().getBackground());
		control.setForeground(control.getParent().getForeground());
	}
}
