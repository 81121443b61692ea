/*
 * Supplies styled text and icons for mental states and the events shown with them. Text handling
 * unwraps every IDesc, whatever its representation. An event is labelled with its tokens and event
 * class. A mental state is labelled with its character's name and valence, then the ID and merge
 * tags when a desc was given. Icons are chosen only for IDesc elements of the event or
 * mental-state representation. Everything else falls through to StoryModelLabelProvider.
 */
package edu.mit.semantics.ui.label;

import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.mentalstate.IMentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * <p>Labels mental states and related aspects.</p>
 */
public class MentalStateLabelProvider extends StoryModelLabelProvider {
	
	protected Image eventImg;
	protected Image stateImg;
	
	public MentalStateLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		// Any IDesc is unwrapped here without a representation check, unlike getImage, which
		// checks the representation before picking an icon.
		IDesc desc = null;
		// get IEvent data from IDesc
		if (element instanceof IDesc) {
			desc = (IDesc)element;
			element = desc.getData();
		}
		// labels 
		if (element instanceof IEvent) {
			IEvent e = (IEvent)element;
			StyledString result = new StyledString();
			// Event label form is "<event tokens> - <event class name>", with the class part
			// styled as decoration.
			result.append(e.getEventTokens().getDisplayText());
			result.append(" - ", StyledString.DECORATIONS_STYLER);
			result.append(e.getEventClass().getName(), StyledString.DECORATIONS_STYLER);
			// A bare event gets no ID; events never get merge tags here, while mental states do.
			if (desc == null) return result;
			return appendID(result, desc.getID());
		}
		if (element instanceof IMentalState) {
			IMentalState s = (IMentalState)element;
			// The character is itself a desc whose data must be an ICoref, or the cast fails.
			ICoref character = (ICoref)s.getCharacter().getData();
			StyledString result = new StyledString();
			result.append(character.getName());
			result.append(" : ");
			result.append(s.getValence().getName(), StyledString.COUNTER_STYLER);
			if (desc == null) return result;
			result = appendID(result, desc.getID());
			return appendMergeTags(result, desc);
		}
		
		// fall through
		return super.getStyledText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Bare IEvent or IMentalState objects match neither check and get the superclass icon.
		if (element instanceof IDesc && EventRep.getInstance().isType((IDesc)element)) {
			return getEventImage();
		}
		if (element instanceof IDesc && MentalStateRep.getInstance().isType((IDesc)element)) {
			return getStateImage();
		}
		
		// fall through
		return super.getImage(element);
	}

	public Image getEventImage() {
		if (eventImg == null) {
			eventImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/event.gif");
		}
		return eventImg;
	}

	public Image getStateImage() {
		if (stateImg == null) {
			// The mental-state icon uses the "part" key, the same one FunctionLabelProvider uses
			// for function instances.
			stateImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/part.gif");
		}
		return stateImg;
	}
	
}
