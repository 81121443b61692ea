/*
 * Builds an error-severity build problem for one time link whose relation is DURING or DURING_INV.
 * The message names the relation and the side that lacks a time expression: the related side for
 * DURING and the source side for DURING_INV. It then names the relation to use instead.
 */
package edu.mit.semantics.core.rep.timelink.problems;

import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkTypeTemporal;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;

import java.util.Collections;

import org.eclipse.core.resources.IMarker;

public class DuringTargetProblem extends StoryProblem {

	public static final String ID = "edu.mit.semantics.timelink.problem.duringTarget";
	
	public DuringTargetProblem(IDesc desc, String buildRuleID) {
		super(TimeLinkRep.getInstance(), buildRuleID);
		setID(ID);
		setName("non-timex during target");
		setSeverity(IMarker.SEVERITY_ERROR);
		setDescs(Collections.singleton(desc));
		// get timelinks
		IDescSet links = getDescs().getDescriptions(TimeLinkRep.getInstance());
		// The given description must be a time link; otherwise IllegalArgumentException is thrown.
		if (links.size() != 1)
			throw new IllegalArgumentException();
		setPosition(desc);
		
		ITimeLink link = (ITimeLink) desc.getData();
		
		StringBuilder sb = new StringBuilder();
		boolean hasSignal = link.getSignal() != null;
		// When a signal exists, its text is quoted after the relation name. For example, a DURING
		// link with signal 'while' gives "The DURING timelink 'while' does not have a time
		// expression as its related target; use IS_INCLUDED instead". Without a signal the message
		// starts "This DURING timelink".
		sb.append(hasSignal ? "The " : "This ");
		String target, alternate;
		if (link.getRelationType() == LinkTypeTemporal.DURING) {
			sb.append(LinkTypeTemporal.DURING.name());
			target = "related";
			alternate = LinkTypeTemporal.IS_INCLUDED.name();
			}
		else if (link.getRelationType() == LinkTypeTemporal.DURING_INV) {
			sb.append(LinkTypeTemporal.DURING_INV.name());
			target = "source";
			alternate = LinkTypeTemporal.INCLUDES.name();
			}
		else
			throw new IllegalArgumentException();
		
		sb.append(" timelink ");
		if (hasSignal) {
			sb.append("'");
			sb.append(link.getSignal().getDisplayText());
			sb.append("' ");
			}
		sb.append("does not have a time expression as its ");
		sb.append(target);
		sb.append(" target; use ");
		sb.append(alternate);
		sb.append(" instead");
		
		setDescription(sb.toString());
		}
	}
