/*
 * Drives the semantic creator and details pages through the workbench for each kind of
 * description. Each test opens a story in an editor, shows a creator page, selects text spans, and
 * runs the numbered add and commit commands to build the description. It then waits for the
 * editor's model to hold the result. Many tests go on to select the result in a details page and
 * run Edit, Delete or a context-menu entry, then check that the creator loads the right object or
 * that the story changes. Descriptions are looked up again by id after each change, because later
 * steps compare against the current object rather than the first one seen.
 */
package edu.mit.story.tests.semanticsui;

import static edu.mit.story.tests.semanticsui.Semantics.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.mit.discourse.core.rep.coref.Coref;
import edu.mit.discourse.core.rep.refexp.RefExp;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.semantics.core.rep.context.ContextArg;
import edu.mit.semantics.core.rep.context.ContextRelation;
import edu.mit.semantics.core.rep.context.ContextRelationRep;
import edu.mit.semantics.core.rep.context.IContextArg;
import edu.mit.semantics.core.rep.context.IContextRelation;
import edu.mit.semantics.core.rep.context.IContextRole;
import edu.mit.semantics.core.rep.event.EventRep;
import edu.mit.semantics.core.rep.event.IEvent;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.semantics.core.rep.function.FunctionTag;
import edu.mit.semantics.core.rep.function.IFunction;
import edu.mit.semantics.core.rep.function.IFunctionInstance;
import edu.mit.semantics.core.rep.function.IFunctionInstance.InstanceType;
import edu.mit.semantics.core.rep.mentalstate.IMentalState;
import edu.mit.semantics.core.rep.mentalstate.MentalStateRep;
import edu.mit.semantics.core.rep.move.IMove;
import edu.mit.semantics.core.rep.move.MoveRep;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkTypeTemporal;
import edu.mit.semantics.core.rep.timelink.TimeLinkRep;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.semantics.core.rep.timex3.Timex3;
import edu.mit.semantics.core.rep.timex3.Timex3Rep;
import edu.mit.semantics.core.rep.valence.Valence;
import edu.mit.semantics.ui.helpers.ContextRelationCreatorPage;
import edu.mit.semantics.ui.helpers.ContextRelationDetailsPage;
import edu.mit.semantics.ui.helpers.EventCreatorPage;
import edu.mit.semantics.ui.helpers.EventDetailsPage;
import edu.mit.semantics.ui.helpers.FunctionCreatorPage;
import edu.mit.semantics.ui.helpers.MentalStateCreatorPage;
import edu.mit.semantics.ui.helpers.MoveCreatorPage;
import edu.mit.semantics.ui.helpers.SemRoleCreatorPage;
import edu.mit.semantics.ui.helpers.SemRoleDetailsPage;
import edu.mit.semantics.ui.helpers.TimeLinkCreatorPage;
import edu.mit.semantics.ui.helpers.TimeLinkDetailsPage;
import edu.mit.semantics.ui.helpers.Timex3CreatorPage;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.content.StoryEditorContentProvider.Element;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.IHelperPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionGroup;
import org.junit.After;
import org.junit.Test;

/** M1, M4-M6, M9-M11: the creator pages make and change descriptions; the edit and delete commands reach them. */
public class SemanticsCreatorTest {

	@After
	public void close() {
		// Passing false closes every editor without saving, so each test starts with no open story
		// and leaves no unsaved changes behind.
		UI.page().closeAllEditors(false);
	}

	/** The description of the rep with the id, once the editor's model holds it and it passes the test. */
	static IDesc awaitDesc(IStoryEditor editor, long id, java.util.function.Predicate<Object> test) {
		// Polls until the description exists and its data (not the IDesc itself) passes the test,
		// so callers can wait for an asynchronous change to land.
		UI.waitFor(() -> {
			IDesc d = editor.getStoryModel().getData().getDescription(id);
			return d != null && test.test(d.getData());
		});
		// The wait only yields a boolean, so the description is read again to hand back the
		// version that passed.
		return editor.getStoryModel().getData().getDescription(id);
	}

	/** The label and text of each argument of a semantic role, e.g. "ARG0=They". */
	static List<String> args(ISemRole role) {
		List<String> result = new ArrayList<String>();
		for (ISemArg arg : role.getArguments())
			result.add(arg.getLabel() + "=" + TEXT.substring(arg.getOffset(), arg.getRightOffset()));
		return result;
	}

