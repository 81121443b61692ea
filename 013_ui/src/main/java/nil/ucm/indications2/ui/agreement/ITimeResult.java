/*
 * Timing result with a representation; CountCalculator combines many by minimum start, maximum end
 * and summed total.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.rep.IHasRep;

public interface ITimeResult extends IResult, IHasRep {
    public long getCentroid();
    public long getTotal();
    public long getStart();
    public long getEnd();
}
