/*
 * Runs the event, time-link and archetype rules on small hand-built story models and compares the
 * problems they report. Descriptions are added through SemanticRepsTest's add, event and tokens
 * helpers. found turns each rule's result into short id@offset strings. The event test also shows
 * that a Check meta description on an event silences the matching problem. The archetype test ends
 * by exporting the model to a .sty file in a story project, where a full build must leave one
 * archetype marker.
 */
package edu.mit.story.tests.semantics;

import static edu.mit.story.tests.semantics.SemanticRepsTest.add;
import static edu.mit.story.tests.semantics.SemanticRepsTest.event;
import static edu.mit.story.tests.semantics.SemanticRepsTest.tokens;
import static org.junit.Assert.assertEquals;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.refexp.RefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.parsing.core.rep.pos.POSRep;
import edu.mit.semantics.core.rep.archetype.ArchetypalReferent;
import edu.mit.semantics.core.rep.archetype.Archetype;
import edu.mit.semantics.core.rep.archetype.ArchetypeRep;
import edu.mit.semantics.core.rep.archetype.rules.NoUnspecifiedArchetypes;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.Event;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.core.rep.event.problems.NonMatchingTagProblem;
import edu.mit.semantics.core.rep.event.problems.OverusedTokensProblem;
import edu.mit.semantics.core.rep.event.rules.CheckPartOfSpeechRule;
import edu.mit.semantics.core.rep.event.rules.CheckTenseAspectRule;
import edu.mit.semantics.core.rep.event.rules.EventTokenAccountingRule;
import edu.mit.semantics.core.rep.timelink.LinkTypeSubordinating;
import edu.mit.semantics.core.rep.timelink.LinkTypeTemporal;
import edu.mit.semantics.core.rep.timelink.TimeLink;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timelink.rules.EventClassLinkRule;
import edu.mit.semantics.core.rep.timelink.rules.NoTimeLinkRule;
import edu.mit.semantics.core.rep.timelink.rules.TimeLinkTargetRule;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.story.core.build.IStoryProblem;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.check.Check;
import edu.mit.story.core.meta.check.CheckMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.ui.build.StoryNature;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.Test;

/** M4, M6 and M7: the event, time-link and archetype rules. */
public class SemanticRulesTest {

	/** "id@offset" of each problem, in order; empty for none. */
	static List<String> found(IHasPositionSet<IStoryProblem> problems) {
		List<String> result = new ArrayList<String>();
		// A null problem set counts as no problems; the regex keeps only the part of each ID after
		// its last dot, e.g. a.b.overusedTokens becomes overusedTokens.
		if (problems != null)
			for (IStoryProblem p : problems)
				result.add(p.getID().replaceAll(".*\\.", "") + "@" + p.getOffset());
		return result;
	}

	@Test
	public void eventRulesCheckTagsTenseAndTokens() {
		// Offsets index into SemanticRolesTest.TEXT: 29 is "gave", 8 is "sat", 19 is "mat"; POSRep
		// supplies the tags the rules compare against.
		IMutableStoryModel model = Stories.model(SemanticRolesTest.TEXT, EventRep.getInstance(), POSRep.getInstance());
		add(model, EventRep.getInstance(), event(model, 29, 4, EventClass.OCCURRENCE, POS.VERB, Tense.PAST));
		add(model, EventRep.getInstance(), event(model, 8, 3, EventClass.STATE, POS.VERB, Tense.PRESENT));
		// "mat" is claimed as a verb and is reported by the part-of-speech rule at 19; "sat" in
		// the present tense is reported by the tense-aspect rule at 8.
		IDesc mat = add(model, EventRep.getInstance(), event(model, 19, 3, EventClass.STATE, POS.VERB, Tense.NONE));
		assertEquals(Arrays.asList("nonmatchingTag@19"), found(new CheckPartOfSpeechRule().build(model)));
		assertEquals(Arrays.asList("unexpectedTenseAspect@8"), found(new CheckTenseAspectRule().build(model)));
		// A Check meta description carrying NonMatchingTagProblem's ID on mat makes the
		// part-of-speech rule skip it, so the same build now reports nothing.
		mat.getMetaData().addDesc(new MetaDesc<Check>(CheckMetaRep.getInstance(), mat, new Check(NonMatchingTagProblem.ID)));
		assertEquals(Collections.emptyList(), found(new CheckPartOfSpeechRule().build(model)));

		ISegmentSet gave = tokens(model, 29, 4);
		// This event spans "gave Mary" with head "gave", so the token "gave" now belongs to two
		// events and is reported as overused at 29.
		add(model, EventRep.getInstance(), new Event(EventClass.OCCURRENCE, tokens(model, 29, 9), gave, POS.VERB,
				Tense.PAST, Aspect.NONE, false, gave.first(), 1, null, null));
		// This event spans "cat sat" from offset 4 with head "sat", and the accounting rule
		// reports improper tokens at its start.
		add(model, EventRep.getInstance(), new Event(EventClass.OCCURRENCE, tokens(model, 4, 7), tokens(model, 8, 3),
				POS.VERB, Tense.PAST, Aspect.NONE, true, null, 1, null, tokens(model, 19, 3).first()));
		IHasPositionSet<IStoryProblem> tokens = new EventTokenAccountingRule().build(model);
		// Problems come out ordered by offset, 4 before 29, and the last carries the
		// overused-tokens ID as its check, the same kind of ID that silenced mat above.
		assertEquals(Arrays.asList("improperTokens@4", "overusedTokens@29"), found(tokens));
		assertEquals(OverusedTokensProblem.ID, tokens.last().getCheck());
	}

