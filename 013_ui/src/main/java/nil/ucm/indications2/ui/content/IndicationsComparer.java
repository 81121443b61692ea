/*
 * Lets viewers treat two nuclei, or two modifiers, as equal when their display text matches, and
 * passes any other pair to the story element comparer.
 */
package nil.ucm.indications2.ui.content;

import edu.mit.story.ui.viewers.StoryElementComparer;

import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;

public class IndicationsComparer extends StoryElementComparer
{
	@Override
	public boolean equals (Object a, Object b)
	{
		if (a instanceof INucleus && b instanceof INucleus)
		{
			INucleus aNuc = (INucleus) a;
			INucleus bNuc = (INucleus) b;
			// Matching is by display text alone, so distinct nuclei with the same text count as
			// one element.
			return (aNuc.getDisplayText().equals(bNuc.getDisplayText()));
		}
		else if (a instanceof IModifier && b instanceof IModifier)
		{
			IModifier aMod = (IModifier) a;
			IModifier bMod = (IModifier) b;
			return (aMod.getDisplayText().equals(bMod.getDisplayText()));
		}
		// Mixed pairs such as a nucleus and a modifier reach this call.
		return super.equals(a, b);
	}

	@Override
	public int hashCode (Object element)
	{
		return super.hashCode(element);
	}
}
