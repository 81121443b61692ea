package nil.ucm.indications2.core.rep;

import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IHasSegments;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.util.IHasDisplayText;

/**
 * 
 * Used to represent the individual elements of an indication.
 * 
 * A constituent consists of the segments that represent it, an IndicationType,
 * and the parent IIndicationStructure.
 * 
 */
public interface IConstituent extends IHasDisplayText, IStructuredData,
        IHasSegments, IHasPosition, IData {

    IIndicationStructure getParent();

    /**
     * IndicationStructure's constructor calls this on every nucleus and modifier it is given.
     */
    void setParent(IIndicationStructure parent);

    IndicationType getType();
    
}
