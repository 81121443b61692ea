/*
 * Forwards add and subtract requests to the segment set controller of one of the four capture
 * widgets of a relation creator page: lexical marker, first argument, second argument or
 * additional. Each request is guarded against a null page, and subtracting is offered only while
 * the chosen capture is not cleared. Creating the relation is left to the page's widget.
 * flagLexicalMarker opens the creator view, empties its page and then fills the marker capture, so
 * a new relation starts from the selected tokens.
 */
package edu.mit.discourse.ui.actions;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.IDiscourseUIConstantIDs;
import edu.mit.discourse.ui.views.RelationCreatorView;
import edu.mit.discourse.ui.views.RelationCreatorView.RelationCreatorPage;
import edu.mit.discourse.ui.widgets.RelationCreatorWidget;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.parsing.ui.controllers.ISegmentSetController;
import edu.mit.story.ui.WorkbenchUtils;
import edu.mit.story.ui.editor.IStoryEditor;

import org.eclipse.ui.IViewPart;

/**
 * The actions of the relation creator page: the selected tokens are added to or taken from the
 * lexical marker, the arguments or the additional capture, and the relation is created.
 */
public final class RelationActionUtils {

	/**
	 * Codes that pick a capture widget; they are used only inside this class.
	 */
	private static final int MARKER = 0, ARG_ONE = 1, ARG_TWO = 2, ADDITIONAL = 3;

	private RelationActionUtils() {
	}

	/**
	 * The controller of a capture widget of the page; null without a page.
	 */
	private static ISegmentSetController controller(RelationCreatorPage page, int part) {
		// Callers may pass a null page, so this returns null, and each caller checks the page
		// before using the controller.
		if (page == null)
			return null;
		RelationCreatorWidget widget = page.getWidget();
		switch (part) {
		case MARKER:
			return widget.getLexicalMarkerWidget().getController();
		case ARG_ONE:
			return widget.getArgumentOneWidget().getController();
		case ARG_TWO:
			return widget.getArgumentTwoWidget().getController();
		// Covers ADDITIONAL and any other code, so an unknown code reaches the additional widget
		// rather than failing.
		default:
			return widget.getAdditionalWidget().getController();
		}
	}

	private static void add(RelationCreatorPage page, int part) {
		// Adding needs only a page, which is why each canAddTo method checks the page and nothing
		// more.
		if (page != null)
			controller(page, part).add();
	}

	private static void subtract(RelationCreatorPage page, int part) {
		// Goes through canSubtract, so a cleared capture is never asked to subtract.
		if (canSubtract(page, part))
			controller(page, part).subtract();
	}

	private static boolean canSubtract(RelationCreatorPage page, int part) {
		// The null test runs first, so controller is never called without a page and its null
		// result is never dereferenced.
		return page != null && !controller(page, part).getModel().isCleared();
	}

	public static boolean canAddToLexicalMarker(RelationCreatorPage page) {
		return page != null;
	}

	public static void addToLexicalMarker(RelationCreatorPage page) {
		add(page, MARKER);
	}

	public static boolean canSubtractFromLexicalMarker(RelationCreatorPage page) {
		return canSubtract(page, MARKER);
	}

	public static void subtractFromLexicalMarker(RelationCreatorPage page) {
		subtract(page, MARKER);
	}

	public static boolean canAddToArgumentOne(RelationCreatorPage page) {
		return page != null;
	}

	public static void addToArgumentOne(RelationCreatorPage page) {
		add(page, ARG_ONE);
	}

	public static boolean canSubtractFromArgumentOne(RelationCreatorPage page) {
		return canSubtract(page, ARG_ONE);
	}

	public static void subtractFromArgumentOne(RelationCreatorPage page) {
		subtract(page, ARG_ONE);
	}

	public static boolean canAddToArgumentTwo(RelationCreatorPage page) {
		return page != null;
	}

	public static void addToArgumentTwo(RelationCreatorPage page) {
		add(page, ARG_TWO);
	}

	public static boolean canSubtractFromArgumentTwo(RelationCreatorPage page) {
		return canSubtract(page, ARG_TWO);
	}

	public static void subtractFromArgumentTwo(RelationCreatorPage page) {
		subtract(page, ARG_TWO);
	}

	public static boolean canAddToAdditional(RelationCreatorPage page) {
		return page != null;
	}

	public static void addToAdditional(RelationCreatorPage page) {
		add(page, ADDITIONAL);
	}

	public static boolean canSubtractFromAdditional(RelationCreatorPage page) {
		return canSubtract(page, ADDITIONAL);
	}

	public static void subtractFromAdditional(RelationCreatorPage page) {
		subtract(page, ADDITIONAL);
	}

	public static boolean canCreateRelation(RelationCreatorPage page) {
		// Whether the captures so far make a valid relation is decided by the widget.
		return page != null && page.getWidget().canCreateRelation();
	}

	public static void createRelation(RelationCreatorPage page) {
		if (page != null)
			page.getWidget().createRelation();
	}

	/**
	 * Starts a new relation in the relation creator view with the selected tokens as its lexical
	 * marker; false if there are none or the story has no relations.
	 */
	public static boolean flagLexicalMarker(Object source, IStoryEditor editor) {
		// The tests run in order, so a null editor returns false before its story model is read.
		if (editor == null || !editor.getStoryModel().supports(RelationRep.getInstance())
				|| ParsingUtils.getSelectedTokens(editor).isEmpty())
			return false;
		IViewPart part = WorkbenchUtils.openView(editor.getSite().getWorkbenchWindow(),
				IDiscourseUIConstantIDs.VIEW_RelationCreator);
		// openView may give another part or none; then nothing is flagged.
		if (!(part instanceof RelationCreatorView))
			return false;
		// the view shows the page of the active editor
		if (!(((RelationCreatorView) part).getCurrentPage() instanceof RelationCreatorPage))
			return false;
		RelationCreatorPage page = (RelationCreatorPage) ((RelationCreatorView) part).getCurrentPage();
		// Clearing first drops the parts of any relation being built, so the new marker is the
		// only filled capture.
		page.getWidget().clear();
		// Goes through the same add path as the marker action, so the marker controller does the
		// adding.
		addToLexicalMarker(page);
		return true;
	}
}
