package edu.mit.semantics.core.rep.event.problems;

import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.util.EntryImpl;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IMarker;

/**
 * Represents a problem where a {@link Aspect} or {@link Tense} was specified
 * and it was not expected based on the tokens within an event.
 */
public class UnexpectedTenseAspectProblem extends StoryProblem {
	
	public static final String ID =
			"edu.mit.semantics.event.problem.unexpectedTenseAspect";
	

	/**
	 * Creates a new problem.
	 * 
	 * @param desc The event description
	 * @param tense The expected tense
	 * @param aspect The expected aspect
	 */
	public UnexpectedTenseAspectProblem(IDesc desc,
			Tense tense, Aspect aspect, String buildRuleID) {
		// The cast makes singletonMap produce Map<IDesc, Map.Entry<Tense, Aspect>>. Without it,
		// the inferred EntryImpl value type would not match the other constructor's parameter.
		this(Collections.singletonMap(desc, (Map.Entry<Tense, Aspect>)
				new EntryImpl<Tense, Aspect>(tense, aspect)), buildRuleID);
	}
	
	
	/**
	 * Creates a new problem.
	 * 
	 * @param descs A map of events to the expected tense and aspect; a null
	 * feature means that feature is not in question
	 */
	public UnexpectedTenseAspectProblem(
			Map<IDesc, Map.Entry<Tense, Aspect>> descs,
			String buildRuleID) {
		super(EventRep.getInstance(), buildRuleID);
		
		setID(ID);
		setName("possibly incorrect tense or aspect");
		
		setSeverity(IMarker.SEVERITY_WARNING);
		
		// Only the map's keys become the problem's descriptions. The values are read back later
		// solely to build the message.
		setDescs(descs.keySet());
		
		// The first problem position is the problem position of this problem
		IDescSet ds = getDescs().getDescriptions(EventRep.getInstance());
		if (ds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		setPosition(ds.first());
		// The check ID is set here, so suppressing this problem does not depend on the caller.
		setCheck(ID);
		StringBuilder sb = new StringBuilder();
		if (ds.size() == 1) {
			IEvent event = (IEvent) ds.first().getData();
			
			// The first remaining description must be a key of the map, because its entry supplies
			// the expected values.
			Map.Entry<Tense, Aspect> e = descs.get(ds.first());
			// A null side means that feature agrees with the annotation. CheckTenseAspectRule only
			// supplies entries where at least one side is non-null.
			boolean tense = e.getKey() != null;
			boolean aspect = e.getValue() != null;
			boolean both = tense && aspect;
			
			sb.append("The event '");
			sb.append(event.getEventTokens().getDisplayText());
			sb.append("' has a potentially incorrect ");
			
			// Annotated values come from the event and suggested ones from the entry, e.g. "tense
			// of X and aspect of Y; they should probably be X2 and Y2".
			if (tense) {
				sb.append("tense of ");
				sb.append(event.getTense().getName());
			}
			
			if (both) {
				sb.append(" and ");
			}
			
			if (aspect) {
				sb.append("aspect of ");
				sb.append(event.getAspect().getName());
			}
			
			sb.append("; ");
			
			sb.append(both ? "they" : "it");
			sb.append(" should probably be ");
			
			if (tense) {
				sb.append(e.getKey().getName());
			}
			if (both) {
				sb.append(" and ");
			}
			if (aspect) {
				sb.append(e.getValue().getName());
			}
		} else {
			sb.append("There are ");
			sb.append(Integer.toString(ds.size()));
			sb.append(" events that have tense or aspect that are ");
			sb.append("potentially incorrect");
		}
		setDescription(sb.toString());
	}
	
}
