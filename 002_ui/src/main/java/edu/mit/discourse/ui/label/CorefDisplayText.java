/*
 * Supplies the display text for a coreference description, which is the group name read from the
 * description's ICoref data, through one lazily created shared instance.
 */
package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.widgets.AbstractDescDisplayText;

public class CorefDisplayText extends AbstractDescDisplayText {

	private static CorefDisplayText instance = null;
	
	public static CorefDisplayText getInstance() {
		if (instance == null) {
			instance = new CorefDisplayText();
		}
		return instance;
	}
	
	protected CorefDisplayText() {}
	
	public String getDisplayText(IDesc desc) {
		ICoref coref = (ICoref)desc.getData();
		return coref.getName();
	}

}
