package edu.mit.story.tests.semanticsui;

import static org.junit.Assert.assertFalse;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.event.Aspect;
import edu.mit.semantics.core.rep.event.Event;
import edu.mit.semantics.core.rep.event.EventClass;
import edu.mit.semantics.core.rep.event.POS;
import edu.mit.semantics.core.rep.event.Tense;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegmentSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.desc.SegmentSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.actions.ActionUtils;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.helpers.IHelperPage;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

/** Helpers of the semantics UI tests: stories, the creator and details pages, commands and menus. */
class Semantics {

	static final String TEXT = "John gave Mary a book at noon. They run every day.\n";
	static final String CREATOR = "edu.mit.story.ui.views.CreatorView";
	static final String DETAILS = "edu.mit.story.ui.views.DetailsView";
	static final String EDIT = "edu.mit.story.ui.command.edit";
	static final String DELETE = "org.eclipse.ui.edit.delete";

	/** A description of the data, added to a model not yet in an editor. */
	static IDesc add(IMutableStoryModel model, IRep rep, IStructuredData data) {
		IDesc desc = new Desc(model.getNextID(), rep, data.calculatePosition(), data, null);
		model.applyChange(null, new AddDescriptionsChange(desc), true);
		return desc;
	}

	/** One segment of the tokens inside the position. */
	static ISegmentSet tokens(IStoryModel model, int offset, int length) {
		IDescSet tokens = model.getData().getDescriptions(TokenRep.getInstance()).closedSet(new SimplePosition(offset, length));
		return new SegmentSet(Collections.singleton(new Segment(tokens, TokenRep.getInstance(), model.getData())));
	}

	/** An occurrence over the tokens, its own head. */
	static Event event(IStoryModel model, int offset, int length) {
		ISegmentSet tokens = tokens(model, offset, length);
		return new Event(EventClass.OCCURRENCE, tokens, tokens, POS.VERB, Tense.PAST, Aspect.NONE, true, null, 0, null, null);
	}

	/** Selects the text in the editor. */
	static void select(IStoryEditor editor, int offset, int length) {
		((ITextEditor) editor).selectAndReveal(offset, length);
	}

	/** Runs the command, with the parameter id and value if given. */
	static void run(String id, Object... parameter) throws Exception {
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id);
		Map<String, Object> values = parameter.length == 0 ? null : Collections.singletonMap((String) parameter[0], parameter[1]);
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand(ParameterizedCommand.generateCommand(command, values), null);
	}

	/** Shows the page of the creator or details view through the show-page command. */
	@SuppressWarnings("unchecked")
	static <T extends IHelperPage> T show(String view, String pageID) throws Exception {
		if (CREATOR.equals(view))
			run("edu.mit.story.ui.commands.showCreator", "edu.mit.story.ui.commands.showCreator.creatorID", pageID);
		else
			run("edu.mit.story.ui.commands.showDetails", "edu.mit.story.ui.commands.showDetails.detailsID", pageID);
		IViewPart part = UI.page().findView(view);
		HelperPageBookWidget<?> book = (HelperPageBookWidget<?>) ((PageBookView) part).getCurrentPage().getControl();
		return (T) book.getCurrentPage().getHelper();
	}

	/** The tree of the details page, once it shows the descriptions that the story model told it of. */
	static TreeViewer tree(IHelperPage page) {
		TreeViewer tree = (TreeViewer) ((IAdaptable) page).getAdapter(ISelectionProvider.class);
		UI.waitFor(() -> {
			Object[] now = ((ITreeContentProvider) tree.getContentProvider()).getElements(tree.getInput());
			TreeItem[] items = tree.getTree().getItems();
			for (int i = 0; i < now.length; i++)
				if (i >= items.length || items[i].getData() != now[i])
					return false;
			return true;
		});
		return tree;
	}

	/** Selects the element in the tree of the details page and makes the details view active. */
	static void selectDetail(IHelperPage page, Object element) {
		TreeViewer tree = tree(page);
		tree.expandAll();
		tree.setSelection(new StructuredSelection(element), true);
		assertFalse(tree.getSelection().isEmpty());
		UI.page().activate(UI.page().findView(DETAILS));
	}

	/** The descriptions of the rep in the editor's model once there are that many. */
	static IDescSet await(IStoryEditor editor, IRep rep, int count) {
		UI.waitFor(() -> editor.getStoryModel().getData().getDescriptions(rep).size() == count);
		return editor.getStoryModel().getData().getDescriptions(rep);
	}

	/** The text the Story Editor's hover shows at the offset. */
	static String hover(IStoryEditor editor, int offset) throws Exception {
		Method m = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		m.setAccessible(true);
		ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
		return ((SourceViewerConfiguration) m.invoke(editor)).getTextHover(viewer, IDocument.DEFAULT_CONTENT_TYPE)
				.getHoverInfo(viewer, new Region(offset, 0));
	}

	/**
	 * Runs the action that the group puts in the context menu of the selection, found by the texts
	 * of its submenus and its own, e.g. "ARG&2", "&None".
	 */
	static void runMenu(ActionGroup group, Object selected, String... path) throws Exception {
		group.setContext(new ActionContext(new StructuredSelection(selected)));
		IMenuManager menu = new MenuManager();
		ActionUtils.createPopupGroups(menu);
		group.fillContextMenu(menu);
		for (String text : path) {
			for (IContributionItem item : menu.getItems()) {
				if (item instanceof MenuManager && text.equals(((MenuManager) item).getMenuText())) {
					menu = (MenuManager) item;
					menu.removeAll();
					Method show = MenuManager.class.getDeclaredMethod("fireAboutToShow", IMenuManager.class);
					show.setAccessible(true);
					show.invoke(menu, menu);
					break;
				}
				if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
					((ActionContributionItem) item).getAction().run();
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + Arrays.toString(path));
	}
}
