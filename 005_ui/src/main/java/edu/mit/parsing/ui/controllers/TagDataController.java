package edu.mit.parsing.ui.controllers;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.tag.ITagData;
import edu.mit.parsing.core.rep.tag.TagData;
import edu.mit.parsing.core.rep.tag.TagRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.parsing.core.util.ParsingUtils;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.change.AddDescriptionsChange;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.model.change.ReplaceDescriptionChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.editor.IStoryEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Drives the tag creator page: the segments of tokens to tag, the id of the chosen tag and, while
 * one is edited, the loaded tag description.
 */
public class TagDataController implements ISegmentSetController {

	private final String annotationType;
	private final IStoryEditor editor;
	private final SegmentSetModel model;
	private IDesc loaded;
	private String tagID;

	public TagDataController(String annotationType, IStoryEditor editor) {
		this.annotationType = annotationType;
		this.editor = editor;
		this.model = new SegmentSetModel(TokenRep.getInstance(), editor.getStoryModel());
	}

	public ISegmentSetModel getModel() {
		return model;
	}

	public IStoryEditor getStoryEditor() {
		return editor;
	}

	public String getAnnotationType() {
		return annotationType;
	}

	public Collection<? extends IHasPosition> getAnnotatedRegions() {
		return model.getSegments();
	}

	/**
	 * The tag description being edited, or null while a new tag is made.
	 */
	public IDesc getLoaded() {
		return loaded;
	}

	/**
	 * The id of the chosen tag, or null.
	 */
	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public void add() {
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		if (tokens.isEmpty())
			return;
		List<ISegment> segments = new ArrayList<ISegment>(model.getSegments());
		segments.add(new Segment(tokens, TokenRep.getInstance(), editor.getStoryModel().getData()));
		model.setSegments(segments);
	}

	/**
	 * Takes the selected tokens out of each segment; a segment left empty goes.
	 */
	public void subtract() {
		IDescSet tokens = ParsingUtils.getSelectedTokens(editor);
		List<ISegment> segments = new ArrayList<ISegment>();
		for (ISegment segment : model.getSegments()) {
			List<IDesc> rest = new ArrayList<IDesc>(segment.getDescs());
			rest.removeAll(tokens);
			if (!rest.isEmpty())
				segments.add(new Segment(rest, TokenRep.getInstance(), editor.getStoryModel().getData()));
		}
		model.setSegments(segments);
	}

	/**
	 * Clears the segments, and ends the editing of a loaded tag; the chosen tag stays.
	 */
	public void clear() {
		loaded = null;
		model.clear();
	}

	/**
	 * Loads the tag description for editing.
	 */
	public void load(IDesc tag) {
		ITagData<?> data = (ITagData<?>) tag.getData();
		loaded = tag;
		tagID = data.getTagID();
		model.setSegments(data.getSegments());
	}

	/**
	 * Adds the new tag to the story, or saves the loaded one, then clears the segments. Does
	 * nothing without segments or a tag.
	 */
	public void commit() {
		if (model.isCleared() || tagID == null)
			return;
		ITagData<ISegment> data = new TagData<ISegment>(tagID, model.getSegments());
		long id = loaded == null ? editor.getStoryModel().getNextID() : loaded.getID();
		IDesc desc = new Desc(id, TagRep.getInstance(), data.calculatePosition(), data, null);
		desc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), desc, Origin.USER_SPECIFIED));
		desc.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), desc,
				new Timing(model.getStart(), getClass().getCanonicalName())));
		IModelChange change = loaded == null ? new AddDescriptionsChange(desc)
				: new ReplaceDescriptionChange("Edit Tag", loaded, desc);
		editor.getStoryModel().applyChange(this, change, false);
		clear();
	}

	public void dispose() {
		model.dispose();
	}
}
