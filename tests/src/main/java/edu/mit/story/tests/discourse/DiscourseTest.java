/*
 * Exercises the discourse model without the UI. discourse() builds a shared story in which John
 * has the references "John" and "he" and Mary has "Mary", then adds referring expressions and
 * coreferences through translation factories. The tests change that model only through applyChange
 * and then check referents, references and coreferences. They also check a save-and-reopen round
 * trip through XML and the F-score comparison of relation annotations between two stories. The
 * static helpers turn token indices from the TEXT comment into token sets, arguments, markers and
 * added descriptions, so every span here is written as a first and a last token index.
 */
package edu.mit.story.tests.discourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.compare.DiscourseFScoreCalculator;
import edu.mit.discourse.core.compare.IScoredElement;
import edu.mit.discourse.core.compare.ScoredElement;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.coref.ICoref;
import edu.mit.discourse.core.rep.coref.changes.MoveRefexpModelChange;
import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.core.rep.referent.change.CreateReferentChange;
import edu.mit.discourse.core.rep.referent.change.MoveReferenceChange;
import edu.mit.discourse.core.rep.referent.change.RemoveReferenceChange;
import edu.mit.discourse.core.rep.refexp.IRefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.refprops.IReferentProperty;
import edu.mit.discourse.core.rep.refprops.PropertyType;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.refprops.ReferentProperty;
import edu.mit.discourse.core.rep.relation.Adjunct;
import edu.mit.discourse.core.rep.relation.Argument;
import edu.mit.discourse.core.rep.relation.IAdjunct;
import edu.mit.discourse.core.rep.relation.IArgument;
import edu.mit.discourse.core.rep.relation.ILexicalMarker;
import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.core.rep.relation.LexicalMarker;
import edu.mit.discourse.core.rep.relation.Relation;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.parsing.core.rep.colloc.Colloc;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** D1-D18 (model half): the discourse reps, their changes and files; D17's F-score. */
public class DiscourseTest {

	// tokens: John0 left1 because2 he3 was4 tired5 .6 Mary7 stayed8 .9
	static final String TEXT = "John left because he was tired. Mary stayed.\n";

	/**
	 * One timing record, shared by every referent change in these tests.
	 */
	static final Timing TIMING = new Timing("tester", true);

	/**
	 * Empty adjunct list for markers and arguments that carry no adjuncts.
	 */
	static final List<IAdjunct> NONE = Collections.emptyList();

	/** The tokens from the first to the last index. */
	static IDescSet tokens(IStoryModel model, int first, int last) {
		// Indices count the token descriptions in the order the model returns them, which matches
		// the numbering in the comment on TEXT; copying them into a list is what makes positional
		// access possible.
		List<IDesc> all = new ArrayList<IDesc>(model.getData().getDescriptions(TokenRep.getInstance()));
		IDescSet result = new DescSet(TokenRep.getInstance());
		// Both ends are inclusive, so tokens(model, 3, 5) holds "he was tired"; an index past the
		// last token makes subList throw.
		result.addAll(all.subList(first, last + 1));
		return result;
	}

	static Argument arg(IStoryModel model, int first, int last, IAdjunct... adjuncts) {
		// Wraps the segments of the token span together with the given adjuncts; arg(model, 0, 1)
		// covers "John left".
		return new Argument(Colloc.toSegments(tokens(model, first, last), model.getData()), Arrays.asList(adjuncts));
	}

	static IDesc add(IMutableStoryModel model, IRep rep, IStructuredData data) {
		// The position is calculated from the data itself and the ID comes from the model, so each
		// call adds a new description, which is returned.
		IDesc desc = new Desc(model.getNextID(), rep, data.calculatePosition(), data, null);
		model.applyChange(null, new AddDescriptionsChange(desc), true);
		return desc;
	}

	static IDesc at(IStoryModel model, IRep rep, IHasPosition p) {
		// Takes the first description of the rep whose position matches p; p can be a token set or
		// a description from another model, because only its position is used.
		return model.getData().getDescriptions(rep).matchSet(p).first();
	}

