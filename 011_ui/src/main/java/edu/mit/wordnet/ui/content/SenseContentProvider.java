package edu.mit.wordnet.ui.content;

import edu.mit.parsing.core.rep.pos.IPosTag;
import edu.mit.parsing.core.rep.pos.PennTag;
import edu.mit.parsing.core.rep.stem.IStem;
import edu.mit.parsing.core.rep.token.IBaseToken;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.ui.content.StoryEditorContentProvider;
import edu.mit.story.ui.editor.IStoryEditor;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.SenseRep;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tree of the senses of a story: the senses of the words with the same surface form, then those
 * with the same stem and tag ({@link StemDescSet}), then the sense descriptions.
 */
public class SenseContentProvider extends StoryEditorContentProvider {

	public SenseContentProvider(IStoryEditor editor) {
		super(SenseRep.getInstance(), editor, "No senses");
	}

	@Override
	public Object[] getChildren(Object parent) {
		Map<String, IDescSet> groups = new LinkedHashMap<String, IDescSet>();
		if (parent instanceof IStoryModel) {
			for (IDesc d : ((IStoryModel) parent).getData().getDescriptions(SenseRep.getInstance())) {
				String surface = ((IBaseToken) ((ISense) d.getData()).getWord().getData()).getSurface();
				groups.computeIfAbsent(surface, k -> new DescSet(SenseRep.getInstance())).add(d);
			}
		} else if (parent instanceof StemDescSet) {
			return ((StemDescSet) parent).toArray();
		} else if (parent instanceof IDescSet) {
			for (IDesc d : (IDescSet) parent) {
				StemDescSet set = new StemDescSet((ISense) d.getData());
				groups.computeIfAbsent(set.getStem() + " " + set.getTag() + " " + set.isAuxiliary(), k -> set).add(d);
			}
		}
		return groups.values().toArray();
	}

	/**
	 * The senses of the words with one stem and tag.
	 */
	public static class StemDescSet extends DescSet {

		private static final long serialVersionUID = 1L;

		private final String stem;
		private final PennTag tag;
		private final boolean aux;

		/**
		 * The set for the stem and tag of the sense: its stem (else its word's surface form) and
		 * its tag (else UNKNOWN).
		 */
		public StemDescSet(ISense sense) {
			super(SenseRep.getInstance());
			IStem s = sense.getStemDesc() == null ? null : (IStem) sense.getStemDesc().getData();
			IPosTag p = sense.getPOSDesc() == null ? null : (IPosTag) sense.getPOSDesc().getData();
			this.stem = s != null ? s.getStem() : ((IBaseToken) sense.getWord().getData()).getSurface();
			this.tag = p != null ? p.getTag() : PennTag.UNKNOWN;
			this.aux = p != null && p.isAuxiliary();
		}

		public String getStem() {
			return stem;
		}

		public PennTag getTag() {
			return tag;
		}

		public boolean isAuxiliary() {
			return aux;
		}
	}
}
