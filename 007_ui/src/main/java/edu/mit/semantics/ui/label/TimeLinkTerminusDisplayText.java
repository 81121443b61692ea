package edu.mit.semantics.ui.label;

import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.util.IHasDisplayText;
import edu.mit.story.ui.widgets.AbstractDescDisplayText;

/**
 * Displays the participants of time links: the tokens of an event or the expression of a time
 * (and the text of other descriptions, such as referring expressions).
 */
public class TimeLinkTerminusDisplayText extends AbstractDescDisplayText {

	private static TimeLinkTerminusDisplayText instance = null;

	public static TimeLinkTerminusDisplayText getInstance() {
		if (instance == null)
			instance = new TimeLinkTerminusDisplayText();
		return instance;
	}

	protected TimeLinkTerminusDisplayText() {
	}

	@Override
	public String getDisplayText(IDesc desc) {
		Object data = desc.getData();
		if (data instanceof IEvent)
			return ((IEvent) data).getEventTokens().getDisplayText();
		if (data instanceof ITimex3)
			return ((ITimex3) data).getExpression().getDisplayText();
		return data instanceof IHasDisplayText ? ((IHasDisplayText) data).getDisplayText() : String.valueOf(data);
	}
}
