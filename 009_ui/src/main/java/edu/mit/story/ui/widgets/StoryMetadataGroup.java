/*
 * Shows a bordered group of three single-line text fields for a story's title, source and
 * annotator, and converts between those fields and a string-keyed tag map. Every field sends its
 * Modify events to handleEvent, which passes them to the private ChangeNotifier, so any edit
 * reaches the registered change listeners. That includes edits made through setTags or the
 * single-field setters. The message getters read the message field, and validate accepts any
 * input.
 */
package edu.mit.story.ui.widgets;

import edu.mit.story.core.notify.ChangeNotifier;
import edu.mit.story.core.notify.INotifyingMessageProvider;
import edu.mit.story.core.validation.Message;
import edu.mit.story.ui.StoryUIMessages;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class StoryMetadataGroup extends Composite implements Listener,
		INotifyingMessageProvider {

	protected Listener listener;
	protected TableViewer table;
	protected Button moreButton;
	protected Composite parent;
	protected Composite moreParent;
	/**
	 * Starts as Message.NO_MESSAGE. getMessage and getMessageType call it with no null check, so
	 * it must not be set to null.
	 */
	protected IMessageProvider message = Message.NO_MESSAGE;
	private final ChangeNotifier notifier = new ChangeNotifier();

	protected Text titleField;
	protected Text annotatorField;
	protected Text sourceField;

	public StoryMetadataGroup(final Composite parent) {
		super(parent, SWT.NONE);
		this.parent = parent;
		createControl();
	}

	/**
	 * Builds an outer two-column layout with no side margins, then a titled group inside it whose
	 * two columns pair each label with its text field. Rows appear on screen in creation order:
	 * title, source, annotator.
	 */
	protected void createControl() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		setLayout(layout);

		final Group topGroup = new Group(this, SWT.NONE);
		topGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		topGroup.setText(StoryUIMessages.StoryMetadataGroup_title);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 5;
		topGroup.setLayout(layout);

		Label text = new Label(topGroup, SWT.NONE);
		text.setText(StoryUIMessages.StoryMetadataGroup_TitleTagEntry_label);
		titleField = new Text(topGroup, SWT.BORDER);
		// Each field registers this object for Modify, so typing in any of them raises a change
		// notification.
		titleField.addListener(SWT.Modify, this);
		titleField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		text = new Label(topGroup, SWT.NONE);
		text.setText(StoryUIMessages.StoryMetadataGroup_SourceTagEntry_label);
		sourceField = new Text(topGroup, SWT.BORDER);
		sourceField.addListener(SWT.Modify, this);
		sourceField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		text = new Label(topGroup, SWT.NONE);
		text.setText(StoryUIMessages.StoryMetadataGroup_AnnotatorTagEntry_label);
		annotatorField = new Text(topGroup, SWT.BORDER);
		annotatorField.addListener(SWT.Modify, this);
		annotatorField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


	}

	/**
	 * Puts only non-empty fields into the map, in the order title, source, annotator. For example,
	 * title "A", source "" and annotator "B" yield {title=A, annotator=B}. With all fields empty
	 * the result is an empty map, not null.
	 */
	public Map<String, String> getTags() {
		Map<String, String> result = new LinkedHashMap<String, String>();

		String value = getTitle();
		if ((value != null) & !"".equals(value)) {
			result.put("title", value);
		}
		value = getSource();
		if ((value != null) & !"".equals(value)) {
			result.put("source", value);
		}
		value = getAnnotator();
		if ((value != null) & !"".equals(value)) {
			result.put("annotator", value);
		}
		
		return result;
	}

	/**
	 * A null map clears all three fields. Otherwise the map is copied first, so the removals leave
	 * the caller's map untouched. Keys other than the three are ignored, and a missing key clears
	 * its field because remove returns null.
	 */
	public void setTags(Map<String, String> tags) {
		String value = null;

		if (tags == null) {
			setTitle(null);
			setAnnotator(null);
			setSource(null);
			return;
		}

		Map<String, String> allTags = new HashMap<String, String>();
		allTags.putAll(tags);
		value = allTags.remove("title");
		setTitle(value);
		value = allTags.remove("annotator");
		setAnnotator(value);
		value = allTags.remove("source");
		setSource(value);

	}

	public String getAnnotator() {
		return annotatorField.getText();
	}

	/**
	 * Null is stored as an empty field, so the matching getter returns "" rather than null after
	 * this call.
	 */
	public void setAnnotator(String annotator) {
		if (annotator != null)
			annotatorField.setText(annotator);
		else
			annotatorField.setText("");
	}

	public String getTitle() {
		return titleField.getText();
	}

	public void setTitle(String title) {
		if (title != null)
			titleField.setText(title);
		else
			titleField.setText("");
	}

	public String getSource() {
		return sourceField.getText();
	}

	public void setSource(String source) {
		if (source != null)
			sourceField.setText(source);
		else
			sourceField.setText("");
	}
	public boolean validate() {
		return true;
	}

	/**
	 * Every Modify event from the three fields ends here and is reported with this group as the
	 * source.
	 */
	public void handleEvent(Event event) {
		notifyChangeListeners(this);
	}

	@Override
	public boolean setFocus() {
		// Selects the whole title before focusing it, so typing replaces the existing text.
		titleField.setSelection(0, titleField.getText().length());			
		return titleField.setFocus();
	}

	public String getMessage() {
		return message.getMessage();
	}

	public int getMessageType() {
		return message.getMessageType();
	}
	
	@Override
	public void notifyChangeListeners(Object source) {
		notifier.notifyChangeListeners(source);
	}

	
	@Override
	public void addChangeListener(ChangeListener listener) {
		notifier.addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		notifier.removeChangeListener(listener);
	}

	@Override
	public void allowNotifications() {
		notifier.allowNotifications();
	}

	@Override
	public void suppressNotifications() {
		notifier.suppressNotifications();
	}


}