	/** Referents John (John, he) and Mary (Mary), with their referring expressions and coreferences translated. */
	static IMutableStoryModel discourse() {
		IMutableStoryModel model = Stories.model(TEXT, ReferentRep.getInstance(), RelationRep.getInstance());
		// A null name is accepted here; the first test reads this referent back under the name
		// "John".
		model.applyChange(null, new CreateReferentChange(null, tokens(model, 0, 0), TIMING), true);
		// first() is John only because Mary is not created until after this line.
		IDesc john = model.getData().getDescriptions(ReferentRep.getInstance()).first();
		model.applyChange(null, new AddReferenceChange((IHasPosition) tokens(model, 3, 3), john, TIMING), true);
		model.applyChange(null, new CreateReferentChange("Mary", tokens(model, 7, 7), TIMING), true);
		// The two entries choose the translation factories for referring expressions and
		// coreferences, and the first test finds those reps holding "John", "he", "Mary" and two
		// coreferences. No entry names a factory for referent properties.
		IRepConfiguration factories = new RepConfiguration(new FreeConfiguration("noid"));
		factories.put(RefExpRep.ID, "edu.mit.discourse.rep.refexp.factory.translation");
		factories.put(CorefRep.ID, "edu.mit.discourse.rep.coref.factory.translation");
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(RefExpRep.getInstance(),
				CorefRep.getInstance(), RefPropRep.getInstance()), null, factories), true);
		return model;
	}

	@Test
	public void discourseKeptAcrossSaveAndReopen() {
		IMutableStoryModel model = discourse();
		assertEquals(Arrays.asList("John", "he", "Mary"), Stories.texts(model, RefExpRep.getInstance()));
		// One coreference per referent.
		assertEquals(2, model.getData().getDescriptions(CorefRep.getInstance()).size());
		IDesc he = at(model, RefExpRep.getInstance(), tokens(model, 3, 3));
		// A mental property of "he" whose text is token 5, "tired".
		add(model, RefPropRep.getInstance(), new ReferentProperty(PropertyType.MENTAL, he,
				Colloc.toSegments(tokens(model, 5, 5), model.getData())));
		// An explicit marker on token 2, "because", with a null word, unlike implicit() below,
		// which gives a word and no segments.
		LexicalMarker because = new LexicalMarker(ILexicalMarker.Type.EXPLICIT, null,
				Colloc.toSegments(tokens(model, 2, 2), model.getData()), NONE);
		Adjunct stop = new Adjunct(Colloc.toSegments(tokens(model, 6, 6), model.getData()));
		// The relation "because" links "John left" to "he was tired"; the second argument carries
		// the full stop as an adjunct, and the relation holds one sense property.
		add(model, RelationRep.getInstance(), new Relation(because, Arrays.asList(arg(model, 0, 1), arg(model, 3, 5, stop)),
				Arrays.<IProperty> asList(new Property("sense", "cause|reason"))));

		// Exporting, importing and exporting again must give the identical XML string, so anything
		// the importer drops or reorders fails here, before the field checks below.
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		IMutableStoryModel read = new StoryModelImporter().importFromXML(new StringReader(xml), "discourse");
		assertEquals(xml, XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(read)));

		// The span of tokens 0 to 3 matches John's referent, which runs from "John" to "he";
		// Mary's referent at token 7 does not match it.
		IReferent john = (IReferent) at(read, ReferentRep.getInstance(), tokens(read, 0, 3)).getData();
		assertEquals("John", john.getName());
		// getReference takes a reference ID, not a list index: "John" has ID 1 and "he" has ID 2,
		// as the second test confirms through getID.
		assertEquals("he", john.getReference(2).getDisplayText());
		// After import, each reference must point back to the very referent object that holds it.
		assertSame(john, john.getReference(1).getParent());
		ICoref coref = (ICoref) read.getData().getDescriptions(CorefRep.getInstance()).first().getData();
		assertEquals("John", coref.getName());
		assertEquals(2, coref.getReferentialExpressions().size());
		// The original model's "he" description serves as the position here, which works because
		// positions survive the round trip unchanged.
		IDesc readHe = at(read, RefExpRep.getInstance(), he);
		IDescSet props = RefPropRep.collectProperties((IRefExp) readHe.getData(), read);
		IReferentProperty prop = (IReferentProperty) props.first().getData();
		assertEquals(PropertyType.MENTAL, prop.getType());
		assertEquals("tired", prop.getDisplayText());
		// The property must resolve to the description in the reopened model, not the one in the
		// model it was saved from.
		assertSame(readHe, prop.getReferringExpression());
		IRelation relation = (IRelation) read.getData().getDescriptions(RelationRep.getInstance()).first().getData();
		assertEquals("because", relation.getDisplayText());
		List<IArgument> args = relation.getArguments();
		assertEquals(Arrays.asList("John left", "he was tired"), Arrays.asList(args.get(0).getDisplayText(), args.get(1).getDisplayText()));
		assertEquals(".", args.get(1).getAdjuncts().get(0).getDisplayText());
		assertEquals("cause|reason", relation.getProperties().get(0).getValue());
	}

	@Test
	public void referencesMoveAndGo() {
		IMutableStoryModel model = discourse();
		IDesc john = at(model, ReferentRep.getInstance(), tokens(model, 0, 3));
		IDesc mary = at(model, ReferentRep.getInstance(), tokens(model, 7, 7));
		IReference he = ((IReferent) john.getData()).getReference(2);
		// isReferenceInModel returns the referent description that owns a reference at the given
		// tokens.
		assertSame(john, Referent.isReferenceInModel(tokens(model, 3, 3), model.getData()));
		assertSame(john, Referent.findParent(he, model.getData()));

		// The map pairs each moved reference with the referent it leaves; Mary is the target.
		model.applyChange(null, new MoveReferenceChange(Collections.singletonMap(he, john), mary, TIMING), true);
		// Mary is read again by ID to get the data the change left in the model under her
		// unchanged ID.
		IDesc movedTo = model.getData().getDescription(mary.getID());
		IReferent maryNow = (IReferent) movedTo.getData();
		// References are listed by position, so "he" at offset 18 comes before "Mary" at offset
		// 32.
		assertEquals(Arrays.asList("he", "Mary"), Arrays.asList(maryNow.getReferences().get(0).getDisplayText(),
				maryNow.getReferences().get(1).getDisplayText()));
		// The moved reference keeps its ID of 2.
		assertEquals(2, maryNow.getReferences().get(0).getID());
		assertSame(movedTo, Referent.isReferenceInModel(tokens(model, 3, 3), model.getData()));

		IDesc johnNow = model.getData().getDescription(john.getID());
		IReference last = ((IReferent) johnNow.getData()).getReferences().get(0);
		// John's only remaining reference is "John"; removing it removes the whole referent,
		// leaving Mary as the only one.
		model.applyChange(null, new RemoveReferenceChange(last, johnNow, TIMING), true);
		assertNull(model.getData().getDescription(john.getID()));
		assertEquals(1, model.getData().getDescriptions(ReferentRep.getInstance()).size());
	}

	@Test
	public void refexpMovesBetweenCorefs() {
		IMutableStoryModel model = discourse();
		IDesc john = at(model, RefExpRep.getInstance(), tokens(model, 0, 0));
		IDesc he = at(model, RefExpRep.getInstance(), tokens(model, 3, 3));
		// Each coreference is found as the parent of one of its referring expressions: Mary's
		// through "Mary", John's through "he".
		IDesc maryCoref = CorefRep.findParent((IRefExp) at(model, RefExpRep.getInstance(), tokens(model, 7, 7)).getData(), model);
		IDesc johnCoref = CorefRep.findParent((IRefExp) he.getData(), model);

		// Moving both of John's referring expressions empties his coreference, which the model
		// then deletes, while Mary's grows from one to three.
		model.applyChange(null, new MoveRefexpModelChange(maryCoref, he), true);
		model.applyChange(null, new MoveRefexpModelChange(maryCoref, john), true);
		assertNull(model.getData().getDescription(johnCoref.getID()));
		ICoref mary = (ICoref) model.getData().getDescription(maryCoref.getID()).getData();
		assertEquals(3, mary.getReferentialExpressions().size());
	}

	static IDesc relation(IMutableStoryModel model, ILexicalMarker marker, IArgument one, IArgument two) {
		// A two-argument relation with no properties, added through add().
		return add(model, RelationRep.getInstance(), new Relation(marker, Arrays.asList(one, two), Collections.<IProperty> emptyList()));
	}

	static ILexicalMarker marker(IStoryModel model, int token) {
		// An explicit marker over a single token.
		return new LexicalMarker(ILexicalMarker.Type.EXPLICIT, null, Colloc.toSegments(tokens(model, token, token), model.getData()), NONE);
	}

	static ILexicalMarker implicit(String word) {
		// An implicit marker: a word, and no segments in the text.
		return new LexicalMarker(ILexicalMarker.Type.IMPLICIT, word, Collections.<ISegment> emptyList(), NONE);
	}

	@Test
	public void fScoreOfTwoStories() {
		IMutableStoryModel left = Stories.model(TEXT, RelationRep.getInstance());
		relation(left, marker(left, 2), arg(left, 0, 1), arg(left, 3, 5));
		IMutableStoryModel right = Stories.model(TEXT, RelationRep.getInstance());
		relation(right, marker(right, 2), arg(right, 0, 1), arg(right, 3, 4));
		DiscourseFScoreCalculator calculator = DiscourseFScoreCalculator.getInstance();

		// A story compared with itself scores exactly 1.
		assertEquals(1, calculator.scoreStories((StoryModel) left, (StoryModel) left).getScore(), 1e-9);
		// marker 1, first argument 1, second 2 * sqrt(1/3 * 1/2): (2 + 2/sqrt(6)) / 3
		IScoredElement score = calculator.scoreStories((StoryModel) left, (StoryModel) right);
		// Numerically this is (2 + 0.8165) / 3 ≈ 0.9388; only the second argument differs, "he was
		// tired" against "he was".
		assertEquals((2 + 2 / Math.sqrt(6)) / 3, score.getScore(), 1e-9);
		// The children of the story score are the paired relations. Within one, the marker comes
		// first and the two arguments follow, so index 2 holds the left story's second argument.
		ScoredElement rel = (ScoredElement) ((ScoredElement) score).getChildren().get(0);
		assertEquals("Relation", rel.getProperty(DiscourseFScoreCalculator.KEY_Type));
		assertEquals("he was tired", rel.getChildren().get(2).getProperty(DiscourseFScoreCalculator.KEY_LText));
	}

	@Test
	public void overlapsThatScoreNothingArePaired() {
		IMutableStoryModel left = Stories.model(TEXT, RelationRep.getInstance());
		// No argument token is shared: the left relation covers 0-1 and 7-8, and the right ones
		// cover 2-3 and 4-5 with a different implicit word, so the total is 0.
		relation(left, implicit("so"), arg(left, 0, 1), arg(left, 7, 8));
		IMutableStoryModel right = Stories.model(TEXT, RelationRep.getInstance());
		relation(right, implicit("but"), arg(right, 2, 2), arg(right, 3, 3));
		relation(right, implicit("but"), arg(right, 4, 4), arg(right, 5, 5));

		ScoredElement score = (ScoredElement) DiscourseFScoreCalculator.getInstance().scoreStories((StoryModel) left, (StoryModel) right);
		assertEquals(0, score.getScore(), 0);
		// the left relation is paired with the first right one, and the other is scored alone
		assertEquals(2, score.getChildren().size());
		// A child paired with a left relation carries the left ID; the lone right relation has
		// none.
		assertTrue(score.getChildren().get(0).getProperty(DiscourseFScoreCalculator.KEY_Lid) != null);
		assertNull(score.getChildren().get(1).getProperty(DiscourseFScoreCalculator.KEY_Lid));
	}
}