	@Test
	public void m1SemanticRoleIsMadeInTheCreatorPage() throws Exception {
		IStoryEditor editor = UI.open("roles.sty", Stories.model(TEXT, SemRoleRep.getInstance()));
		// The opened story can already hold semantic roles, so the count is taken first and the
		// new role is later found by its roleset rather than by position.
		int before = editor.getStoryModel().getData().getDescriptions(SemRoleRep.getInstance()).size();
		SemRoleCreatorPage creator = show(CREATOR, SemRoleCreatorPage.ID);
		// The span at offset 36, length 3 is the predicate; after add.1 the creator has picked
		// roleset run.01 for it.
		select(editor, 36, 3);
		run("edu.mit.story.ui.commands.add.1");
		assertEquals("run.01", creator.getController().getDescModel().getRoleset().getID());
		// The span at 31, length 4 becomes ARG0=They; add.2 opens an argument and commit.2 adds it
		// to the description being built.
		select(editor, 31, 4);
		run("edu.mit.story.ui.commands.add.2");
		run("edu.mit.story.ui.commands.commit.2");
		assertEquals("run.01", creator.getController().getArgController().getModel().getRoleSet().getID());
		// The span at 40, length 9 is "every day", relabelled ARGM with feature TMP before it is
		// committed, giving two argument models.
		select(editor, 40, 9);
		run("edu.mit.story.ui.commands.add.2");
		creator.getController().getArgController().setLabel("ARGM");
		creator.getController().getArgController().setFeature("TMP");
		run("edu.mit.story.ui.commands.commit.2");
		assertEquals(2, creator.getController().getDescModel().getArgumentModels().size());
		// commit.0 writes the whole role into the story; the creator's model is then expected to
		// be cleared.
		run("edu.mit.story.ui.commands.commit.0");
		await(editor, SemRoleRep.getInstance(), before + 1);
		ISemRole made = null;
		for (IDesc d : editor.getStoryModel().getData().getDescriptions(SemRoleRep.getInstance()))
			if (((ISemRole) d.getData()).getRoleset().getID().equals("run.01"))
				made = (ISemRole) d.getData();
		assertEquals("[ARG0=They, ARGM=every day]", args(made).toString());
		assertEquals("TMP", made.getArguments().get(1).getFeature());
		assertTrue(creator.getController().getDescModel().isCleared());
	}

	@Test
	public void m1SemanticRoleAndArgumentsAreChangedFromTheDetailsPage() throws Exception {
		IStoryEditor editor = UI.open("args.sty", Stories.model(TEXT, SemRoleRep.getInstance()));
		IDesc gave = editor.getStoryModel().getData().getDescriptions(SemRoleRep.getInstance()).first();
		// Index 2 in the starting order [ARG0=John, rel=gave, ARG2=Mary, ARG1=a book at noon] is
		// Mary.
		ISemArg mary = ((ISemRole) gave.getData()).getArguments().get(2);
		assertEquals("[ARG0=John, rel=gave, ARG2=Mary, ARG1=a book at noon]", args((ISemRole) gave.getData()).toString());
		IHelperPage details = show(DETAILS, SemRoleDetailsPage.ID);
		selectDetail(details, new Element(0, gave, mary));
		run(EDIT);
		SemRoleCreatorPage creator = show(CREATOR, SemRoleCreatorPage.ID);
		// Edit on an argument row loads that exact argument object into the argument controller,
		// not a copy.
		assertSame(mary, creator.getController().getArgController().getEditing().getLoaded());
		creator.getController().getArgController().setLabel("ARG3");
		run("edu.mit.story.ui.commands.commit.2");
		run("edu.mit.story.ui.commands.commit.0");
		// Committing the argument and then the role replaces the description under the same id, so
		// later steps use the returned one.
		IDesc edited = awaitDesc(editor, gave.getID(), d -> args((ISemRole) d).contains("ARG3=Mary"));

		ISemArg book = ((ISemRole) edited.getData()).getArguments().get(3);
		selectDetail(details, new Element(0, edited, book));
		// Menu labels include the & mnemonics shown in the UI; the path relabels the book argument
		// ARG2 with no feature.
		runMenu((ActionGroup) UI.field(details, "argActions"), new Element(0, edited, book), "ARG&2", "&None");
		IDesc relabelled = awaitDesc(editor, gave.getID(), d -> args((ISemRole) d).contains("ARG2=a book at noon"));
		selectDetail(details, new Element(0, relabelled, ((ISemRole) relabelled.getData()).getArguments().get(0)));
		run(DELETE);
		// Deleting index 0 removes ARG0=John and leaves the other three arguments in their order.
		IDesc deleted = awaitDesc(editor, gave.getID(), d -> args((ISemRole) d).toString().equals("[rel=gave, ARG3=Mary, ARG2=a book at noon]"));

		selectDetail(details, deleted);
		runMenu((ActionGroup) UI.field(details, "changeActions"), deleted, "&Tense", "&Present");
		awaitDesc(editor, gave.getID(), d -> ((ISemRole) d).getTense() == edu.mit.jpropbank.Tense.PRESENT);
		// The description is read again by id because the tense change produced a newer one, and
		// Edit must load that current one.
		selectDetail(details, editor.getStoryModel().getData().getDescription(gave.getID()));
		run(EDIT);
		assertSame(editor.getStoryModel().getData().getDescription(gave.getID()), creator.getController().getDescModel().getLoaded());
	}

