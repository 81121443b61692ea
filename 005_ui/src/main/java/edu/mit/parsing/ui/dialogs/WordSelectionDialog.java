/*
 * Lets the user pick one word from a story editor's selection. The static open methods gather the
 * token descriptions in the selected range, plus collocation descriptions when the model supports
 * them, and show a filtered list only when there is more than one. The dialog lists every
 * description it was given and names each one by its token's surface form. A typed pattern is
 * matched against either the surface form or the token string. The caller gets the chosen
 * description, or null when nothing is available or the dialog is cancelled.
 */
package edu.mit.parsing.ui.dialogs;

import edu.mit.parsing.core.rep.colloc.CollocRep;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.ui.ParsingUIMessages;
import edu.mit.parsing.ui.ParsingUIPlugin;
import edu.mit.parsing.ui.label.WordLabelProvider;
import edu.mit.story.core.desc.DescComparator;
import edu.mit.story.core.desc.DescUtils;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.ui.editor.IHasStoryEditor;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.Collection;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

public class WordSelectionDialog extends FilteredItemsSelectionDialog {
	
	/**
	 * Section name under the plugin's dialog settings, so the stored filter history is kept per
	 * dialog class.
	 */
	private static final String DIALOG_SETTINGS = WordSelectionDialog.class.getCanonicalName();
	
	private Collection<? extends IDesc> words;
	
	public WordSelectionDialog(Shell parent, Collection<? extends IDesc> words) {
		super(parent);
		// every entry must carry token data
		for(final IDesc word : words)
			if(!IBaseToken.class.isAssignableFrom(word.getRep().getDataFormat()))
				throw new IllegalArgumentException();
		// The check above lets getElementName and matchDesc cast each item's data to IBaseToken.
		// One entry with another data format rejects the whole collection before anything is
		// stored.
		this.words = words;
		// A lone wildcard pattern, so the list is filled before the user types anything.
		setInitialPattern("?");
		// The label provider gets an editor holder whose methods throw
		// UnsupportedOperationException, because the dialog holds no editor to give it.
		IHasStoryEditor stub = new IHasStoryEditor() {
			public IStoryEditor getStoryEditor() {
				throw new UnsupportedOperationException();
			}
			public void setStoryEditor(IStoryEditor newEditor) {
				throw new UnsupportedOperationException();
			}
		};
		setListLabelProvider(new WordLabelProvider(stub));
	}
	
	@Override
	protected ItemsFilter createFilter() {
		return new WordFilter();
	}
	
	@Override
	protected void fillContentProvider(AbstractContentProvider targetCP,
			ItemsFilter itemsFilter, IProgressMonitor pm) throws CoreException {
		// Progress advances one unit per word. Every word is offered, and the filter decides which
		// ones are shown.
		pm.beginTask("Searching...", words.size());
		for(final IDesc word : words) {
			targetCP.add(word, itemsFilter);
			pm.worked(1);
		}
		pm.done();
	}
	
	@Override
	public String getElementName(Object item) {
		IDesc d = (IDesc) item;
		IBaseToken token = (IBaseToken) d.getData();
		return token.getSurface();
	}

	@Override
	protected Comparator getItemsComparator() {
		return DescComparator.getInstance();
	}

	@Override
	protected IStatus validateItem(Object item) {
		// Any listed word may be chosen.
		return Status.OK_STATUS;
	}

	@Override
	protected Control createExtendedContentArea(Composite parent) {
		// No details area below the list.
		return null;
	}

	@Override
	protected IDialogSettings getDialogSettings() {
		// Reuses the stored section if present and creates it on first use otherwise.
		IDialogSettings settings = ParsingUIPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS);
		if(settings == null) {
			settings = ParsingUIPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS);
		}
		return settings;
	}
	
	protected class WordFilter extends ItemsFilter {
		public WordFilter() {
			super();
		}
		@Override
		public boolean isConsistentItem(Object item) {
			return false;
		}
		@Override
		public boolean matchItem(Object item) {
			if(item instanceof IDesc) {
				return matchDesc((IDesc) item);
			} else {
				return false;
			}
		}
		protected boolean matchDesc(IDesc desc) {
			IBaseToken token = (IBaseToken) desc.getData();
			// A word matches when either its surface form or its token string fits the pattern.
			// Only when both fail is it excluded.
			if(!matches(token.getSurface()) && !matches(token.getToken())) {
				return false;
			}
			return true;
		}
	}
	
	public static IDesc open(IStoryEditor editor) {
		// The shorter overloads pass null, which the full version replaces with the default title
		// and message.
		return open(editor, null);
	}
	
	public static IDesc open(IStoryEditor editor, String title) {
		return open(editor, title, null);
	}
	
	public static IDesc open(IStoryEditor editor, String title, String message) {
		if(title == null)
			title = ParsingUIMessages.DIALOG_SelectWord_title;
		if(message == null)
			message = ParsingUIMessages.DIALOG_SelectWord_msg;
		
		// Without token data there are no words to offer, so null is returned before any dialog
		// opens.
		if(!editor.getStoryModel().supports(TokenRep.getInstance()))
			return null;
		IHasPosition p = editor.getSelectedRange();
		IHasPositionSet<IDesc> words = new HasPositionSet<IDesc>();
		// Only descriptions inside the editor's selected range are collected.
		words.addAll(DescUtils.getDescriptions(p,
				editor.getStoryModel().getData().getDescriptions(TokenRep.getInstance())));
		
		if(editor.getStoryModel().supports(CollocRep.getInstance())) {
			words.addAll(DescUtils.getDescriptions(p,
					editor.getStoryModel().getData().getDescriptions(CollocRep.getInstance())));
		}
		
		if(words.isEmpty())
			return null;
		// Zero candidates yield null and a single candidate is returned directly, so the dialog
		// appears only for two or more.
		if(words.size() == 1)
			return words.first();
		WordSelectionDialog dialog = new WordSelectionDialog(editor.getSite().getShell(), words);
		// Blocking open means getResult below reads the user's choice after the dialog has closed.
		dialog.setBlockOnOpen(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.open();
		Object[] result = dialog.getResult();
		// A cancelled dialog leaves no result; otherwise the first selected item is returned.
		if(result == null || result.length == 0)
			return null;
		return (IDesc) result[0];
	}
	
}
