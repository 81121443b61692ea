/*
 * Shows details of one word in a two-column grid of labels and read-only text fields: its surface
 * form, optionally its position, its stem and its part-of-speech tag. setInput stores the word and
 * its position, then either fills the fields or blanks and disables them when no word is given.
 */
package edu.mit.parsing.ui.widgets;

import edu.mit.parsing.core.rep.pos.IPosData;
import edu.mit.parsing.core.rep.stem.IStemData;
import edu.mit.parsing.core.util.IBaseWordInfo;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WordInfoWidget extends Composite {

	IBaseWordInfo wordInfo = null;
	IHasPosition wordPos = null;

	Text wordText;
	Text posText;
	Text stemText;
	Text tagText;

	public WordInfoWidget(Composite parent, int style) {
		this(parent, style, true);
	}
	
	public WordInfoWidget(Composite parent, int style, boolean showPos) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		createControl(this, showPos);
	}

	/*
	 * Control creation
	 */

	protected void createControl(Composite parent, boolean showPos) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("Word:");
		wordText = new Text(parent, SWT.NONE);
		wordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		wordText.setEditable(false);
		
		// Without showPos the position field stays null, and setInput checks for that before each
		// use.
		if(showPos) {
		label = new Label(parent, SWT.NONE);
		label.setText("Position:");
		posText = new Text(parent, SWT.NONE);
		posText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		posText.setEditable(false);
		}
		
		label = new Label(parent, SWT.NONE);
		label.setText("Stem:");
		stemText = new Text(parent, SWT.NONE);
		stemText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		stemText.setEditable(false);
		
		label = new Label(parent, SWT.NONE);
		label.setText("Tag:");
		tagText = new Text(parent, SWT.NONE);
		tagText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		tagText.setEditable(false);
	}

	
	/*
	 * Getter methods
	 */

	public IBaseWordInfo getWordInfo() {
		return wordInfo;
	}

	public IHasPosition getWordPosition() {
		return wordPos;
	}

	/*
	 * Setter methods
	 */

	public boolean setInput(IBaseWordInfo wordInfo, IHasPosition wordPos) {
		this.wordInfo = wordInfo;
		this.wordPos = wordPos;

		// A null word shows "(none)", blanks every other field and disables all of them. A null
		// position alone only leaves the position field blank.
		boolean enable = wordInfo != null;
		if (enable) {
			this.wordText.setText(wordInfo.getBaseToken().getSurface());

			IStemData stem = wordInfo.getStem();
			// A missing stem is shown as "n/a" rather than left empty.
			String stemStr = (stem == null) ? "n/a" : stem.getStem();
			this.stemText.setText(stemStr);
			
			if(this.posText != null) {
				String posStr = (wordPos == null) ? "" :
					PositionUtils.toUserFriendlyString(wordPos);
				this.posText.setText(posStr);
			}
			
			IPosData tag = wordInfo.getPosTag();
			StringBuilder sb = new StringBuilder();
			// Builds the tag string, then "-aux" if the tag is auxiliary, then the tag name in
			// parentheses. For example, tag string T, auxiliary, with name N gives "T-aux (N)".
			sb.append(tag.getTag().getTagString());
			if (tag.isAuxiliary())
				sb.append("-aux");
			sb.append(" (");
			sb.append(tag.getTag().getName());
			sb.append(")");
			this.tagText.setText(sb.toString());

		} else {
			this.wordText.setText("(none)");
			if(this.posText != null)
				this.posText.setText("");
			this.stemText.setText("");
			this.tagText.setText("");
		}

		this.wordText.setEnabled(enable);
		if(this.posText != null)
			this.posText.setEnabled(enable);
		this.stemText.setEnabled(enable);
		this.tagText.setEnabled(enable);

		// Returns true in every case.
		return true;
	}
}
