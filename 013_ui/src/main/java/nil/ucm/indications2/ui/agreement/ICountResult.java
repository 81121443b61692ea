/*
 * Per-file or aggregate tallies, read by CountCalculator.calculateOverall. That method adds every
 * count across results but takes the largest of the three max getters, along with combining the
 * time result.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.IResult;

public interface ICountResult extends IResult {
	public int getWords();
	public int getSentences();
	
	public int getReferents();
	public int getReferences();
	public int getMaxReferences();
	public int getDistinctiveRefs();
	public int getDescriptiveRefs();
	public int getCopularRefs();
	
	public int getIndications();
	public int getNuclei();
	public int getMaxNuclei();
	public int getDistinctiveNucs();
	public int getDescriptiveNucs();
	public int getModifiers();
	public int getMaxModifiers();
	public int getDistinctiveMods();
	public int getDescriptiveMods();

	public ITimeResult getTimeResult();
}
