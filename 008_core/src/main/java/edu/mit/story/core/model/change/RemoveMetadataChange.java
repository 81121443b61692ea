package edu.mit.story.core.model.change;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Removes the metadata of the story and of its descriptions, of all kinds or of one; undone by
 * adding the entries back.
 */
public class RemoveMetadataChange extends AbstractModelChange {

	/**
	 * The kind removed, or null for all.
	 */
	private final IMetaRep<?> metaRep;

	public RemoveMetadataChange() {
		this(null);
	}

	public RemoveMetadataChange(IMetaRep<?> metaRep) {
		super("Remove Metadata");
		this.metaRep = metaRep;
	}

	@Override
	protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
		final List<IMetaDataMap> maps = new ArrayList<IMetaDataMap>();
		final List<IMetaDesc<?>> entries = new ArrayList<IMetaDesc<?>>();
		remove(model.getData().getMetadata(), maps, entries);
		for (IDesc desc : model.getData())
			remove(desc.getMetaData(), maps, entries);
		if (entries.isEmpty())
			return null;
		IModelChange undo = new AbstractModelChange(getName()) {
			@Override
			protected StoryChangeEvent doApply(Object source, IMutableStoryModel model) {
				for (int i = 0; i < entries.size(); i++)
					maps.get(i).addDesc(entries.get(i));
				return new StoryChangeEvent(source, model, this, RemoveMetadataChange.this,
						Collections.<IRep, Change> emptyMap());
			}
		};
		return new StoryChangeEvent(source, model, this, undo, Collections.<IRep, Change> emptyMap());
	}

	/**
	 * Removes the entries of the kind from the map, noting each with the map it was in.
	 */
	private void remove(IMetaDataMap map, List<IMetaDataMap> maps, List<IMetaDesc<?>> entries) {
		for (IMetaRep<?> rep : new ArrayList<IMetaRep<?>>(map.keySet())) {
			if (metaRep != null && !metaRep.equals(rep))
				continue;
			for (IMetaDesc<?> entry : map.get(rep)) {
				maps.add(map);
				entries.add(entry);
			}
			map.remove(rep);
		}
	}
}
