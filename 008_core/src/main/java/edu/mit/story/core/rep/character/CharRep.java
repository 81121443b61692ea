package edu.mit.story.core.rep.character;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.property.BooleanPropertyDescriptor;
import edu.mit.story.core.property.ConfigDescriptor;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;

import org.eclipse.jface.text.ITextStore;

/**
 * The characters of the story: the representation every story has, with one description over the
 * whole text whose data holds the characters. Its configuration says whether the text may be
 * edited.
 */
public class CharRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.story.char";

	private static final String EDITABLE = "editable";

	private static IRep instance;

	private IConfigDescriptor configDescriptor;

	/**
	 * The registered instance.
	 */
	public static IRep getInstance() {
		if (instance == null)
			instance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return instance;
	}

	/**
	 * The characters of the story, empty if it has none.
	 */
	public static ITextStore extractCharStore(IStoryData data) {
		IDescSet descs = data.getDescriptions(getInstance());
		return descs.isEmpty() ? new CharData("") : (ITextStore) descs.first().getData();
	}

	public CharRep() {
		super(CharData.class);
	}

	public String serialize(IData data) {
		return data.toString();
	}

	/**
	 * The characters of the given text; the position and the model are not needed.
	 */
	public IData reconstitute(IHasPosition position, String data, IStoryModel model) {
		return new CharData(data);
	}

	/**
	 * One boolean property, editable (true by default): whether the text may be edited.
	 */
	@Override
	public IConfigDescriptor getConfigurationDescriptor() {
		if (configDescriptor == null) {
			ConfigDescriptor d = new ConfigDescriptor();
			d.setID(getID());
			d.setName(getName());
			d.setDescription(getDescription());
			d.put(EDITABLE, new BooleanPropertyDescriptor(EDITABLE, "Editable",
					"Whether the text of the story may be edited", true));
			configDescriptor = d;
		}
		return configDescriptor;
	}
}