	@Test
	public void m4EventIsMadeInTheCreatorPageEditedFromTheDetailsPageAndHovered() throws Exception {
		IStoryEditor editor = UI.open("events.sty", Stories.model(TEXT, EventRep.getInstance()));
		EventCreatorPage creator = show(CREATOR, EventCreatorPage.ID);
		// Offset 5, length 4 is "gave"; add.1 and add.2 both run on it before POS and tense are
		// set.
		select(editor, 5, 4);
		run("edu.mit.story.ui.commands.add.1");
		run("edu.mit.story.ui.commands.add.2");
		creator.getController().setPOS(POS.VERB);
		creator.getController().setTense(Tense.PAST);
		run("edu.mit.story.ui.commands.commit.0");
		IDesc gave = await(editor, EventRep.getInstance(), 1).first();
		assertEquals("gave", ((IEvent) gave.getData()).getEventTokens().getDisplayText());
		assertEquals(Tense.PAST, ((IEvent) gave.getData()).getTense());
		// Offset 6 lies inside "gave" (5 to 9), so the hover lists that event under its heading,
		// with its id.
		assertEquals("Events:\ngave - Occurrence (" + gave.getID() + ")", hover(editor, 6));

		selectDetail(show(DETAILS, EventDetailsPage.ID), gave);
		run(EDIT);
		// Edit from the details page loads the same IDesc the story holds into the creator.
		assertSame(gave, creator.getController().getModel().getLoaded());
		creator.getController().setTense(Tense.PRESENT);
		run("edu.mit.story.ui.commands.commit.0");
		awaitDesc(editor, gave.getID(), d -> ((IEvent) d).getTense() == Tense.PRESENT);
		// Editing replaced the event rather than adding one, so the count stays at 1.
		assertEquals(1, editor.getStoryModel().getData().getDescriptions(EventRep.getInstance()).size());
	}

	@Test
	public void m5TimeExpressionIsMadeEditedAndHovered() throws Exception {
		IStoryEditor editor = UI.open("timex.sty", Stories.model(TEXT, Timex3Rep.getInstance()));
		Timex3CreatorPage creator = show(CREATOR, Timex3CreatorPage.ID);
		select(editor, 25, 4);
		run("edu.mit.story.ui.commands.add.1");
		// Right after add.1 on "noon" (25, 4) the type is unspecified and the commit action stays
		// disabled until setType.
		assertFalse("no commit while the type is unspecified", ((IAction) UI.field(creator, "commitAction")).isEnabled());
		creator.getController().setType(ITimex3.Type.TIME);
		run("edu.mit.story.ui.commands.commit.0");
		IDesc noon = await(editor, Timex3Rep.getInstance(), 1).first();
		assertEquals("Time Expressions:\nnoon - Time (" + noon.getID() + ")", hover(editor, 26));

		selectDetail(show(DETAILS, "edu.mit.semantics.ui.helpers.Timex3DetailsPage"), noon);
		run(EDIT);
		assertSame(noon, creator.getController().getModel().getLoaded());
		creator.getController().setModification(ITimex3.Mod.APPROX);
		run("edu.mit.story.ui.commands.commit.0");
		awaitDesc(editor, noon.getID(), d -> ((ITimex3) d).getModifier() == ITimex3.Mod.APPROX);
	}

