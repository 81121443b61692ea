package edu.mit.discourse.ui.label;

import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.widgets.AbstractDescDisplayText;

public class RefExpDisplayText extends AbstractDescDisplayText {

	private static RefExpDisplayText instance = null;
	
	public static RefExpDisplayText getInstance() {
		if (instance == null) {
			instance = new RefExpDisplayText();
		}
		return instance;
	}
	
	protected RefExpDisplayText() {}
	
	public String getDisplayText(IDesc desc) {
		// The desc's data must be an IRefExp.
		IRefExp refexp = (IRefExp)desc.getData();
		return refexp.getDisplayText();
	}

}
