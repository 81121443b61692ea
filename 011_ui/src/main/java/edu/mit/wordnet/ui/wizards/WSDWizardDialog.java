package edu.mit.wordnet.ui.wizards;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.colloc.IColloc;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.WordInfo;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescMultiSet;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.util.Debug;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.SenseRep;
import edu.mit.wordnet.core.rep.sense.changes.DisambiguationChange;
import edu.mit.wordnet.core.rep.sense.disambiguation.DisambiguationModel;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel;
import edu.mit.wordnet.ui.WordnetUIMessages;
import edu.mit.wordnet.ui.wizards.pages.DisambiguationPage;
import edu.mit.wordnet.ui.wizards.pages.WSDFinishPage;
import edu.mit.wordnet.ui.wizards.pages.WSDPresentationOrderPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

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
		// The dialog shares the wizard's list, so back and next follow the order chosen on the
		// first page.
		this.models = models;
	}

	public void backPressed() {
		IWizardPage currPage = getCurrentPage();
		if (currPage instanceof DisambiguationPage) {
			DisambiguationPage wsdPage = (DisambiguationPage) currPage;
			// The timer for the current word stops before another word or page is shown.
			wsdPage.getController().stopTimer();
			
			IDisambiguationModel model = findActive(models.indexOf(wsdPage.getController().getModel()), -1);
			// Without an earlier word to show, the disambiguation page is left. Otherwise the same
			// page shows the previous word.
			if (model == null) {
				super.backPressed();
				return;
			} else {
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
			
			// skip over the words that are unchecked or subsumed; after the last word the next
			// wizard page follows
			IDisambiguationModel next = findActive(models.indexOf(wsdPage.getController().getModel()), 1);
			if (next != null) {
				wsdPage.setModel(next);
				return;
			} else {
				super.nextPressed();
				return;
			}
		}
		
		IWizardPage nextPage = currPage.getNextPage();
		if (nextPage instanceof DisambiguationPage) {
			DisambiguationPage wsdPage = (DisambiguationPage) nextPage;
			// Entering the page starts at the first active word; with none the page is skipped.
			IDisambiguationModel first = findActive(-1, 1);
			if (first == null) {
				showPage(nextPage.getNextPage());
				return;
			}
			wsdPage.setModel(first);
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
		List<IDisambiguationModel> items = getModels(editor.getStoryModel(), source);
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

	/**
	 * One model for each word of an open class in the source, in order: each multi-word expression
	 * and each token outside one, with its sense when the story gives it one; none if the story
	 * has no senses.
	 */
	public static List<IDisambiguationModel> getModels(IStoryModel model, IDescMultiSet source) {
		List<IDisambiguationModel> result = new ArrayList<IDisambiguationModel>();
		if (!model.supports(SenseRep.getInstance()))
			return result;
		List<IDesc> words = new ArrayList<IDesc>(source.getDescriptions(CollocRep.getInstance()));
		Set<IDesc> inColloc = new HashSet<IDesc>();
		for (IDesc colloc : words)
			inColloc.addAll(((IColloc) colloc.getData()).getTokens());
		for (IDesc token : source.getDescriptions(TokenRep.getInstance()))
			if (!inColloc.contains(token))
				words.add(token);
		Collections.sort(words, PositionComparator.getInstance());
		IDescSet senses = model.getData().getDescriptions(SenseRep.getInstance());
		for (IDesc word : words) {
			if (WordnetUtils.getPOS(WordInfo.extract(word, model).getPosTag()) == null)
				continue;
			IDesc sense = null;
			for (IDesc d : senses.matchSet(word))
				if (((ISense) d.getData()).getWord().getID() == word.getID())
					sense = d;
			result.add(new DisambiguationModel(sense == null ? word : sense, model));
		}
		return result;
	}

	/**
	 * The first model after the index in the given direction (1 or -1) that is checked and not
	 * subsumed, or null.
	 */
	protected IDisambiguationModel findActive(int index, int step) {
		for (int i = index + step; i >= 0 && i < models.size(); i += step)
			if (models.get(i).isEnabled() && !models.get(i).isSubsumed())
				return models.get(i);
		return null;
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

			// Only checked and disambiguated models yield changes. They are combined into one
			// composite change applied to the story model, and nothing is applied when there are none.
			List<IModelChange> changes = new LinkedList<IModelChange>();

			for (IDisambiguationModel model : models) {
				if (model.isEnabled() && model.isDisambiguated()) {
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
