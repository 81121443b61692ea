/*
 * Holds two annotated stories of one text, their tags and their character alignment, all fixed at
 * construction. It also holds a growing map of description pairings, keyed by representation.
 * Callers add pairings with put and read them back with get.
 */
package edu.mit.story.core.align;

import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.IAlignedText;

import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link IAlignedStoryModel} that collects the description maps put into it, one per
 * representation.
 */
public class AlignedStoryModel implements IAlignedStoryModel {

	private final String sourceTag;
	private final String targetTag;
	private final IStoryModel sourceModel;
	private final IStoryModel targetModel;
	private final IAlignedText alignedText;

	/**
	 * A TreeMap with no comparator orders its keys by their natural order, so put throws
	 * ClassCastException unless the representations can be compared with one another.
	 */
	private final Map<IRep, IDescMap> maps = new TreeMap<IRep, IDescMap>();

	public AlignedStoryModel(String sourceTag, String targetTag, IStoryModel sourceModel,
			IStoryModel targetModel, IAlignedText alignedText) {
		this.sourceTag = sourceTag;
		this.targetTag = targetTag;
		this.sourceModel = sourceModel;
		this.targetModel = targetModel;
		this.alignedText = alignedText;
	}

	@Override
	public String getSourceTag() {
		return sourceTag;
	}

	@Override
	public String getTargetTag() {
		return targetTag;
	}

	@Override
	public IStoryModel getSourceModel() {
		return sourceModel;
	}

	@Override
	public IStoryModel getTargetModel() {
		return targetModel;
	}

	@Override
	public IAlignedText getAlignedText() {
		return alignedText;
	}

	/**
	 * The merged descriptions are not kept: no one reads them back.
	 */
	@Override
	public IDescMap put(IDescMap map, IDescSet merged) {
		// The key is the map's own representation, so a null map throws here.
		return maps.put(map.getRep(), map);
	}

	@Override
	public IDescMap get(IRep rep) {
		return maps.get(rep);
	}
}
