/*
 * Writes moves to text and reads them back. Moves refer to function descriptions by id, which is
 * why the function representation is the antecedent. serialize joins the number and a comma list
 * of ids with a pipe. reconstitute parses the number, looks each id up in the story and builds a
 * Move, which sorts the functions by position again.
 */
package edu.mit.semantics.core.rep.move;

import edu.mit.semantics.core.rep.function.FunctionRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The moves of the tale. A move is written as its number and the ids of its function
 * descriptions, e.g. "1|40,52,77".
 */
public class MoveRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.moves";

	private static IRep fInstance = null;

	/**
	 * Looked up from the plugin's representation manager on the first call and cached after that.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public MoveRep() {
		super(IMove.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Moves hold function descriptions, so functions must be present before moves.
		container.add(FunctionRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IMove move = (IMove) data;
		List<String> ids = new ArrayList<String>();
		for (IDesc function : move.getFunctions())
			ids.add(Long.toString(function.getID()));
		// For number 1 and functions with ids 40, 52 and 77 this gives "1|40,52,77", with the ids
		// in the move's position order.
		return BlockMapper.PIPE.serialize(Arrays.asList(Integer.toString(move.getNumber()), BlockMapper.COMMA.serialize(ids)));
	}

	/**
	 * Returns null when the text is no move; functions the story lacks are left out.
	 */
	@Override
	public IMove reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		try {
			List<IDesc> functions = new ArrayList<IDesc>();
			// Field 1 holds the ids; a non-numeric id makes parseLong throw, so the whole move
			// reads as null, while an id with no description is only skipped.
			for (String id : BlockMapper.COMMA.reconstitute(f.get(1))) {
				IDesc function = model.getData().getDescription(Long.parseLong(id));
				if (function != null)
					functions.add(function);
			}
			// If every id is missing, the move is built with no functions; the number is parsed
			// last, so a bad number also gives null.
			return new Move(Integer.parseInt(f.get(0)), functions);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
