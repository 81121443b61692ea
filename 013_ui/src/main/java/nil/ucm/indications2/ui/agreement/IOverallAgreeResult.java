/*
 * Pair result exposing summary agreement scores as doubles: F-measures for tokens, references and
 * constituents, and kappa values for four categories.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.IPairResult;

public interface IOverallAgreeResult extends IPairResult {
    public double getTokensFMeasure();
    public double getReferencesFMeasure();
    public double getConstituentsFMeasure();
    public double getCopularKappa();
    public double getConstituentsKappa();
    public double getFunctionKappa();
    public double getReferencesKappa();
}
