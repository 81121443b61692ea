/*
 * Representation that converts timex data to and from a single string and declares tokens as its
 * antecedent, since every segment refers to token descriptors. serialize writes six pipe-separated
 * fields, and reconstitute reads them back by position in the same order before handing them to
 * the Timex3 constructor. The shared instance comes from the plugin's rep manager.
 */
package edu.mit.semantics.core.rep.timex3;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.timex3.ITimex3.Function;
import edu.mit.semantics.core.rep.timex3.ITimex3.Mod;
import edu.mit.semantics.core.rep.timex3.ITimex3.Type;
import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.rep.AbstractRep;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class Timex3Rep extends AbstractRep {
	
	public final static String ID = "edu.mit.semantics.timex3";
	
	/**
	 * Matches a trailing key="value" pair in which neither key nor value contains whitespace.
	 */
	public final static Pattern keyValueRegex = Pattern.compile("(\\S+)=\"(\\S+)\"$");	// key="value"
	
	private static IRep fInstance = null;
	
	public static IRep getInstance() {
		// Lazily fetched from the plugin's rep manager on first use and cached in a static field
		// afterwards.
		if(fInstance == null){
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		}
		return fInstance;
	}
	
	public Timex3Rep() {
		super(ITimex3.class);
	}
	
	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(TokenRep.getInstance());
	}
	
	/**
	 * Serializes the timex as pipe-separated fields in order:
	 * type, modifier, expression segments, function, quantifier segments, frequency segments
	 */
	@Override
	public String serialize(IData data) {
		ITimex3 timex = (ITimex3) data;
		
		List<String> fields = new LinkedList<String>();
		
		// Enums are written by constant name such as DURATION or ON_OR_AFTER, not by display name,
		// so reconstitute can use valueOf; renaming a constant breaks previously saved data.
		fields.add(timex.getType().name());
		fields.add(timex.getModifier().name());
		fields.add(SegmentMapper.serializeStatic(timex.getExpression()));
		fields.add(timex.getFunction().name());
		fields.add(SegmentMapper.serializeStatic(timex.getQuantifier()));
		fields.add(SegmentMapper.serializeStatic(timex.getFrequency()));
		
		return BlockMapper.PIPE.serialize(fields);
	}

	@Override
	public Timex3 reconstitute(IHasPosition position, String data, IStoryModel model) {
		List<String> fields = BlockMapper.PIPE.reconstitute(data);
		//TODO instead of using new SegmentMapper should we use model.getMapper(IDesc descriptor);?
		SegmentMapper mapper = new SegmentMapper(TokenRep.getInstance(), model.getData());
		
		int i = 0;
		
		// get type type
		Type type = Type.valueOf(fields.get(i++));

		// get modification type
		Mod mod = Mod.valueOf(fields.get(i++));
		
		// get expression
		List<ISegment> exp;
		// A blank field is read as no segments rather than being handed to the mapper.
		if(fields.get(i).trim().length() == 0) exp = Collections.emptyList();
		else exp = mapper.reconstitute(fields.get(i));
		i++;
		
		// get temporal function
		Function func = Function.valueOf(fields.get(i++));
		
		// get quantification
		List<ISegment> quant;
		if(fields.get(i).trim().length() == 0) quant = Collections.emptyList();
		else quant = mapper.reconstitute(fields.get(i));
		i++;
		
		// get frequency
		List<ISegment> freq;
		if(fields.get(i).trim().length() == 0) freq = Collections.emptyList();
		else freq = mapper.reconstitute(fields.get(i));
		
		// Throws IllegalArgumentException when the stored quantifier or frequency is non-empty and
		// the type is not SET.
		return new Timex3(exp, type, mod, func, quant, freq);
	}
}
