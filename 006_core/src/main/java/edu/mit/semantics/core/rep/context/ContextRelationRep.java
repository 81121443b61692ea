/*
 * A story representation for context relations, whose data depends on events, referring
 * expressions and tokens. serialize writes a relation as two pipe-separated fields; reconstitute
 * splits them, resolves the signal tokens and the arguments against the story model's data, and
 * turns any runtime failure into null. One WordNet dictionary is shared by every instance and
 * built only when first used, behind a proxy.
 */
package edu.mit.semantics.core.rep.context;

import edu.mit.discourse.core.rep.refexp.RefExpRep;
import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.rep.event.EventRep;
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

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Context relations between events and referring expressions. A relation is written as its
 * signal tokens and its arguments (see {@link ContextArgMapper}), separated by a pipe.
 */
public class ContextRelationRep extends AbstractRep {

	private static final long serialVersionUID = 1L;

	/**
	 * Key under which the rep manager holds this representation; getInstance looks it up by this
	 * id.
	 */
	public static final String ID = "edu.mit.semantics.contextrelations";

	private static IRep fInstance = null;

	/**
	 * The real dictionary behind lazyDictionary; set once by getDictionary and then kept for the
	 * life of the class.
	 */
	private static IDictionary dictionary = null;

	/**
	 * The WordNet dictionary, opened on the first lookup through it.
	 */
	private static final IDictionary lazyDictionary = (IDictionary) Proxy.newProxyInstance(
			IDictionary.class.getClassLoader(), new Class<?>[] { IDictionary.class },
			(proxy, method, args) -> method.invoke(getDictionary(), args));

	public static IRep getInstance() {
		if (fInstance == null)
			fInstance = StoryPlugin.getDefault().getRepManager().getRep(ID);
		return fInstance;
	}

	public ContextRelationRep() {
		super(IContextRelation.class, 1);
	}

	@Override
	protected void initAntecedentsInternal(IRepSet container) {
		container.add(EventRep.getInstance());
		container.add(RefExpRep.getInstance());
		container.add(TokenRep.getInstance());
	}

	@Override
	public String serialize(IData data) {
		IContextRelation relation = (IContextRelation) data;
		return BlockMapper.PIPE.serialize(Arrays.asList(SegmentMapper.serializeStatic(relation.getSignal()),
				ContextArgMapper.serializeStatic(relation.getArguments())));
	}

	/**
	 * Returns null when the text is no relation.
	 */
	@Override
	public IContextRelation reconstitute(IHasPosition position, String data, IStoryModel model) {
		// Fewer than two fields make f.get(1) throw, which the catch below turns into null.
		List<String> f = BlockMapper.PIPE.reconstitute(data);
		try {
			// An empty signal is stored as null, so a relation written without signal tokens reads
			// back with no signal.
			List<ISegment> signal = new SegmentMapper(TokenRep.getInstance(), model.getData()).reconstitute(f.get(0));
			// The arguments get the proxy, so the dictionary is built only when the mapper first
			// calls a method on it.
			return new ContextRelation(signal.isEmpty() ? null : signal,
					new ContextArgMapper(lazyDictionary, model.getData()).reconstitute(f.get(1)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent first lookups through the proxy build only one Dictionary.
	 */
	private static synchronized IDictionary getDictionary() {
		if (dictionary == null)
			dictionary = new Dictionary();
		return dictionary;
	}
}
