/*
 * Holds a function tag together with its instances, keeping the instances as a set sorted by text
 * position, and keeps that pairing current as the story changes. The constructor sorts by each
 * instance's calculated position and freezes the result. calculatePosition merges those positions.
 * recalculate asks every instance to recalculate itself and builds a new function only when some
 * instance came back different.
 */
package edu.mit.semantics.core.rep.function;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionComparator;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An immutable function.
 */
public class Function implements IFunction {

	private final IFunctionTag tag;
	private final Set<IFunctionInstance> instances;

	public Function(IFunctionTag tag, Collection<? extends IFunctionInstance> instances) {
		if (tag == null)
			throw new NullPointerException();
		// Sorts a copy, so the caller's collection is left as it was; the linked set below keeps
		// this sorted order, which is what gives getInstances its text order, and the same object
		// passed twice is kept once.
		List<IFunctionInstance> sorted = new ArrayList<IFunctionInstance>(instances);
		Collections.sort(sorted, (one, two) -> PositionComparator.getInstance().compare(one.calculatePosition(),
				two.calculatePosition()));
		this.tag = tag;
		this.instances = Collections.unmodifiableSet(new LinkedHashSet<IFunctionInstance>(sorted));
	}

	public IFunctionTag getFunctionTag() {
		return tag;
	}

	public Set<IFunctionInstance> getInstances() {
		return instances;
	}

	public IHasPosition calculatePosition() {
		List<IHasPosition> positions = new ArrayList<IHasPosition>();
		for (IFunctionInstance instance : instances)
			positions.add(instance.calculatePosition());
		return PositionUtils.combineAll(positions);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	/**
	 * Instances whose tokens are gone are dropped; the function is gone with the last.
	 */
	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		List<IFunctionInstance> now = new ArrayList<IFunctionInstance>();
		boolean changed = false;
		for (IFunctionInstance instance : instances) {
			IFunctionInstance n = (IFunctionInstance) instance.recalculate(container, model);
			// An instance that returns itself is unchanged; a new object or null counts as a
			// change, so a dropped instance also forces a new function.
			changed |= n != instance;
			if (n != null)
				now.add(n);
		}
		if (now.isEmpty())
			return null;
		// Returning this when nothing changed keeps the object's identity, which callers test with
		// != just as the loop above does.
		return changed ? new Function(tag, now) : this;
	}

	public boolean equals(IData data, IAlignedStoryModel model) {
		// Tags must be the very same object, as enum constants are; instance sets are compared
		// through Data.equals with the aligned model.
		return data instanceof IFunction && tag == ((IFunction) data).getFunctionTag()
				&& Data.equals(instances, ((IFunction) data).getInstances(), model);
	}
}
