/*
 * Builds the tree rows for events in a story editor: each event, bare or inside a description,
 * expands into class, head, part-of-speech, tense and aspect nodes, then polarity, cardinality and
 * modality nodes when they apply, then the inherited children. Polarity and cardinality appear
 * when marked by tokens, or otherwise only when they differ from true and one.
 */
package edu.mit.semantics.ui.content;

import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.LinkedList;
import java.util.List;

public class EventContentProvider extends StoryEditorContentProvider {

	// child types
	public static final int CHILD_TYPE_HEAD = 1;
	public static final int CHILD_TYPE_CARDINALITY = 2;
	public static final int CHILD_TYPE_POLARITY = 3;
	public static final int CHILD_TYPE_MODALITY = 4;
	public static final int CHILD_TYPE_FEATURE = 5;

	public EventContentProvider(IStoryEditor input) {
		super(EventRep.getInstance(), input, "(no events)");
	}

	@Override
	public boolean hasChildren(Object element) {
		// Any description counts as expandable, not only event descriptions, so a non-event
		// description may show an expander that yields only the inherited children.
		if (element instanceof IDesc) {
			return true;
		}

		if (element instanceof IEvent) {
			return true;
		}


		return super.hasChildren(element);
	}

	@Override
	public Object[] getChildren(Object element) {
		Object[] defaultChildren = super.getChildren(element);

		Object parent = element;
		IDesc d = null;
		if (parent instanceof IDesc) {
			d = (IDesc)parent;
			parent = d.getData();
		}

		if (parent instanceof IEvent) {
			IEvent e = (IEvent)parent;
			List<Object> result = new LinkedList<Object>();

			// Child nodes take the original element as parent, keeping the description in each
			// node's parent chain.
			result.add(makeChild(CHILD_TYPE_FEATURE,element,e.getEventClass()));
			result.add(makeChild(CHILD_TYPE_HEAD,element,e.getHeadTokens()));
    
			result.add(makeChild(CHILD_TYPE_FEATURE, element, e.getPOS()));
			result.add(makeChild(CHILD_TYPE_FEATURE,element,e.getTense()));
			result.add(makeChild(CHILD_TYPE_FEATURE,element,e.getAspect()));

			// Tokens win over the plain value; with no tokens, a true polarity adds nothing, so
			// only a false polarity gets a node.
			if (e.getPolarityTokens() != null) {
				result.add(makeChild(CHILD_TYPE_POLARITY,element,e.getPolarityTokens()));
			} else { 
				if (!e.getPolarity()) {
					result.add(makeChild(CHILD_TYPE_POLARITY,element,e.getPolarity()));
				}
			}
      
			if (e.getCardinalityTokens() != null) {
				result.add(makeChild(CHILD_TYPE_CARDINALITY,element,e.getCardinalityTokens()));
			} else {
				// A cardinality of exactly 1 is left out; for example 3 with no tokens adds a node
				// holding 3, while 1 with no tokens adds none.
				if (e.getCardinality() != 1) {
					result.add(makeChild(CHILD_TYPE_CARDINALITY,element,e.getCardinality()));
				}
			}


			// Modality has no plain-value fallback, so it shows only when tokens exist.
			if (e.getModalityTokens() != null) {
				result.add(makeChild(CHILD_TYPE_MODALITY,element, e.getModalityTokens()));
			}


			if (defaultChildren!=null) {
				for (Object o : defaultChildren) {
					result.add(o);
				}
			}

			return result.toArray();
		}

		return defaultChildren;
	}
}
