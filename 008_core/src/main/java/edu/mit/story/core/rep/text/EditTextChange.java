package edu.mit.story.core.rep.text;

import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.change.AbstractModelChange;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.Change;
import edu.mit.story.core.model.change.CompositeModelChange;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.model.change.StoryChangeEvent;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharData;
import edu.mit.story.core.rep.character.CharRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An edit of the text: the characters over the span are replaced with the given ones. The other
 * descriptions keep their ids and move with their text by the difference in length; those whose
 * data refers to moved descriptions are rebuilt through recalculate. Its event names them, so that
 * views show them; the change of the characters covers the edited span alone, so factories make
 * anew only what the edit touched. Undone by putting back the descriptions as they were.
 */
public class EditTextChange extends AbstractModelChange {

	private final int offset;
	private final int length;
	private final String text;

	public EditTextChange(int offset, int length, String text) {
		super("Edit Text");
		this.offset = offset;
		this.length = length;
		this.text = text;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		IStoryData data = model.getData();
		IDescSet chars = data.getDescriptions(CharRep.getInstance());
		IDesc oldChars = chars.isEmpty() ? null : chars.first();
		String old = oldChars == null ? "" : oldChars.getData().toString();
		String now = old.substring(0, offset) + text + old.substring(offset + length);
		IDesc newChars = new Desc(oldChars == null ? model.getNextID() : oldChars.getID(), CharRep.getInstance(),
				new SimplePosition(0, now.length()), new CharData(now), oldChars == null ? null : oldChars.getMetaData());
		List<IDesc> removed = new ArrayList<IDesc>();
		List<IDesc> added = new ArrayList<IDesc>();
		replace(data, oldChars, newChars, removed, added);
		Map<IRep, Change> changes = new HashMap<IRep, Change>();
		// antecedents first, so that recalculated data finds the descriptions it refers to moved
		for (IRep rep : model.getSupported()) {
			if (rep.equals(CharRep.getInstance()))
				continue;
			int from = added.size(), to = removed.size();
			for (IDesc desc : data.getDescriptions(rep).toArray(new IDesc[0])) {
				if (desc.getRightOffset() < offset)
					continue;
				int start = move(desc.getOffset(), true);
				SimplePosition position = new SimplePosition(start, Math.max(0, move(desc.getRightOffset(), false) - start));
				IData moved = desc.getData() instanceof IStructuredData
						? ((IStructuredData) desc.getData()).recalculate(desc, model) : desc.getData();
				if (moved == desc.getData() && position.getOffset() == desc.getOffset()
						&& position.getLength() == desc.getLength())
					continue;
				replace(data, desc, moved == null ? null : new Desc(desc.getID(), rep, position, moved, desc.getMetaData()),
						removed, added);
			}
			if (added.size() > from || removed.size() > to)
				changes.put(rep, new Change(rep, added.subList(from, added.size()), removed.subList(to, removed.size())));
		}
		IDesc span = new Desc(newChars.getID(), CharRep.getInstance(), new SimplePosition(offset, text.length()),
				newChars.getData(), null);
		changes.put(CharRep.getInstance(), new Change(CharRep.getInstance(), Collections.singletonList(span), null));
		return new StoryChangeEvent(source, model, this,
				new CompositeModelChange(new RemoveDescriptionsChange(added.toArray(new IDesc[added.size()])),
						new AddDescriptionsChange(removed.toArray(new IDesc[removed.size()]))),
				changes);
	}

	/**
	 * Where an offset of the text before the edit lies after it: offsets after the span move by the
	 * difference in length, and so does a left end at the span's start; offsets inside it go to its
	 * start, or for a right end to the end of the new characters.
	 */
	private int move(int position, boolean left) {
		if (position < offset || position == offset && (!left || length > 0))
			return position;
		if (position >= offset + length)
			return position + text.length() - length;
		return left ? offset : offset + text.length();
	}

	private static void replace(IStoryData data, IDesc old, IDesc desc, List<IDesc> removed, List<IDesc> added) {
		if (old != null && data.remove(old))
			removed.add(old);
		if (desc != null && data.add(desc))
			added.add(desc);
	}
}
