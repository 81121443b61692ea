/*
 * A workbench view that shows one IRep as a tree, with a read-only text line above the tree
 * holding the rep's label. createPartControl must run first: it builds the text line and the tree,
 * sets the label and content providers, and then creates the actions. setRepresentation stores the
 * rep, re-renders the header and refreshes the tree. The tree's input is the view itself, which
 * implements IHasRep and IHasTreeViewer. Toolbar and menu actions switch the content provider
 * between subtypes and supertypes, and switch the label provider's formatter between showing and
 * hiding IDs.
 */
package edu.mit.story.ui.views;

import edu.mit.story.core.descriptor.DescriptorLabelFormatter;
import edu.mit.story.core.rep.IHasRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IFormatter;
import edu.mit.story.ui.StoryUIMessages;
import edu.mit.story.ui.actions.RepActionUtils;
import edu.mit.story.ui.content.IHasTreeViewer;
import edu.mit.story.ui.content.RepContentProvider;
import edu.mit.story.ui.label.RepresentationLabelProvider;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ResourceAction;

/**
 * A simple view for viewing a {@link IRep} in tree form.
 * 
 */
public class RepresentationTree extends ViewPart implements IHasRep,
		IHasTreeViewer {
	/**
	 * The rep being shown; null until setRepresentation is called, and while null the header text
	 * is the empty string.
	 */
	IRep fInput;

	Text repName;
	TreeViewer fViewer;
	Composite fParent;
	DescriptorLabelFormatter fFormatter;
	RepresentationLabelProvider fLabelProvider;
	RepContentProvider fContentProvider;
	MenuManager fPopupManager;

	IAction fFocusOnRepresentationAction;
	IAction fSupertypesAction;
	IAction fSubtypesAction;
	IAction fShowRepIDAction;

	/**
	 * The identity check skips relabelling and refreshing when the same rep is set again. fViewer
	 * is used without a null check, so this must not run before createPartControl.
	 */
	public void setRepresentation(IRep rep) {
		if (fInput == rep)
			return;

		fInput = rep;
		updateLabel();
		fViewer.refresh();
	}

	public IRep getRep() {
		return fInput;
	}

	public TreeViewer getTreeViewer() {
		return fViewer;
	}

	public void createPartControl(Composite parent) {
		fParent = parent;

		// One column with zero spacing and margins stacks the name field directly on top of the
		// tree.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);

		repName = new Text(parent, SWT.NONE);
		repName.setBackground(parent.getBackground());
		repName.setEditable(false);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		repName.setLayoutData(data);

		fViewer = new TreeViewer(parent, SWT.NONE);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		fViewer.getTree().setLayoutData(data);

		fFormatter = DescriptorLabelFormatter.NAME_PAREN_ID;
		fLabelProvider = new RepresentationLabelProvider(fFormatter, true);
		fContentProvider = new RepContentProvider();
		fViewer.setLabelProvider(fLabelProvider);
		fViewer.setContentProvider(fContentProvider);
		// The input is this view, not the rep, so the input object stays the same when fInput
		// changes; that is why setRepresentation refreshes the viewer instead of calling setInput.
		fViewer.setInput(this);

		// Actions are created after the providers exist because their initial checked states are
		// read from the content provider and the formatter. updateLabel runs last, once repName
		// has been created.
		createActions();

		updateLabel();
	}

	protected void createActions() {
		fFocusOnRepresentationAction = new FocusOnRepresentationAction();
		fSubtypesAction = new ShowSubtypesAction();
		fSupertypesAction = new ShowSupertypesAction();
		fShowRepIDAction = new ShowRepresentationIDAction();

		// Subtypes and supertypes act as a pair: exactly one starts checked, chosen by the content
		// provider's current mode.
		fSubtypesAction.setChecked(fContentProvider.isProvidingSubtree());
		fSupertypesAction.setChecked(!fContentProvider.isProvidingSubtree());

		fShowRepIDAction.setChecked(fFormatter.isShowingIDs());

		IToolBarManager toolbar = getViewSite().getActionBars()
				.getToolBarManager();
		toolbar.add(fSubtypesAction);
		toolbar.add(fSupertypesAction);

		IMenuManager pulldown = getViewSite().getActionBars().getMenuManager();
		pulldown.add(fSubtypesAction);
		pulldown.add(fSupertypesAction);
		pulldown.add(new Separator());
		pulldown.add(fShowRepIDAction);

		// The group markers "focus.ext" and "additions" give contributors named slots. The menu is
		// registered under this class's canonical name, with the tree viewer as the selection
		// provider.
		fPopupManager = new MenuManager();
		fPopupManager.add(new GroupMarker("focus.ext"));
		fPopupManager.add(fFocusOnRepresentationAction);
		fPopupManager.add(new Separator());
		fPopupManager.add(new GroupMarker("additions"));
		Menu popup = fPopupManager.createContextMenu(fParent);
		fViewer.getTree().setMenu(popup);
		String menuID = getClass().getCanonicalName();
		getSite().registerContextMenu(menuID, fPopupManager, fViewer);
	}

	/**
	 * repName is null until createPartControl builds it, so a call made before then does nothing.
	 */
	protected void updateLabel() {
		if (repName != null)
			repName.setText(fInput != null ? fLabelProvider.getText(fInput) : "");
	}

	@Override
	public void setFocus() {
		fViewer.getTree().setFocus();
	}

	protected class FocusOnRepresentationAction extends ResourceAction {
		public FocusOnRepresentationAction() {
			super(StoryUIMessages.getBundle(),
					StoryUIMessages.ACTION_FocusOnRepresentation_prefix);
		}

		public void run() {
			RepActionUtils.focusOn(getSite().getShell(), RepresentationTree.this);
		}
	}

	protected class ShowSupertypesAction extends ResourceAction {
		public ShowSupertypesAction() {
			super(StoryUIMessages.getBundle(),
					StoryUIMessages.ACTION_ShowSupertypes_prefix, AS_CHECK_BOX);
		}

		/**
		 * The check-box action toggles its own checked state. This method sets supertype mode,
		 * refreshes the tree and unchecks the subtypes action, so the two stay mutually exclusive.
		 */
		public void run() {
			if (fContentProvider == null)
				return;
			fContentProvider.setProvidingSubtree(false);
			fViewer.refresh();
			fSubtypesAction.setChecked(false);
		}
	}

	protected class ShowSubtypesAction extends ResourceAction {
		public ShowSubtypesAction() {
			super(StoryUIMessages.getBundle(),
					StoryUIMessages.ACTION_ShowSubtypes_prefix, AS_CHECK_BOX);
		}

		public void run() {
			if (fContentProvider == null)
				return;
			fContentProvider.setProvidingSubtree(true);
			fViewer.refresh();
			fSupertypesAction.setChecked(false);
		}
	}

	protected class ShowRepresentationIDAction extends ResourceAction {
		public ShowRepresentationIDAction() {
			super(StoryUIMessages.getBundle(),
					StoryUIMessages.ACTION_ToggleShowID_prefix, AS_CHECK_BOX);
		}

		/**
		 * When checked, the formatter is NAME_PAREN_ID; otherwise it is NAME_ONLY. updateLabel
		 * then re-renders the header text with the new formatter.
		 */
		public void run() {
			if (fLabelProvider == null)
				return;
			if (this.isChecked())
				fLabelProvider.setFormatter(DescriptorLabelFormatter.NAME_PAREN_ID);
			else
				fLabelProvider.setFormatter(DescriptorLabelFormatter.NAME_ONLY);
			updateLabel();
		}
	}
}
