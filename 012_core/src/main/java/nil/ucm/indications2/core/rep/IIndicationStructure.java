package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.position.IHasPosition;

import java.util.List;

/**
 * 
 * Used to represent the decomposed interpretations of indications. An
 * indication must contain nuclei and a reference, while modifiers are optional.
 * 
 * A indication structure extends IStructuredData, zero or more IModifierS, one
 * or more INucleus, and an IReference, which is used to access the position and
 * length of the indication.
 * 
 * 
 */
public interface IIndicationStructure extends IHasPosition, IStructuredData {

    String getName();

    boolean isCopularPredicate();

    /**
     * Never empty for IndicationStructure, because its constructor rejects an empty nuclei list.
     */
    List<? extends INucleus> getNuclei();

    /**
     * May be empty, because modifiers are optional.
     */
    List<? extends IModifier> getModifiers();

    IReference getReference();

    IDesc getReferentDescription();

}