	@Test
	public void timeLinkRulesCheckTargetsAndParticipation() {
		// Offsets in this text: "said" is 5, "ran" 13, "noon" 20.
		IMutableStoryModel model = Stories.model("John said he ran at noon.\n", TimeLinkRep.getInstance());
		IDesc said = add(model, EventRep.getInstance(), event(model, 5, 4, EventClass.REPORTING, POS.VERB, Tense.PAST));
		IDesc ran = add(model, EventRep.getInstance(), event(model, 13, 3, EventClass.OCCURRENCE, POS.VERB, Tense.PAST));
		IDesc noon = add(model, Timex3Rep.getInstance(), new Timex3(tokens(model, 20, 4), ITimex3.Type.TIME,
				ITimex3.Mod.NONE, ITimex3.Function.NONE, null, null));
		// A reporting event with no subordinating link is reported at "said"; the evidential link
		// from said to ran then clears it.
		assertEquals(Arrays.asList("noSubordinatingLink@5"), found(new EventClassLinkRule().build(model)));
		add(model, TimeLinkRep.getInstance(), new TimeLink(LinkTypeSubordinating.EVIDENTIAL, said, ran, null));
		assertEquals(Collections.emptyList(), found(new EventClassLinkRule().build(model)));
		// The subordinating link does not count as a temporal one: both events and the timex are
		// still reported, in offset order.
		assertEquals(Arrays.asList("noTemporalLink@5", "noTemporalLink@13", "noTimeLink@20"), found(new NoTimeLinkRule().build(model)));
		// A DURING link from ran to said and an IDENTITY link from ran to noon give each of the
		// three items a temporal link, so NoTimeLinkRule reports none.
		add(model, TimeLinkRep.getInstance(), new TimeLink(LinkTypeTemporal.DURING, ran, said, null));
		add(model, TimeLinkRep.getInstance(), new TimeLink(LinkTypeTemporal.IDENTITY, ran, noon, null));
		assertEquals(Collections.emptyList(), found(new NoTimeLinkRule().build(model)));
		// The same links fail the target rule: said is reported as a DURING target at 5, and the
		// identity link from the event ran to a timex is reported at 13.
		assertEquals(Arrays.asList("duringTarget@5", "incorrectIdentity@13"), found(new TimeLinkTargetRule().build(model)));
	}

	@Test
	public void unspecifiedArchetypesAreReported() throws Exception {
		IMutableStoryModel model = Stories.model("John left.\n", ArchetypeRep.getInstance());
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc coref = add(model, CorefRep.getInstance(), new Coref("John", Collections.singleton(john)));
		add(model, ArchetypeRep.getInstance(), new ArchetypalReferent(Archetype.HERO, coref));
		// A HERO archetype raises nothing; a second, UNKNOWN archetype for the same coreference is
		// reported at 0, where John starts.
		assertEquals(Collections.emptyList(), found(new NoUnspecifiedArchetypes().build(model)));
		add(model, ArchetypeRep.getInstance(), new ArchetypalReferent(Archetype.UNKNOWN, coref));
		assertEquals(Arrays.asList("unknownArch@0"), found(new NoUnspecifiedArchetypes().build(model)));
		// The model is exported as XML into a file of a project with the story nature, and a full
		// build runs the project's builders over it; the one UNKNOWN archetype must leave exactly
		// one archetype problem marker on the file itself.
		IProject project = Stories.project("semantics");
		StoryNature.addStoryNature(project, null);
		IFile file = project.getFile("archetypes.sty");
		file.create(new ByteArrayInputStream(XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model))
				.getBytes(StandardCharsets.UTF_8)), true, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(1, file.findMarkers("edu.mit.semantics.core.archetypeProblem", false, IResource.DEPTH_ZERO).length);
	}
}
