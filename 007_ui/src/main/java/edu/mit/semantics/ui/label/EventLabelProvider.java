/*
 * Supplies styled text and icons for events in the story editor's trees. A top-level element
 * arrives either as an IDesc or as a bare IEvent. An IDesc of the event representation is
 * unwrapped, and its label is built from the event tokens, then the ID, then merge tags. Child
 * rows (polarity, cardinality, head, modality, features) go through the three-argument overloads,
 * keyed by EventContentProvider child-type constants. Anything not matched is handed to
 * StoryModelLabelProvider. Icons are looked up by key in plugin image registries on first use and
 * cached in the fields below.
 */
package edu.mit.semantics.ui.label;

import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.ui.SemanticsUIPlugin;
import edu.mit.semantics.ui.content.EventContentProvider;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * <p>Labels events and related aspects.</p>
 */
public class EventLabelProvider extends StoryModelLabelProvider {
	
	/**
	 * Cached icons, null until the matching getter first runs; each comes from a plugin image
	 * registry rather than being created here.
	 */
	protected Image eventImg;
	protected Image headImg;
	protected Image featImg;
	protected Image polImg;
	protected Image cardImg;
	protected Image modeImg;
	
	public EventLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		// get IEvent data from IDesc
		Object data = element;
		// Stays -1 unless the element is an event IDesc, and appendID is then given -1.
		long id = -1;
		IDesc desc = null;
		// The isType check means an IDesc of another representation is not unwrapped and reaches
		// the superclass as the IDesc itself.
		if (data instanceof IDesc && EventRep.getInstance().isType((IDesc)data)) {
			desc = (IDesc)data;
			id = desc.getID();
			data = desc.getData();
		}
		// labels
		if (data instanceof IEvent) {
			IEvent e = (IEvent)data;
			StyledString result = new StyledString();
			result.append(e.getEventTokens().getDisplayText());
			result = appendID(result, id);
			// Only a wrapped event has a desc to read merge tags from, so a bare IEvent gets the
			// token text and ID alone.
			return desc == null ? result : appendMergeTags(result, desc);
		}
		
