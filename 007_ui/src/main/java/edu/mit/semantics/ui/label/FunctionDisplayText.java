package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.function.FunctionTag;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.widgets.AbstractDescDisplayText;

/**
 * <p>Displays text of functions and related aspects.</p>
 * @see FunctionLabelProvider
 */
public class FunctionDisplayText extends AbstractDescDisplayText {

	/**
	 * <p>Generates text for basic function.</p>
	 */
	@Override
	public String getDisplayText(IDesc desc) {
		// The cast requires the desc's data to be an IFunction; any other data throws
		// ClassCastException.
		IFunction f = (IFunction)desc.getData();
		// Text is exactly the serialized function tag, matching the tag part of
		// FunctionLabelProvider's label.
		return FunctionTag.serialize(f.getFunctionTag());
	}

	// singleton implementation
	
	private static FunctionDisplayText instance = null;

	public static FunctionDisplayText getInstance() {
		if (instance == null) instance = new FunctionDisplayText();
		return instance;
	}

	protected FunctionDisplayText() {
		super();
	}

}
