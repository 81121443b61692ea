/*
 * Declares an editable view model of one time link that can also be read as an ITimeLink and
 * cleared. It exposes the owning story, separate sub-models for the source, related and signal
 * parts, and the link or relation type. It also holds the description loaded for editing, and
 * toLink produces a plain link value from the current state.
 */
package edu.mit.semantics.core.rep.timelink.model;

import edu.mit.parsing.core.model.ISegmentModel;
import edu.mit.semantics.core.rep.timelink.IRelType;
import edu.mit.semantics.core.rep.timelink.ITimeLink;
import edu.mit.semantics.core.rep.timelink.LinkType;
import edu.mit.story.core.datamodel.IDescModel;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.util.IClearable;

/**
 * provides access to a time link's signal, source, and related sets.
 */

public interface ITimeLinkModel extends ITimeLink, IViewModel, IClearable {
	public IStoryModel getStoryModel();
	public LinkType getLinkType();
	public void setLinkType(LinkType type);
	public void setRelationType(IRelType type);
	public IDescModel getSourceModel();
	public IDescModel getRelatedModel();
	public ISegmentModel getSignalModel();
	
	public void setLoaded(IDesc desc);
	public IDesc getLoaded();
	
	public ITimeLink toLink();
}
