package edu.mit.story.core.rep;

import edu.mit.story.core.align.Aligner.Pair;
import edu.mit.story.core.align.DescMap;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.descriptor.Registered;
import edu.mit.story.core.model.change.IModelChange;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.rep.character.IAlignedText;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

/**
 * Base of the representations. The registry sets the id, name, description, marker and name
 * forms; a subclass gives the data format, its antecedents and the writing and reading of its
 * data. Representations are equal and ordered by id and depth (see {@link RepUtils}), and are
 * serialized as their id.
 */
public abstract class AbstractRep extends Registered implements IRep, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The flag of a representation whose descriptions may be copied from one story into another.
	 */
	private static final int TRANSFERABLE = 1;

	private final Class<?> dataFormat;
	private final int flags;

	private String markerID;
	private Map<Form, String> names = Collections.emptyMap();

	private IRepSet antecedents;
	private int depth = -1;

	protected AbstractRep(Class<?> dataFormat) {
		this(dataFormat, 0);
	}

	/**
	 * @param flags 1 if the representation is transferable, else 0
	 */
	protected AbstractRep(Class<?> dataFormat, int flags) {
		this.dataFormat = dataFormat;
		this.flags = flags;
	}

	/**
	 * Adds the representation's immediate antecedents to the container; none by default.
	 */
	protected void initAntecedentsInternal(IRepSet container) {
	}

	public String getMarkerID() {
		return markerID;
	}

	public void setMarkerID(String id) {
		this.markerID = id;
	}

	public String getDescriptionName(Form form) {
		String result = names.get(form);
		return result == null ? getName() : result;
	}

	public void setDescriptionName(Map<Form, String> names) {
		this.names = names.isEmpty() ? Collections.<Form, String>emptyMap() : new EnumMap<Form, String>(names);
	}

	public Class<?> getDataFormat() {
		return dataFormat;
	}

	/**
	 * Asks the subclass for the antecedents on the first call, when the other representations are
	 * registered.
	 */
	public IRepSet getAntecedents() {
		if (antecedents == null) {
			IRepSet container = new RepSet();
			initAntecedentsInternal(container);
			antecedents = RepSet.unmodifiableSet(container);
		}
		return antecedents;
	}

	public Iterator<IRep> anteIterator() {
		return getAntecedents().iterator();
	}

	public int antecedentCount() {
		return getAntecedents().size();
	}

	public int getDepth() {
		if (depth < 0) {
			int result = 0;
			for (IRep rep : getAntecedents())
				result = Math.max(result, rep.getDepth() + 1);
			depth = result;
		}
		return depth;
	}

	public boolean dependsOn(IRep rep) {
		for (IRep ante : getAntecedents())
			if (ante.equals(rep) || ante.dependsOn(rep))
				return true;
		return false;
	}

	public boolean isTransferable() {
		return (flags & TRANSFERABLE) != 0;
	}

	public boolean isType(IDesc desc) {
		return desc != null && equals(desc.getRep());
	}

	public boolean isType(IHasRep element) {
		return element != null && equals(element.getRep());
	}

	/**
	 * None by default.
	 */
	public IConfigDescriptor getConfigurationDescriptor() {
		return null;
	}

	/**
	 * Pairs each source description with an unpaired target description at the position the text
	 * alignment maps it to, if the two are equal.
	 */
	public IDescMap align(IDescSet source, IDescSet target, IAlignedStoryModel model) {
		IDescSet unpaired = new DescSet(target);
		List<Pair<IDesc, IDesc>> pairs = new ArrayList<Pair<IDesc, IDesc>>();
		IAlignedText text = model.getAlignedText();
		for (IDesc src : source) {
			int offset = text.getOffset(src.getOffset());
			IHasPosition p = new SimplePosition(offset, text.getRightOffset(src.getRightOffset()) - offset);
			for (Iterator<IDesc> i = unpaired.matchSet(p).iterator(); i.hasNext();) {
				IDesc tgt = i.next();
				if (Desc.equals(src, tgt, model)) {
					pairs.add(new Pair<IDesc, IDesc>(src, tgt));
					i.remove();
					break;
				}
			}
		}
		return new DescMap(source, target, pairs);
	}

	/**
	 * None by default.
	 */
	public IModelChange getBatchModelChange() {
		return null;
	}

	public final int getImplementationCode() {
		return CODE_IRepresentation;
	}

	public final String getImplementationName() {
		return NAME_IRepresentation;
	}

	/**
	 * The id.
	 */
	public String getSerializedData() {
		return getID();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public int compareTo(IRep rep) {
		return RepUtils.compare(this, rep);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IRep && RepUtils.equal(this, (IRep) obj);
	}

	@Override
	public int hashCode() {
		return RepUtils.hashCode(this);
	}

	@Override
	public String toString() {
		return RepUtils.toString(this);
	}

	/**
	 * Serialized as its id, and read back as the registered representation.
	 */
	protected Object writeReplace() throws ObjectStreamException {
		return new RepSerializationProxy(getID());
	}
}
