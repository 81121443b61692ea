/*
 * Editable counterpart of a timex: setters for the enums, value and flag, separate segment-set
 * models for quantifier and frequency, loading from a descriptor, and conversion back to an
 * immutable ITimex3.
 */
package edu.mit.semantics.core.rep.timex3.model;

import edu.mit.parsing.core.model.ISegmentSetModel;
import edu.mit.semantics.core.rep.timex3.ITimex3;
import edu.mit.story.core.datamodel.IViewModel;
import edu.mit.story.core.desc.IDesc;

/**
 * Interface for models of timex
 */
public interface ITimex3Model extends ITimex3, IViewModel, ISegmentSetModel {

	public void setType(Type type);
	
	public void setModification(Mod mod);
	
	public void setFunctionInDoc(Function func);
	
	public void setTemporalFunction(boolean val);
	
	public ISegmentSetModel getQuantificationModel();
	
	public ISegmentSetModel getFrequencyModel();
	
	public void setValue(String value);
	
	public void load(IDesc desc);
	
	public IDesc getLoaded();
	
	public ITimex3 toTimex3();
	
}
