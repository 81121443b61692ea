package edu.mit.story.tests.discourseui;

import edu.mit.discourse.core.rep.coref.CorefRep;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.discourse.core.rep.referent.change.AddReferenceChange;
import edu.mit.discourse.core.rep.referent.change.CreateReferentChange;
import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.discourse.core.rep.refprops.RefPropRep;
import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.AddRepsWithConfigChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IRepConfiguration;
import edu.mit.story.core.property.RepConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.tests.Stories;
import edu.mit.story.tests.UI;
import edu.mit.story.ui.widgets.HelperPageBookWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.PageBookView;

/** Test helpers of the discourse UI: stories, the Discourse menu, commands, pages and the dialogs they open. */
class DiscourseUIHelpers {

	// tokens: John0 left1 because2 he3 was4 tired5 .6 Mary7 stayed8 .9
	static final String TEXT = "John left because he was tired. Mary stayed.\n";

	static final Timing TIMING = new Timing("tester", true);

	/** The tokens from the first to the last index. */
	static IDescSet tokens(IStoryModel model, int first, int last) {
		List<IDesc> all = new ArrayList<IDesc>(model.getData().getDescriptions(TokenRep.getInstance()));
		IDescSet result = new DescSet(TokenRep.getInstance());
		result.addAll(all.subList(first, last + 1));
		return result;
	}

	/** Referents John (John, he) and Mary with their referring expressions, coreferences and the reps of properties and relations. */
	static IMutableStoryModel discourse() {
		IMutableStoryModel model = Stories.model(TEXT, ReferentRep.getInstance(), RelationRep.getInstance());
		model.applyChange(null, new CreateReferentChange(null, tokens(model, 0, 0), TIMING), true);
		IDesc john = model.getData().getDescriptions(ReferentRep.getInstance()).first();
		model.applyChange(null, new AddReferenceChange((IHasPosition) tokens(model, 3, 3), john, TIMING), true);
		model.applyChange(null, new CreateReferentChange("Mary", tokens(model, 7, 7), TIMING), true);
		IRepConfiguration factories = new RepConfiguration(new FreeConfiguration("noid"));
		factories.put(RefExpRep.ID, "edu.mit.discourse.rep.refexp.factory.translation");
		factories.put(CorefRep.ID, "edu.mit.discourse.rep.coref.factory.translation");
		model.applyChange(null, new AddRepsWithConfigChange(Arrays.asList(RefExpRep.getInstance(),
				CorefRep.getInstance(), RefPropRep.getInstance()), null, factories), true);
		return model;
	}

	static IDescSet descs(IStoryModel model, IRep rep) {
		return model.getData().getDescriptions(rep);
	}

	/** Waits until the condition holds, then runs the pending events, such as the story's notices. */
	static void until(BooleanSupplier condition) {
		UI.waitFor(condition);
		flush();
	}

	/** Runs the pending events. */
	static void flush() {
		while (Display.getCurrent().readAndDispatch())
			;
	}

	/** Shows the menu and returns its first item whose text, less mnemonics and key binding, starts with the text. */
	static MenuItem item(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().split("\t")[0].replace("&", "").startsWith(text))
				return item;
		throw new AssertionError("no item " + text);
	}

	/** Chooses the item of the menu bar of the window at the path of labels, the Discourse menu by default, as the user does. */
	static MenuItem menu(String... path) {
		flush();
		Menu menu = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
		if (path.length == 1)
			path = new String[] { "Discourse", path[0] };
		MenuItem item = null;
		for (String label : path) {
			item = item(menu, label);
			menu = item.getMenu();
		}
		if ((item.getStyle() & SWT.CHECK) != 0)
			item.setSelection(!item.getSelection());
		item.notifyListeners(SWT.Selection, new Event());
		return item;
	}

	/** Runs the command with its parameters on the active part. */
	static void command(String commandID, Map<String, String> parameters) throws Exception {
		flush();
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(commandID), parameters);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
	}

	/** Runs the command on a selection of the objects. */
	static void command(String commandID, Object... selected) throws Exception {
		flush();
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		IEvaluationContext context = handlers.createContextSnapshot(true);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		handlers.executeCommandInContext(new ParameterizedCommand(commands.getCommand(commandID), null), null, context);
	}

	/** Shows the page of the creator or details view and returns it. */
	static Object showPage(boolean creator, String pageID) throws Exception {
		String command = "edu.mit.story.ui.commands.show" + (creator ? "Creator" : "Details");
		command(command, Map.of(command + (creator ? ".creatorID" : ".detailsID"), pageID));
		PageBookView view = (PageBookView) UI.page().findView("edu.mit.story.ui.views." + (creator ? "Creator" : "Details") + "View");
		return ((HelperPageBookWidget<?>) view.getCurrentPage().getControl()).getCurrentPage().getHelper();
	}

	/** Once a dialog of the type shows and the answer is ready, presses the button of the dialog. */
	static void answer(Class<?> dialogType, Predicate<Shell> answer, String button) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (dialogType.isInstance(shell.getData()) && shell.isVisible() && answer.test(shell) && press(shell, button))
						return;
				display.timerExec(200, this);
			}
		});
	}

	/** Selects the first row of the dialog's table that starts with the text; false while there is none. */
	static boolean select(Shell shell, String text) {
		Table table = find(shell, Table.class);
		for (TableItem item : table.getItems())
			if (item.getText().startsWith(text)) {
				table.setSelection(item);
				table.notifyListeners(SWT.Selection, new Event());
				return true;
			}
		return false;
	}

	/** The first control of the class under the control. */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (find(c, type) != null)
					return find(c, type);
		return null;
	}

	/** Presses the first button with the label under the control. */
	static boolean press(Control control, String label) {
		if (control instanceof Button && label.equals(((Button) control).getText().replace("&", ""))) {
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				if (press(c, label))
					return true;
		return false;
	}
}
