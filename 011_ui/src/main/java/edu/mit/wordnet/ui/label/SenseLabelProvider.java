/*
 * Supplies styled text and icons for the sense tree built by SenseContentProvider: stem groups,
 * token groups and single sense descriptions. getStyledText and getImage both test StemDescSet,
 * then IDescSet, then IDesc, so an element matching more than one takes the first branch. Anything
 * else falls through to the story label provider. The four icons are fetched from the plugin image
 * registry on first use and cached in fields.
 */
package edu.mit.wordnet.ui.label;

import edu.mit.jwi.item.IWord;
import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.story.ui.label.StoryModelLabelProvider;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.evidence.EvidenceType;
import edu.mit.wordnet.ui.WordnetUIPlugin;
import edu.mit.wordnet.ui.content.SenseContentProvider;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for senses. See {@link SenseContentProvider} for the parent's tree structure.
 *
 */
public class SenseLabelProvider extends StoryModelLabelProvider {

	/**
	 * Cached registry images, each null until its getter first runs.
	 */
	private Image senseImg;
	private Image monoImg;
	private Image ambiguousImg;
	private Image lemmaImg;

	/**
	 * Constructor.
	 *
	 * @param editor the parent editor
	 */
	public SenseLabelProvider(IStoryEditor editor) {
		super(editor);
	}

	@Override
	public StyledString getStyledText(Object element) {
		if (element instanceof SenseContentProvider.StemDescSet) {
			SenseContentProvider.StemDescSet ds = (SenseContentProvider.StemDescSet)element;
			StyledString result = new StyledString();
			result.append(ds.getStem());
			// The generic form of the tag is shown, not the raw tag.
			result.append(" "+ds.getTag().toGenericTag().getTagString(), StyledString.COUNTER_STYLER);
			if (ds.isAuxiliary()) {
				result.append(" (aux)", StyledString.COUNTER_STYLER);
			}
			// The shared sense key is appended only when every member refers to the same IWord
			// instance, compared by reference. Three senses all assigned one word get its key; a
			// single different word drops it; all-null senses leave same true and append "(no
			// sense)".
			boolean same = !ds.isEmpty();
			IWord last = ((ISense)ds.first().getData()).getSense();
			for (IDesc d : ds) {
				ISense sense = (ISense)d.getData();
				if (last!=sense.getSense()) {
					same = false;
					break;
				}
			}
			if (same)
				result.append(" " + getTextForSense(last), StyledString.DECORATIONS_STYLER);
			return result;
		}
		else if (element instanceof IDescSet) {
			IDescSet senseDescs = (IDescSet)element;
			// The group label uses only the first sense's token surface.
			ISense sense = (ISense)senseDescs.first().getData();
			IBaseToken token = (IBaseToken)sense.getWord().getData();
			return new StyledString(token.getSurface());
		}
		else if (element instanceof IDesc) {
			IDesc senseDesc = (IDesc)element;
			ISense sense = (ISense)senseDesc.getData();
			String senseStr = getTextForSense(sense.getSense());

			// The word part is built first, then the sense key, then any merge tags from the
			// superclass.
			StyledString result = getStyledTextForWord(sense.getWord(), sense.getPOSDesc(),sense.getStemDesc(),senseDesc);
			result.append(' ');
			result.append(senseStr, StyledString.DECORATIONS_STYLER);

			return appendMergeTags(result, senseDesc);
		}
		else {
			return super.getStyledText(element);
		}
	}

	/**
	 * Stem and POS are optional. Surface "ran", stem "run", tag VBD and ID 42 give "ran (run) VBD
	 * (42)". A missing stem drops the parenthesised stem, and a missing POS shows "POS?". The ID
	 * comes from idDesc, which the IDesc branch passes as the sense description itself.
	 */
	protected StyledString getStyledTextForWord(IDesc tokenDesc, IDesc posDesc, IDesc stemDesc, IDesc idDesc) {
		IBaseToken token = (IBaseToken)tokenDesc.getData();
		IPosTag pos = posDesc == null? null : (IPosTag)posDesc.getData();
		IStem stem = stemDesc == null? null : (IStem)stemDesc.getData();

		StyledString result = new StyledString();
		result.append(token.getSurface());
		if (stem!=null) {
			result.append(" (", StyledString.QUALIFIER_STYLER);
			result.append(stem.getStem(), StyledString.QUALIFIER_STYLER);
			result.append(')',StyledString.QUALIFIER_STYLER);
		}
		String posStr = pos == null? "POS?" : pos.getTag().getTagString();
		result.append(' '+posStr, StyledString.COUNTER_STYLER);
		result.append(" (", StyledString.DECORATIONS_STYLER);
		result.append(Long.toString(idDesc.getID()), StyledString.DECORATIONS_STYLER);
		result.append(')',StyledString.DECORATIONS_STYLER);

		return result;
	}

	/**
	 * Gets the sense key or a message describing why there isn't a sense key.
	 *
	 * @param sense the IWord representing the sense
	 * @return the string form of the sense's sense key, or a message if there is no sense.
	 */
	protected String getTextForSense(IWord sense) {
		// Unassigned senses are labelled instead of failing on getSenseKey.
		if (sense==null) {
			return "(no sense)";
		}
		else {
			return sense.getSenseKey().toString();
		}
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof SenseContentProvider.StemDescSet) {
			return getLemmaImg();
		}
		else if (element instanceof IDescSet)
			return getAmbiguousWordImg();
		else if (element instanceof IDesc) {
			IDesc d = (IDesc)element;
			ISense s = (ISense)d.getData();
			// Only MONOSEM evidence gets the monosemous icon; null or other evidence falls back to
			// the generic sense icon.
			if (s.getEvidence()!=null && s.getEvidence().getType() == EvidenceType.MONOSEM)
				return getMonoSenseImg();
			else
				return getSenseImg();
		}
		else
			return super.getImage(element);
	}

	/**
	 * @return the sense image
	 */
	protected Image getSenseImg() {
		// If the registry has no image for the key, the field stays null and the lookup repeats on
		// the next call.
		if (senseImg == null) {
			senseImg = WordnetUIPlugin.getDefault().getImageRegistry().get("obj16/sense.gif");
		}
		return senseImg;
	}

	/**
	 * @return the monosemous sense image
	 */
	protected Image getMonoSenseImg() {
		if (monoImg == null) {
			monoImg = WordnetUIPlugin.getDefault().getImageRegistry().get("obj16/monosemous.gif");
		}
		return monoImg;
	}

	/**
	 * @return the ambiguous word image
	 */
	protected Image getAmbiguousWordImg() {
		if (ambiguousImg == null) {
			ambiguousImg = WordnetUIPlugin.getDefault().getImageRegistry().get("obj16/word_ambiguous.gif");
		}
		return ambiguousImg;
	}

	/**
	 * @return the base form image
	 */
	protected Image getLemmaImg() {
		if (lemmaImg == null) {
			lemmaImg = WordnetUIPlugin.getDefault().getImageRegistry().get("obj16/lemma.gif");
		}
		return lemmaImg;
	}

}
