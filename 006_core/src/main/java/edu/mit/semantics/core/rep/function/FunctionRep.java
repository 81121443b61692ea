/*
 * Writes functions to text and reads them back, with token ids standing for the segments.
 * serialize puts the tag's constant name first, then one dash-joined type and token field per
 * instance in the set's text order, all joined by pipes. reconstitute splits the text the same way
 * and rebuilds each instance over the story's tokens. The Function constructor then sorts the
 * instances again.
 */
package edu.mit.semantics.core.rep.function;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.desc.SegmentSet;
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
 * The functions of the tale over the tokens that tell of them. A function is written as its tag
 * and its instances, separated by pipes, each instance its type and tokens separated by a dash,
 * e.g. "VILLAINY|ACTUAL-12,13|IMPLIED-40".
 */
public class FunctionRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	public static final String ID = "edu.mit.semantics.functions";

	private static IRep fInstance = null;

	/**
	 * Looked up from the plugin's representation manager on the first call and cached after that.
	 */
	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public FunctionRep() {
		super(IFunction.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		// Tokens are the only antecedent, since instances point at token segments.
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IFunction function = (IFunction) data;
		List<String> fields = new ArrayList<String>();
		fields.add(FunctionTag.serialize(function.getFunctionTag()));
		for (IFunctionInstance instance : function.getInstances())
			fields.add(BlockMapper.DASH.serialize(Arrays.asList(instance.getInstanceType().name(),
					SegmentMapper.serializeStatic(instance.getSegments()))));
		return BlockMapper.PIPE.serialize(fields);
	}

	/**
	 * Returns null when the text is no function.
	 */
	@Override
	public IFunction reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		SegmentMapper tokens = new SegmentMapper(TokenRep.getInstance(), model.getData());
		try {
			List<IFunctionInstance> instances = new ArrayList<IFunctionInstance>();
			// Every field after the first is an instance; for "VILLAINY|ACTUAL-12,13|IMPLIED-40"
			// the loop sees "ACTUAL-12,13" and then "IMPLIED-40", and a text with only a tag gives
			// a function with no instances.
			for (String field : f.subList(1, f.size())) {
				List<String> instance = BlockMapper.DASH.reconstitute(field);
				// Part 0 must be an InstanceType constant name and part 1 the token ids; a bad
				// name makes valueOf throw, which the catch below turns into null.
				instances.add(new FunctionInstance(IFunctionInstance.InstanceType.valueOf(instance.get(0)),
						new SegmentSet(tokens.reconstitute(instance.get(1)))));
			}
			return new Function(FunctionTag.valueOf(f.get(0)), instances);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
