/*
 * Wraps an indication for indexing, passing it to IndexedData as both arguments.
 */
package nil.ucm.indications2.core.rep.indication;

import edu.mit.story.core.desc.factory.IndexedData;

/**
 * Indexed container for Indication descriptors.
 */
public class IndexedIndication extends IndexedData<IIndication> {

	public IndexedIndication(IIndication data) {
		super(data, data);
	}
	
}
