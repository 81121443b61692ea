package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.factory.IndexedData;
import edu.mit.story.core.rep.IRep;

/**
 * An indication structure computed by a factory, placed at its reference.
 */
public class IndexedIndication extends IndexedData<IIndicationStructure> {

	public IndexedIndication(IReference reference, IIndicationStructure data) {
		super(reference, data);
	}

	/**
	 * The same structure when it is written the same.
	 */
	@Override
	public boolean dataEqual(Object data) {
		IRep rep = IndicationStructureRep.getInstance();
		return data instanceof IIndicationStructure && rep.serialize(getData()).equals(rep.serialize((IData) data));
	}
}