		// If an event desc held non-IEvent data, the unwrapped data rather than the desc is what
		// the superclass receives.
		return super.getStyledText(data);
	}

	/**
	 * Type is one of the event child types: head, cardinality, polarity, modality or feature. Any
	 * IDesc parent is cast to IEvent unchecked, so its data must be an IEvent.
	 */
	@Override
	protected StyledString getStyledText(int type, Object parent, Object element) {
		// parent is IDesc, element is data component of IDesc
		IDesc desc = null;
		// Stays null when the parent is not an IDesc, which disables the polarity and cardinality
		// branches; head, modality and feature labels need only the element.
		IEvent event = null;
		if (parent instanceof IDesc) {
			desc = (IDesc)parent;
			event = (IEvent)desc.getData();
		}

		// label polarity (with relevant tokens appended, if any)
		if (event != null && type == EventContentProvider.CHILD_TYPE_POLARITY) {
			StyledString result = new StyledString();
			// Polarity tokens are optional: for example tokens "not" with polarity false give "not
			// : false (polarity)", and no tokens give "false (polarity)".
			if (event.getPolarityTokens() != null) {
				result.append(event.getPolarityTokens().getDisplayText());
				result.append(" : ", StyledString.DECORATIONS_STYLER);
			}
			result.append(Boolean.toString(event.getPolarity()));
			result.append(" (polarity)", StyledString.DECORATIONS_STYLER);
			return result;
		}
		// label cardinality (with relevant tokens appended, if any)
		if (event != null && type == EventContentProvider.CHILD_TYPE_CARDINALITY) {
			int num = event.getCardinality();
			// A cardinality of 0 is shown as unknown; for example 3 with tokens "three" gives
			// "three (cardinality of 3)", while 0 without tokens gives "Unknown (0)
			// (cardinality)".
			String numStr = num == 0 ? "Unknown (0)" : Integer.toString(num);
			if (event.getCardinalityTokens() == null) {
				StyledString result = new StyledString();
				result.append(numStr);
				result.append(" (cardinality)", StyledString.DECORATIONS_STYLER);
				return result;
			}
			StyledString result = new StyledString();
			result.append(event.getCardinalityTokens().getDisplayText());
			result.append(" (cardinality of ", StyledString.DECORATIONS_STYLER);
			result.append(numStr);
			result.append(")", StyledString.DECORATIONS_STYLER);
			return result;
		}
		// label head (with relevant tokens appended, if any)
		if (type == EventContentProvider.CHILD_TYPE_HEAD && element instanceof ISegmentSet) {
			ISegmentSet head = (ISegmentSet)element;
			StyledString result = new StyledString();
			result.append(head.getDisplayText());
			result.append(" (head)", StyledString.DECORATIONS_STYLER);
			return result;
		}
		// label modality
		if (type == EventContentProvider.CHILD_TYPE_MODALITY && element instanceof ISegment) {
			ISegment mode = (ISegment)element;
			StyledString result = new StyledString();
			result.append(mode.getDisplayText());
			result.append(" (modality)", StyledString.DECORATIONS_STYLER);
			return result;
		}
		// label properties
		if (type == EventContentProvider.CHILD_TYPE_FEATURE) {
			// Within the feature child type, the element's class alone picks the suffix shown
			// after its name.
			if (element instanceof EventClass) {
				EventClass ec = (EventClass)element;
				StyledString result = new StyledString();
				result.append(ec.getName());
				result.append(" (event class)", StyledString.DECORATIONS_STYLER);
				return result;
			}
			if (element instanceof POS) {
				POS pos = (POS)element;
				StyledString result = new StyledString();
				result.append(pos.getName());
				result.append(" (part of speech)", StyledString.DECORATIONS_STYLER);
				return result;
			}
			if (element instanceof Tense) {
				Tense t = (Tense)element;
				StyledString result = new StyledString();
				result.append(t.getName());
				result.append(" (tense)", StyledString.DECORATIONS_STYLER);
				return result;
			}
			if (element instanceof Aspect) {
				Aspect a = (Aspect)element;
				StyledString result = new StyledString();
				result.append(a.getName());
				result.append(" (aspect)", StyledString.DECORATIONS_STYLER);
				return result;
			}
		}
		
		// Other type and element pairs, including a head, modality or feature child with an
		// unexpected element class, fall through to the superclass.
		return super.getStyledText(type, parent, element);
	}

	@Override
	public Image getImage(Object element) {
		// An event IDesc and a bare IEvent both get the event icon; other elements go to the
		// superclass.
		if (element instanceof IDesc && EventRep.getInstance().isType((IDesc)element)) {
			return getEventImage();
		}
		
		if (element instanceof IEvent) return getEventImage();
		
		return super.getImage(element);
	}

	/**
	 * The image depends on the type alone, so every event child type gets its icon even when the
	 * text fell through.
	 */
	@Override
	protected Image getImage(int type, Object parent, Object element) {
		// `parent` is IDesc, `element` is IDesc data component
		switch (type) {
		case EventContentProvider.CHILD_TYPE_POLARITY: return getPolarityImage();
		case EventContentProvider.CHILD_TYPE_CARDINALITY: return getCardinalityImage();
		case EventContentProvider.CHILD_TYPE_MODALITY: return getModalityImage();
		case EventContentProvider.CHILD_TYPE_HEAD: return getHeadImage();
		case EventContentProvider.CHILD_TYPE_FEATURE: return getFeatureImage();
		default: return super.getImage(type, parent, element);
		}
	}
	
	/**
	 * If the registry has no image for the key, get returns null, the field stays null and the
	 * lookup is repeated on the next call.
	 */
	public Image getEventImage() {
		if (eventImg == null) {
			eventImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/event.gif");
		}
		return eventImg;
	}
	
	public Image getHeadImage() {
		if (headImg == null) {
			headImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/head.gif");
		}
		return headImg;
	}
	
	public Image getFeatureImage() {
		if (featImg == null) {
			// Unlike the other icons here, the feature icon comes from the discourse plugin's
			// registry.
			featImg = DiscourseUIPlugin.getDefault().getImageRegistry().get("obj16/property.gif");
		}
		return featImg;
	}
	
	public Image getPolarityImage() {
		if (polImg == null) {
			polImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/polarity.gif");
		}
		return polImg;
	}
	
	public Image getCardinalityImage() {
		if (cardImg == null) {
			cardImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/cardinality.gif");
		}
		return cardImg;
	}
	
	public Image getModalityImage() {
		if (modeImg == null) {
			modeImg = SemanticsUIPlugin.getDefault().getImageRegistry().get("obj16/modality.gif");
		}
		return modeImg;
	}
	
}
