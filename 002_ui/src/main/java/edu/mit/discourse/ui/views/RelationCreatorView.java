/*
 * Keeps one page per story editor in a page book view. Editors whose story model supports the
 * relation representation get a relation creator page, while other editors and the no-editor case
 * get a message page. The PageBookView framework creates and destroys these pages as parts open,
 * activate and close, and it starts from the active editor of the site's page. Each relation
 * creator page stacks a message bar above a relation creator widget and copies the widget's
 * message into the bar whenever the widget reports a change.
 */
package edu.mit.discourse.ui.views;

import edu.mit.discourse.core.rep.relation.RelationRep;
import edu.mit.discourse.ui.DiscourseUIMessages;
import edu.mit.discourse.ui.widgets.RelationCreatorWidget;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.widgets.MessageBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * View with one relation creator page per Story Editor whose story supports relations.
 */
public class RelationCreatorView extends PageBookView {

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		// initPage gives the page its site, which the page book expects before the control is
		// built.
		initPage(page);
		page.createControl(book);
		page.setMessage(DiscourseUIMessages.MSG_NoRelationEnabledModelAvailable);
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// The cast holds because isImportant admits only IStoryEditor parts, so no page is made
		// for other parts.
		IStoryEditor editor = (IStoryEditor) part;
		IPageBookViewPage page;
		if (editor.getStoryModel().supports(RelationRep.getInstance())) {
			page = new RelationCreatorPage(editor);
		} else {
			// Stories without relations get the same message as the default page.
			page = new MessagePage();
			((MessagePage) page).setMessage(DiscourseUIMessages.MSG_NoRelationEnabledModelAvailable);
		}
		initPage(page);
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		// The page's controls are disposed before the record is.
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		// With no workbench page yet, there is no bootstrap part and the default page stays shown.
		return page == null ? null : page.getActiveEditor();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return part instanceof IStoryEditor;
	}

	/**
	 * The relation creator of one Story Editor, under the bar of its message.
	 */
	public static class RelationCreatorPage extends Page implements ChangeListener {

		private final IStoryEditor editor;
		private Composite control;
		private MessageBar messageBar;
		private RelationCreatorWidget widget;

		public RelationCreatorPage(IStoryEditor editor) {
			this.editor = editor;
		}

		@Override
		public void createControl(Composite parent) {
			control = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			control.setLayout(layout);
			messageBar = new MessageBar(control, SWT.NONE);
			messageBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			widget = new RelationCreatorWidget(control, SWT.NONE, editor);
			widget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			widget.addChangeListener(this);
			// Seeds the bar with the widget's current message, since the listener only fires on
			// later changes.
			stateChanged(null);
		}

		public RelationCreatorWidget getWidget() {
			return widget;
		}

		public void stateChanged(ChangeEvent e) {
			// A change reported after the page's controls are disposed must not touch the dead
			// bar.
			if (!messageBar.isDisposed())
				messageBar.setMessage(widget.getMessage(), widget.getMessageType());
		}

		@Override
		public Control getControl() {
			return control;
		}

		@Override
		public void setFocus() {
			widget.setFocus();
		}
	}
}
