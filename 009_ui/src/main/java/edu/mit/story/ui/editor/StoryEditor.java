package edu.mit.story.ui.editor;

import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.model.IUndoableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.IModelListener;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.text.EditTextChange;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.model.AsyncStoryModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextStore;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.operations.OperationHistoryActionHandler;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * The Story Editor: shows the text of a story file (.sty), whose story it holds in an
 * {@link AsyncStoryModel}. An edit of the text becomes a change of the story's characters, if the
 * configuration of the characters lets the text be edited; otherwise the text is read-only. Undo
 * and redo go through the workbench's operation history in the story's undo context. Saving
 * writes the story as story XML; reverting reads the file again. The hovers registered with
 * edu.mit.story.ui.hovers show for the representations the story supports.
 */
public class StoryEditor extends TextEditor implements IStoryEditor, IModelListener {

	private static final String HOVERS_ID = "edu.mit.story.ui.hovers";

	private static List<StoryTextHover> hovers;

	private final AsyncStoryModel model = new AsyncStoryModel(CharRep.getInstance());

	private final StoryDocumentProvider provider = new StoryDocumentProvider();

	private boolean loaded = false;

	private volatile IHasPosition selectedRange = new SimplePosition(0, 0);

	private final IDocumentListener textListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			if (!model.isIgnoringChanges())
				applyText(event);
		}
	};

	public StoryEditor() {
		setDocumentProvider(provider);
		setSourceViewerConfiguration(new StoryViewerConfiguration());
		model.addModelListener(this);
	}

	public IUndoableStoryModel getStoryModel() {
		return model;
	}

	/**
	 * The selected range; off the UI thread, the one last read on it.
	 */
	public IHasPosition getSelectedRange() {
		ISourceViewer viewer = getSourceViewer();
		if (viewer != null && Display.getCurrent() != null) {
			Point range = viewer.getSelectedRange();
			selectedRange = new SimplePosition(range.x, range.y);
		}
		return selectedRange;
	}

	public boolean supports(IRep rep) {
		return model.supports(rep);
	}

	public boolean supportsAll(Collection<? extends IRep> reps) {
		return model.supportsAll(reps);
	}

	public Iterator<IRep> repIterator() {
		return model.repIterator();
	}

	public int repSize() {
		return model.repSize();
	}

	public IRepSet getSupported() {
		return model.getSupported();
	}

	/**
	 * Undo and redo act in the story's undo context.
	 */
	@Override
	protected void createUndoRedoActions() {
		IUndoContext context = model.getUndoContext();
		setHistoryAction(ITextEditorActionConstants.UNDO, new UndoActionHandler(getEditorSite(), context),
				IWorkbenchCommandConstants.EDIT_UNDO);
		setHistoryAction(ITextEditorActionConstants.REDO, new RedoActionHandler(getEditorSite(), context),
				IWorkbenchCommandConstants.EDIT_REDO);
	}

	private void setHistoryAction(String id, OperationHistoryActionHandler action, String commandID) {
		IAction old = getAction(id);
		if (old instanceof OperationHistoryActionHandler)
			((OperationHistoryActionHandler) old).dispose();
		action.setActionDefinitionId(commandID);
		setAction(id, action);
	}

	/**
	 * Marks the editor dirty on every change of the story, and shows a change of the characters
	 * that did not come from the text.
	 */
	public void modelChanged(StoryChangeEvent event) {
		IDocument document = provider.getDocument(getEditorInput());
		if (event.source == this || document == null)
			return;
		provider.setDirty(getEditorInput());
		if (event.source != document && event.affects(CharRep.getInstance()))
			showText(document);
	}

	@Override
	public void dispose() {
		model.removeModelListener(this);
		super.dispose();
		PlatformUI.getWorkbench().getOperationSupport().getOperationHistory().dispose(model.getUndoContext(), true,
				true, true);
		model.dispose();
	}

	/**
	 * Reads the story from its XML and starts the factories of its representations. On a reload
	 * the listeners hear that every description was replaced, and the undo history is cleared.
	 */
	private void load(String xml) {
		Map<IRep, Change> changes = new HashMap<IRep, Change>();
		for (IRep rep : model.getSupported())
			changes.put(rep, new Change(rep, null, model.getData().getDescriptions(rep)));
		model.setXML(xml);
		for (IRep rep : model.getSupported()) {
			Change added = new Change(rep, model.getData().getDescriptions(rep), null);
			if (changes.containsKey(rep))
				changes.get(rep).merge(added);
			else
				changes.put(rep, added);
			try {
				IDescFactory factory = model.getFactory(rep);
				if (factory != null && !factory.isInitialized())
					factory.init(model);
			} catch (RuntimeException e) {
				LogUtils.logError(StoryUIPlugin.getDefault(), e);
			}
		}
		if (loaded) {
			PlatformUI.getWorkbench().getOperationSupport().getOperationHistory().dispose(model.getUndoContext(), true,
					true, false);
			model.fireProviderChangeEventWithNotify(new StoryChangeEvent(this, model, null, null, changes), new Object());
		}
		loaded = true;
	}

	private String getText() {
		ITextStore chars = CharRep.extractCharStore(model.getData());
		return chars.get(0, chars.getLength());
	}

	/**
	 * Whether the configuration of the story's characters lets the text be edited.
	 */
	private boolean isTextEditable() {
		IConfiguration config = model.getData().getConfiguration(CharRep.ID);
		return config == null || !Boolean.FALSE.toString().equalsIgnoreCase(config.get("editable"));
	}

	/**
	 * Makes the edit of the document an edit of the story's characters.
	 */
	private void applyText(DocumentEvent event) {
		model.applyChange(event.getDocument(),
				new EditTextChange(event.getOffset(), event.getLength(), event.getText() == null ? "" : event.getText()),
				false);
	}

	/**
	 * Replaces the part of the document that differs from the characters of the story.
	 */
	private void showText(IDocument document) {
		String text = getText();
		String old = document.get();
		if (text.equals(old))
			return;
		int start = 0;
		while (start < text.length() && start < old.length() && text.charAt(start) == old.charAt(start))
			start++;
		int end = 0;
		while (end < text.length() - start && end < old.length() - start
				&& text.charAt(text.length() - 1 - end) == old.charAt(old.length() - 1 - end))
			end++;
		model.setIgnoreChanges(true);
		try {
			document.replace(start, old.length() - start - end, text.substring(start, text.length() - end));
		} catch (BadLocationException e) {
			LogUtils.logError(StoryUIPlugin.getDefault(), e);
		} finally {
			model.setIgnoreChanges(false);
		}
	}

	/**
	 * Waits, with a busy cursor, until the story holds every change queued so far and the listeners
	 * have heard of them, so that a save writes the story the editor shows.
	 */
	private void waitForUpdates() throws CoreException {
		final Display display = Display.getCurrent();
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InterruptedException {
					model.join(monitor);
					// the job hands its events to the display in order
					display.syncExec(new Runnable() {
						public void run() {
						}
					});
				}
			});
		} catch (InvocationTargetException e) {
			throw new CoreException(new Status(IStatus.ERROR, StoryUIPlugin.getDefault().getID(), e.getMessage(), e));
		} catch (InterruptedException e) {
			throw new CoreException(Status.CANCEL_STATUS);
		}
	}

	/**
	 * The hovers registered with the extension point, made on first use.
	 */
	private static synchronized List<StoryTextHover> getHovers() {
		if (hovers == null) {
			hovers = new ArrayList<StoryTextHover>();
			List<IConfigurationElement> elements = AbstractManager.getElements(HOVERS_ID, "hover");
			if (elements != null)
				for (IConfigurationElement element : elements)
					try {
						hovers.add((StoryTextHover) element.createExecutableExtension("class"));
					} catch (CoreException e) {
						LogUtils.logError(StoryUIPlugin.getDefault(), e);
					}
		}
		return hovers;
	}

	/**
	 * Reads the story from the file and shows its text; saves the story as story XML.
	 */
	private class StoryDocumentProvider extends FileDocumentProvider {

		@Override
		protected IDocument createDocument(Object element) throws CoreException {
			IDocument xml = super.createDocument(element);
			if (xml == null)
				return null;
			try {
				load(xml.get());
			} catch (RuntimeException e) {
				throw new CoreException(new Status(IStatus.ERROR, StoryUIPlugin.getDefault().getID(), e.getMessage(), e));
			}
			IDocument document = createEmptyDocument();
			document.set(getText());
			document.addDocumentListener(textListener);
			return document;
		}

		@Override
		protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
				throws CoreException {
			waitForUpdates();
			String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
			super.doSaveDocument(monitor, element, new Document(xml), overwrite);
		}

		/**
		 * The text the file now gives is not an edit of the story.
		 */
		@Override
		protected void doResetDocument(Object element, IProgressMonitor monitor) throws CoreException {
			model.setIgnoreChanges(true);
			try {
				super.doResetDocument(element, monitor);
			} finally {
				model.setIgnoreChanges(false);
			}
		}

		@Override
		protected void handleElementContentChanged(IFileEditorInput input) {
			try {
				resetDocument(input);
			} catch (CoreException e) {
				LogUtils.logError(StoryUIPlugin.getDefault(), e);
			}
		}

		@Override
		public boolean isModifiable(Object element) {
			return super.isModifiable(element) && isTextEditable();
		}

		/**
		 * Marks the element as changed since it was last saved.
		 */
		void setDirty(Object element) {
			ElementInfo info = getElementInfo(element);
			if (info != null && !info.fCanBeSaved)
				info.documentChanged(null);
		}
	}

	private class StoryViewerConfiguration extends TextSourceViewerConfiguration {

		StoryViewerConfiguration() {
			super(getPreferenceStore());
		}

		/**
		 * None: the text's edits are undone as changes of the story.
		 */
		@Override
		public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
			return null;
		}

		@Override
		public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
			return new StoryHover();
		}
	}

	/**
	 * Shows the texts of the registered hovers, one paragraph each.
	 */
	private class StoryHover implements ITextHover {

		public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
			getSelectedRange();
			return new Region(offset, 0);
		}

		public String getHoverInfo(ITextViewer textViewer, IRegion region) {
			StringBuilder text = new StringBuilder();
			for (StoryTextHover hover : getHovers()) {
				String info = model.supports(hover.getRep()) ? hover.getHoverInfo(model, region.getOffset(),
						selectedRange) : null;
				if (info == null || info.isEmpty())
					continue;
				if (text.length() > 0)
					text.append("\n\n");
				text.append(info);
			}
			return text.length() == 0 ? null : text.toString();
		}
	}
}
