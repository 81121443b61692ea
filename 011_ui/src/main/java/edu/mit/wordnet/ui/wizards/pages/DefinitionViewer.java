/*
 * Renders a sense assignment as styled, read-only, wrapping text: the chosen synset's synonyms,
 * sense key and gloss, then one block per hypernym synset that the dictionary resolves. Each
 * setter stores its value and, only when it differs, calls updateFromModel, which builds a
 * StyledString and copies both its text and its style ranges into the widget. The skip, delete and
 * no-sense assignment types replace all content with a notice. When evidence is shown, context
 * overlaps mark matching synonyms green and bold and shade matching gloss spans green.
 */
package edu.mit.wordnet.ui.wizards.pages;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.Pointer;
import edu.mit.story.ui.StoryUIPlugin;
import edu.mit.story.ui.util.ColorFontStyler;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;
import edu.mit.wordnet.core.rep.sense.disambiguation.IDisambiguationModel.AssignmentType;
import edu.mit.wordnet.core.rep.sense.evidence.IContextEvidence;
import edu.mit.wordnet.core.rep.sense.evidence.IContextOverlap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class DefinitionViewer extends Composite {
	public static final Styler BOLD_STYLER = new ColorFontStyler(
			StoryUIPlugin.getDefault().getColorManager().get("BLACK"),
			StoryUIPlugin.getDefault().getColorManager().get("WHITE"),
			SWT.BOLD);

	public static final Styler CONTEXT_STYLER = new ColorFontStyler(
			StoryUIPlugin.getDefault().getColorManager().get("BLACK"),
			StoryUIPlugin.getDefault().getColorManager().get("GREEN"),
			SWT.NONE);

	public static final Styler CONTEXT_BOLD_STYLER = new ColorFontStyler(
			StoryUIPlugin.getDefault().getColorManager().get("BLACK"),
			StoryUIPlugin.getDefault().getColorManager().get("GREEN"),
			SWT.BOLD);


	public static final Styler NOTICE_STYLER = new ColorFontStyler(
			StoryUIPlugin.getDefault().getColorManager().get(
			"RED"),StoryUIPlugin.getDefault().getColorManager().get("WHITE"), SWT.NONE);

	/**
	 * The notices are built once at class load and shared by every viewer; each wraps the type's
	 * message in parentheses.
	 */
	protected static final StyledString noSenseMessage = new StyledString("("
			+ AssignmentType.NO_SENSE.getMessage() + ")", NOTICE_STYLER);

	protected static final StyledString deleteMessage = new StyledString("("
			+ AssignmentType.DELETE.getMessage() + ")", NOTICE_STYLER);

	protected static final StyledString skipMessage = new StyledString("("
			+ AssignmentType.SKIP.getMessage() + ")", NOTICE_STYLER);

	private boolean showEvidence = false;

	/**
	 * Starts as NORMAL so a new viewer renders its input rather than a notice.
	 */
	private AssignmentType type = AssignmentType.NORMAL;

	private ISenseAssignment sense = null;

	private final StyledText text;

	private final IDictionary dict;

	/**
	 * The dictionary is required because hypernym IDs are resolved through it. Nothing is rendered
	 * until a setter changes a value.
	 */
	public DefinitionViewer(Composite parent, int style, IDictionary dict) {
		super(parent, style);
		if (dict == null) throw new NullPointerException();
		this.dict = dict;
		final Color white = Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		setLayout(new GridLayout());
		setForeground(parent.getForeground());
		setBackground(white);
		text = new StyledText(this, SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		text.setForeground(getForeground());
		text.setBackground(white);
	}

	public void setShowEvidence(boolean value) {
		if (showEvidence == value) {
			return;
		}
		showEvidence = value;
		updateFromModel();
	}

	public boolean isShowingEvidence() {
		return showEvidence;
	}

	public void setAssignmentType(AssignmentType type) {
		if (this.type == type) {
			return;
		}
		this.type = type;
		updateFromModel();
	}

	/**
	 * The check compares identity, so passing the same instance again does not re-render, even if
	 * its contents have changed.
	 */
	public void setInput(ISenseAssignment sense) {
		if (this.sense == sense) {
			return;
		}
		this.sense = sense;
		updateFromModel();
	}

	public ISenseAssignment getInput() {
		return sense;
	}

	protected void updateFromModel() {
		final StyledString sb = getTextFromModel();
		text.setText(sb.toString());
		text.setStyleRanges(sb.getStyleRanges());
	}

	/**
	 * The type is checked first, so a notice wins over any input. A null input gives empty text,
	 * and an assignment without a sense gives the no-sense notice.
	 */
	protected StyledString getTextFromModel() {
		switch(type) {
		case SKIP:
			return skipMessage;
		case DELETE:
			return deleteMessage;
		case NO_SENSE:
			return noSenseMessage;
		}
		if (sense == null) {
			return new StyledString();
		}
		final ISenseAssignment sense = getInput();
		if (sense.getSense() == null) {
			return noSenseMessage;
		}
		final StyledString sb = new StyledString();
		appendSynsetText(sb, sense.getSense().getSynset(), sense);
		// Hypernyms are appended with a null assignment, so they get no sense key, no reordering
		// and no evidence styling. IDs that the dictionary cannot resolve are skipped.
		List<ISynsetID> hyperIDs = sense.getSense().getSynset().getRelatedSynsets(Pointer.HYPERNYM);
		for (ISynsetID hyperID : hyperIDs) {
			ISynset hypernym = dict.getSynset(hyperID);
			if (hypernym != null) {
				sb.append("\n\nParent:\n",BOLD_STYLER);
				appendSynsetText(sb, hypernym, null);
			}
		}
		return sb;
	}

	/**
	 * The sense argument may be null, as it is for parent blocks.
	 */
	protected void appendSynsetText(StyledString sb, ISynset synset, ISenseAssignment sense) {
		IWord word = null;
		IContextEvidence ce = null;
		if (sense != null) {
			word = sense.getSense();
			if (sense.getEvidence() instanceof IContextEvidence) {
				ce = (IContextEvidence) sense.getEvidence();
			}
		}
		// The copy lets the assigned word move to the front without altering the synset's own
		// list.
		List<IWord> synonyms = new LinkedList<IWord>(synset.getWords());
		if (synonyms.remove(word)) {
			synonyms.add(0, word);
		}
		final Set<IWord> highlight = new HashSet<IWord>();
		if (ce != null && showEvidence) {
			for (IContextOverlap overlap : ce.getContextOverlaps()) {
				// Positive word numbers index the synset's words, so an overlap numbered 2
				// highlights the second synonym; lower numbers refer to the gloss and are styled
				// further down.
				if (overlap.getWordNumber() > 0) {
					highlight.add(synset.getWord(overlap.getWordNumber()));
				}
			}
		}
		for (Iterator<IWord> i = synonyms.iterator(); i.hasNext();) {
			IWord synonym = i.next();
			// The comma separator goes only between lemmas, so the last lemma has no trailing
			// comma.
			sb.append(synonym.getLemma(), (highlight.contains(synonym)?CONTEXT_BOLD_STYLER:BOLD_STYLER));
			if (i.hasNext()) sb.append(", ", BOLD_STYLER);
		}
		if (word != null) {
			// Only the primary synset shows a sense key, because only it receives a non-null
			// assignment.
			sb.append(" (" + word.getSenseKey().toString() + ")");
		}
		sb.append('\n');
		// Overlap offsets count from the start of the gloss, so they are shifted by this position;
		// with 20 characters before the gloss, an overlap at offset 5 with length 3 styles
		// characters 25 to 27.
		final int glossOffset = sb.length();
		sb.append(synset.getGloss());
		if (ce != null && showEvidence) {
			// overlaps with a word number below 1 lie in the gloss
			for (IContextOverlap overlap : ce.getContextOverlaps()) {
				if (overlap.getWordNumber() < 1) {
					sb.setStyle(glossOffset + overlap.getOffset(), overlap.getLength(), CONTEXT_STYLER);
				}
			}
		}
	}
}
