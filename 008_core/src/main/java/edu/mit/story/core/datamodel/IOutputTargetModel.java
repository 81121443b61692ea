/*
 * A view model that sets and returns a single output file.
 */
package edu.mit.story.core.datamodel;

import java.io.File;

public interface IOutputTargetModel extends IViewModel {
	void setOutput(File file);

	File getOutputFile();
}
