package edu.mit.wordnet.ui.wizards;

import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.util.Debug;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.wordnet.core.rep.sense.changes.DisambiguationChange;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.wizards.pages.DisambiguationPage;
import edu.mit.wordnet.ui.wizards.pages.WSDFinishPage;
import edu.mit.wordnet.ui.wizards.pages.WSDPresentationOrderPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

/** 
 * Keeps track of pages within wizard such that the next/back buttons pass 
 * through each ambiguous word in this story.
 *  
 */
public class WSDWizardDialog extends WizardDialog {

	List<IDisambiguationModel> models;

	public WSDWizardDialog(IStoryEditor editor, List<IDisambiguationModel> models) {
		super(editor.getEditorSite().getShell(), new WSDWizard(editor, models));
		// The dialog keeps its own copy, so index lookups for back and next use a fixed order.
		this.models = new ArrayList<IDisambiguationModel>(models);
	}

	public void backPressed() {
		IWizardPage currPage = getCurrentPage();
		if (currPage instanceof DisambiguationPage) {
			DisambiguationPage wsdPage = (DisambiguationPage) currPage;
			// The timer for the current word stops before another word or page is shown.
			wsdPage.getController().stopTimer();
			
			IDisambiguationModel model = wsdPage.getController().getModel();
			int index = models.indexOf(model);
			// Index 0, or -1 for a model not in the list, leaves the disambiguation page.
			// Otherwise the same page shows the previous word.
			if (index <= 0) {
				super.backPressed();
				return;
			} else {
				model = models.get(index-1);
				wsdPage.setModel(model);
			}
		} else {
			IWizardPage prevPage = currPage.getPreviousPage();
			if (prevPage instanceof DisambiguationPage) {
				// going back onto the disambiguation page is not expected
				Debug.err();
			}
			super.backPressed();
		}
	}
	
	public void nextPressed() {
		IWizardPage currPage = getCurrentPage();
		if (currPage instanceof DisambiguationPage) {
			DisambiguationPage wsdPage = (DisambiguationPage) currPage;
			wsdPage.getController().stopTimer();
			
			int index = models.indexOf(wsdPage.getController().getModel());

			// skip over ambiguous words that have already been disambiguated:
			// only models that are not subsumed count towards the last page
			int count = countActiveModels();
			// Example: with 5 models of which 3 are not subsumed, count is 3. Indices 0 and 1
			// advance within the page, and index 2 moves on to the next wizard page.
			if (index < count -1) {
				wsdPage.setModel(models.get(index+1));
				return;
			} else {
				super.nextPressed();
				return;
			}
		}
		
		IWizardPage nextPage = currPage.getNextPage();
		if (nextPage instanceof DisambiguationPage) {
			DisambiguationPage wsdPage = (DisambiguationPage) nextPage;
			// Entering the page always starts at the first model, so models must not be empty
			// here.
			wsdPage.setModel(models.get(0));			
		}
		super.nextPressed();
	}

	public void showPage(IWizardPage page) {
		super.showPage(page);
		if (page instanceof DisambiguationPage) {
			((DisambiguationPage) page).setKeyboardFocusToTable();
		}
	}

	public boolean close() {
		IWizardPage currPage = getCurrentPage();
		if (currPage instanceof DisambiguationPage) {
			DisambiguationPage page = (DisambiguationPage) currPage;
			page.getController().stopTimer();
		}
		return super.close();
	}
	
	protected void handleShellCloseEvent() {
		// Closing the window asks for the same confirmation as the Cancel button.
		if (!confirmCancel()) { return; }
		super.handleShellCloseEvent();
	}

	protected void cancelPressed() {
		if (!confirmCancel()) { return; }
		super.cancelPressed();
	}
	
	protected boolean confirmCancel() {
		String title = "Confirm Cancel";	
		String message = "Are you sure you want to cancel?  " +
		"You will lose all work done up to this point.";
		String[] labels = new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL};
		MessageDialog dialog = new MessageDialog(this.getShell(), title, null,
				message, MessageDialog.QUESTION, labels, 1);
		if (dialog.open() == 0) { return true; }
		return false;
	}

	//--------------------------------------------------------------------------
	// start disambiguation, or not, depending
	
	public static void open(IStoryEditor editor) {
		open(editor, editor.getStoryModel().getData());
	}
	
	public static void open(IStoryEditor editor, IDescMultiSet source) {
		List<IDisambiguationModel> items = Collections.emptyList();
		if (items == null || items.isEmpty()) {
			MessageDialog.openInformation(editor.getSite().getShell(), "WSD Wizard", "There are no words to disambiguate");
			return;
		}
		
		WizardDialog dialog = new WSDWizardDialog(editor, items);
		// Without blocking, open returns at once and the editor stays usable.
		dialog.setBlockOnOpen(false);
		dialog.setPageSize(800, 800);
		dialog.open();
	}

	// macro
	protected int countActiveModels() {
		int count = 0;
		for (IDisambiguationModel model : models) { if (!model.isSubsumed()) { count++; } }
		return count;
	}

	
	
	// change mgmt performed at finish
	protected static class WSDWizard extends Wizard {

		IStoryEditor editor;
		List<IDisambiguationModel> models;

		public WSDWizard(IStoryEditor editor, List<IDisambiguationModel> models) {
			if (editor == null) { throw new IllegalArgumentException(); }
			this.editor = editor;
			this.models = models;

			setWindowTitle(WordnetUIMessages.WIZARD_WSD_title);
			setNeedsProgressMonitor(false);

			addPage(new WSDPresentationOrderPage(models));
			// This page starts with no model. nextPressed sets the first model when it is entered.
			addPage(new DisambiguationPage(null, editor));
			addPage(new WSDFinishPage());
		}

		public boolean performFinish() {
			IWizardPage currPage = getContainer().getCurrentPage();
			if (currPage instanceof DisambiguationPage) {
				DisambiguationPage page = (DisambiguationPage) currPage;
				page.getController().stopTimer();
			}

			// Only disambiguated models yield changes. They are combined into one composite change
			// applied to the story model, and nothing is applied when there are none.
			List<IModelChange> changes = new LinkedList<IModelChange>();

			for (IDisambiguationModel model : models) {
				if (model.isDisambiguated()) {
					changes.add(new DisambiguationChange(model));
				}
			}

			if (!changes.isEmpty()) {
				IModelChange change = new CompositeModelChange(changes);
				editor.getStoryModel().applyChange(this, change, false);
			}

			return true;
		}
		
	}

}