	@Test
	public void m6TimeLinkIsMadeEditedAndItsRelationChanged() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, TimeLinkRep.getInstance());
		// The event and time expression are added to the model before the editor opens, so the
		// link can point at them.
		IDesc gave = add(model, EventRep.getInstance(), event(model, 5, 4));
		IDesc noon = add(model, Timex3Rep.getInstance(), new Timex3(tokens(model, 25, 4), ITimex3.Type.TIME,
				ITimex3.Mod.NONE, ITimex3.Function.NONE, null, null));
		IStoryEditor editor = UI.open("links.sty", model);
		TimeLinkCreatorPage creator = show(CREATOR, TimeLinkCreatorPage.ID);
		// The spans fill three slots in order: "at" (22, 2) via add.1 becomes the signal, "gave"
		// via add.2 the source, "noon" via add.3 the related item.
		select(editor, 22, 2);
		run("edu.mit.story.ui.commands.add.1");
		select(editor, 5, 4);
		run("edu.mit.story.ui.commands.add.2");
		select(editor, 25, 4);
		run("edu.mit.story.ui.commands.add.3");
		creator.getController().setRelationType(LinkTypeTemporal.IS_INCLUDED);
		run("edu.mit.story.ui.commands.commit.0");
		IDesc link = await(editor, TimeLinkRep.getInstance(), 1).first();
		ITimeLink data = (ITimeLink) link.getData();
		assertEquals(gave.getID(), data.getSource().getID());
		assertEquals(noon.getID(), data.getRelated().getID());
		assertEquals("at", data.getSignal().getDisplayText());

		IHelperPage details = show(DETAILS, TimeLinkDetailsPage.ID);
		selectDetail(details, link);
		run(EDIT);
		assertSame(link, creator.getController().getLinkModel().getLoaded());
		// The relation is changed straight from the details page's link menu, without going
		// through the creator.
		runMenu((ActionGroup) UI.field(details, "linkActions"), link, "&Relation", "&BEFORE");
		awaitDesc(editor, link.getID(), d -> ((ITimeLink) d).getRelationType() == LinkTypeTemporal.BEFORE);
	}

	@Test
	public void m9MentalStateIsMadeAndEdited() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, MentalStateRep.getInstance());
		// "John" (0, 4) gets a referring expression and a coreference chain, and selecting that
		// span later makes the chain the mental state's character.
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc character = add(model, CorefRep.getInstance(), new Coref("John", Collections.singleton(john)));
		IDesc gave = add(model, EventRep.getInstance(), event(model, 5, 4));
		IStoryEditor editor = UI.open("states.sty", model);
		MentalStateCreatorPage creator = show(CREATOR, MentalStateCreatorPage.ID);
		select(editor, 0, 4);
		run("edu.mit.story.ui.commands.add.1");
		select(editor, 5, 4);
		run("edu.mit.story.ui.commands.add.2");
		creator.getController().setValence(Valence.POSITIVE);
		run("edu.mit.story.ui.commands.commit.0");
		IDesc state = await(editor, MentalStateRep.getInstance(), 1).first();
		assertEquals(character.getID(), ((IMentalState) state.getData()).getCharacter().getID());
		assertEquals(gave.getID(), ((IMentalState) state.getData()).getEvent().getID());

		selectDetail(show(DETAILS, "edu.mit.semantics.ui.helpers.MentalStateDetailsPage"), state);
		run(EDIT);
		assertSame(state, creator.getController().getModel().getLoaded());
		// The same creator that made the state edits it after Edit loads it, and the new valence
		// replaces the old under the same id.
		creator.getController().setValence(Valence.NEGATIVE);
		run("edu.mit.story.ui.commands.commit.0");
		awaitDesc(editor, state.getID(), d -> ((IMentalState) d).getValence() == Valence.NEGATIVE);
	}

	@Test
	public void m10FunctionAndMoveAreMadeEditedAndAnInstanceDeleted() throws Exception {
		IStoryEditor editor = UI.open("moves.sty", Stories.model(TEXT, MoveRep.getInstance()));
		FunctionCreatorPage functions = show(CREATOR, FunctionCreatorPage.ID);
		// The tag is set before any instance is added, and the function collects two instances:
		// "John gave Mary a book" (0, 21) and "They run every day." (31, 19), the second marked
		// IMPLIED.
		functions.getController().setTag(FunctionTag.RECEIPT);
		select(editor, 0, 21);
		run("edu.mit.story.ui.commands.add.1");
		run("edu.mit.story.ui.commands.commit.1");
		select(editor, 31, 19);
		run("edu.mit.story.ui.commands.add.1");
		functions.getController().getInstanceController().setInstanceType(InstanceType.IMPLIED);
		run("edu.mit.story.ui.commands.commit.1");
		run("edu.mit.story.ui.commands.commit.0");
		IDesc function = await(editor, FunctionRep.getInstance(), 1).first();
		assertEquals(2, ((IFunction) function.getData()).getInstances().size());

		MoveCreatorPage moves = show(CREATOR, MoveCreatorPage.ID);
		// Selecting "John", which lies inside the function's first instance, and running add.1 and
		// commit.1 puts that function into the move, as the assertion on getFunctions shows.
		moves.getController().setNumber(2);
		select(editor, 0, 4);
		run("edu.mit.story.ui.commands.add.1");
		run("edu.mit.story.ui.commands.commit.1");
		run("edu.mit.story.ui.commands.commit.0");
		IDesc move = await(editor, MoveRep.getInstance(), 1).first();
		assertEquals(2, ((IMove) move.getData()).getNumber());
		assertEquals(Collections.singletonList(function), ((IMove) move.getData()).getFunctions());

		IHelperPage details = show(DETAILS, "edu.mit.semantics.ui.helpers.MoveDetailsPage");
		selectDetail(details, move);
		run(EDIT);
		assertSame(move, moves.getController().getModel().getLoaded());
		// The move's details page also lists its function, and Edit on that row loads the function
		// into the function creator.
		selectDetail(details, function);
		run(EDIT);
		assertSame(function, functions.getController().getModel().getLoaded());
		IFunctionInstance implied = null;
		// The IMPLIED instance is found by type, since the order of getInstances is not relied on.
		for (IFunctionInstance instance : ((IFunction) function.getData()).getInstances())
			if (instance.getInstanceType() == InstanceType.IMPLIED)
				implied = instance;
		details = show(DETAILS, "edu.mit.semantics.ui.helpers.FunctionDetailsPage");
		selectDetail(details, new Element(0, function, implied));
		run(EDIT);
		assertSame(implied, functions.getController().getInstanceController().getEditing().getLoaded());
		selectDetail(details, new Element(0, function, implied));
		run(DELETE);
		// Deleting one of two instances leaves a changed function under the same id, with one
		// instance.
		IDesc now = awaitDesc(editor, function.getID(), d -> ((IFunction) d).getInstances().size() == 1);
		// the Moves page shows the function as it is now, and Edit from there loads that one
		IHelperPage moveDetails = show(DETAILS, "edu.mit.semantics.ui.helpers.MoveDetailsPage");
		// The tree's first function row under the first move is polled until it holds the new
		// IDesc, so the selection below uses what the page shows.
		UI.waitFor(() -> tree(moveDetails).getTree().getItem(0).getItem(0).getData() == now);
		selectDetail(moveDetails, now);
		run(EDIT);
		assertSame(now, functions.getController().getModel().getLoaded());
		// a deleted function leaves its move, which goes with its last function
		details = show(DETAILS, "edu.mit.semantics.ui.helpers.FunctionDetailsPage");
		selectDetail(details, now);
		run(DELETE);
		// Removing the move's only function removes the move too, so the test waits for no moves
		// at all.
		UI.waitFor(() -> editor.getStoryModel().getData().getDescriptions(MoveRep.getInstance()).isEmpty());
	}

	@Test
	public void m11ContextRelationIsMadeEditedAndAnArgumentDeleted() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, ContextRelationRep.getInstance());
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc mary = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 10, 4)));
		add(model, EventRep.getInstance(), event(model, 5, 4));
		IStoryEditor editor = UI.open("context.sty", model);
		ContextRelationCreatorPage creator = show(CREATOR, ContextRelationCreatorPage.ID);
		// No add.1 is run; the relation is built only from three arguments, each started with
		// add.2 and closed with commit.2.
		select(editor, 0, 4);
		run("edu.mit.story.ui.commands.add.2");
		creator.getController().getArgController().setRole(IContextRole.UNKNOWN);
		run("edu.mit.story.ui.commands.commit.2");
		select(editor, 5, 4);
		run("edu.mit.story.ui.commands.add.2");
		creator.getController().getArgController().setDepth(1);
		run("edu.mit.story.ui.commands.commit.2");
		select(editor, 10, 4);
		run("edu.mit.story.ui.commands.add.2");
		// Each argument gets one changed property: John a role of UNKNOWN, "gave" depth 1, Mary
		// exclusion group 1.
		creator.getController().getArgController().setExclusionGroup(1);
		run("edu.mit.story.ui.commands.commit.2");
		run("edu.mit.story.ui.commands.commit.0");
		IDesc relation = await(editor, ContextRelationRep.getInstance(), 1).first();
		List<IContextArg> args = ((IContextRelation) relation.getData()).getArguments();
		assertEquals(john.getID(), args.get(0).getFiller().getID());
		assertEquals(IContextRole.UNKNOWN, args.get(0).getRole());
		assertEquals(1, args.get(1).getDepth());
		assertEquals(mary.getID(), args.get(2).getFiller().getID());

		IHelperPage details = show(DETAILS, ContextRelationDetailsPage.ID);
		selectDetail(details, relation);
		run(EDIT);
		assertSame(relation, creator.getController().getModel().getLoaded());
		selectDetail(details, new Element(1, relation, args.get(2)));
		run(EDIT);
		// Edit on an argument row loads that argument into the argument controller, separate from
		// the relation loaded just before.
		assertSame(args.get(2), creator.getController().getArgController().getEditing().getLoaded());
		selectDetail(details, new Element(1, relation, args.get(2)));
		run(DELETE);
		// Deleting the third of three arguments keeps the relation with two.
		awaitDesc(editor, relation.getID(), d -> ((IContextRelation) d).getArguments().size() == 2);
	}

	@Test
	public void argumentOutsideThePredicatesSentenceKeepsTheSemanticRoleFromBeingCommitted() throws Exception {
		IStoryEditor editor = UI.open("sentence.sty", Stories.model(TEXT, SemRoleRep.getInstance()));
		SemRoleCreatorPage creator = show(CREATOR, SemRoleCreatorPage.ID);
		// The predicate "run" (36, 3) and the argument "John" (0, 4) lie in different sentences of
		// the text.
		select(editor, 36, 3);
		run("edu.mit.story.ui.commands.add.1");
		select(editor, 0, 4);
		run("edu.mit.story.ui.commands.add.2");
		run("edu.mit.story.ui.commands.commit.2");
		// The argument is still added to the model, but the model reports an error and commit
		// stays disabled, so nothing reaches the story.
		assertEquals(1, creator.getController().getDescModel().getArgumentModels().size());
		assertEquals(IMessageProvider.ERROR, creator.getController().getDescModel().getMessageType());
		assertFalse(((IAction) UI.field(creator, "commitAction")).isEnabled());
	}

	@Test
	public void contextArgumentsAreDeletedFromThePreviewAndTheLastButOneTakesTheRelation() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, ContextRelationRep.getInstance());
		IDesc john = add(model, RefExpRep.getInstance(), new RefExp(tokens(model, 0, 4)));
		IDesc gave = add(model, EventRep.getInstance(), event(model, 5, 4));
		// The relation starts with two arguments, John and "gave", so one delete leaves exactly
		// the last one.
		long id = add(model, ContextRelationRep.getInstance(), new ContextRelation(null,
				new ContextArg(0, IContextRole.NONE, john, 0), new ContextArg(0, IContextRole.NONE, gave, 0))).getID();
		IStoryEditor editor = UI.open("relation.sty", model);
		IDesc relation = editor.getStoryModel().getData().getDescription(id);
		ContextRelationCreatorPage creator = show(CREATOR, ContextRelationCreatorPage.ID);
		// The relation is loaded into the creator directly, and the preview element wraps the
		// creator's own model, not the story's description.
		creator.getController().load(relation);
		Object first = new Element(1, creator.getController().getModel(), creator.getController().getModel().getArguments().get(0));
		((Viewer) UI.field(creator, "previewViewer")).setSelection(new StructuredSelection(first), true);
		// The creator view is activated so the Delete command acts on its preview selection.
		UI.page().activate(UI.page().findView(CREATOR));
		run(DELETE);
		assertEquals(1, creator.getController().getModel().getArguments().size());
		// Deleting in the preview changes only the creator's model, so the story still holds the
		// relation as it was.
		assertEquals(1, editor.getStoryModel().getData().getDescriptions(ContextRelationRep.getInstance()).size());

		// Read from the unchanged description, which still has both arguments.
		IContextArg arg = ((IContextRelation) relation.getData()).getArguments().get(0);
		selectDetail(show(DETAILS, ContextRelationDetailsPage.ID), new Element(1, relation, arg));
		run(DELETE);
		// Deleting one of the two arguments from the details page leaves one, and the whole
		// relation is removed instead.
		await(editor, ContextRelationRep.getInstance(), 0);
	}
}
