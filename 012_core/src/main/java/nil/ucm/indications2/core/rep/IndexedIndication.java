package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.desc.factory.IndexedData;

/**
 * An indication structure computed by a factory, placed at its reference.
 */
public class IndexedIndication extends IndexedData<IIndicationStructure> {

	public IndexedIndication(IReference reference, IIndicationStructure data) {
		super(reference, data);
	}
}
